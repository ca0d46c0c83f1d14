/*
 * Drives the points, points mall, coupon, invite, rating and scratch-card screens under
 * Robolectric, and checks both what they show and what the backend reached through SERVER holds
 * for the user afterwards. Each test first logs in one of two fixed phone numbers through AppRun.
 * It then opens a screen by its intent, or walks there from MainActivity02's entries, clicks views
 * and waits with await on toasts, dialogs and list rows, because the screens fill in from backend
 * answers. Shared helpers find a list row by its text, the newest dialog of a type and a mall
 * tab's list. takenOrder and picture set up an order that can be rated and an image file to attach
 * to it.
 */
package com.dorvinor.dishanv3;

import static com.dorvinor.dishanv3.testing.AppRun.call;
import static com.dorvinor.dishanv3.testing.AppRun.SERVER;
import static com.dorvinor.dishanv3.testing.AppRun.await;
import static com.dorvinor.dishanv3.testing.AppRun.toasted;
import static com.dorvinor.dishanv3.testing.AppRun.idle;
import static com.dorvinor.dishanv3.testing.AppRun.nextOf;
import static com.dorvinor.dishanv3.testing.AppRun.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.testing.AppRun;
import com.dorvinor.standin.BackendServer;
import com.quaterio.chianc.fragment.IntegralCouponFragment;
import com.quaterio.chianc.fragment.IntegralInKindFragment;
import com.quaterio.chianc.model.MealData;
import com.quaterio.chianc.view.dialog.CityConfirmDialog;
import com.quaterio.chianc.view.dialog.ConfirmDialog;
import com.quaterio.chianc.view.dialog.ShareChoiceDialog;
import com.quaterio.chianc.view.dialog.ShareDialog;
import com.quaterio.chianc.view.drawview.ScratchView;
import com.quaterio.dorvinor.activity.FriendRecommendActivity;
import com.quaterio.dorvinor.activity.MainActivity02;
import com.quaterio.dorvinor.activity.YouhuijuanActivity;
import com.quaterio.dorvinor.activity.evaluation.EvalScratchActivity;
import com.quaterio.dorvinor.activity.evaluation.EvaluationActivity;
import com.quaterio.dorvinor.activity.evaluation.ScratchActivity;
import com.quaterio.dorvinor.activity.integral.ExchangeCallsActivity;
import com.quaterio.dorvinor.activity.integral.ExchangeRecordActivity;
import com.quaterio.dorvinor.activity.integral.GoodsInfoActivity;
import com.quaterio.dorvinor.activity.integral.IntegralActivity;
import com.quaterio.dorvinor.activity.integral.IntegralMallActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The other version's points, points mall, coupons, invites, rating and scratch card screens,
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // a tall screen, so that lists lay out all their rows
public class PointsRatingTest {
    /** 500 points and a balance to pay orders; the mall's tests take prices off relative to what is left. */
    private static final String RICH = "13800000007";
    /** No points, no coupons. */
    private static final String FRESH = "13800000008";

    /**
     * Runs once before any test and asks SERVER for its port, so the backend is touched before the
     * first screen calls it; the returned value is discarded.
     */
    @BeforeClass
    public static void backend() {
        SERVER.port();
    }

    private static void logInAs(String phone) throws Exception {
        AppRun.loggedIn(phone);
    }

