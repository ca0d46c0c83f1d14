/*
 * Drives the settlement screen through its UI under Robolectric and checks the outcome on the
 * BackendServer reached through SERVER: order statuses, balances, points and bonus. Each test
 * first logs a user in. It then reaches SettlementActivity in one of two ways: by locking a lunch
 * and routing with its orderid, or by tapping a row on the resale street. To pay, it presses pay,
 * confirms PayInfoDialogFragment where that dialog appears, and types the pay password into
 * NewCheckPhoneDialogFragment. Anything that appears only after a click is read through await
 * rather than right away.
 */
package com.dorvinor.dishanv3;

import static com.dorvinor.dishanv3.MenuCartTest.TERM_USER;
import static com.dorvinor.dishanv3.MenuCartTest.withTerm;
import static com.dorvinor.dishanv3.testing.AppRun.*;
import static org.junit.Assert.*;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.activity.LoginActivity;
import com.dorvinor.dishanv3.activity.ResaleActivity;
import com.dorvinor.dishanv3.activity.SettlementActivity;
import com.dorvinor.dishanv3.fragment.dialogFragment.NewCheckPhoneDialogFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.PayInfoDialogFragment;
import com.dorvinor.dishanv3.router.Nav;
import com.dorvinor.dishanv3.router.Router;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.standin.BackendServer;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settlement: the Plus price, points and bonus in the settled price, resale orders paid (SettlementTest holds the other jobs). */
@RunWith(RobolectricTestRunner.class)
public class SettlementMoreTest {
    /**
     * Its wallet balance is the base for the final check of the Plus test: 100.00 less the 9.00
     * paid leaves 91.00.
     */
    private static final String POINTS_USER = "13800000007";

    /** Enters the pay password where the device has no fingerprint hardware. */
    private static void enterPayPassword(SettlementActivity s) throws Exception {
        // The dialog exists only once the click that opens it has been handled, so dialog() is
        // polled before its view is used.
        await("pay password", () -> dialog(s, NewCheckPhoneDialogFragment.class) != null);
        NewCheckPhoneDialogFragment check = dialog(s, NewCheckPhoneDialogFragment.class);
        ((TextView) check.getView().findViewById(R.id.check_password)).setText(SEEDED_PASSWORD);
        check.getView().findViewById(R.id.pay_btn).performClick();
    }

    /**
     * Takes the newest order to be the last one SERVER.orders() lists; on an empty list get(-1)
     * throws IndexOutOfBoundsException.
     */
    private static BackendServer.Order lastOrder() {
        List<BackendServer.Order> orders = SERVER.orders();
        return orders.get(orders.size() - 1);
    }


    /**
     * The screen reads the id from the "orderid" extra, the same key SettlementTest.order looks up
     * on its intent; nextOf returns the activity the route started.
     */
    private static SettlementActivity settle(String orderid) throws Exception {
        Bundle bd = new Bundle();
        bd.putString("orderid", orderid);
        Router.route2settlement(bd);
        return nextOf(SettlementActivity.class);
    }

