/*
 * Drives the reminder screen, the web-page screen with its JavaScript bridge, push broadcasts and
 * Nav's link codes under Robolectric. Reminders are checked both in the local database, through
 * AlarmOperateHelper, and in the shadow AlarmManager, with AlarmService's started intents run by
 * hand. Web pages are checked by the URL the WebView loaded last and by calling the bridge
 * object's methods reflectively with String arguments. Push tests send JPush's broadcast actions
 * to the application. Each test starts from launchToMain or loggedIn, routes through Nav or the
 * bridge, and picks up the started screen with nextOf.
 */
package com.dorvinor.dishanv3;

import static com.dorvinor.dishanv3.testing.AppRun.status;
import static com.dorvinor.dishanv3.testing.AppRun.lockToday;
import static com.dorvinor.dishanv3.testing.AppRun.SERVER;
import static com.dorvinor.dishanv3.testing.AppRun.await;
import static com.dorvinor.dishanv3.testing.AppRun.toasted;
import static com.dorvinor.dishanv3.testing.AppRun.dialog;
import static com.dorvinor.dishanv3.testing.AppRun.idle;
import static com.dorvinor.dishanv3.testing.AppRun.launchToMain;
import static com.dorvinor.dishanv3.testing.AppRun.loggedIn;
import static com.dorvinor.dishanv3.testing.AppRun.nextOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.contrarywind.view.WheelView;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.activity.AlarmActivity;
import com.dorvinor.dishanv3.activity.CouponActivity;
import com.dorvinor.dishanv3.activity.LoginActivity;
import com.dorvinor.dishanv3.activity.WalletActivity;
import com.dorvinor.dishanv3.activity.SettlementActivity;
import com.dorvinor.dishanv3.activity.WebviewActivity;
import com.dorvinor.dishanv3.database.AlarmOperateHelper;
import com.dorvinor.dishanv3.fragment.dialogFragment.CommonDialogFragmet;
import com.dorvinor.dishanv3.fragment.dialogFragment.ShareDialogFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.WxAuthDialogFragment;
import com.dorvinor.dishanv3.model.AlarmItemModel;
import com.dorvinor.dishanv3.router.Nav;
import com.dorvinor.dishanv3.testing.AppRun;
import com.dorvinor.standin.BackendServer;
import com.dorvinor.dietinternet.cmbapi.CMBWebviewActivity;
import com.dorvinor.dishanv3.systemService.AlarmService;
import com.dorvinor.dishanv3.webview.WebPathConfig;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RemindersWebPushTest {

    /**
     * The prefix that every web page URL the app builds must start with: the local backend's host
     * and port, followed by the web app's index page. It is evaluated at class load, which already
     * asks SERVER for its port.
     */
    private static final String HOST = "http://" + SERVER_HOST() + "/DI/app/index.html";

    /**
     * Recomputed from SERVER's port on each call; pagePost uses it to reach the backend directly.
     */
    private static String SERVER_HOST() {
        return "127.0.0.1:" + SERVER.port();
    }

    private static WebView webOf(WebviewActivity web) {
        return web.findViewById(R.id.x5_webview);
    }

    /** The app's started services run as the host runs them (AlarmService is an IntentService). */
    private static void runStartedServices() throws Exception {
        // Robolectric records started services without running them, so the recorded intents are
        // drained one by one and any intent for AlarmService is run by hand; intents for other
        // services are dropped. onStartCommand hands the intent to the service's worker thread,
        // which is why callers await the scheduled alarm afterwards.
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (AlarmService.class.getName().equals(service.getComponent().getClassName())) {
                AlarmService s = Robolectric.buildService(AlarmService.class, service).create().get();
                s.onStartCommand(service, 0, 1);
            }
        }
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    // ---------------------------------------------------------------- reminders

    private static void pickTime(int hour, int minute) {
        // The picker's views are reached by position: the second child of the content holds the
        // hour and minute wheels, and the second view of its first child is clicked to confirm.
        // Wheel items are indexes, so (11, 30) shows as 11:30.
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) picker.findViewById(android.R.id.content);
        ViewGroup content = (ViewGroup) root.getChildAt(0);
        ViewGroup wheels = (ViewGroup) content.getChildAt(1);
        ((WheelView) wheels.getChildAt(0)).setCurrentItem(hour);
        ((WheelView) wheels.getChildAt(1)).setCurrentItem(minute);
        ((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
    }

    @Test
    public void reminderIsAddedEditedSwitchedOffDeletedAndFires() throws Exception {
        launchToMain();
        // LK_CLOCK opens the reminder screen the same way a link code from a page or a push would.
        Nav.route(Nav.LK_CLOCK);
        AlarmActivity alarm = nextOf(AlarmActivity.class);

        // add: title, time, repeat every day
        alarm.findViewById(R.id.add_alarm).performClick();
        idle();
        ((TextView) alarm.findViewById(R.id.alarm_title)).setText("午餐提醒");
        alarm.findViewById(R.id.alarm_time).performClick();
        pickTime(11, 30);
        assertEquals("11:30", ((TextView) alarm.findViewById(R.id.alarm_time)).getText().toString());
        alarm.findViewById(R.id.alarm_day).performClick();
        idle();
        // In the day picker, the header's button selects every day; confirming writes the days as
        // a space-separated list ending in a space.
        alarm.getSupportFragmentManager().findFragmentByTag("day_select").getView()
                .findViewById(R.id.top_title).findViewById(R.id.header_opeate).performClick();
        alarm.findViewById(R.id.alarm_day_confirm).performClick();
        idle();
        assertEquals("周一 周二 周三 周四 周五 周六 周日 ", ((TextView) alarm.findViewById(R.id.alarm_day)).getText().toString());
        alarm.findViewById(R.id.save_alarm).performClick();
        idle();

        // The saved reminder is read back from the database, where an open flag of 1 is the
        // switched-on state and 0 the switched-off one.
        List<AlarmItemModel> stored = new AlarmOperateHelper(alarm).getAlarmList();
        assertEquals(1, stored.size());
        assertEquals("午餐提醒", stored.get(0).getTitle());
        assertEquals("11:30", stored.get(0).getClockTime());
        assertEquals("周一 周二 周三 周四 周五 周六 周日 ", stored.get(0).getDayRepeat());
        assertEquals(1, stored.get(0).getOpenFlag());

        // the time comes: the scheduled broadcast notifies and opens the main screen
        runStartedServices();
        // Saving starts AlarmService, which schedules the alarm on its own thread, hence the await
        // after running it.
        await("alarm scheduled", () -> alarms().peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm next = alarms().peekNextScheduledAlarm();
        // Firing delivers the scheduled broadcast; after idle, exactly one notification carries
        // the reminder's title.
        alarms().fireAlarm(next);
        idle();
        NotificationManager nm = (NotificationManager) alarm.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        assertEquals("午餐提醒", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString());

        // edit the title and time
        ListView list = alarm.findViewById(R.id.alarm_list_container);
        // The row view is built from the adapter because performItemClick needs one; the click
        // opens the fragment tagged edit_alarm.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        android.view.View edit = alarm.getSupportFragmentManager().findFragmentByTag("edit_alarm").getView();
        ((TextView) edit.findViewById(R.id.alarm_title)).setText("晚餐提醒");
        edit.findViewById(R.id.alarm_time).performClick();
        pickTime(17, 45);
        edit.findViewById(R.id.save_alarm).performClick();
        idle();
        stored = new AlarmOperateHelper(alarm).getAlarmList();
        assertEquals("晚餐提醒", stored.get(0).getTitle());
        assertEquals("17:45", stored.get(0).getClockTime());

        // switch off, then delete
        ((Switch) list.getAdapter().getView(0, null, list).findViewById(R.id.alarm_switch)).setChecked(false);
        // Unchecking the row's switch writes open flag 0 straight to the database.
        assertEquals(0, new AlarmOperateHelper(alarm).getAlarmList().get(0).getOpenFlag());
        // A long click on the first row asks for confirmation through a dialog fragment before
        // deleting.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        idle();
        dialog(alarm, CommonDialogFragmet.class).getView().findViewById(R.id.confirm_btn).performClick();
        idle();
        assertEquals(0, new AlarmOperateHelper(alarm).getAlarmList().size());
        // nothing is left to ring (the service works on its own thread)
        runStartedServices();
        await("the alarm cancelled", () -> alarms().peekNextScheduledAlarm() == null);
    }

    @Test
    public void aReminderDueNowForTodayOnlyIsNextArmedForThatDayAWeekLater() throws Exception {
        launchToMain();
        java.util.Calendar now = java.util.Calendar.getInstance();
        AlarmItemModel today = new AlarmItemModel();
        today.setTitle("早餐提醒");
        // The time is built from the current hour and minute without zero padding; for example,
        // 9:05 becomes "9:5".
        today.setClockTime(now.get(java.util.Calendar.HOUR_OF_DAY) + ":" + now.get(java.util.Calendar.MINUTE));
        // Today's weekday from TimeUtils, with its prefix rewritten to the form the screen stores
        // and a trailing space added.
        today.setDayRepeat(com.blankj.utilcode.util.TimeUtils.getChineseWeek(now.getTimeInMillis()).replace("星期", "周") + " ");
        today.setOpenFlag(1);
        new AlarmOperateHelper(RuntimeEnvironment.getApplication()).insertAlarm(today);
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), AlarmService.class));
        runStartedServices();
        await("alarm scheduled", () -> alarms().peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm next = alarms().peekNextScheduledAlarm();
        // The reminder falls in the current minute, which has already begun, so the next trigger
        // is the same weekday and minute one week ahead with seconds cleared. For example, Monday
        // 12:34:50 now gives next Monday 12:34:00.
        now.set(java.util.Calendar.SECOND, 0);
        now.set(java.util.Calendar.MILLISECOND, 0);
        now.add(java.util.Calendar.DAY_OF_MONTH, 7);
        assertEquals(now.getTimeInMillis(), next.triggerAtTime);
        // once: the receiver starts the service again, which arms the next day the reminder is set for
        assertEquals(0, next.interval);
    }

    @Test
    public void selectAllAfterReopeningSelectionModeChecksEveryAlarm() throws Exception {
        launchToMain();
        AlarmItemModel lunch = new AlarmItemModel();
        lunch.setTitle("午餐提醒");
        lunch.setClockTime("11:30");
        lunch.setDayRepeat("周一 ");
        lunch.setOpenFlag(1);
        new AlarmOperateHelper(RuntimeEnvironment.getApplication()).insertAlarm(lunch);
        Nav.route(Nav.LK_CLOCK);
        AlarmActivity alarm = nextOf(AlarmActivity.class);
        // Enter selection, select all, leave, enter again, select all and delete; the second
        // select-all must still check the reminder so that delete asks to confirm.
        for (int id : new int[]{R.id.edit_alarm, R.id.alarm_choose_all, R.id.alarm_complite, R.id.edit_alarm, R.id.alarm_choose_all, R.id.alarm_delete}) {
            alarm.findViewById(id).performClick();
        }
        idle();
        assertNotNull("the delete asks to confirm", dialog(alarm, CommonDialogFragmet.class));
    }

    // ---------------------------------------------------------------- web pages and the bridge

    @Test
    public void webPagesOpenWithTheUrlBuiltFromTheSettings() throws Exception {
        launchToMain();
        // Each link code is paired with the URL that WebPathConfig builds for it. The loaded URL
        // must equal that URL and start with HOST.
        String[][] pages = {{Nav.LK_POINT, WebPathConfig.path2point()}, {Nav.LK_FRIENDS, WebPathConfig.path2share()},
                {Nav.LK_BONUS, WebPathConfig.path2bonus()}, {Nav.LK_MEALTYPE_03, WebPathConfig.path2afternoon()}};
        for (String[] page : pages) {
            Nav.route(page[0]);
            WebviewActivity web = nextOf(WebviewActivity.class);
            String url = shadowOf(webOf(web)).getLastLoadedUrl();
            assertEquals(page[1], url);
            assertTrue(url, url.startsWith(HOST));
        }
    }

    @Test
    public void anOutsideLinkOpensInTheBrowserNotInTheBridgedView() throws Exception {
        launchToMain();
        Nav.route(Nav.LK_POINT);
        WebView view = webOf(nextOf(WebviewActivity.class));
        String outside = "https://outside.example/";
        // True tells the WebView not to load the URL itself; for this address outside HOST the app
        // starts a VIEW intent for the browser instead.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, outside));
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(outside, browser.getDataString());
        assertFalse(outside.equals(shadowOf(view).getLastLoadedUrl()));
    }

    private static Object bridge() throws Exception {
        launchToMain();
        Nav.route(Nav.LK_POINT);
        WebviewActivity web = nextOf(WebviewActivity.class);
        // The bridge is the object registered on the page's WebView under the JavaScript name
        // diApp.
        Object bridge = shadowOf(webOf(web)).getJavascriptInterface("diApp");
        assertNotNull("bridge", bridge);
        return bridge;
    }

    private static Object call(Object bridge, String method, Object... args) throws Exception {
        // Finds a public method taking exactly as many String parameters as there are arguments.
        // Any argument that is not a String makes invoke fail, and a method with other parameter
        // types is not found.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        return bridge.getClass().getMethod(method, types).invoke(bridge, args);
    }

    /** A page's own request to the backend (its XHR): the answer's retcode. */
    private static int pagePost(String body) throws Exception {
        // Posts the body straight to the backend's service path without going through the app's
        // client, and returns the retcode from the JSON answer; the tests below expect 0 for an
        // accepted request.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://" + SERVER_HOST() + BackendServer.SERVICE_PATH).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes("UTF-8"));
        return com.alibaba.fastjson.JSON.<JSONObject>parseObject(c.getInputStream(), JSONObject.class).getIntValue("retcode");
    }

    @Test
    public void bridgeSignsLikeNativeRequestsAndCodesText() throws Exception {
        Object bridge = bridge();
        // the page signs its request with the sign still zeros, then puts the sign in: the server takes it, and refuses it changed
        String req = new JSONObject(true).fluentPut("funcid", "A09-19").fluentPut("token", "0").fluentPut("sign", "0000000000000000").toJSONString();
        // The bridge's sign replaces the placeholder, so the signed body differs from the input
        // that was signed only in the sign field.
        String signed = req.replace("0000000000000000", (String) call(bridge, "getSign", req));
        assertEquals(0, pagePost(signed));
        // Changing the token after signing makes the backend answer 102, so a body altered after
        // signing is refused.
        assertEquals(102, pagePost(signed.replace("\"token\":\"0\"", "\"token\":\"1\"")));
        // encodeURI and decodeURI convert between text and its UTF-8 percent-encoding, and each
        // undoes the other for these values.
        assertEquals("%E5%8D%88%E9%A4%90", call(bridge, "encodeURI", "午餐"));
        assertEquals("午餐", call(bridge, "decodeURI", "%E5%8D%88%E9%A4%90"));
    }



    /**
     * The page opened by the latest loggedInBridge call, kept so the tests can look up dialog
     * fragments on it; each call replaces it.
     */
    private static WebviewActivity page;

    private static Object loggedInBridge() throws Exception {
        loggedIn();
        Nav.route(Nav.LK_POINT);
        page = nextOf(WebviewActivity.class);
        return shadowOf(webOf(page)).getJavascriptInterface("diApp");
    }

    @Test
    public void bridgeOpensSettlementOfTheUsersOrder() throws Exception {
        Object bridge = loggedInBridge();
        // Locks an order for the logged-in user, so that the bridge can be asked to open its
        // settlement.
        String orderid = lockToday("TC001", "18.00");
        call(bridge, "route2settleMent", orderid);
        SettlementActivity s = nextOf(SettlementActivity.class);
        assertEquals(orderid, s.getIntent().getStringExtra("orderid"));
        // The settlement screen loads the order itself, so the dish name and the count are
        // awaited.
        await("order shown", () -> AppRun.shows(s, "卤肉饭套餐") && AppRun.shows(s, "x1"));
    }

    @Test
    public void bridgeSharesAndAsksForWeChatSignInButWithoutWeChatNothingIsDone() throws Exception {
        Object bridge = loggedInBridge();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the screens' own, before the share
        String share = "{\"shareUrl\":\"" + HOST + "\",\"shareTitle\":\"积分\",\"shareDescription\":\"来吃饭\"}";
        call(bridge, "shareDialog", share);
        idle();
        ShareDialogFragment dialog = dialog(page, ShareDialogFragment.class);
        assertNotNull("share dialog", dialog);
        dialog.getView().findViewById(R.id.share_wx).performClick();
        dialog.getView().findViewById(R.id.share_timeline).performClick();
        // Called after the dialog's buttons to check that the bridge's own share calls start
        // nothing either.
        call(bridge, "shareWxFriend", share);
        call(bridge, "shareWxTimeline", share);
        idle();
        // no WeChat to take the share: nothing is started and no share result comes back
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The share dialog stays added, since no share result comes back to close it.
        assertTrue(dialog.isAdded());

        call(bridge, "wxAuthDialog");
        idle();
        WxAuthDialogFragment auth = dialog(page, WxAuthDialogFragment.class);
        TextView ask = auth.getView().findViewById(R.id.btn);
        assertEquals("微信授权", ask.getText().toString());
        ask.performClick();
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // No openid is saved, because no sign-in with WeChat took place.
        assertEquals("", com.blankj.utilcode.util.SPUtils.getInstance().getString("wx_openid"));
    }

    @Test
    public void bridgePaymentsStartTheNamedChannelAndLeaveTheOrderUnpaid() throws Exception {
        Object bridge = loggedInBridge();
        String orderid = lockToday("TC001", "18.00");
        String payBean = new JSONObject().fluentPut("orderid", orderid).fluentPut("price", "18.00")
                .fluentPut("body", "卤肉饭套餐").fluentPut("cmb_url", HOST).fluentPut("attach", "{}").toJSONString();
        // Channel 7 opens the CMB web payment screen, and channel 4 starts nothing here; after
        // both calls the order's status is still "0".
        call(bridge, "appPay", "7", payBean);
        nextOf(CMBWebviewActivity.class);
        call(bridge, "appPay", "4", payBean);
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("0", status(orderid));
    }

    @Test
    public void bridgeRoutesGoThroughNav() throws Exception {
        Object bridge = bridge();
        // route2appView takes a JSON object holding the link code, while spikeDialog takes the
        // bare code; both open the code's screen.
        call(bridge, "route2appView", "{\"link\":\"LK_COUPON\"}");
        idle();
        nextOf(CouponActivity.class);
        call(bridge, "spikeDialog", "LK_WALLET");
        nextOf(WalletActivity.class);
    }

    // ---------------------------------------------------------------- push

    @Test
    public void openedNotificationWithALinkCodeGoesThroughNav() throws Exception {
        launchToMain();
        // The opened-notification broadcast carries its extras as JSON, and the link code under
        // myKey is routed to its screen.
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra("cn.jpush.android.EXTRA", "{\"myKey\":\"LK_COUPON\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        idle();
        nextOf(CouponActivity.class);
    }

    @Test
    public void loggedInElsewhereMessageLogsOutAndOpensLogin() throws Exception {
        loggedIn();
        // A received notification with exactly this alert text logs the user out, shows a toast
        // and opens the login screen.
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_ALERT, "您的账户重新登陆，请确认是否本人操作");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        idle();
        assertNull(BaseApplication.getmUser());
        assertTrue(toasted("帐号在其他客户端登录"));
        nextOf(LoginActivity.class);
    }

    // ---------------------------------------------------------------- link codes

    @Test
    public void linkCodesReachTheirScreensAndUnknownOnesAskForAnUpgrade() throws Exception {
        loggedIn();
        Nav.route(Nav.LK_WALLET);
        nextOf(WalletActivity.class);
        Nav.route(Nav.LK_CLOCK);
        nextOf(AlarmActivity.class);
        // LK_TEMPWAB1 opens the web screen at WebPathConfig's wab1 path.
        Nav.route(Nav.LK_TEMPWAB1);
        WebviewActivity web = nextOf(WebviewActivity.class);
        assertEquals(WebPathConfig.path2wab1(), shadowOf(webOf(web)).getLastLoadedUrl());

        // A code Nav does not know opens nothing, and a toast asks the user to upgrade.
        Nav.route("LK_NOT_KNOWN");
        idle();
        assertTrue(toasted("当前版本过低，请升级至最新版"));
    }
}