    /** A screen that nothing in the program starts (or whose starter nothing starts), by its intent as the host would. */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass fills the component from the application context and the screen class, so
        // callers pass only extras, and AppRun.start builds the activity from that intent.
        return AppRun.start(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen));
    }

    /**
     * Reads the backend's own record of the user each time it is called rather than once, since
     * exchanges, ratings and prizes change the points and coupons between reads.
     */
    private static BackendServer.User user(String phone) {
        return SERVER.user(phone);
    }

    /**
     * Throws ClassCastException if the view is no TextView, and NullPointerException if the id is
     * not in the activity's layout.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The row of a list that shows the text. */
    private static View row(ListView list, String text) throws Exception {
        // The AtomicReference lets the lambda given to await hand the found row back, because a
        // lambda cannot assign a local variable.
        AtomicReference<View> found = new AtomicReference<>();
        // Rows exist only once the adapter is filled from the backend and laid out, so await
        // retries until a child matches. Only children currently laid out are searched, which is
        // why the class asks for a tall screen.
        await("a row with " + text, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (has(list.getChildAt(i), text)) {
                    found.set(list.getChildAt(i));
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    /**
     * Searches the view tree depth first for a TextView whose text contains the given text as a
     * substring, so "-30" also matches a longer label; EditTexts and Buttons count too, since they
     * extend TextView.
     */
    private static boolean has(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (has(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static <T extends Dialog> T latestDialog(Class<T> type) throws Exception {
        // Waits until the newest dialog the shadow recorded is of the wanted type and still
        // showing. An older dialog of that type does not count once a newer dialog of any type has
        // been shown.
        await("a " + type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }


    /** Today's TC001 at T001, paid from the balance and taken from its box, as the order screens do. */
    private static String takenOrder() throws Exception {
        // Locale.CHINA pins the date format, so the host's default locale cannot change how
        // today's date is written.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        // One order day holding one TC001 meal, written by hand in the JSON form that
        // putOrderLock's list argument takes.
        String list = "[{\"orderdate\":\"" + day + "\",\"food_list\":[{\"tccode\":\"TC001\",\"cnt\":1}]}]";
        // The id returned by the lock is passed on to payment, the zero step and the lock's
        // release, so the order ends paid and taken and can then be rated and scratched.
        String orderid = call(ApiManager.putOrderLock("T001", "1", "18.00", list, BaseApplication.getCarChannel())).getString("orderid");
        call(ApiManager.putNormalPay(orderid, null, "1", "6", "0", "", "0"));
        call(ApiManager.putNormalZero(orderid, null));
        call(ApiManager.freeLock(orderid, ""));
        return orderid;
    }

    private static String picture() throws Exception {
        // A small solid image is enough: the rating test checks only that one picture reaches the
        // backend, not its content.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File f = File.createTempFile("dish", ".png");
        // try-with-resources closes the stream before the path is returned, so the PNG is complete
        // when the rating screen reads it.
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /**
     * A screen of the other version's "mine" page (MybuluoFragment), whose host MainActivity02
     * nothing in the program starts: the host starts it by its intent.
     */
    private static <T extends Activity> T fromMine(int entry, Class<T> screen) throws Exception {
        // A fresh MainActivity02 is built on each call. The entry view's click starts the wanted
        // screen, and nextOf returns the screen that was started.
        MainActivity02 mine = open(MainActivity02.class, new Intent());
        mine.findViewById(entry).performClick();
        return nextOf(screen);
    }

    private static IntegralMallActivity mall() throws Exception {
        // The mall is started from the points screen as a user would start it, so the points
        // screen is the one that receives the mall's result.
        IntegralActivity points = fromMine(R.id.ly_to_integral, IntegralActivity.class);
        points.findViewById(R.id.ry_integral_mall).performClick();
        return nextOf(IntegralMallActivity.class);
    }

    private static ListView tabList(IntegralMallActivity mall, Class<? extends Fragment> tab) throws Exception {
        AtomicReference<ListView> list = new AtomicReference<>();
        // A tab's view exists only once the fragment manager has attached it, so await retries
        // until a fragment of the wanted class has one. If several match, the last one in
        // getFragments wins.
        await("the tab " + tab.getSimpleName(), () -> {
            for (Fragment f : mall.getSupportFragmentManager().getFragments()) {
                if (tab.isInstance(f) && f.getView() != null) {
                    list.set((ListView) f.getView().findViewById(R.id.lv_content));
                }
            }
            return list.get() != null;
        });
        return list.get();
    }

    /** A finger on the card before it can be scratched. */
    private static void touch(ScratchActivity card) {
        // One ACTION_DOWN at (10,10) is sent, using the same uptime for down time and event time,
        // and no ACTION_UP follows; the tests then expect either a refusal toast or the prize.
        long t = SystemClock.uptimeMillis();
        card.findViewById(R.id.sv_scratch).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void pointsScreenShowsThePointsTheirRecordAndTheRankToShare() throws Exception {
        logInAs(RICH);
        // Read as a string so that it can be compared directly with the screen's label.
        String before = String.valueOf(user(RICH).getPoints());
        IntegralActivity points = fromMine(R.id.ly_to_integral, IntegralActivity.class);
        // The notices panel turning visible marks the screen's load as done, so the points label
        // is read only after it.
        await("the notices", () -> points.findViewById(R.id.ly_notice).getVisibility() == View.VISIBLE);
        assertEquals(before, text(points, R.id.tv_integral_value));
        assertTrue(shows(points, "评价已取的订单"));

        // The top-right button opens the share choice and also shows the rank panel, with the
        // current points and a percentage.
        points.findViewById(R.id.top_bar_right).performClick();
        ShareChoiceDialog share = latestDialog(ShareChoiceDialog.class);
        assertEquals(View.VISIBLE, points.findViewById(R.id.ry_grade_show).getVisibility());
        assertEquals(String.valueOf(user(RICH).getPoints()), text(points, R.id.tv_point));
        assertTrue(text(points, R.id.tv_percentage).endsWith("%"));
        assertEquals("邀请好友订餐", share.titleText.getText().toString());
        share.firstOption.performClick();
        await("the share's end", () -> toasted("分享失败，请确认已安装微信")); // no WeChat on the host
    }

    @Test
    public void aCouponOfTheMallCostsItsPriceInPointsAndLandsInTheCoupons() throws Exception {
        logInAs(RICH);
        int before = user(RICH).getPoints();
        // Coupon count before the exchange, so the new coupon can be counted as one more.
        int coupons = user(RICH).getCoupons().size();
        IntegralActivity points = fromMine(R.id.ly_to_integral, IntegralActivity.class);
        points.findViewById(R.id.ry_integral_mall).performClick();
        IntegralMallActivity mall = nextOf(IntegralMallActivity.class);
        ListView list = tabList(mall, IntegralCouponFragment.class);
        row(list, "3 元无门槛券").findViewById(R.id.btn_exchange).performClick();
        CityConfirmDialog done = latestDialog(CityConfirmDialog.class);
        assertEquals("无门槛 3 元", done.titleText.getText().toString());
        // The 3-yuan coupon costs 30 points. Starting from 500, for example, the backend then
        // holds 470 and the mall's header shows 470.
        assertEquals(before - 30, user(RICH).getPoints());
        assertEquals(coupons + 1, user(RICH).getCoupons().size());
        assertEquals(String.valueOf(before - 30), text(mall, R.id.tv_integral_value));

        // back on the points screen (result 3 of the mall), the points and their record are loaded again
        mall.finish();
        assertEquals(3, shadowOf(mall).getResultCode());
        // Robolectric records the mall's result but does not deliver it, so the test hands it to
        // the points screen with the mall's own intent, and the screen reloads its record.
        shadowOf(points).receiveResult(mall.getIntent(), 3, null);
        // The record row names the exchange and shows the points spent as -30.
        View line = row((ListView) points.findViewById(R.id.lv_integral_details), "兑换3 元无门槛券");
        assertTrue(has(line, "-30"));
        assertEquals(String.valueOf(before - 30), text(points, R.id.tv_integral_value));
    }

    @Test
    public void phoneCreditGoesToThePhoneAndGoodsBeyondThePointsAreRefused() throws Exception {
        logInAs(RICH);
        int before = user(RICH).getPoints();
        IntegralMallActivity mall = mall();
        // Switches to the in-kind tab; idle lets the fragment transaction run before the tab's
        // list is looked for.
        mall.findViewById(R.id.rb_in_kind).performClick();
        idle();
        ListView list = tabList(mall, IntegralInKindFragment.class);

        View goods = row(list, "保温餐盒");
        // performItemClick needs the row's adapter position, which is taken from the row view
        // itself.
        list.performItemClick(goods, list.getPositionForView(goods), 0);
        GoodsInfoActivity info = nextOf(GoodsInfoActivity.class);
        info.findViewById(R.id.btn_exchange).performClick();
        latestDialog(CityConfirmDialog.class).confirmButton.performClick();
        // The lunch box costs 1000 points, more than RICH holds, so the refusal names the
        // shortfall (500 points short when starting from 500) and nothing is deducted.
        await("the refusal", () -> toasted("积分不足，还差 " + (1000 - before) + " 积分"));
        assertEquals(before, user(RICH).getPoints());

        View credit = row(list, "10 元话费");
        list.performItemClick(credit, list.getPositionForView(credit), 0);
        info = nextOf(GoodsInfoActivity.class);
        info.findViewById(R.id.btn_exchange).performClick();
        // Phone credit does not go straight to the confirm dialog: the exchange button opens a
        // form, prefilled with the logged-in number.
        ExchangeCallsActivity calls = nextOf(ExchangeCallsActivity.class);
        assertEquals(RICH, text(calls, R.id.et_phone));
        // a number that is no mobile number is refused before anything is spent
        ((TextView) calls.findViewById(R.id.et_phone)).setText("12345678901");
        calls.findViewById(R.id.btn_do_exchange).performClick();
        // The refusal is shown before anything is spent, so one idle is enough instead of await.
        idle();
        assertTrue(toasted("请输入正确的手机号"));
        ((TextView) calls.findViewById(R.id.et_phone)).setText(RICH);
        calls.findViewById(R.id.btn_do_exchange).performClick();
        latestDialog(CityConfirmDialog.class).confirmButton.performClick();
        await("the credit", () -> calls.findViewById(R.id.rl_after_exchange).getVisibility() == View.VISIBLE);
        // The credit costs 100 points, and the tip after the exchange names the number it went to.
        assertEquals(before - 100, user(RICH).getPoints());
        assertTrue(text(calls, R.id.tv_tip).contains(RICH));
    }

    @Test
    public void exchangeRecordsListWhatWasExchangedAndDeleteOne() throws Exception {
        logInAs(RICH);
        IntegralMallActivity mall = mall();
        ListView goods = tabList(mall, IntegralCouponFragment.class);
        row(goods, "5 元优惠券").findViewById(R.id.btn_exchange).performClick();
        // Waiting for the done dialog makes sure the exchange is recorded before the number of
        // records is read.
        latestDialog(CityConfirmDialog.class);
        int records = user(RICH).getExchanges().size();

        // The mall's top-right button opens the exchange records.
        mall.findViewById(R.id.top_bar_right).performClick();
        ExchangeRecordActivity record = nextOf(ExchangeRecordActivity.class);
        ListView list = record.findViewById(R.id.lv_record);
        View first = row(list, "5 元优惠券");
        assertTrue(has(first, "已发放到优惠券"));
        first.findViewById(R.id.btn_delete).performClick();
        latestDialog(CityConfirmDialog.class).confirmButton.performClick();
        // The backend deletion and the list's update are awaited separately. Footer views are
        // subtracted because the list adapter's count includes them.
        await("deleted", () -> user(RICH).getExchanges().size() == records - 1);
        await("off the list", () -> list.getAdapter().getCount() - list.getFooterViewsCount() == records - 1);
    }

    @Test
    public void couponsAreAddedByTheirCodeAndSharedBySms() throws Exception {
        logInAs(FRESH);
        YouhuijuanActivity coupons = fromMine(R.id.ly_to_coupon, YouhuijuanActivity.class);
        ListView list = coupons.findViewById(R.id.activity_youhuijuan_listview);
        coupons.findViewById(R.id.top_bar_right).performClick();
        // The top-right button opens an input dialog for a coupon code.
        ConfirmDialog add = latestDialog(ConfirmDialog.class);
        add.input.setText("NOSUCH");
        add.confirmButton.performClick();
        await("the refusal", () -> toasted("兑换码无效"));
        // An unknown code leaves the dialog open, so that another code can be typed.
        assertTrue(add.isShowing());
        add.input.setText("WELCOME3");
        add.confirmButton.performClick();
        // A valid code closes the dialog and adds a row showing the coupon's amount.
        View row = row(list, "3.00元");
        assertFalse(add.isShowing());
        assertEquals(1, user(FRESH).getCoupons().size());

        list.performItemClick(row, list.getPositionForView(row), 0);
        latestDialog(ShareDialog.class).smsButton.performClick();
        // The SMS share is started for a result with request code 111, and its body carries the
        // coupon's code.
        ShadowActivity.IntentForResult sms = shadowOf(coupons).getNextStartedActivityForResult();
        assertEquals(111, sms.requestCode);
        assertTrue(sms.intent.getStringExtra("sms_body").contains("CP02"));
        // Handing RESULT_OK back for that same intent makes the screen report the share.
        shadowOf(coupons).receiveResult(sms.intent, Activity.RESULT_OK, null);
        await("the share reported", () -> toasted("优惠券已分享"));
    }

    @Test
    public void aFriendsRecommendCodeIsBoundOnceBesideTheUsersOwnCodeAsQr() throws Exception {
        logInAs(FRESH);
        FriendRecommendActivity invite = open(FriendRecommendActivity.class, new Intent());
        // FRESH's own code comes from the backend and is also drawn into the image view, so the
        // drawable is checked only after the code has loaded.
        await("the own code", () -> "TJ10008".equals(text(invite, R.id.tv_log_recommend)));
        assertNotNull(((ImageView) invite.findViewById(R.id.iv_recommend)).getDrawable());
        EditText code = invite.findViewById(R.id.et_recommend);
        // A code under six characters is refused at once, without waiting, so no await is needed.
        code.setText("TJ1");
        invite.findViewById(R.id.btn_commit_recommend).performClick();
        assertTrue(toasted("推荐码长度最低6位"));
        code.setText("TJ10008");
        invite.findViewById(R.id.btn_commit_recommend).performClick();
        await("own code refused", () -> toasted("不能填写自己的推荐码"));
        code.setText("TJ10007");
        invite.findViewById(R.id.btn_commit_recommend).performClick();
        await("bound", () -> toasted("推荐码绑定成功"));
        // The other user's code is stored as getTjr returns it. The screen then hides the commit
        // button and shows the label for a code already bound.
        assertEquals("TJ10007", user(FRESH).getTjr());
        assertEquals(View.VISIBLE, invite.findViewById(R.id.tv_recommended_un_use).getVisibility());
        assertEquals(View.GONE, invite.findViewById(R.id.btn_commit_recommend).getVisibility());
    }

    @Test
    public void aTakenMealIsRatedWithScoresWordsAndAPictureThenItsCardIsScratched() throws Exception {
        logInAs(RICH);
        // Rating needs an order that was paid and taken.
        String orderid = takenOrder();
        int before = user(RICH).getPoints();
        // The rating screen takes its dishes from the "foods" list extra; only each dish's code
        // and name are set.
        MealData.FoodGroup.FoodItem food = new MealData.FoodGroup.FoodItem();
        food.setTccode("TC001");
        food.setTcname("今日菜品");
        ArrayList<MealData.FoodGroup.FoodItem> foods = new ArrayList<>();
        foods.add(food);
        EvaluationActivity eva = open(EvaluationActivity.class,
                new Intent().putExtra(EvaluationActivity.EXTRA_ORDER_ID, orderid).putExtra("foods", foods));
        View item = row((ListView) eva.findViewById(R.id.lv_food_evaluation), "今日菜品");
        ((RatingBar) item.findViewById(R.id.rb_score)).setRating(5f);
        ((EditText) item.findViewById(R.id.et_content)).setText("很好吃");
        // Adding a photo starts a picker, and its result is given a file Uri for the generated
        // PNG.
        item.findViewById(R.id.iv_add_photo).performClick();
        Intent picker = shadowOf(eva).getNextStartedActivity();
        shadowOf(eva).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picture()))));
        eva.findViewById(R.id.btn_commit).performClick();

        // Submitting finishes the rating screen, starts the scratch card and grants 10 points.
        EvalScratchActivity card = nextOf(EvalScratchActivity.class);
        assertTrue(eva.isFinishing());
        assertEquals(before + 10, user(RICH).getPoints());
        // The backend's evaluation list for TC001 holds the rating: its text, the score as "5" and
        // one picture.
        JSONObject judged = call(ApiManager.getFoodEvaList("TC001", "1")).getJSONArray("list").getJSONObject(0);
        assertEquals("很好吃", judged.getString("judge"));
        assertEquals("5", judged.getString("scorestr"));
        assertEquals(1, judged.getJSONArray("pics").size());

        card.findViewById(R.id.btn_scratch).performClick();
        await("the prize", () -> card.findViewById(R.id.tv_result).getVisibility() == View.VISIBLE);
        // The prize is whatever was added beyond the 10 points for rating, and it must lie from 1
        // to 10; for example, 500 before and 517 after gives 7.
        int prize = user(RICH).getPoints() - before - 10;
        assertTrue(prize >= 1 && prize <= 10);
        assertEquals("恭喜获得 " + prize + " 积分", text(card, R.id.tv_result));
    }

    @Test
    public void theScratchCardIsScratchedOnceAnOrderAndOnlyOnceRated() throws Exception {
        logInAs(RICH);
        String orderid = takenOrder();
        // Scratching before the order is rated is refused.
        ScratchActivity early = open(ScratchActivity.class, new Intent().putExtra("orderid", orderid));
        touch(early);
        await("not rated yet", () -> toasted("评价后才能刮奖"));

        // Rates the order through the API directly, with a score of 0.8 and no text or picture,
        // which makes its card scratchable.
        call(ApiManager.putOrderEva(orderid, "[{\"tccode\":\"TC001\",\"score\":0.8,\"judge\":\"\",\"picture\":\"\"}]", ""));
        int before = user(RICH).getPoints();
        ScratchActivity card = open(ScratchActivity.class, new Intent().putExtra("orderid", orderid));
        touch(card);
        // Waits on the scratch view's own state rather than on tv_result's visibility.
        await("the prize", () -> ((ScratchView) card.findViewById(R.id.sv_scratch)).getScratchState() == 1);
        assertTrue(text(card, R.id.tv_result).startsWith("恭喜获得"));
        int after = user(RICH).getPoints();
        assertTrue(after > before);

        // A third card for the same order is refused, and the points stay as they were after the
        // prize.
        ScratchActivity again = open(ScratchActivity.class, new Intent().putExtra("orderid", orderid));
        touch(again);
        await("scratched already", () -> toasted("该订单已刮过奖"));
        assertEquals(after, user(RICH).getPoints());
    }

    @Test
    public void leavingARatingWithEntriesOrACardUnclaimedAsksFirst() throws Exception {
        logInAs(RICH);
        MealData.FoodGroup.FoodItem food = new MealData.FoodGroup.FoodItem();
        food.setTccode("TC001");
        food.setTcname("今日菜品");
        ArrayList<MealData.FoodGroup.FoodItem> foods = new ArrayList<>();
        foods.add(food);
        // An order id of "none" is enough here, since nothing is submitted.
        EvaluationActivity eva = open(EvaluationActivity.class, new Intent().putExtra("orderid", "none").putExtra("foods", foods));
        // With nothing entered, going back leaves at once.
        eva.topBarLeftClick();
        assertTrue(eva.isFinishing());

        eva = open(EvaluationActivity.class, new Intent().putExtra("orderid", "none").putExtra("foods", foods));
        View item = row((ListView) eva.findViewById(R.id.lv_food_evaluation), "今日菜品");
        ((EditText) item.findViewById(R.id.et_content)).setText("一般");
        eva.topBarLeftClick();
        // Once a comment is typed, going back asks first, and the screen stays open until the
        // confirm button is clicked.
        CityConfirmDialog ask = latestDialog(CityConfirmDialog.class);
        assertFalse(eva.isFinishing());
        ask.confirmButton.performClick();
        assertTrue(eva.isFinishing());

        // The scratch card also asks before leaving, and cancel keeps it open.
        EvalScratchActivity card = open(EvalScratchActivity.class, new Intent().putExtra("orderid", "none"));
        card.topBarLeftClick();
        latestDialog(CityConfirmDialog.class).cancelButton.performClick();
        assertFalse(card.isFinishing());
    }
}