    /**
     * Worked numbers: 16.00 against the 14.00 Plus price gives the 2.00 saving; after activation,
     * 500 points take 5.00 off 14.00, leaving 9.00; the wallet goes from 100.00 to 91.00.
     */
    @Test
    public void aPlusMemberPaysThePlusPriceAndOthersAreToldWhatItSaves() throws Exception {
        // 沙茶面: 16.00, 14.00 for Plus members; the user has 500 points and 100.00 in the wallet
        loggedIn(POINTS_USER);
        // The same locked order is settled twice, once before and once after the Plus activation.
        String orderid = lockToday("TC002", "16.00");
        SettlementActivity before = settle(orderid);
        await("the saving told (M02-39)", () -> shows(before, "开通 PLUS 会员，本单可省￥2.00") && shows(before, "还需支付￥16.00"));
        // The first screen is closed so that the second settle() is read from a new
        // SettlementActivity opened after the activation.
        before.finish();
        call(ApiManager.getActivation()); // the free Plus trial (M03-05)

        SettlementActivity s = settle(orderid);
        await("the Plus price", () -> shows(s, "还需支付￥14.00"));
        // The saving line is offered only to non-members, so it must be gone once the user is
        // Plus.
        assertFalse(shows(s, "本单可省"));
        s.findViewById(R.id.use_point).performClick();
        await("M02-35 with 5.00 by points", () -> shows(s, "PLUS专享价￥9.00"));
        s.findViewById(R.id.order_commit).performClick();
        await("pay info", () -> dialog(s, PayInfoDialogFragment.class) != null);
        dialog(s, PayInfoDialogFragment.class).getView().findViewById(R.id.confirm_btn).performClick();
        enterPayPassword(s);
        // A status of "1" marks the order paid; the test waits for it before reading the wallet.
        await("paid", () -> "1".equals(lastOrder().getStatus()));
        assertEquals(new BigDecimal("91.00"), SERVER.user(POINTS_USER).getBalance());
    }

    /**
     * Worked numbers: 100 of the 120 points take 1.00 off 18.00 (17.00), the 6.00 bonus leaves
     * 11.00; afterwards the wallet holds 50.00 − 11.00 = 39.00, 20 points remain and the bonus is
     * 0.00.
     */
    @Test
    public void pointsAndBonusLowerThePriceAndArePaidWith() throws Exception {
        // the seeded user: 120 points, a bonus of 6.00, 50.00 in the wallet; a lunch of 18.00 locked as the cart does
        loggedIn();
        SettlementActivity s = settle(lockToday("TC001", "18.00"));
        await("order shown", () -> shows(s, "卤肉饭套餐") && shows(s, "120"));

        s.findViewById(R.id.use_point).performClick();
        await("1.00 by 100 points (M02-35)", () -> shows(s, "还需支付￥17.00"));
        s.findViewById(R.id.use_bonus).performClick();
        await("6.00 by the bonus", () -> shows(s, "还需支付￥11.00"));

        s.findViewById(R.id.order_commit).performClick();
        await("pay info", () -> dialog(s, PayInfoDialogFragment.class) != null);
        dialog(s, PayInfoDialogFragment.class).getView().findViewById(R.id.confirm_btn).performClick();
        enterPayPassword(s);
        BackendServer.User me = SERVER.user(SEEDED_PHONE);
        await("paid", () -> "1".equals(lastOrder().getStatus()));
        assertEquals(new BigDecimal("39.00"), me.getBalance());
        assertEquals(20, me.getPoints());
        assertEquals(new BigDecimal("0.00"), me.getBonus());
    }

    /**
     * TERM_USER is the buyer; R001 sells at 12.00 and is the first row of tab 1 of ResaleActivity,
     * the resale street.
     */
    @Test
    public void aResaleMealIsPaidFromTheBalanceAndBecomesTheBuyersOrder() throws Exception {
        withTerm();
        Nav.route(Nav.LK_TODAY_BUY);
        ResaleActivity resale = nextOf(ResaleActivity.class);
        ((TabLayout) resale.findViewById(R.id.resale_tab)).getTabAt(1).select();
        ListView street = resale.findViewById(R.id.resale_list_container);
        await("resale street", () -> street.getAdapter() != null && street.getAdapter().getCount() > 0);
        // The row is built by the adapter rather than taken from the ListView's children, so the
        // click does not depend on the list having been laid out.
        street.getAdapter().getView(0, null, street).findViewById(R.id.add_car_btn).performClick();
        SettlementActivity s = nextOf(SettlementActivity.class);
        await("resale detail (M07-05)", () -> shows(s, "卤肉饭套餐") && shows(s, "R001"));
        BigDecimal before = SERVER.user(TERM_USER).getBalance();

        s.findViewById(R.id.order_commit).performClick(); // M07-04: nothing left for a channel
        enterPayPassword(s);                               // then M07-07 from the balance
        // The server marks a sold resale with "2 " followed by the buyer's phone.
        await("sold", () -> SERVER.resale("R001").equals("2 " + TERM_USER));
        // The buyer pays exactly the 12.00 resale price from the balance.
        assertEquals(before.subtract(new BigDecimal("12.00")), SERVER.user(TERM_USER).getBalance());
        BackendServer.Order bought = lastOrder();
        assertEquals(TERM_USER, bought.getPhone());
        assertEquals("1", bought.getStatus());
        await("pay success", () -> toasted(s.getString(R.string.toast_pay_success)));
    }

