/*
 * Tests settlement and payment for one TC001 lunch at 18.00: the shown price and a coupon, the
 * time limit to pay, payment from the balance with a right and a wrong password, a balance too
 * small, and the Alipay, WeChat, UnionPay and CMB channels, each of which must leave the order at
 * status "0". settle() opens the screen and keeps the MainActivity. order() finds the screen's
 * order on SERVER by the intent's orderid. A channel test calls chooseChannel before payAndConfirm
 * so that pay uses that channel; a balance payment calls payAndConfirm, then enterPayPassword.
 */
package com.dorvinor.dishanv3;

import static com.dorvinor.dishanv3.testing.AppRun.lockToday;
import static com.dorvinor.dishanv3.testing.AppRun.SERVER;
import static com.dorvinor.dishanv3.testing.AppRun.await;
import static com.dorvinor.dishanv3.testing.AppRun.toasted;
import static com.dorvinor.dishanv3.testing.AppRun.dialog;
import static com.dorvinor.dishanv3.testing.AppRun.idle;
import static com.dorvinor.dishanv3.testing.AppRun.loggedIn;
import static com.dorvinor.dishanv3.testing.AppRun.nextOf;
import static com.dorvinor.dishanv3.testing.AppRun.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dietinternet.cmbapi.CMBWebviewActivity;
import com.dorvinor.dietinternet.unionapi.UnionWebviewActivity;
import com.dorvinor.dishanv3.activity.MainActivity;
import com.dorvinor.dishanv3.activity.SettlementActivity;
import com.dorvinor.dishanv3.fragment.dialogFragment.CouponListDialogFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.NewCheckPhoneDialogFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.NewPayTypeDialogFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.PayInfoDialogFragment;
import com.dorvinor.dishanv3.router.Router;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.standin.BackendServer;
import com.flyco.tablayout.CommonTabLayout;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Settlement and payment. The settlement screen is reached as the cart reaches it after
 * M02-30: the order is locked through the app's own call (ApiManager.putOrderLock) and the app's
 * route to /pay/settlement is taken with its orderid.
 */
@RunWith(RobolectricTestRunner.class)
public class SettlementTest {

    /** Has a pay password (the account's), 500.00 in the wallet and a "15 minus 5" lunch coupon. */
    private static final String PAYER = "13800000003";
    /** 5.00 in the wallet. */
    private static final String POOR = "13800000004";
    /**
     * The right pay password for PAYER; aWrongPayPasswordIsRefused types another value instead.
     */
    private static final String PASSWORD = "abc12345";

    /**
     * Set by every settle() call; only the balance-payment test reads it, to check the tab it
     * returns to.
     */
    private MainActivity main;

    /** From the app's start, logged in as phone, a lunch of dish TC001 (18.00) locked and settled. */
    private SettlementActivity settle(String phone) throws Exception {
        main = loggedIn(phone);
        String orderid = lockToday("TC001", "18.00");
        Bundle bd = new Bundle();
        bd.putString("orderid", orderid);
        Router.route2settlement(bd);
        SettlementActivity s = nextOf(SettlementActivity.class);
        // Waiting for the dish name and "x1" lets the tests read the screen's texts straight after
        // settle() returns.
        await("order shown", () -> shows(s, "卤肉饭套餐") && shows(s, "x1"));
        return s;
    }

    /**
     * Matches on the screen's own orderid extra and returns null when no order on SERVER has it.
     */
    private static BackendServer.Order order(SettlementActivity s) {
        String id = s.getIntent().getStringExtra("orderid");
        for (BackendServer.Order o : SERVER.orders()) {
            if (o.getOrderid().equals(id)) return o;
        }
        return null;
    }

    private static BigDecimal balance(String phone) {
        return SERVER.user(phone).getBalance();
    }

