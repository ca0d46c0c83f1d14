/*
 * Logs in test users, drives each screen through its views and dialogs, and checks both what the
 * screen shows and the order or balance the backend holds afterwards. confirm() is the shared
 * entry for the pay tests: it locks an order and reaches the confirm screen through a web page.
 * paidOrder() pays through the app's request layer directly, which gives the resale tests an order
 * that can be put up for resale. Every test logs in on its own, either through login or through
 * confirm, and works on an order it makes itself.
 */
package com.dorvinor.dishanv3;

import static com.dorvinor.dishanv3.testing.AppRun.lockToday;
import static com.dorvinor.dishanv3.testing.AppRun.SERVER;
import static com.dorvinor.dishanv3.testing.AppRun.await;
import static com.dorvinor.dishanv3.testing.AppRun.toasted;
import static com.dorvinor.dishanv3.testing.AppRun.idle;
import static com.dorvinor.dishanv3.testing.AppRun.loggedIn;
import static com.dorvinor.dishanv3.testing.AppRun.nextOf;
import static com.dorvinor.dishanv3.testing.AppRun.shows;
import static com.dorvinor.dishanv3.testing.AppRun.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.activity.MainActivity;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.standin.BackendServer;
import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.model.wallet.WalletRecord;
import com.quaterio.chianc.view.dialog.ConfirmDialog;
import com.quaterio.chianc.view.dialog.PasswordDialog;
import com.quaterio.dorvinor.activity.ConfirmOrderActivity;
import com.quaterio.dorvinor.activity.ResaleOrderActivity;
import com.quaterio.dorvinor.activity.ResaleTermActivity;
import com.quaterio.dorvinor.activity.WalletRecordActivity;
import com.quaterio.dorvinor.activity.web.HomeWebActivity;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The other versions' confirm-and-pay, resale and wallet record screens. The confirm
 * screen is reached as the program reaches it: a web page's doMsPay (BaseWebViewAct's JS bridge)
 * with an order the app locked (M02-30); the resale, resale street and wallet record screens,
 * which nothing in the program starts, by their intents.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmPayTest {

    /** 100.00 in the wallet and a "15 minus 5" lunch coupon. */
    private static final String PAYER = "13800000010";
    /** Ten wallet records. */
    private static final String RECORDS = "13800000009";
    /**
     * The password the payment dialog accepts for PAYER. The pay test also sends a different one
     * to see it refused.
     */
    private static final String PASSWORD = "abc12345";

    /**
     * login sets this field, and resale() uses it as the context of its intent, so login must run
     * first.
     */
    private MainActivity main;

    private MainActivity login(String phone) throws Exception {
        main = loggedIn(phone);
        // Screens opened later read the session config, for example the confirm screen's meal-time
        // line, so login waits until the config has loaded.
        await("settings", () -> UserSession.getConfig() != null);
        return main;
    }


    /** Logged in as PAYER, an order locked and handed to the confirm screen by a page's doMsPay. */
    private ConfirmOrderActivity confirm() throws Exception {
        login(PAYER);
        // The returned order id is what doMsPay passes to the confirm screen and what later checks
        // look up at the server.
        String orderid = lockToday("TC001", "18.00");
        HomeWebActivity.launch(main, "秒杀", "");
        HomeWebActivity web = nextOf(HomeWebActivity.class);
        web.doMsPay(orderid);
        ConfirmOrderActivity c = nextOf(ConfirmOrderActivity.class);
        // Both the order id and the dish name must be on screen, which shows the order's details
        // have arrived and not just the id from the intent.
        await("order shown", () -> shows(c, orderid) && shows(c, "卤肉饭套餐"));
        return c;
    }

    /**
     * A linear search of the backend's orders that returns null when no order has the id.
     */
    private static BackendServer.Order order(String orderid) {
        for (BackendServer.Order o : SERVER.orders()) {
            if (o.getOrderid().equals(orderid)) return o;
        }
        return null;
    }

    private static String orderid(ConfirmOrderActivity c) {
        // The confirm screen carries its order id in the allOrderId extra.
        return c.getIntent().getStringExtra("allOrderId");
    }

    private static PasswordDialog passwordDialog() throws Exception {
        // Waits until the newest dialog is a PasswordDialog that is showing. Any other latest
        // dialog keeps the wait going.
        await("password dialog", () -> ShadowDialog.getLatestDialog() instanceof PasswordDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (PasswordDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void confirmShowsTheOrderWithItsMealTimeAndACouponLowersThePrice() throws Exception {
        ConfirmOrderActivity c = confirm();
        assertTrue(shows(c, "软件园二期取餐点"));
        // the lunch's pickup window (the session's meal types) and its name
        assertTrue(shows(c, "11:00-13:30（午餐）"));
        assertTrue(shows(c, "¥18.00"));
        assertTrue(shows(c, "1份"));
        // the lunch coupon fits an order of 18.00; picking it asks the server for the price (M02-35)
        await("coupons", () -> shows(c, "1张可用"));
        c.findViewById(R.id.ly_coupon).performClick();
        AlertDialog coupons = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's list is found by walking its decor view from the top.
        ListView list = findList(coupons.getWindow().getDecorView());
        // performItemClick needs a row view, so getView builds row 0 without a recycled view and
        // the click picks the first coupon.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // 18.00 minus the coupon's 5 gives 13.00.
        await("price with coupon", () -> shows(c, "¥13.00"));
        assertTrue(shows(c, "满 15 减 5"));
    }

    /**
     * A depth-first search that returns the first ListView in child order, or null when there is
     * none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    @Test
    public void payFromTheBalanceWithThePasswordAWrongOneRefused() throws Exception {
        ConfirmOrderActivity c = confirm();
        String id = orderid(c);
        BigDecimal before = SERVER.user(PAYER).getBalance();
        // the wallet (on by default) covers the order: nothing is left for a channel, the password is asked
        c.findViewById(R.id.submit).performClick();
        PasswordDialog pw = passwordDialog();
        pw.passwordInput.setText("wrong-pw");
        pw.confirmButton.performClick();
        await("refused", () -> toasted("密码错误"));
        // The refused password leaves the order unpaid, with status "0", and the balance
        // untouched.
        assertEquals("0", order(id).getStatus());
        assertEquals(before, SERVER.user(PAYER).getBalance());

        // The same submit opens the dialog again, and passwordDialog waits for the new instance.
        c.findViewById(R.id.submit).performClick();
        pw = passwordDialog();
        pw.passwordInput.setText(PASSWORD);
        pw.confirmButton.performClick();
        await("paid", () -> "1".equals(order(id).getStatus()));
        // The whole 18.00 is taken from the balance.
        assertEquals(before.subtract(new BigDecimal("18.00")), SERVER.user(PAYER).getBalance());
        await("back to main", c::isFinishing);
    }

    @Test
    public void weChatAndAlipayAnswerUnpaid() throws Exception {
        ConfirmOrderActivity c = confirm();
        String id = orderid(c);
        // Tapping the wallet row turns the balance off, so the whole amount is left for a channel.
        c.findViewById(R.id.ly_wallet_pay).performClick();
        c.findViewById(R.id.ly_ali_pay).performClick();
        c.findViewById(R.id.submit).performClick();
        await("alipay answered", () -> toasted("支付未完成：用户中途取消"));
        // Clears the toasts so the next wait sees only the WeChat answer, not the Alipay one.
        ShadowToast.reset();
        c.findViewById(R.id.ly_wx_pay).performClick();
        c.findViewById(R.id.submit).performClick();
        await("wechat answered", () -> toasted("支付未完成：未安装微信"));
        // the merchant stand-in took the unified order for the screen's amount
        assertTrue(SERVER.wxOrders().stream().anyMatch(o -> o.get("out_trade_no").equals(id) && o.get("total_fee").equals("1800")));
        assertEquals("0", order(id).getStatus());
        assertFalse(c.isFinishing());
    }

    @Test
    public void theTopBarsCancelAsksFirstThenCancelsTheOrder() throws Exception {
        ConfirmOrderActivity c = confirm();
        String id = orderid(c);
        c.findViewById(R.id.top_bar_right).performClick();
        // The top bar's right button only asks at first; the order's status is checked after each
        // answer.
        ConfirmDialog ask = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogShows(ask.getWindow().getDecorView(), "确定要取消此订单？"));
        // "取消" only closes the question
        ask.negativeButton.performClick();
        idle();
        assertEquals("0", order(id).getStatus());
        c.findViewById(R.id.top_bar_right).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        // The order is cancelled when its status reaches "5".
        await("cancelled", () -> "5".equals(order(id).getStatus()));
        await("screen closed", c::isFinishing);
    }

    /**
     * Uses contains, so a longer text holding the wanted text also matches.
     */
    private static boolean dialogShows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (dialogShows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** An order locked and paid from the wallet through the app's own calls (M02-43, M02-17): an order to take. */
    private static String paidOrder() throws Exception {
        String orderid = lockToday("TC001", "18.00");
        // A one-element array lets the anonymous callbacks set a flag that the lambda in await can
        // read, since captured locals must be effectively final.
        boolean[] paid = new boolean[1];
        ServiceRequest.doRequest(ApiManager.putNormalPay(orderid, "", "1", "", "0", "", "0"), JSONObject.class,
                new ServiceRequest.RequestCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject o) {
                        // The second request is sent only after the first succeeds. A failure in
                        // either one leaves the flag false, so the wait below does not pass.
                        ServiceRequest.doRequest(ApiManager.putNormalZero(orderid, null), JSONObject.class,
                                new ServiceRequest.RequestCallback<JSONObject>() {
                                    @Override
                                    public void onSuccess(JSONObject o) {
                                        paid[0] = true;
                                    }

                                    @Override
                                    public void onFail() {
                                    }
                                });
                    }

                    @Override
                    public void onFail() {
                    }
                });
        await("order paid", () -> paid[0]);
        return orderid;
    }

    /** The resale screen of an order to take, as its intent opens it, with its dishes shown. */
    private ResaleOrderActivity resale(String orderid) {
        // The resale screen is opened by an explicit intent with the order id and a meal type
        // extra.
        Intent intent = new Intent(main, ResaleOrderActivity.class).putExtra("orderid", orderid).putExtra("mealtype", "02");
        return start(ResaleOrderActivity.class, intent);
    }

    private static EditText offer(ResaleOrderActivity r, String price) throws Exception {
        ViewGroup rows = (ViewGroup) r.findViewById(R.id.cly_resale_list);
        // The locked order has a single dish, so exactly one row is expected.
        await("dishes", () -> rows.getChildCount() == 1);
        // The row is clicked before its price field is filled in.
        rows.getChildAt(0).performClick();
        EditText input = (EditText) rows.getChildAt(0).findViewById(R.id.item_et_saleprice);
        input.setText(price);
        return input;
    }

    @Test
    public void resellAnOrderAtAPriceTheCodeAccepts() throws Exception {
        login(PAYER);
        String id = paidOrder();
        ResaleOrderActivity r = resale(id);
        await("order shown", () -> shows(r, id) && shows(r, "卤肉饭套餐 18.0"));
        offer(r, "15.00");
        r.findViewById(R.id.submit).performClick();
        await("put up for resale", () -> toasted("转让成功"));
        assertTrue(order(id).isOnResale());
        assertTrue(r.isFinishing());
    }

    @Test
    public void resalePricesAboveTheCodesLimitOrTheDishsPriceAreRefused() throws Exception {
        login(PAYER);
        String id = paidOrder();
        ResaleOrderActivity r = resale(id);
        // more than 1.5 times the dish's 18.00: the code refuses it and puts the price paid back
        EditText input = offer(r, "27.01");
        r.findViewById(R.id.submit).performClick();
        await("refused by the code", () -> toasted("转让价格不能超过套餐原价的1.5倍"));
        // After the refusal, the field holds "18.0", the dish's price as the screen shows it.
        assertEquals("18.0", input.getText().toString());
        // within the code's limit but above the price paid: the server refuses it
        input.setText("20.00");
        r.findViewById(R.id.submit).performClick();
        await("server refused", () -> toasted("转让价格有误"));
        assertFalse(order(id).isOnResale());
        assertFalse(r.isFinishing());
    }

    @Test
    public void resaleItemsNearATerminalAreListed() throws Exception {
        login(PAYER);
        ResaleTermActivity.start(main, "03", "T001", "软件园二期取餐点");
        ResaleTermActivity t = nextOf(ResaleTermActivity.class);
        // Waits for a name from one resale item, then checks that item's other lines.
        await("resale list", () -> shows(t, "王先生"));
        assertTrue(shows(t, "临时出差，低价转让"));
        assertTrue(shows(t, "12.00"));
        assertTrue(shows(t, "软件园二期取餐点"));
    }

    private static ListAdapter records(ListView list) {
        // The list has a header or footer, so its adapter is a HeaderViewListAdapter and the
        // records are in the wrapped adapter. This returns null until the screen sets an adapter.
        return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void walletRecordsComeEightToAPageAndLoadMore() throws Exception {
        login(RECORDS);
        WalletRecordActivity w = start(WalletRecordActivity.class, new Intent(main, WalletRecordActivity.class));
        ListView list = (ListView) w.findViewById(R.id.activity_wallet_record_listview);
        await("first page", () -> records(list) != null && records(list).getCount() == 8);
        // the newest first
        assertEquals("-10.00", ((WalletRecord) records(list).getItem(0)).getAmount());
        assertTrue(shows(w, "-10.00"));
        // the footer ("查看更多") loads the next page, added below the first
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals("查看更多", ((TextView) footer).getText().toString());
        footer.performClick();
        // The second page holds the remaining 2 of the ten records, so 8 + 2 = 10.
        await("second page", () -> records(list).getCount() == 10);
        assertEquals("100.00", ((WalletRecord) records(list).getItem(9)).getAmount());
        // a page shorter than 8 was the last: more is not asked for
        footer.performClick();
        idle();
        // The count stays at 10 after the extra tap and an idle main looper.
        assertEquals(10, records(list).getCount());
    }
}