    /**
     * The seller's order is paid through the app's own API calls and then listed by transferOrder,
     * with detail 0 at 15.00, before the buyer logs in.
     */
    @Test
    public void aMealOneUserPutsUpForResaleIsBoughtByAnother() throws Exception {
        // the seller: a lunch of 鸡胸肉沙拉 (22.00) at T001, paid, put up for resale at 15.00 (M07-01)
        String seller = "13800000003";
        loggedIn(seller);
        String sold = lockToday("TC003", "22.00");
        call(ApiManager.putNormalPay(sold, null, "1", "6", "0", "", "0"));
        call(ApiManager.putNormalZero(sold, null));
        call(ApiManager.transferOrder(sold, "[{\"detailid\":\"0\",\"price\":\"15.00\"}]", "1"));
        // Read after the listing, so the later rise of 15.00 counts the sale alone.
        BigDecimal sellerBefore = SERVER.user(seller).getBalance();

        // the buyer logs in on the same device (the protocol stays accepted)
        Router.route2login();
        LoginActivity login = nextOf(LoginActivity.class);
        ((TextView) login.findViewById(R.id.phone_input)).setText(TERM_USER);
        ((TextView) login.findViewById(R.id.password_input)).setText(SEEDED_PASSWORD);
        login.findViewById(R.id.login_btn_new).performClick();
        // Waits both for the app's current user to switch to the buyer and for the login screen to
        // close, before routing on.
        await("the buyer logged in", () -> TERM_USER.equals(BaseApplication.getmUser().getPhone()) && login.isFinishing());
        Nav.route(Nav.LK_TODAY_BUY);
        ResaleActivity resale = nextOf(ResaleActivity.class);
        ((TabLayout) resale.findViewById(R.id.resale_tab)).getTabAt(1).select();
        ListView street = resale.findViewById(R.id.resale_list_container);
        // A one-element array, because the lambda below cannot assign a local variable; it keeps
        // the last row named 鸡胸肉沙拉.
        View[] row = new View[1];
        await("the meal on the resale street (A09-26)", () -> {
            // The adapter is checked on every pass because it may still be null while the street
            // loads; rows are matched by name because the street can hold other meals.
            for (int i = 0; street.getAdapter() != null && i < street.getAdapter().getCount(); i++) {
                View v = street.getAdapter().getView(i, null, street);
                if ("鸡胸肉沙拉".equals(((TextView) v.findViewById(R.id.tc_name)).getText().toString())) row[0] = v;
            }
            return row[0] != null;
        });
        // The street shows the price the seller set, not the 22.00 paid for the lunch.
        assertEquals("￥15.00", ((TextView) row[0].findViewById(R.id.tc_sale_price)).getText().toString());
        row[0].findViewById(R.id.add_car_btn).performClick();
        SettlementActivity s = nextOf(SettlementActivity.class);
        await("resale detail (M07-05)", () -> shows(s, "鸡胸肉沙拉"));
        s.findViewById(R.id.order_commit).performClick();
        enterPayPassword(s);
        // The seller's order moves to status "7" once it is bought, and the seller is credited the
        // 15.00 sale price.
        await("sold: the seller's order resold", () -> "7".equals(status(sold)));
        assertEquals(sellerBefore.add(new BigDecimal("15.00")), SERVER.user(seller).getBalance());
        // The buyer gets an order of their own, already paid (status "1").
        BackendServer.Order bought = lastOrder();
        assertEquals(TERM_USER, bought.getPhone());
        assertEquals("1", bought.getStatus());
    }
}