    /** Presses pay and confirms the amounts the server worked out (M02-43). */
    private static void payAndConfirm(SettlementActivity s) throws Exception {
        s.findViewById(R.id.order_commit).performClick();
        await("pay info", () -> dialog(s, PayInfoDialogFragment.class) != null);
        dialog(s, PayInfoDialogFragment.class).getView().findViewById(R.id.confirm_btn).performClick();
        // idle() runs the main looper so that the next dialog, if any, is attached before the
        // caller looks for it.
        idle();
    }

    /** Enters the pay password where the device has no fingerprint hardware. */
    private static void enterPayPassword(SettlementActivity s, String password) throws Exception {
        await("pay password", () -> dialog(s, NewCheckPhoneDialogFragment.class) != null);
        NewCheckPhoneDialogFragment check = dialog(s, NewCheckPhoneDialogFragment.class);
        ((TextView) check.getView().findViewById(R.id.check_password)).setText(password);
        check.getView().findViewById(R.id.pay_btn).performClick();
    }

    /** Picks a channel in the pay-type dialog with the wallet off. */
    private static void chooseChannel(SettlementActivity s, int title) throws Exception {
        s.findViewById(R.id.settlement_choose_pay).performClick();
        // Runs the main looper so that the pay-type dialog is attached before dialog() looks it
        // up.
        idle();
        NewPayTypeDialogFragment types = dialog(s, NewPayTypeDialogFragment.class);
        // The wallet box lives on the settlement screen; when it is ticked, di_pay_s in the dialog
        // turns it off so that the channel has the whole amount to pay.
        if (((CheckBox) s.findViewById(R.id.is_checked_s)).isChecked()) {
            types.getView().findViewById(R.id.di_pay_s).performClick();
        }
        ListView list = types.getView().findViewById(R.id.select_pay_type);
        // Rows are matched on their title against the string resource; the loop does not stop, so
        // each matching row is clicked, with position and id both i.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.pay_title)).getText().toString().equals(s.getString(title))) {
                list.performItemClick(row, i, i);
            }
        }
        types.getView().findViewById(R.id.pay_btn).performClick();
        idle();
    }

    /**
     * The "满 15 减 5" coupon applies because 18.00 is at least 15; 18.00 − 5.00 = 13.00.
     */
    @Test
    public void settlementShowsTheOrderAndACouponRecomputesThePrice() throws Exception {
        SettlementActivity s = settle(PAYER);
        assertTrue(shows(s, "软件园二期取餐点"));
        assertTrue(shows(s, "还需支付￥18.00"));

        s.findViewById(R.id.settlement_choose_coupon).performClick();
        idle();
        RecyclerView coupons = dialog(s, CouponListDialogFragment.class).getView().findViewById(R.id.dialog_coupon_recycle);
        await("coupons", () -> coupons.findViewHolderForAdapterPosition(0) != null);
        coupons.findViewHolderForAdapterPosition(0).itemView.performClick();
        // M02-35 takes the coupon's 5.00 off
        await("price with coupon", () -> shows(s, "还需支付￥13.00"));
        assertTrue(shows(s, "满 15 减 5"));
    }

    @Test
    public void countdownClosesTheScreenWhenTheTimeToPayRunsOut() throws Exception {
        SettlementActivity s = settle(PAYER);
        // idleFor moves the main looper's clock on; the screen is still open at 14 minutes and
        // closing by 16, so the limit lies between them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertFalse(s.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(s.isFinishing());
        assertTrue(toasted(s.getString(R.string.toast_order_time_out)));
    }

    @Test
    public void payFromTheBalanceWithThePayPassword() throws Exception {
        SettlementActivity s = settle(PAYER);
        BigDecimal before = balance(PAYER);
        payAndConfirm(s);
        enterPayPassword(s, PASSWORD);
        await("paid", () -> "1".equals(order(s).getStatus()));
        assertEquals(before.subtract(new BigDecimal("18.00")), balance(PAYER));
        // the app goes back to the main screen, on the orders tab
        await("settlement closed", s::isFinishing);
        // Pausing and resuming runs main's onResume, after which the orders tab, index 1, must be
        // current.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertEquals(1, ((CommonTabLayout) main.findViewById(R.id.main_nav)).getCurrentTab());
    }

    @Test
    public void aWrongPayPasswordIsRefused() throws Exception {
        SettlementActivity s = settle(PAYER);
        BigDecimal before = balance(PAYER);
        payAndConfirm(s);
        enterPayPassword(s, "wrong-pw");
        await("refused", () -> toasted("密码错误"));
        // After the refusal, the order is still unpaid, the balance is untouched and the screen
        // stays open for another try.
        assertEquals("0", order(s).getStatus());
        assertEquals(before, balance(PAYER));
        assertFalse(s.isFinishing());
    }

    @Test
    public void aBalanceTooSmallIsRefused() throws Exception {
        // 5.00 cannot cover 18.00; the refusal comes before PayInfoDialogFragment, so the click is
        // made directly rather than through payAndConfirm, which would wait for that dialog.
        SettlementActivity s = settle(POOR);
        s.findViewById(R.id.order_commit).performClick();
        idle();
        assertTrue(toasted(s.getString(R.string.toast_wallet_no_enough)));
        assertNull(dialog(s, PayInfoDialogFragment.class));
        assertEquals("0", order(s).getStatus());
        assertEquals(new BigDecimal("5.00"), balance(POOR));
    }

    @Test
    public void alipayAnswersUnpaid() throws Exception {
        SettlementActivity s = settle(PAYER);
        chooseChannel(s, R.string.pay_ali_title);
        payAndConfirm(s);
        await("alipay answer", () -> toasted(s.getString(R.string.toast_pay_cancel)));
        // Alipay was handed this order's number, amount and the screen's subject
        String handed = ShadowLog.getLogsForTag("PayTask").get(0).msg;
        assertTrue(handed, handed.startsWith("out_trade_no=" + order(s).getOrderid()) && handed.contains("&total_amount=18.00&")
                && handed.contains("&subject=" + URLEncoder.encode("示例餐饮-订单支付", "UTF-8") + "&"));
        assertEquals("0", order(s).getStatus());
        assertFalse(s.isFinishing());
    }

    @Test
    public void weChatPayTakesAPrepayOrderForTheOrdersAmountAndWithoutWeChatStaysUnpaid() throws Exception {
        SettlementActivity s = settle(PAYER);
        chooseChannel(s, R.string.pay_wx_title);
        payAndConfirm(s);
        await("unified order", () -> SERVER.wxOrders().stream()
                .anyMatch(o -> o.get("out_trade_no").startsWith(order(s).getOrderid()) && o.get("total_fee").equals("1800")));
        await("wechat answer", () -> toasted(s.getString(R.string.toast_pay_fail)));
        assertEquals("0", order(s).getStatus());
    }

    @Test
    public void unionPayAndCmbOpenTheirPaymentPagesAndTheOrderStaysUnpaid() throws Exception {
        SettlementActivity s = settle(PAYER);
        chooseChannel(s, R.string.pay_union_title);
        payAndConfirm(s);
        UnionWebviewActivity union = nextOf(UnionWebviewActivity.class);
        // The webview must load the payment page from the app's assets.
        assertEquals("file:///android_asset/UnionPay.html", shadowOf((WebView) union.findViewById(R.id.webview)).getLastLoadedUrl());
        // the page is shipped, with the function the screen calls on it and the words it shows
        String page = new Scanner(union.getAssets().open("UnionPay.html"), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page.contains("function pay(url, data)") && page.contains("正在跳转到银联云闪付支付"));
        // the page is handed the order's gateway fields the server gave
        assertTrue(union.getIntent().getStringExtra("data").contains("\"orderId\":\"" + order(s).getOrderid() + "\""));
        assertEquals("0", order(s).getStatus());

        // CMB is tried next on the same screen, against the same order, which is still unpaid.
        chooseChannel(s, R.string.pay_ywt_title);
        payAndConfirm(s);
        nextOf(CMBWebviewActivity.class);
        assertEquals("0", order(s).getStatus());
    }
}
