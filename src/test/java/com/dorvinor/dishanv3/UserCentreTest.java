/*
 * Tests the user centre tab and the screens reached from it: profile edits, password and phone
 * change, avatar upload, messages and their paging, invites, settings, version update, feedback
 * and agreements. Login steps come from LoginTest and app driving comes from AppRun. Most profile
 * tests log in a fresh user from newPhone, so their edits never touch the seeded user that other
 * tests read. Before each test, FileProvider's static root cache is emptied. Several tests reload
 * the user centre through a local broadcast to check that the server, not only the screen, kept a
 * change.
 */
package com.dorvinor.dishanv3;

import static com.dorvinor.dishanv3.LoginTest.codeLogin;
import static com.dorvinor.dishanv3.LoginTest.passwordLogin;
import static com.dorvinor.dishanv3.LoginTest.resetPassword;
import static com.dorvinor.dishanv3.LoginTest.userTab;
import static com.dorvinor.dishanv3.testing.AppRun.SERVER;
import static com.dorvinor.dishanv3.testing.AppRun.await;
import static com.dorvinor.dishanv3.testing.AppRun.toasted;
import static com.dorvinor.dishanv3.testing.AppRun.dialog;
import static com.dorvinor.dishanv3.testing.AppRun.idle;
import static com.dorvinor.dishanv3.testing.AppRun.launchToMain;
import static com.dorvinor.dishanv3.testing.AppRun.loggedIn;
import static com.dorvinor.dishanv3.testing.AppRun.nextOf;
import static com.dorvinor.dishanv3.testing.AppRun.quiet;
import static com.dorvinor.dishanv3.testing.AppRun.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.activity.InstitutionActivity;
import com.dorvinor.dishanv3.activity.MainActivity;
import com.dorvinor.dishanv3.activity.MessageActivity;
import com.dorvinor.dishanv3.activity.OptionActivity;
import com.dorvinor.dishanv3.activity.RelatedDocumentsActivity;
import com.dorvinor.dishanv3.activity.ServiceProtocolActivity;
import com.dorvinor.dishanv3.activity.SettingActivity;
import com.dorvinor.dishanv3.activity.TjFriendActivity;
import com.dorvinor.dishanv3.activity.UserInfoActivity;
import com.dorvinor.dishanv3.activity.WebviewActivity;
import com.dorvinor.dishanv3.fragment.HomeFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.ChangeNameDialogFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.CommonDialogFragmet;
import com.dorvinor.dishanv3.fragment.dialogFragment.NewVersionDialogFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.ShareDialogFragment;
import com.dorvinor.dishanv3.fragment.userCenterFragment.SexChangeFragment;
import com.dorvinor.dishanv3.utils.PhotoUtil;
import com.dorvinor.dishanv3.webview.WebPathConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    /** Phones no other test uses: a profile test changes its own user only. */
    private static final AtomicInteger NEXT_PHONE = new AtomicInteger(1);

    private static String newPhone() {
        // The counter is padded to four digits after a fixed seven-digit prefix, so the first call
        // gives 13910000001 and the fifth 13910000005. Numbers stay eleven digits long up to the
        // 9999th call.
        return String.format("1391000%04d", NEXT_PHONE.getAndIncrement());
    }

    /**
     * The support library's FileProvider keeps the roots of the first data folder it saw in a static
     * cache; each test has a data folder of its own, so the host forgets them before each test.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // Reflection reaches the private static field sCache; emptying its map makes the next
        // FileProvider lookup rebuild its roots from this test's folder. If the field is missing,
        // getDeclaredField throws NoSuchFieldException and every test in the class fails during
        // setup.
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** A new user, logged in by SMS code, on the profile screen. */
    private static UserInfoActivity profileOfNewUser(String phone) throws Exception {
        // Launches to the home and logs in by SMS code with the given phone. It then taps the info
        // row on the user tab, which opens UserInfoActivity.
        MainActivity main = launchToMain();
        codeLogin(phone);
        userTab(main).getView().findViewById(R.id.user_info_Re).performClick();
        return nextOf(UserInfoActivity.class);
    }

    private static void confirmCommonDialog(UserInfoActivity info) {
        // idle lets the CommonDialogFragmet attach before dialog() looks for it. This confirm is
        // the second step after a sex or birthday choice.
        idle();
        dialog(info, CommonDialogFragmet.class).getView().findViewById(R.id.confirm_btn).performClick();
    }

    /** What the app does when it wants the user centre reloaded (M01-39). */
    private static void reloadUserCentre(Activity main) {
        // Receivers registered for home_data_update_action refetch the user. Tests then poll
        // getmUser to see the value the server returned.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("home_data_update_action"));
    }

    @Test
    public void userCentreShowsTheLoggedInUser() throws Exception {
        MainActivity main = loggedIn();
        android.view.View tab = userTab(main).getView();
        await("user centre", () -> shows(main, "测试用户") && shows(main, "138****0001"));
        assertEquals("\u00a550.00", ((TextView) tab.findViewById(R.id.dishan_wallet)).getText().toString());
        assertEquals(String.valueOf(SERVER.user("13800000001").getCoupons().size()),
                ((TextView) tab.findViewById(R.id.coupon_num)).getText().toString());
        assertEquals("120", ((TextView) tab.findViewById(R.id.point_mall)).getText().toString());
    }

    @Test
    public void nameIsChangedAndShownAfterReloadEmptyNameRefused() throws Exception {
        UserInfoActivity info = profileOfNewUser(newPhone());
        info.findViewById(R.id.user_name).performClick();
        idle();
        ChangeNameDialogFragment name = dialog(info, ChangeNameDialogFragment.class);
        TextView input = name.getView().findViewById(R.id.change_name_input);
        // An empty name is refused with a toast. A name with a space and an ampersand is then
        // sent, to check it comes back unchanged.
        input.setText("");
        name.getView().findViewById(R.id.confirm_btn).performClick();
        idle();
        assertTrue(toasted("请先输入新昵称"));
        input.setText("小 王&1");
        name.getView().findViewById(R.id.confirm_btn).performClick();
        await("name row", () -> shows(info, "小 王&1"));

        // The local name is overwritten with "stale". Only the reload's answer from the server can
        // then bring the new name back.
        BaseApplication.getmUser().setName("stale");
        reloadUserCentre(info);
        await("reloaded name", () -> "小 王&1".equals(BaseApplication.getmUser().getName()));
    }

    @Test
    public void sexAndBirthdayAreSetOnce() throws Exception {
        UserInfoActivity info = profileOfNewUser(newPhone());
        info.findViewById(R.id.user_sex).performClick();
        idle();
        // The sex sheet is confirmed without changing its default; the later check shows that
        // default stored as sex code "1".
        dialog(info, SexChangeFragment.class).getView().findViewById(R.id.confirm_btn).performClick();
        confirmCommonDialog(info);
        await("sex row", () -> shows(info, "男"));

        info.findViewById(R.id.user_birth).performClick();
        idle();
        // The birthday picker is a plain Dialog, not a fragment. The latest dialog from
        // ShadowDialog is therefore searched for the button whose text is btn_confirm, and
        // confirming without scrolling keeps today's date.
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        clickText(picker.getWindow().getDecorView(), info.getString(R.string.btn_confirm));
        confirmCommonDialog(info);
        // Formatted as yyyy-MM-dd, the form both the profile row and the reloaded user's birth
        // field are compared in.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        await("birthday row", () -> shows(info, today));

        reloadUserCentre(info);
        await("reloaded", () -> today.equals(BaseApplication.getmUser().getBirth()) && "1".equals(BaseApplication.getmUser().getSex()));
        // Toasts are reset so the check sees only new ones. Once the sex is set, tapping its row
        // again gives the already-set toast.
        ShadowToast.reset();
        info.findViewById(R.id.user_sex).performClick();
        idle();
        assertTrue(toasted(info.getString(R.string.toast_has_set_sex)));
    }

    /**
     * Depth-first search from v for a TextView whose text equals text exactly; it returns
     * performClick's result for that view. A false result lets the search continue, and false
     * comes back when nothing matches.
     */
    private static boolean clickText(android.view.View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (clickText(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void passwordThenPhoneAreChanged() throws Exception {
        // Two fresh phones: one to log in with and one to switch to. Resetting the password and
        // logging in with it gives a user whose old password is known.
        String phone = newPhone();
        String newPhone = newPhone();
        MainActivity main = launchToMain();
        codeLogin(phone);
        resetPassword(phone, "pass1234");
        passwordLogin(phone, "pass1234");
        await("login", () -> BaseApplication.checkUserLogin());
        userTab(main).getView().findViewById(R.id.user_info_Re).performClick();
        UserInfoActivity info = nextOf(UserInfoActivity.class);

        info.findViewById(R.id.change_password).performClick();
        idle();
        ((TextView) info.findViewById(R.id.old_password)).setText("pass1234");
        ((TextView) info.findViewById(R.id.new_password)).setText("word5678");
        ((TextView) info.findViewById(R.id.once_new_password)).setText("word5678");
        info.findViewById(R.id.commit_btn).performClick();
        await("password changed", () -> toasted("已成功修改密码"));
        // The server record under the old phone now holds the new password.
        assertEquals("word5678", SERVER.user(phone).getPassword());

        info.findViewById(R.id.change_phone).performClick();
        idle();
        ((TextView) info.findViewById(R.id.password_input)).setText("word5678");
        // The current password is checked first. Only after that does the form with code_get_btn
        // appear, so the wait polls for that button.
        info.findViewById(R.id.check_phone_btn).performClick();
        await("change phone form", () -> info.findViewById(R.id.code_get_btn) != null);
        ((TextView) info.findViewById(R.id.phone_input)).setText(newPhone);
        info.findViewById(R.id.code_get_btn).performClick();
        // The SMS code is read straight from SERVER once it has issued one for the new phone, then
        // typed into the form.
        await("code", () -> SERVER.smsCode(newPhone) != null);
        ((TextView) info.findViewById(R.id.code_input)).setText(SERVER.smsCode(newPhone));
        info.findViewById(R.id.commit_btn).performClick();
        await("phone changed", () -> newPhone.equals(BaseApplication.getmUser().getPhone()));
        // After the change, the server holds a user under the new phone as well as the local user
        // showing it.
        assertNotNull(SERVER.user(newPhone));
    }

    @Test
    public void avatarIsPickedUploadedAndSaved() throws Exception {
        UserInfoActivity info = profileOfNewUser(newPhone());
        // The storage permissions are granted before the avatar tap, which starts the photo
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        info.findViewById(R.id.user_pic).performClick();
        ShadowActivity shadow = shadowOf(info);
        // the host's part: the picker returns a photo, the system's crop writes the cropped one
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        writePng(photo);
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo.getPath());
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", chosen));
        // Next, the app starts the system crop action. The test writes the crop output,
        // IMG_Avatar_Cache.png in PhotoUtil's image folder, before returning OK with an empty
        // intent, so the app gets the cropped image from that file.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        writePng(new File(PhotoUtil.getPhotoImgDir(), "IMG_Avatar_Cache.png"));
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // A headpicture path containing /DI/img/head_ shows that the upload went through and the
        // profile took the returned path.
        await("avatar saved", () -> BaseApplication.getmUser().getHeadpicture() != null
                && BaseApplication.getmUser().getHeadpicture().contains("/DI/img/head_"));
    }

    private static void writePng(File file) throws Exception {
        // A 4 by 4 ARGB bitmap saved as PNG is enough as an image file. The quality of 100 does
        // not matter, since PNG ignores it.
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void messagesAreListed() throws Exception {
        MainActivity main = loggedIn();
        userTab(main).getView().findViewById(R.id.user_message_Re).performClick();
        MessageActivity messages = nextOf(MessageActivity.class);
        await("message", () -> shows(messages, "欢迎使用订餐服务"));
    }

    /** A user's pull up on the layout's content, at the end of the list. */
    private static void pullUp(com.scwang.smartrefresh.layout.SmartRefreshLayout layout) {
        // All three events share one time. DOWN at y 400, then MOVE and UP at y 10, drag 390
        // pixels upward at x 100, which the layout takes as a pull up to load the next page.
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP}) {
            layout.onTouchEvent(android.view.MotionEvent.obtain(t, t, action, 100, action == android.view.MotionEvent.ACTION_DOWN ? 400 : 10, 0));
        }
    }

    @Test
    public void messagesLoadOnAfterAFailedPageAndAfterARefreshFromTheLastPage() throws Exception {
        MainActivity main = loggedIn();
        userTab(main).getView().findViewById(R.id.user_message_Re).performClick();
        MessageActivity messages = nextOf(MessageActivity.class);
        await("message", () -> shows(messages, "欢迎使用订餐服务"));
        com.scwang.smartrefresh.layout.SmartRefreshLayout layout = messages.findViewById(R.id.refresh_layout);
        // the next page fails: nothing listens there
        String url = com.dorvinor.dishanv3.BaseApplication.getmCurrCity().getUrl();
        com.dorvinor.dishanv3.BaseApplication.getmCurrCity().setUrl("http://127.0.0.1:1/DI/DI2017");
        pullUp(layout);
        // Either error toast is accepted, since the failed request may be reported as a service
        // error or a network error.
        await("the page failed", () -> toasted(messages.getString(R.string.service_error)) || toasted(messages.getString(R.string.net_error)));
        idle();
        com.dorvinor.dishanv3.BaseApplication.getmCurrCity().setUrl(url);
        // a new message; the next page is asked again and is the last; then a refresh shows the new message
        String orderid = com.dorvinor.dishanv3.testing.AppRun.lockToday("TC001", "18.00");
        com.dorvinor.dishanv3.testing.AppRun.call(com.dorvinor.dishanv3.service.ApiManager.putNormalPay(orderid, null, "1", "6", "0", "", "0"));
        com.dorvinor.dishanv3.testing.AppRun.call(com.dorvinor.dishanv3.service.ApiManager.putNormalZero(orderid, null));
        pullUp(layout);
        // autoRefresh returns true only when it can start a refresh. Polling it waits until the
        // last-page load has ended.
        await("last page, then refreshed", () -> layout.autoRefresh());
        await("new message", () -> shows(messages, "支付成功"));
        // after the refresh the next page can be asked for again: the pull up starts a load, so no refresh can
        ((android.widget.ListView) messages.findViewById(R.id.message_list)).scrollListBy(100000);
        pullUp(layout);
        assertFalse(layout.autoRefresh());
        // an answer with another code (101: the login lapsed) ends the refresh all the same
        idle();
        // With the token replaced, the server answers code 101. The refresh started next sends the
        // app to LoginActivity.
        com.dorvinor.dishanv3.model.UserModel user = com.dorvinor.dishanv3.BaseApplication.getmUser();
        String token = user.getToken();
        user.setToken("lapsed");
        await("a refresh", () -> layout.autoRefresh());
        nextOf(com.dorvinor.dishanv3.activity.LoginActivity.class);
        // A second refresh can start, which shows the lapsed answer ended the first one. The token
        // is then restored for the cleanup call.
        await("the lapsed refresh ended", () -> layout.autoRefresh());
        nextOf(com.dorvinor.dishanv3.activity.LoginActivity.class);
        user.setToken(token);
        // the seeded user's balance back for the other tests
        com.dorvinor.dishanv3.testing.AppRun.call(com.dorvinor.dishanv3.service.ApiManager.cancelOrder(orderid, "用户撤销"));
    }

    @Test
    public void inviteShowsTheQrCodeAndShares() throws Exception {
        MainActivity main = loggedIn();
        userTab(main).getView().findViewById(R.id.tj_friend_new).performClick();
        TjFriendActivity invite = nextOf(TjFriendActivity.class);
        ImageView qr = invite.findViewById(R.id.friend_code);
        // The QR code image appears later, so the wait polls for a drawable. The user has no
        // referral code bound yet.
        await("qr code", () -> qr.getDrawable() != null);
        assertTrue(shows(invite, "您尚未绑定任何好友推荐码"));
        invite.findViewById(R.id.friend_share).performClick();
        idle();
        // ShareDialogFragment gets its data as JSON in the shareObj argument; fastjson parses it
        // to read shareUrl.
        ShareDialogFragment share = dialog(invite, ShareDialogFragment.class);
        // the link of the QR code and the share (M01-23): the page's address with the user's code once
        assertEquals("http://127.0.0.1:" + SERVER.port() + "/DI/wx3/redirectV3.html?tjm=TJ10001",
                com.alibaba.fastjson.JSON.parseObject(share.getArguments().getString("shareObj")).getString("shareUrl"));
    }

    @Test
    public void settingsShowAndClearTheCache() throws Exception {
        MainActivity main = launchToMain();
        // A 4096-byte file in the cache folder makes the shown size non-zero before the settings
        // screen opens.
        File cached = new File(main.getCacheDir(), "cached.bin");
        Files.write(cached.toPath(), new byte[4096]);
        userTab(main).getView().findViewById(R.id.user_setting).performClick();
        SettingActivity setting = nextOf(SettingActivity.class);
        TextView size = setting.findViewById(R.id.cache_data);
        assertFalse("0K".equals(size.getText().toString()));
        // The clear takes effect within the click itself: with no idle, the label reads 0K and the
        // file is gone.
        setting.findViewById(R.id.clear_cache).performClick();
        assertEquals("0K", size.getText().toString());
        assertFalse(cached.exists());
    }

    @Test
    public void settingsPhoneRowDialsTheServiceNumber() throws Exception {
        MainActivity main = launchToMain();
        userTab(main).getView().findViewById(R.id.user_setting).performClick();
        SettingActivity setting = nextOf(SettingActivity.class);
        setting.findViewById(R.id.company_phone).performClick();
        // The phone row starts an ACTION_DIAL intent, and its data must be tel: followed by digits
        // only.
        Intent dial = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getDataString(), dial.getDataString().matches("tel:\\d+"));
    }

    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        MainActivity main = launchToMain();
        // HomeFragment.localVersionModel is static and is filled after launch. The test waits for
        // it before opening the settings version row.
        await("version check", () -> HomeFragment.localVersionModel != null);
        userTab(main).getView().findViewById(R.id.user_setting).performClick();
        SettingActivity setting = nextOf(SettingActivity.class);
        setting.findViewById(R.id.version_update).performClick();
        idle();
        NewVersionDialogFragment offer = dialog(setting, NewVersionDialogFragment.class);
        assertTrue(shows(setting, "修复已知问题"));
        offer.getView().findViewById(R.id.confirm_btn).performClick();
        // The array keeps the intent across polls. Each poll takes the next activity started from
        // the application shadow and keeps the first ACTION_VIEW one, passing over the rest.
        Intent[] install = new Intent[1];
        await("install", () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) install[0] = i;
            return install[0] != null;
        });
        // The install intent has the APK MIME type. The file at download/dishan.apk on external
        // storage must hold exactly the server's content, read as UTF-8.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(android.os.Environment.getExternalStorageDirectory(), "download/dishan.apk");
        assertEquals("apk 2.0.0 (200)", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void feedbackIsRefusedWhenEmptyAndStoredWhenSent() throws Exception {
        MainActivity main = loggedIn();
        userTab(main).getView().findViewById(R.id.user_setting).performClick();
        nextOf(SettingActivity.class).findViewById(R.id.user_option).performClick();
        OptionActivity option = nextOf(OptionActivity.class);
        // Submitting with nothing typed only raises a toast asking for content.
        option.findViewById(R.id.commit_option).performClick();
        idle();
        assertTrue(toasted("请填写需要提交的内容"));
        // The text mixes spaces, a digit and an ampersand, to check it reaches SERVER.feedback
        // unchanged.
        String text = "取餐柜 3 号门有点紧 & 难开";
        ((TextView) option.findViewById(R.id.option_content)).setText(text);
        option.findViewById(R.id.commit_option).performClick();
        await("sent and answered", () -> SERVER.feedback().contains(text) && toasted("提交成功，感谢您的反馈！"));
        // The screen finishes some time after the success toast. Running the main looper 500 ms
        // forward lets that delay pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(option.isFinishing());
    }

    @Test
    public void agreementsOpenTheirPagesAndDocumentsAreListed() throws Exception {
        launchToMain();
        // ARouter opens screens by path, so /user/service opens ServiceProtocolActivity directly
        // rather than through the user tab.
        ARouter.getInstance().build("/user/service").navigation();
        ServiceProtocolActivity service = nextOf(ServiceProtocolActivity.class);
        service.findViewById(R.id.privacy_policy).performClick();
        // Each agreement row opens WebviewActivity with its url extra equal to the matching
        // WebPathConfig path.
        assertEquals(WebPathConfig.path2userPrivacy(), nextOf(WebviewActivity.class).getIntent().getStringExtra("url"));
        service.findViewById(R.id.system_institution).performClick();
        assertEquals(WebPathConfig.path2userInstitution(), nextOf(WebviewActivity.class).getIntent().getStringExtra("url"));
        service.findViewById(R.id.related_documents).performClick();
        RelatedDocumentsActivity documents = nextOf(RelatedDocumentsActivity.class);
        RecyclerView list = documents.findViewById(R.id.related_documents_container);
        // Each document list is loaded from the server and holds two items.
        await("documents", () -> list.getAdapter().getItemCount() == 2);

        ARouter.getInstance().build("/user/institution").navigation();
        InstitutionActivity institution = nextOf(InstitutionActivity.class);
        RecyclerView rows = institution.findViewById(R.id.system_institution_container);
        await("institution documents", () -> rows.getAdapter().getItemCount() == 2);
    }
}
