/*
 * Robolectric tests that drive the app from a logged-in start through the wallet, bonus
 * withdrawal, coupon and Plus membership screens. Each test clicks real views, waits for texts or
 * toasts to appear, and checks the seeded user's record on SERVER before and after. The helpers
 * chain together: tab switches the main screen's tab and finds its fragment, fromUserCentre logs
 * in and opens a user-centre entry, and user reads the seeded account back from SERVER.
 */
package com.dorvinor.dishanv3;

import static com.dorvinor.dishanv3.testing.AppRun.SEEDED_PHONE;
import static com.dorvinor.dishanv3.testing.AppRun.SERVER;
import static com.dorvinor.dishanv3.testing.AppRun.await;
import static com.dorvinor.dishanv3.testing.AppRun.toasted;
import static com.dorvinor.dishanv3.testing.AppRun.dialog;
import static com.dorvinor.dishanv3.testing.AppRun.idle;
import static com.dorvinor.dishanv3.testing.AppRun.loggedIn;
import static com.dorvinor.dishanv3.testing.AppRun.next;
import static com.dorvinor.dishanv3.testing.AppRun.nextOf;
import static com.dorvinor.dishanv3.testing.AppRun.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.blankj.utilcode.util.SPUtils;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.activity.BonusActivity;
import com.dorvinor.dishanv3.activity.CouponActivity;
import com.dorvinor.dishanv3.activity.CouponCodeActivity;
import com.dorvinor.dishanv3.activity.FoodBookActivity;
import com.dorvinor.dishanv3.activity.MainActivity;
import com.dorvinor.dishanv3.activity.WalletActivity;
import com.dorvinor.dishanv3.activity.WithdrawActivity;
import com.dorvinor.dishanv3.fragment.PlusFragment;
import com.dorvinor.dishanv3.fragment.UserFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.AddCouponDialogFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.PlusModelDialogFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.PlusRecordDialogFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.RenewPlusDialogFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.ShareDialogFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.WxAuthDialogFragment;
import com.dorvinor.standin.BackendServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // a tall screen, so that lists lay out all their rows
public class WalletCouponPlusTest {

