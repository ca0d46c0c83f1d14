/*
 * Drives the app's order screens under Robolectric against an in-process backend server. Each test
 * logs in one seeded user and creates and pays an order through the same ApiManager calls the app
 * makes. It then taps through the orders tab, its dialogs and the activities they open, and checks
 * both what the screen shows and what the server recorded. Row helpers refresh a list until the
 * wanted row appears, found either by its visible text or by the adapter item's order id. Order
 * fields are read back either from the server's own order list or from the to-take API.
 */
package com.dorvinor.dishanv3;

import static com.dorvinor.dishanv3.testing.AppRun.call;
import static com.dorvinor.dishanv3.testing.AppRun.SERVER;
import static com.dorvinor.dishanv3.testing.AppRun.await;
import static com.dorvinor.dishanv3.testing.AppRun.toasted;
import static com.dorvinor.dishanv3.testing.AppRun.idle;
import static com.dorvinor.dishanv3.testing.AppRun.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.activity.LogisticInfoActivity;
import com.dorvinor.dishanv3.activity.MainActivity;
import com.dorvinor.dishanv3.activity.OpenCardActivity;
import com.dorvinor.dishanv3.activity.OrderEvaActivity;
import com.dorvinor.dishanv3.activity.ScanActivity;
import com.dorvinor.dishanv3.activity.TransferOrderActivity;
import com.dorvinor.dishanv3.activity.WalletActivity;
import com.dorvinor.dishanv3.activity.WebviewActivity;
import com.dorvinor.dishanv3.fragment.BaseRefreshFragment;
import com.dorvinor.dishanv3.fragment.OrderFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.CancelOrderDialogFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.CancelOrderSuccessDialogFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.OpenSuccessDialog;
import com.dorvinor.dishanv3.fragment.dialogFragment.OrderComplaintDialogFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.OrderComplaintTypeDialogFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.OrderOpenDialog;
import com.dorvinor.dishanv3.router.Nav;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.testing.AppRun;
import com.dorvinor.standin.BackendServer;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /** A seeded user of the stand-in kept for order jobs, with a balance for many orders. */
    private static final String PHONE = "13800000002";

    /** The stand-in starts (and names its host) before the app's classes first read the host. */
    @BeforeClass
    public static void backend() {
        // The returned port is not used; only the call itself matters.
        SERVER.port();
    }

    private static MainActivity loggedIn() throws Exception {
        // Every test uses this one account, so the cancel test's balance check compares against
        // that user's balance just after its own payment.
        return AppRun.loggedIn(PHONE);
    }


    /** An order of today's TC001 at T001, locked (M02-30) and paid from the balance as the settlement screen does. */
    private static String paidOrder() throws Exception {
        // The formatted day becomes the order's orderdate, so today's order can be opened, while a
        // later day is refused in aBoxForALaterDayStaysShutWithTheServersReason.
        return paidOrder(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
    }

    private static String paidOrder(String day) throws Exception {
        // One day holding one TC001 item with a count of 1; its price of 18.00 in the lock call is
        // the amount the cancel test expects back.
        String list = "[{\"orderdate\":\"" + day + "\",\"food_list\":[{\"tccode\":\"TC001\",\"cnt\":1}]}]";
        // The lock call's answer carries the new order id, which both payment calls below then
        // use.
        String orderid = call(ApiManager.putOrderLock("T001", "1", "18.00", list, BaseApplication.getCarChannel())).getString("orderid");
        // The two payment calls run in this order on the same order id; their answers are ignored
        // and only the id is returned.
        call(ApiManager.putNormalPay(orderid, null, "1", "6", "0", "", "0"));
        call(ApiManager.putNormalZero(orderid, null));
        return orderid;
    }

    /**
     * Linear scan of the server's orders. It returns null for an unknown id, so a status check on
     * a missing order fails with a NullPointerException rather than an assertion.
     */
    private static BackendServer.Order order(String orderid) {
        for (BackendServer.Order o : SERVER.orders()) {
            if (o.getOrderid().equals(orderid)) return o;
        }
        return null;
    }

    private static OrderFragment ordersTab(MainActivity main) {
        // Home index 1 shows the orders tab; idle() lets the fragment transaction commit before
        // the fragment manager is searched.
        main.gotoHomeFragment(1);
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderFragment) return (OrderFragment) f;
        }
        throw new AssertionError("no orders tab");
    }

    /** Selects the orders tab's sub-tab as a user taps it and waits for the row showing the text. */
    private static View row(MainActivity main, int subTab, String text) throws Exception {
        // The tab is looked up on each call, so a test can call this again after the screen has
        // changed.
        OrderFragment tab = ordersTab(main);
        tab.mOrderNav.getTabAt(subTab).select();
        idle();
        ListView list = tab.mFragments.get(subTab).getView().findViewById(R.id.list_container);
        View[] found = new View[1];
        // Each attempt pulls to refresh so the list reloads from the server, then checks the rows
        // again until the text appears or await gives up.
        await("row with " + text, () -> {
            ((BaseRefreshFragment) tab.mFragments.get(subTab)).getSwipeLayout().autoRefresh();
            idle();
            // A ListView only creates children for the area it is laid out in; the 20000-pixel
            // height makes it build many rows, so rows far down the list can still be matched.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 20000);
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> t = new ArrayList<>();
                collect(list.getChildAt(i), t);
                // The match is a substring of the list's toString form, for example "[取餐码：1234,
                // ...]", so a text may match anywhere in a row. The first matching child wins.
                if (t.toString().contains(text)) {
                    // A one-slot array, because the lambda cannot assign a local variable.
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The to-evaluate row of the order (its rows show no order id: found by the adapter's item). */
    private static View evaRow(MainActivity main, String orderid) throws Exception {
        OrderFragment tab = ordersTab(main);
        tab.mOrderNav.getTabAt(1).select();
        idle();
        ListView list = tab.mFragments.get(1).getView().findViewById(R.id.list_container);
        // Starts at -1 so the wait condition is false until some adapter item matches.
        int[] pos = {-1};
        await("to-evaluate row of " + orderid, () -> {
            ((BaseRefreshFragment) tab.mFragments.get(1)).getSwipeLayout().autoRefresh();
            idle();
            // The adapter is re-checked on every pass because the list may not have one until the
            // first refresh answers.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                // The item's class is only known at run time, so getOrderid is looked up and
                // invoked by reflection. If several items match, the last position is kept.
                Method m = list.getAdapter().getItem(i).getClass().getMethod("getOrderid");
                m.setAccessible(true);
                if (orderid.equals(m.invoke(list.getAdapter().getItem(i)))) pos[0] = i;
            }
            return pos[0] >= 0;
        });
        // Builds a fresh view for the found position (no recycled view passed) instead of taking a
        // child of the list, so no layout pass is needed.
        return list.getAdapter().getView(pos[0], null, list);
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    /**
     * Builds row 0 anew on each call, so the count reflects the adapter's current data rather than
     * a stale view.
     */
    private static int countPics(OrderEvaActivity eva) {
        ListView items = eva.findViewById(R.id.order_list_container);
        try {
            return ((ViewGroup) items.getAdapter().getView(0, null, items).findViewById(R.id.picker_img_container)).getChildCount();
        } catch (java.util.ConcurrentModificationException e) {
            // -1 never equals an upload count, so the caller's wait simply tries again.
            return -1; // the upload's answer is adding to the list on its own thread: read again
        }
    }

    /**
     * Depth-first walk that adds every TextView's text, including subclasses such as buttons and
     * edit fields, in child order.
     */
    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static String takecode(String orderid) throws Exception {
        // The pickup code, as the to-take list gives it for this order.
        return toTake(orderid, "takecode");
    }

    /** A field of the order as the to-take list answers it. */
    private static String toTake(String orderid, String field) throws Exception {
        // Returns null when the order is not in the to-take list.
        for (Object o : call(ApiManager.getWaitTakeOrder()).getJSONArray("order_list")) {
            if (orderid.equals(((JSONObject) o).getString("orderid"))) return ((JSONObject) o).getString(field);
        }
        return null;
    }

    /**
     * Writes the bitmap to a new temporary PNG and returns its path, which the tests pass as a
     * picked photo. PNG is lossless, so the quality value 100 has no effect.
     */
    private static String saved(Bitmap bitmap) throws Exception {
        File f = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    @Test
    public void toTakeListShowsThePaidOrderWithItsPickupQrCode() throws Exception {
        MainActivity main = loggedIn();
        String orderid = paidOrder();
        String code = takecode(orderid);
        // Sub-tab 0 rows show the pickup code next to its label, so the row is matched by label
        // plus code.
        View row = row(main, 0, "取餐码：" + code);
        ImageView qr = row.findViewById(R.id.qr_code_i);
        // Polls until the row's image holds a bitmap, because getBitmap below needs a
        // BitmapDrawable.
        await("QR code drawn", () -> qr.getDrawable() instanceof BitmapDrawable);
        // read as the bare code it is: zxing's search of a whole picture misses a few small codes
        Bitmap shown = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // One ARGB int per pixel, width times height, filled row by row with the stride equal to
        // the width.
        int[] pixels = new int[shown.getWidth() * shown.getHeight()];
        shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        // RGBLuminanceSource turns the ARGB pixels into grey levels, and HybridBinarizer turns
        // those into black and white for the reader.
        assertEquals(code, new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(shown.getWidth(), shown.getHeight(), pixels))),
                java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());
    }

    @Test
    public void navCodesOpenTheirOrderSubTab() throws Exception {
        MainActivity main = loggedIn();
        // Parallel arrays: UNJUDGE opens page 1, ALL page 2 and UNTAKE page 0. These match evaRow
        // using sub-tab 1 and the id-based rows using sub-tab 2.
        String[] codes = {Nav.LK_ORDER_UNJUDGE, Nav.LK_ORDER_ALL, Nav.LK_ORDER_UNTAKE};
        int[] pages = {1, 2, 0};
        for (int i = 0; i < codes.length; i++) {
            // the host pauses the main screen while another screen sends the code, then brings it back
            ReflectionHelpers.callInstanceMethod(Activity.class, main, "performPause");
            Nav.route(codes[i]);
            idle();
            ReflectionHelpers.callInstanceMethod(Activity.class, main, "performResume",
                    ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "host"));
            idle();
            ViewPager pager = main.findViewById(R.id.order_view_pager);
            assertTrue(ordersTab(main).isVisible());
            // The code is the assertion message, so a failure shows which route landed on the
            // wrong page.
            assertEquals(codes[i], pages[i], pager.getCurrentItem());
        }
    }

    @Test
    public void openingTheBoxMovesTheOrderToEvaluateAndItCanBeReopened() throws Exception {
        MainActivity main = loggedIn();
        String orderid = paidOrder();
        View row = row(main, 0, "取餐码：" + takecode(orderid));
        // the order's locker cell, a number within the terminal's 24 cells
        String cell = toTake(orderid, "cells");
        // Parsed twice; a cell that is not a number fails with NumberFormatException instead of
        // the assertion.
        assertTrue(cell, Integer.parseInt(cell) >= 1 && Integer.parseInt(cell) <= 24);
        assertTrue(shows(main, "柜格号：" + cell));
        row.findViewById(R.id.to_layout_btn).performClick();
        idle();
        OrderOpenDialog open = AppRun.dialog(main, OrderOpenDialog.class);
        open.getView().findViewById(R.id.dialog_order_open_confirm_btn).performClick();
        // Opening goes through the server, so the test waits for the success dialog rather than
        // checking right after the click.
        await("box opened", () -> AppRun.dialog(main, OpenSuccessDialog.class) != null);
        assertTrue(shows(main, cell + "号"));
        // The opened order's server status changes to "3", compared to "1" for an order that stays
        // shut.
        assertEquals("3", order(orderid).getStatus());
        // Closing the success dialog asks for the box again, which the reopen toast confirms.
        AppRun.dialog(main, OpenSuccessDialog.class).getView().findViewById(R.id.dialog_open_success_close_btn).performClick();
        await("reopened", () -> toasted("已为您重新开柜成功"));
        // evaRow fails the test by timing out if the order never appears under sub-tab 1.
        evaRow(main, orderid);
    }

    @Test
    public void aBoxForALaterDayStaysShutWithTheServersReason() throws Exception {
        MainActivity main = loggedIn();
        // 86400000 ms is 24 hours, so the formatted date is tomorrow's, and the server refuses to
        // open the box before it.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + 86400000L));
        String orderid = paidOrder(tomorrow);
        View row = row(main, 0, "取餐码：" + takecode(orderid));
        row.findViewById(R.id.to_layout_btn).performClick();
        idle();
        OrderOpenDialog open = AppRun.dialog(main, OrderOpenDialog.class);
        open.getView().findViewById(R.id.dialog_order_open_confirm_btn).performClick();
        // The refusal toast quotes the order's date, so the exact tomorrow string must match.
        await("refusal", () -> toasted("未到取餐日期（" + tomorrow + "）"));
        // After a refusal the open dialog stays on screen and the status stays "1".
        assertTrue(open.isAdded());
        assertEquals("1", order(orderid).getStatus());
    }

    @Test
    public void cancellingAPaidOrderRefundsItAndLeadsToTheWallet() throws Exception {
        MainActivity main = loggedIn();
        String orderid = paidOrder();
        // Read after paying, so the expected balance is this value plus exactly the 18.00 refund.
        BigDecimal before = SERVER.user(PHONE).getBalance();
        // Sub-tab 2 rows show the order id, so the row is matched on the id itself.
        View row = row(main, 2, orderid);
        assertTrue(String.valueOf(texts(row)), texts(row).contains("待取"));
        row.findViewById(R.id.back_order_text).performClick();
        idle();
        CancelOrderDialogFragment cancel = AppRun.dialog(main, CancelOrderDialogFragment.class);
        cancel.getView().findViewById(R.id.confirm_btn).performClick();
        await("cancelled", () -> AppRun.dialog(main, CancelOrderSuccessDialogFragment.class) != null);
        assertEquals("5", order(orderid).getStatus());
        // BigDecimal.equals also compares scale, so the server's balance must keep two decimals
        // for this to pass.
        assertEquals(before.add(new BigDecimal("18.00")), SERVER.user(PHONE).getBalance());
        AppRun.dialog(main, CancelOrderSuccessDialogFragment.class).getView().findViewById(R.id.to_wallet_btn).performClick();
        // nextOf checks that the wallet screen was the activity started from the dialog.
        AppRun.nextOf(WalletActivity.class);
    }

    @Test
    public void complaintNeedsATypeAndContentThenMarksTheOrder() throws Exception {
        MainActivity main = loggedIn();
        String orderid = paidOrder();
        View row = row(main, 2, orderid);
        row.findViewById(R.id.complaint_order_text).performClick();
        idle();
        OrderComplaintDialogFragment complaint = AppRun.dialog(main, OrderComplaintDialogFragment.class);
        // The checks run in order: type first, then content. Each empty submit only toasts and
        // leaves the dialog open.
        complaint.getView().findViewById(R.id.confirm_btn).performClick();
        assertTrue(toasted("请选择申述类型"));
        complaint.getView().findViewById(R.id.choose_complaint_type).performClick();
        idle();
        ListView types = AppRun.dialog(main, OrderComplaintTypeDialogFragment.class).getView().findViewById(R.id.complaint_type_list_container);
        // Position 0 picks the first complaint type; the view argument is unused by the list's
        // click handling here.
        types.performItemClick(null, 0, 0);
        idle();
        complaint.getView().findViewById(R.id.confirm_btn).performClick();
        assertTrue(toasted("请填写您要申述的内容"));
        ((TextView) complaint.getView().findViewById(R.id.complaint_content)).setText("餐是凉的");
        complaint.getView().findViewById(R.id.confirm_btn).performClick();
        // The row is found again on each attempt, because a refresh can replace the row view found
        // earlier.
        await("appealed", () -> texts(row(main, 2, orderid)).contains("已申诉"));
        // The appeal and its content show up in the order's logistics history.
        assertTrue(call(ApiManager.getLogisticInfo(orderid, "0")).toJSONString().contains("已申诉：餐是凉的"));
    }

    @Test
    public void resellingAnOrderPutsItUpForTransferAtAPriceNotAboveItsOwn() throws Exception {
        MainActivity main = loggedIn();
        String orderid = paidOrder();
        row(main, 2, orderid).findViewById(R.id.trs_order_text).performClick();
        TransferOrderActivity tr = AppRun.nextOf(TransferOrderActivity.class);
        ListView list = tr.findViewById(R.id.transfer_order_list_container);
        // One item, because the order holds a single TC001.
        await("items", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.measure(0, 0);
        // Laying the list out makes child 0 exist for findViewById below.
        list.layout(0, 0, 1080, 2000);
        // Confirming with no item checked is refused with the no-item toast.
        tr.findViewById(R.id.confirm_btn).performClick();
        assertTrue(toasted(tr.getString(R.string.toast_no_tc)));

        View item = list.getChildAt(0);
        TextView price = item.findViewById(R.id.tc_price);
        assertEquals("18.00", price.getText().toString());
        price.setText("20");
        // The listener only runs on focus loss, so it is called directly. A price of 20, above the
        // item's 18.00, is reset to "18.0" with the too-high toast.
        price.getOnFocusChangeListener().onFocusChange(price, false);
        assertEquals("18.0", price.getText().toString());
        assertTrue(toasted(tr.getString(R.string.toast_transfer_toast_top)));
        // 15.00 is below the item's own price, so with the box checked the transfer goes through
        // and the activity finishes.
        price.setText("15.00");
        ((android.widget.CheckBox) item.findViewById(R.id.tc_check)).setChecked(true);
        tr.findViewById(R.id.confirm_btn).performClick();
        await("transferred", tr::isFinishing);
        assertTrue(call(ApiManager.getLogisticInfo(orderid, "0")).toJSONString().contains("订单转让中"));
    }

    @Test
    public void logisticsOfAnOrderShowItsHistory() throws Exception {
        MainActivity main = loggedIn();
        String orderid = paidOrder();
        View row = row(main, 0, "取餐码：" + takecode(orderid));
        row.findViewById(R.id.order_button_logisticinfo_Re).performClick();
        LogisticInfoActivity info = AppRun.nextOf(LogisticInfoActivity.class);
        // Both history steps, ordering and payment, must be on screen; await polls because the
        // history loads after the activity starts.
        await("history", () -> shows(info, "支付成功，待取餐") && shows(info, "下单成功，待支付"));
    }

    @Test
    public void scanningATermCodeFromHomeOpensItsPage() throws Exception {
        MainActivity main = loggedIn();
        main.findViewById(R.id.home_scan).performClick();
        ScanActivity scan = AppRun.nextOf(ScanActivity.class);
        // A code of the form TERM-<id> is accepted, and the scan screen opens that terminal's page
        // and then finishes.
        assertTrue(((QRCodeView) scan.findViewById(R.id.zxingview)).onCameraScanResult("TERM-T001"));
        WebviewActivity page = AppRun.nextOf(WebviewActivity.class);
        assertTrue(page.getIntent().getStringExtra("url").contains("/term/T001?type=1"));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void aPictureFromTheAlbumIsDecodedAndAnUnknownCodeIsRefused() throws Exception {
        MainActivity main = loggedIn();
        main.findViewById(R.id.home_scan).performClick();
        ScanActivity scan = AppRun.nextOf(ScanActivity.class);
        scan.findViewById(R.id.scan_from_gar).performClick();
        // The picker intent is kept so its result can be delivered back to the scan screen, once
        // per picked picture.
        Intent picker = shadowOf(scan).getNextStartedActivity();
        Intent picked = new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList(
                saved(QRCodeEncoder.syncEncodeQRCode("NOT-A-TERM", 300, Color.BLACK, Color.WHITE, null)))));
        shadowOf(scan).receiveResult(picker, Activity.RESULT_OK, picked);
        // The check is whether the refusal toast appeared at some point, not whether it is the
        // latest toast.
        await("refusal", () -> toasted("无法识别的二维码")); // a later toast (location) may follow it
        // After a refused code the scanner stays open, so the same picker can be answered again
        // with a valid code.
        assertFalse(scan.isFinishing());
        picked = new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList(
                saved(QRCodeEncoder.syncEncodeQRCode("TERM-T002", 300, Color.BLACK, Color.WHITE, null)))));
        shadowOf(scan).receiveResult(picker, Activity.RESULT_OK, picked);
        WebviewActivity page = AppRun.nextOf(WebviewActivity.class);
        assertTrue(page.getIntent().getStringExtra("url").contains("/term/T002"));
    }

    @Test
    public void evaluatingATakenOrderWithPicturesTakesItOffTheList() throws Exception {
        MainActivity main = loggedIn();
        String orderid = paidOrder();
        // The order is freed from its lock through the API before the to-evaluate list is searched
        // for it.
        call(ApiManager.freeLock(orderid, ""));
        View row = evaRow(main, orderid);
        row.findViewById(R.id.order_eva_btn).performClick();
        OrderEvaActivity eva = AppRun.nextOf(OrderEvaActivity.class);
        ListView items = eva.findViewById(R.id.order_list_container);
        await("items", () -> items.getAdapter() != null && items.getAdapter().getCount() == 1);
        // The item view is built once and reused for every upload click, while countPics builds
        // its own view each time to read the latest picture count.
        View item = items.getAdapter().getView(0, null, items);
        for (int i = 0; i < 3; i++) {
            item.findViewById(R.id.upload_btn).performClick();
            Intent picker = shadowOf(eva).getNextStartedActivity();
            Intent picked = new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList(
                    saved(QRCodeEncoder.syncEncodeQRCode("pic" + i, 100, Color.BLACK, Color.WHITE, null)))));
            shadowOf(eva).receiveResult(picker, Activity.RESULT_OK, picked);
            // A final copy of the count for the lambda. Waiting also stops if the screen starts
            // finishing, so a closed activity does not hang the loop.
            int n = i + 1;
            await("upload " + n, () -> eva.isFinishing() || countPics(eva) == n);
        }
        // A fourth picture is refused with a toast once three are attached.
        item.findViewById(R.id.upload_btn).performClick();
        assertTrue(toasted("最多只能上传3张图片"));
        eva.findViewById(R.id.eva_commit_btn).performClick();
        // The server marks the order scored "1" after the evaluation is submitted; the app then
        // opens OpenCardActivity and closes the evaluation screen.
        await("evaluated", () -> "1".equals(order(orderid).getScored()));
        AppRun.nextOf(OpenCardActivity.class);
        assertTrue(eva.isFinishing());
    }
}
