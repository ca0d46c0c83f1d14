package com.dorvinor.dishanv3;

import static com.dorvinor.dishanv3.testing.AppRun.status;
import static com.dorvinor.dishanv3.testing.AppRun.lockToday;
import static com.dorvinor.dishanv3.testing.AppRun.SEEDED_PHONE;
import static com.dorvinor.dishanv3.testing.AppRun.SERVER;
import static com.dorvinor.dishanv3.testing.AppRun.await;
import static com.dorvinor.dishanv3.testing.AppRun.toasted;
import static com.dorvinor.dishanv3.testing.AppRun.idle;
import static com.dorvinor.dishanv3.testing.AppRun.launchToMain;
import static com.dorvinor.dishanv3.testing.AppRun.nextOf;
import static com.dorvinor.dishanv3.testing.AppRun.shows;
import static com.dorvinor.dishanv3.testing.AppRun.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dietinternet.cmbpay.CMBPayWebActivity;
import com.dorvinor.dishanv3.activity.LoginActivity;
import com.dorvinor.dishanv3.activity.MainActivity;
import com.dorvinor.dishanv3.activity.WalletActivity;
import com.dorvinor.dishanv3.proxy.MealtypeProxy;
import com.dorvinor.dishanv3.service.CommomParams;
import com.dorvinor.dishanv3.testing.AppRun;
import com.dorvinor.standin.BackendServer;
import com.quaterio.chianc.Zxing.CaptureActivity;
import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.config.ConfigKeys;
import com.quaterio.chianc.fragment.MybuluoFragment;
import com.quaterio.chianc.model.MealTime;
import com.quaterio.chianc.view.dialog.ExchangeDialog;
import com.quaterio.chianc.view.dialog.ShareChoiceDialog;
import com.quaterio.dorvinor.activity.ConfirmOrderActivity;
import com.quaterio.dorvinor.activity.integral.IntegralActivity;
import com.quaterio.dorvinor.activity.integral.IntegralMallActivity;
import com.quaterio.dorvinor.activity.search.SearchCell;
import com.quaterio.dorvinor.activity.search.SearchFg;
import com.quaterio.dorvinor.activity.setting.AlarmListActivity;
import com.quaterio.dorvinor.activity.web.ActionWebActivity;
import com.quaterio.dorvinor.activity.web.BaseInfoWebActivity;
import com.quaterio.dorvinor.activity.web.BaseWebViewAct;
import com.quaterio.dorvinor.activity.web.BonusWebActivity;
import com.quaterio.dorvinor.activity.web.GradeInfoActivity;
import com.quaterio.dorvinor.activity.web.HomeWebActivity;
import com.quaterio.dorvinor.activity.web.InviteWebActivity;
import com.quaterio.dorvinor.activity.web.MallWebActivity;
import com.quaterio.dorvinor.activity.web.SeckillWebActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The other versions' web screens on BaseWebViewAct, and the main version's CMB pay page.
 * Each screen is opened from where the program opens it (the "mine" tab's rows, the points screen,
 * a term of the terminal search, a page's JS bridge, the confirm screen's CMB pay); the mall page,
 * which nothing in the program opens, by its intent. The host's part is played as the host plays
 * it: the web engine says a page has loaded, and the page's scripts call the app's JS bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    private static String page(String path) {
        return "http://127.0.0.1:" + SERVER.port() + path;
    }

    private static String last(BaseWebViewAct web) {
        return shadowOf(web.mWebView).getLastLoadedUrl();
    }

    /** The web engine's part: the page last asked for has loaded. */
    private static void loaded(BaseWebViewAct web) {
        WebView view = web.mWebView;
        shadowOf(view).getWebViewClient().onPageFinished(view, last(web));
        idle();
    }

    /** The page is served by the stand-in and makes the given call to the app. */
    private static void served(String url, String call) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, c.getResponseCode());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        assertTrue(url + " calls " + call, new String(out.toByteArray(), StandardCharsets.UTF_8).contains(call));
    }

    /**
     * The seeded user logged in from the main screen, the login done (its screen closed on the way
     * back to the main screen), with the server's settings held.
     */
    private static MainActivity loggedIn() throws Exception {
        MainActivity main = AppRun.loggedIn();
        await("settings", () -> UserSession.getConfig() != null);
        return main;
    }

    /** Puts the fragment on the main screen, as its own host did. */
    private static <T extends android.support.v4.app.Fragment> T show(MainActivity main, T fragment) throws Exception {
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    /** A row the "mine" tab added to the frame of that id. */
    private static void row(MybuluoFragment mine, int frame) {
        ((ViewGroup) mine.getView().findViewById(frame)).getChildAt(0).performClick();
    }

    @Test
    public void mineRowsOpenTheInviteActivityBonusAndClubPages() throws Exception {
        MybuluoFragment mine = show(loggedIn(), new MybuluoFragment());

        row(mine, R.id.fy_invite);
        InviteWebActivity invite = nextOf(InviteWebActivity.class);
        // the settings' entry page, on this machine the stand-in's
        assertEquals(UserSession.getConfig().getValue(ConfigKeys.URL_INVITE_ENTER), last(invite));
        assertEquals(page("/DI/app/invite/invite.html"), last(invite));
        served(last(invite), "diApp.shareInvite");
        loaded(invite);
        assertTrue(last(invite), last(invite).startsWith("javascript:appSetData({")
                && last(invite).contains("\"phone\":\"" + SEEDED_PHONE + "\"") && last(invite).endsWith(", '0', '1')"));

        row(mine, R.id.fy_action);
        ActionWebActivity action = nextOf(ActionWebActivity.class);
        assertEquals(page("/DI/app/action/action.html"), last(action));
        served(last(action), "diApp.doShare");
        loaded(action);
        assertTrue(last(action), last(action).startsWith("javascript:appSetData({") && last(action).contains("url_point_mall_enter"));

        // the bonus row is there as the settings open it; with no page named by the server, the code's own
        // address; the page gets the bonus the server counts (M06-06)
        row(mine, R.id.fl_bonus);
        BonusWebActivity bonus = nextOf(BonusWebActivity.class);
        await("bonus page", () -> "http://www.bonus-site.example/DI/app/appBonus.html".equals(last(bonus)));
        loaded(bonus);
        assertTrue(last(bonus), last(bonus).startsWith("javascript:appSetData({") && last(bonus).contains("\"balance\":\"6.00\""));

        mine.getView().findViewById(R.id.ly_grade_litter).performClick();
        GradeInfoActivity club = nextOf(GradeInfoActivity.class);
        // the member club page the server names for the user (memberurl), given the user's grade
        assertEquals(page("/DI/app/member/member.html"), last(club));
        served(last(club), "function appSetData");
        loaded(club);
        assertTrue(last(club), last(club).contains("\"levelname\":\"普通会员\"") && last(club).contains("\"nextlevel\":\"银卡会员\"")
                && last(club).contains("\"points\":\""));
    }

    @Test
    public void clubAndBonusPagesCloseForAUserNotLoggedIn() throws Exception {
        MainActivity main = launchToMain();
        GradeInfoActivity club = start(GradeInfoActivity.class, new Intent(main, GradeInfoActivity.class));
        assertTrue(club.isFinishing());
        assertTrue(toasted("您尚未登录，请登录后再查看"));

        // the bonus request is refused (login timed out): the screen says so and closes
        BonusWebActivity bonus = start(BonusWebActivity.class, new Intent(main, BonusWebActivity.class));
        await("refused", bonus::isFinishing);
        assertTrue(toasted("网络请求失败，请稍后再试"));
        assertNull(last(bonus));
    }

    @Test
    public void infoPageOpensTheGivenPageWithItsDataAndClosesWithoutOne() throws Exception {
        MainActivity main = launchToMain();
        // nothing in the program opens it: by its intent, as the host would
        Intent intent = new Intent(main, BaseInfoWebActivity.class).putExtra(BaseInfoWebActivity.WEB_TITLE, "积分说明")
                .putExtra(BaseInfoWebActivity.WEB_URL, page("/DI/app/point_detail.html"))
                .putExtra(BaseInfoWebActivity.WEB_INFO_MAP, "{\"points\":\"120\"}");
        BaseInfoWebActivity info = start(BaseInfoWebActivity.class, intent);
        assertEquals(page("/DI/app/point_detail.html"), last(info));
        assertEquals("积分说明", info.mTvTitle.getText().toString());
        loaded(info);
        assertEquals("javascript:appSetData({\"points\":\"120\"})", last(info));

        BaseInfoWebActivity none = start(BaseInfoWebActivity.class, new Intent(main, BaseInfoWebActivity.class));
        assertTrue(none.isFinishing());
        assertTrue(toasted("服务器君太忙了，请稍后再试！"));
    }

    @Test
    public void pointsScreenLinksOpenTheirPagesInTheHomeWebScreen() throws Exception {
        MybuluoFragment mine = show(loggedIn(), new MybuluoFragment());
        mine.getView().findViewById(R.id.ly_to_integral).performClick();
        IntegralActivity points = nextOf(IntegralActivity.class);
        idle();
        // the points record (M06-10) names the pages: once it has come, the question mark opens the points page
        await("points page link", () -> {
            points.findViewById(R.id.iv_question).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        HomeWebActivity detail = nextOf(HomeWebActivity.class);
        assertEquals(page("/DI/app/point_detail.html"), last(detail));
        served(last(detail), "积分说明");
        assertEquals("积分说明", detail.mTvTitle.getText().toString());
    }

    private static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    @Test
    public void aTermWithAFlashSaleOpensItsPageWithTheBox() throws Exception {
        MainActivity main = loggedIn();
        // the meal types held, as the app's menu screens load them (MealtypeProxy)
        new MealtypeProxy(() -> { });
        await("meal types", () -> BaseApplication.getMealtypeMap() != null);
        SearchFg search = show(main, new SearchFg());
        GridView meals = search.getView().findViewById(R.id.gv_meal_type);
        for (int i = 0; i < meals.getAdapter().getCount(); i++) {
            if ("02".equals(((MealTime) meals.getAdapter().getItem(i)).getMealtype())) meals.performItemClick(null, i, i);
        }
        ListView list = search.getView().findViewById(R.id.lv_history_bills);
        await("near terms", () -> rows(list) != null && rows(list).getCount() == 2);
        SearchCell park = null;
        for (int i = 0; i < 2; i++) {
            SearchCell cell = (SearchCell) rows(list).getView(i, null, list);
            if (cell.findViewById(R.id.iv_seckill).getVisibility() == View.VISIBLE) park = cell;
        }
        park.findViewById(R.id.iv_seckill).performClick();
        SeckillWebActivity sale = nextOf(SeckillWebActivity.class);
        assertEquals(page("/DI/app/spike/spike.html"), last(sale));
        served(last(sale), "diApp.confirmExchange");
        loaded(sale);
        assertTrue(last(sale), last(sale).endsWith(", '0','B001','软件园二期 1 号柜')"));
    }

    // ---------------------------------------------------------------- the pages' requests and the exchange

    /** A request as the pages build it: the user's token, keys in order, signed by the app (getSign). */
    private static String pageRequest(BaseWebViewAct web, JSONObject params) {
        JSONObject body = new JSONObject(new java.util.TreeMap<String, Object>());
        body.putAll(params);
        body.put("token", BaseApplication.getmUser().getToken());
        body.put("accounttype", "0");
        body.put("sign", "0000000000000000");
        String text = body.toJSONString();
        return text.replace("\"sign\":\"0000000000000000\"", "\"sign\":\"" + web.getSign(text) + "\"");
    }

    private static String callback(BaseWebViewAct web, String id) throws Exception {
        String prefix = "javascript:app_callback(\"" + id + "\",";
        await("app_callback " + id, () -> last(web) != null && last(web).startsWith(prefix));
        return last(web).substring(prefix.length(), last(web).length() - 1);
    }

    @Test
    public void mallPageExchangesPointsThroughTheConfirmDialogAndEndsWithTheResult() throws Exception {
        MainActivity main = loggedIn();
        Intent intent = new Intent(main, MallWebActivity.class).putExtra(MallWebActivity.EXTRA_PRODUCT_ID, "G02")
                .putExtra(MallWebActivity.EXTRA_MALL_URL, UserSession.getConfig().getValue(ConfigKeys.URL_POINT_MALL_ENTER));
        MallWebActivity mall = start(MallWebActivity.class, intent);
        assertEquals(page("/DI/app/mall/detail.html"), last(mall));
        served(last(mall), "diApp.commitEnd");
        loaded(mall);
        assertTrue(last(mall), last(mall).endsWith(", \"G02\", '0')"));

        // the page asks the app to confirm, the user confirms, the app tells the page to commit
        mall.confirmExchange("{\"name\":\"3 元无门槛券\",\"sum\":\"30\",\"receiver\":\"测试用户\",\"phone\":\"" + SEEDED_PHONE + "\",\"address\":\"\"}");
        ExchangeDialog dialog = (ExchangeDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("所需积分：30", ((TextView) dialog.findViewById(R.id.tv_exchange_sum)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_exchange_address).getVisibility());
        dialog.confirmButton.performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("javascript:doCommitExchange()", last(mall));

        // the page's commit: the exchange (M06-12) signed by the app and sent through app_call
        int before = SERVER.user(SEEDED_PHONE).getPoints();
        mall.app_call("c1", "POST", pageRequest(mall, new JSONObject().fluentPut("funcid", "M06-12").fluentPut("id", "G02")
                .fluentPut("goodtype", "1")), page("/DI/DI2017"));
        JSONObject answer = JSON.parseObject(callback(mall, "c1"));
        assertEquals(0, answer.getIntValue("retcode"));
        assertEquals(before - 30, SERVER.user(SEEDED_PHONE).getPoints());
        mall.commitEnd(answer.toJSONString());
        // back now ends the screen with the exchange's result
        mall.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(mall.isFinishing());
        assertEquals(MallWebActivity.EXCHANGE_SUCCESS, shadowOf(mall).getResultCode());
    }

    @Test
    public void appCallGetsAndPostsForThePageAndTellsItWhenNothingCame() throws Exception {
        MainActivity main = loggedIn();
        HomeWebActivity.launch(main, "", "");
        HomeWebActivity web = nextOf(HomeWebActivity.class);
        // with neither url nor text the site's home page, the code's own address
        assertEquals("http://www.site.example", last(web));

        // a request the app does not sign right is refused by the server
        String bad = pageRequest(web, new JSONObject().fluentPut("funcid", "M06-11")).replaceFirst("\"sign\":\"[0-9a-f]*\"", "\"sign\":\"1111111111111111\"");
        web.app_call("bad", "POST", bad, page("/DI/DI2017"));
        assertEquals(102, JSON.parseObject(callback(web, "bad")).getIntValue("retcode"));

        web.app_call("goods", "POST", pageRequest(web, new JSONObject().fluentPut("funcid", "M06-11").fluentPut("pageno", "1")), page("/DI/DI2017"));
        assertEquals("G01", JSON.parseObject(callback(web, "goods")).getJSONArray("items").getJSONObject(0).getString("id"));

        // a GET with its params in the url
        web.app_call("missing", "GET", "{\"v\":\"1\"}", page("/DI/app/member/member.html").replace("member/member.html", "nothing.html"));
        assertEquals("{\"appcall_status\":0}", callback(web, "missing"));

        // the sign a page gets is the app's sign of its body with the keys in order
        String body = "{\"funcid\":\"M06-11\",\"token\":\"" + BaseApplication.getmUser().getToken() + "\"}";
        assertEquals(CommomParams.getWebSign(body), web.getSign("{\"token\":\"" + BaseApplication.getmUser().getToken() + "\",\"funcid\":\"M06-11\"}"));
    }

    // ---------------------------------------------------------------- the JS bridge

    @Test
    public void bridgeStartsTheScreensThePagesName() throws Exception {
        MybuluoFragment mine = show(loggedIn(), new MybuluoFragment());
        row(mine, R.id.fy_action);
        ActionWebActivity action = nextOf(ActionWebActivity.class);
        Object ndWeb = shadowOf(action.mWebView).getJavascriptInterface("ndWeb");
        assertEquals(action, ndWeb);
        assertEquals(action, shadowOf(action.mWebView).getJavascriptInterface("diApp"));

        action.GoStorePage("0");
        IntegralMallActivity store = nextOf(IntegralMallActivity.class);
        assertEquals(page("/DI/app/mall/detail.html"), store.getIntent().getStringExtra("url"));
        action.GoRecommendPage();
        assertEquals(page("/DI/app/invite/invite.html"), last(nextOf(InviteWebActivity.class)));
        action.GoActivityPage();
        assertEquals(page("/DI/app/action/action.html"), last(nextOf(ActionWebActivity.class)));
        action.GoRemindPage();
        nextOf(AlarmListActivity.class);
        action.GoWalletPage();
        nextOf(WalletActivity.class);
        action.GoScanPage();
        assertEquals(4609, nextOf(CaptureActivity.class).getIntent().getIntExtra("requestCode", 0));
        action.GoOrderPage();
        nextOf(MainActivity.class);
        action.doMsPay("O123");
        assertEquals("O123", nextOf(ConfirmOrderActivity.class).getIntent().getStringExtra("allOrderId"));

        // logged in, doLogin reloads the page; quit closes it
        int reloads = shadowOf(action.mWebView).getReloadInvocations();
        action.doLogin();
        assertEquals(reloads + 1, shadowOf(action.mWebView).getReloadInvocations());
        action.quit();
        assertTrue(action.isFinishing());
    }

    @Test
    public void bridgeAsksALoggedOutUserToLogInAndAnActivityWithoutPageCloses() throws Exception {
        MainActivity main = launchToMain();
        HomeWebActivity.launch(main, "活动", page("/DI/app/action/action.html"));
        HomeWebActivity web = nextOf(HomeWebActivity.class);
        web.doLogin();
        nextOf(LoginActivity.class);

        ActionWebActivity none = start(ActionWebActivity.class, new Intent(main, ActionWebActivity.class));
        assertTrue(none.isFinishing());
        assertEquals("近期活动", none.mTvTitle.getText().toString());
    }

    @Test
    public void activityPageSharesThroughTheChoiceDialogAndWithoutWeChatItFails() throws Exception {
        MybuluoFragment mine = show(loggedIn(), new MybuluoFragment());
        row(mine, R.id.fy_action);
        ActionWebActivity action = nextOf(ActionWebActivity.class);
        // the page calls the bridge on the bridge's own thread
        Thread bridge = new Thread(() -> action.doShare("{\"type\":\"0\",\"shareType\":\"0\",\"isNeedCall\":\"1\",\"callId\":\"a1\",\"dialogTitle\":\"分享活动\","
                + "\"url\":\"" + page("/DI/app/action/action.html") + "\",\"title\":\"活动\",\"text\":\"来吃饭\"}"));
        bridge.start();
        bridge.join();
        idle();
        ShareChoiceDialog dialog = (ShareChoiceDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("分享活动", dialog.titleView.getText().toString());
        assertEquals(View.GONE, dialog.optionLayoutC.getVisibility());
        assertEquals(View.GONE, dialog.optionLayoutF.getVisibility());
        dialog.wechatButton.performClick();
        idle();
        assertFalse(dialog.isShowing());
        // no WeChat here: the share fails and the page is not told of a success
        assertTrue(toasted("分享失败"));
        assertFalse(last(action).startsWith("javascript:shareSuccess"));
    }

    @Test
    public void anOutsidePageGoesToTheBrowserAndGetsNeitherTheUsersDataNorRequests() throws Exception {
        MybuluoFragment mine = show(loggedIn(), new MybuluoFragment());
        row(mine, R.id.fy_action);
        ActionWebActivity action = nextOf(ActionWebActivity.class);
        WebView view = action.mWebView;
        String outside = "https://outside.example/page.html";
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, page("/DI/app/invite/invite.html")));
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, outside));
        Intent browser = shadowOf(action).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(outside, browser.getDataString());
        // an outside page that loaded all the same is not given the user
        shadowOf(view).getWebViewClient().onPageFinished(view, outside);
        idle();
        assertFalse(last(action).startsWith("javascript:appSetData"));
        // the bridge asks no other host, even one that would answer
        action.app_call("out", "GET", "", "http://localhost:" + SERVER.port() + "/DI/app/action/action.html");
        assertEquals("{\"appcall_status\":0}", callback(action, "out"));
    }

    // ---------------------------------------------------------------- CMB



    @Test
    public void cmbPayPagePostsTheSignedRequestAndGoingBackLeavesTheOrderUnpaid() throws Exception {
        MainActivity main = loggedIn();
        String orderid = lockToday("TC001", "18.00");
        HomeWebActivity.launch(main, "", "");
        nextOf(HomeWebActivity.class).doMsPay(orderid);
        ConfirmOrderActivity confirm = nextOf(ConfirmOrderActivity.class);
        await("order shown", () -> shows(confirm, orderid));
        confirm.findViewById(R.id.ly_wallet_pay).performClick();
        confirm.findViewById(R.id.ly_cmb_pay).performClick();
        confirm.findViewById(R.id.submit).performClick();
        CMBPayWebActivity cmb = nextOf(CMBPayWebActivity.class);
        assertEquals("file:///android_asset/CMBPay.html", last(cmb));
        loaded(cmb);
        // the page posts the signed pay request (amount, order no, the pay params to come back) to the bank
        String pay = last(cmb);
        assertTrue(pay, pay.startsWith("javascript:pay('https://netpay.cmbchina.com/netpayment/BaseHttp.dll?MB_EUserPay','"));
        JSONObject req = JSON.parseObject(pay.substring(pay.indexOf("','") + 3, pay.length() - 2))
                .getJSONObject("jsonRequestData").getJSONObject("reqData");
        assertEquals("18.00", req.getString("amount"));
        assertTrue(req.getString("payNoticePara"), req.getString("payNoticePara").endsWith("|P|" + BaseApplication.getmUser().getToken()
                + "|0|" + orderid + "|"));
        // the bank's page is the host's; the CMB keyboard stand-in takes no url, the web view goes on
        WebView view = cmb.mWebView;
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://netpay.cmbchina.com/netpayment/BaseHttp.dll?MB_EUserPay"));

        // the user goes back without paying: cancelled, the order unpaid
        cmb.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(cmb.isFinishing());
        assertEquals(128, shadowOf(cmb).getResultCode());
        shadowOf(confirm).receiveResult(cmb.getIntent(), shadowOf(cmb).getResultCode(), null);
        idle();
        assertTrue(toasted("取消支付"));
        assertEquals("0", status(orderid));
        assertFalse(confirm.isFinishing());
    }
}