    /**
     * Switches the main screen to the tab at index, then returns the first attached fragment of
     * the given type. If none is found it throws AssertionError, which fails the calling test.
     */
    private static <T extends Fragment> T tab(MainActivity main, int index, Class<T> type) {
        main.gotoHomeFragment(index);
        // The fragment search runs after idle() so that it sees the fragments added by the switch.
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /**
     * The Plus tab, pulled to refresh once it shows: its first answer can arrive before the tab
     * subscribes to it (it asks in onCreateView and subscribes in onStart).
     */
    private static PlusFragment plusTab(MainActivity main) {
        // Index 2 holds the Plus tab; the cast of refresh_layout assumes its layout has a
        // SmartRefreshLayout there.
        PlusFragment plus = tab(main, 2, PlusFragment.class);
        ((SmartRefreshLayout) plus.getView().findViewById(R.id.refresh_layout)).autoRefresh();
        return plus;
    }

    /** From the app's start, logged in, through the user centre's entry of the given id. */
    private static <T extends Activity> T fromUserCentre(int entry, Class<T> screen) throws Exception {
        MainActivity main = loggedIn();
        // Index 3 holds the user centre; entry is the id of the row clicked, for example
        // R.id.wallet.
        tab(main, 3, UserFragment.class).getView().findViewById(entry).performClick();
        // Fails unless the click started an activity of the expected class.
        return nextOf(screen);
    }

    private static BackendServer.User user() {
        // Looked up on each call, so checks after a request read the server's record at that
        // moment rather than a value captured earlier.
        return SERVER.user(SEEDED_PHONE);
    }

    @Test
    public void walletShowsBalanceOptionsRecordsAndAChannelRechargeLeavesTheBalance() throws Exception {
        WalletActivity wallet = fromUserCentre(R.id.wallet, WalletActivity.class);
        // The balance and unpaid count are captured before any click, so the recharge's effect can
        // be measured against them.
        BigDecimal before = user().getBalance();
        int unpaid = user().getUnpaidCount();
        // The balance is matched as toPlainString, so a value like 12.50 must appear with its
        // trailing zero.
        await("balance and packages", () -> shows(wallet, before.toPlainString()) && shows(wallet, "充 100 送 5"));

        wallet.findViewById(R.id.dialog_rechange).performClick();
        // With no package chosen the recharge is refused on the client, before any order is made.
        await("no package chosen", () -> toasted("请先选择金额"));

        RecyclerView packages = wallet.findViewById(R.id.rechage_container);
        // Child 1 is the second package row; the tall screen config keeps it laid out and
        // clickable.
        packages.getChildAt(1).performClick();
        wallet.findViewById(R.id.ali_pay_Re).performClick();
        wallet.findViewById(R.id.dialog_rechange).performClick();
        // The order is created on the server (one more unpaid) but the channel payment does not
        // complete, so the app reports it cancelled.
        await("an unpaid recharge", () -> user().getUnpaidCount() == unpaid + 1 && toasted("充值已取消"));
        assertEquals(before, user().getBalance());

        // The records screen must list at least one recharge entry.
        wallet.findViewById(R.id.to_wallet_record).performClick();
        await("wallet records", () -> shows(wallet, "钱包充值"));
    }

    @Test
    public void bonusRecordsListedAndWithdrawWaitsForAWechatSignInThatCannotBeDone() throws Exception {
        BonusActivity bonus = fromUserCentre(R.id.bonus, BonusActivity.class);
        await("bonus records", () -> shows(bonus, "推荐好友奖励"));
        BigDecimal before = user().getBonus();

        bonus.findViewById(R.id.bonus_withdraw_btn).performClick();
        WithdrawActivity withdraw = nextOf(WithdrawActivity.class);
        // Withdrawing needs a WeChat sign-in first, so the auth dialog appears instead of a
        // request.
        withdraw.findViewById(R.id.dialog_withdraw).performClick();
        idle();
        WxAuthDialogFragment auth = dialog(withdraw, WxAuthDialogFragment.class);
        assertNotNull("WeChat sign-in asked first", auth);
        auth.getView().findViewById(R.id.btn).performClick();
        idle();
        // Nothing was stored under the auth key, so the sign-in did not complete.
        assertEquals("", SPUtils.getInstance().getString(WxAuthDialogFragment.WX_AUTH_INFO_KEY));
        assertTrue(shows(withdraw, "微信授权"));
        // With no sign-in no withdrawal reached the server, so the bonus is unchanged.
        assertEquals(before, user().getBonus());
    }

    @Test
    public void withdrawToTheWalletMovesBonusAndTooMuchIsRefused() throws Exception {
        BonusActivity bonus = fromUserCentre(R.id.bonus, BonusActivity.class);
        await("bonus", () -> shows(bonus, "推荐好友奖励"));
        bonus.findViewById(R.id.bonus_withdraw_btn).performClick();
        WithdrawActivity withdraw = nextOf(WithdrawActivity.class);
        BigDecimal bonusBefore = user().getBonus(), balanceBefore = user().getBalance();

        // ds_pay_Re selects withdrawal into the wallet; btn6 selects an amount larger than the
        // bonus allows.
        withdraw.findViewById(R.id.ds_pay_Re).performClick();
        withdraw.findViewById(R.id.btn6).performClick();
        withdraw.findViewById(R.id.dialog_withdraw).performClick();
        await("refusal", () -> toasted("可提现金额不足"));
        // A refused withdrawal keeps the screen open so the user can pick another amount.
        assertFalse(withdraw.isFinishing());

        // btn1's amount is one: the checks below expect exactly one unit to move from bonus to
        // balance.
        withdraw.findViewById(R.id.btn1).performClick();
        withdraw.findViewById(R.id.dialog_withdraw).performClick();
        // The screen finishing is the sign that the withdrawal succeeded.
        await("withdrawn", withdraw::isFinishing);
        assertEquals(bonusBefore.subtract(BigDecimal.ONE), user().getBonus());
        assertEquals(balanceBefore.add(BigDecimal.ONE), user().getBalance());
    }

    @Test
    public void couponAddedByCodeIsListedAndAWrongCodeIsRefused() throws Exception {
        CouponActivity coupons = fromUserCentre(R.id.coupon, CouponActivity.class);
        await("coupon list", () -> shows(coupons, "满 15 减 5"));

        coupons.findViewById(R.id.header_opeate).performClick();
        idle();
        AddCouponDialogFragment add = dialog(coupons, AddCouponDialogFragment.class);
        EditText code = add.getView().findViewById(R.id.coupon_input);
        // An unknown code is refused, and no new coupon appears in the list.
        code.setText("NOSUCHCODE");
        add.getView().findViewById(R.id.confirm_btn).performClick();
        await("refusal", () -> toasted("兑换码无效"));
        assertFalse(shows(coupons, "无门槛 3 元"));

        // The same dialog and input field are reused; a valid code adds its coupon to the visible
        // list.
        code.setText("WELCOME3");
        add.getView().findViewById(R.id.confirm_btn).performClick();
        await("the added coupon listed", () -> shows(coupons, "无门槛 3 元"));
    }

    @Test
    public void couponUseOpensTheMenuOfItsMealType() throws Exception {
        CouponActivity coupons = fromUserCentre(R.id.coupon, CouponActivity.class);
        await("coupon list", () -> shows(coupons, "满 15 减 5"));
        ListView list = coupons.findViewById(R.id.coupon_list);
        // Row 0 is the first coupon, whose meal type is expected to be lunch.
        list.getChildAt(0).findViewById(R.id.coupon_use).performClick();
        // next() takes whatever activity started, so its class is checked separately.
        Activity menu = next();
        assertTrue(menu instanceof FoodBookActivity);
        // Using the coupon sets the app-wide meal type to "02" before the menu opens.
        assertEquals("02", BaseApplication.getmMealtypeid());
        assertTrue(shows(menu, "午餐"));
    }

    @Test
    public void couponCodeScreenShowsTheQrCodeAndSharingWithoutWechatSendsNothing() throws Exception {
        CouponActivity coupons = fromUserCentre(R.id.coupon, CouponActivity.class);
        await("coupon list", () -> shows(coupons, "满 15 减 5"));
        coupons.findViewById(R.id.coupon_tip).performClick();
        CouponCodeActivity code = nextOf(CouponCodeActivity.class);
        ImageView qr = code.findViewById(R.id.coupon_qrcode_img);
        // The QR image is set after the screen opens, so the test waits for a drawable.
        await("QR code", () -> qr.getDrawable() != null);

        code.findViewById(R.id.coupon_share).performClick();
        idle();
        ShareDialogFragment share = dialog(code, ShareDialogFragment.class);
        share.getView().findViewById(R.id.share_wx).performClick();
        idle();
        // With WeChat absent nothing is sent, and the share dialog stays open.
        assertTrue(share.getDialog().isShowing());
    }

    @Test
    public void plusShowsPricesAndPrivilegesAndAChannelPurchaseStaysUnpaid() throws Exception {
        MainActivity main = loggedIn();
        PlusFragment plus = plusTab(main);
        // The prices show on the main screen because the Plus tab is a fragment inside it.
        await("prices and privileges", () -> shows(main, "月卡") && shows(main, "立即开通 ￥9.90") && shows(main, "每月优惠券礼包"));
        String endBefore = user().getPlusEnd();
        int unpaid = user().getUnpaidCount();

        plus.getView().findViewById(R.id.plus_renew).performClick();
        idle();
        // The purchase dialog is hosted by the main activity, not the fragment.
        RenewPlusDialogFragment buy = dialog(main, RenewPlusDialogFragment.class);
        buy.getView().findViewById(R.id.plus_ali_pay_Re).performClick();
        buy.getView().findViewById(R.id.dialog_plus_renew_confirm).performClick();
        // As with the wallet, the order is recorded unpaid and the purchase reported as failed.
        await("an unpaid purchase", () -> user().getUnpaidCount() == unpaid + 1 && toasted("购买失败"));
        // The membership end date does not move without payment.
        assertEquals(endBefore, user().getPlusEnd());
    }

    @Test
    public void plusFreeActivationOnceThenTheRecordsList() throws Exception {
        MainActivity main = loggedIn();
        PlusFragment plus = plusTab(main);
        await("plus page", () -> shows(main, "月卡"));

        // Tapping the picture claims the free trial; the result arrives in a dialog.
        plus.getView().findViewById(R.id.fragment_plus_pic).performClick();
        await("activation result", () -> dialog(main, PlusModelDialogFragment.class) != null && shows(main, "已为您开通 7 天"));
        await("member end date", () -> shows(main, "PLUS 会员有效期至"));

        plus.getView().findViewById(R.id.plus_tip).performClick();
        // The records list the single 7-day trial.
        await("plus records", () -> dialog(main, PlusRecordDialogFragment.class) != null && shows(main, "共7天"));

        plus.getView().findViewById(R.id.fragment_plus_pic).performClick();
        // The trial can be claimed only once; a second tap is refused with a toast.
        await("second activation refused", () -> toasted("您已领取过免费 PLUS 体验"));
    }
}
