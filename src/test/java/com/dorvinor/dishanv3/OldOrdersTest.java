/*
 * Robolectric tests of the order screens: the orders tab with its waiting and all-orders children,
 * the all-orders and waiting activities, the pickup QR screens, and the appeal, gift and share
 * dialogs. A further group calls the order endpoints directly over HTTP. Each test logs in as
 * PHONE, creates orders through ApiManager (lockedOrder, then paidOrder, which pays it), drives
 * the UI, and checks both the rows as the adapters bind them and the order records SERVER holds.
 * Rows are found by order id through reflection on the adapter items, and a pull is faked with a
 * down event and an up event on a laid-out list.
 */
package com.dorvinor.dishanv3;

import static com.dorvinor.dishanv3.testing.AppRun.call;
import static com.dorvinor.dishanv3.testing.AppRun.SERVER;
import static com.dorvinor.dishanv3.testing.AppRun.await;
import static com.dorvinor.dishanv3.testing.AppRun.toasted;
import static com.dorvinor.dishanv3.testing.AppRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import com.alibaba.fastjson.JSONObject;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.activity.MainActivity;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.testing.AppRun;
import com.dorvinor.standin.BackendServer;
import com.quaterio.chianc.fragment.DaiquDingdanFragment;
import com.quaterio.chianc.fragment.DingdanFragment;
import com.quaterio.chianc.fragment.QuanbuDingdanFragment;
import com.quaterio.chianc.view.dialog.AppealDialog;
import com.quaterio.chianc.view.dialog.ConfirmDialog;
import com.quaterio.chianc.view.dialog.PickupDialog;
import com.quaterio.chianc.view.dialog.ShareDialog;
import com.quaterio.dorvinor.activity.DaiqucanActivity;
import com.quaterio.dorvinor.activity.GivenActivity;
import com.quaterio.dorvinor.activity.QuanbudingdanActivity;
import com.quaterio.dorvinor.activity.Qucanerweima;
import com.quaterio.dorvinor.activity.Qucanerweima2;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The other versions' order screens: the orders tab DingdanFragment (waiting / all
 * orders), hosted by the main screen its code casts to, as that version's main screen hosted it;
 * the all-orders and waiting screens and the pickup QR screens, started by their intents as the
 * host would (or from those screens); giving an order away and sharing it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // a tall screen, so that lists lay out all their rows
public class OldOrdersTest {

    /** A seeded user of the stand-in with a balance for many orders; the friend orders are given to. */
    private static final String PHONE = "13800000002";
    /**
     * Contacts answers contact 7 with this number written as "+86 138-0000-0001", and the gift
     * test expects the given screen to show it as these eleven digits.
     */
    private static final String FRIEND = "13800000001";

    @BeforeClass
    public static void backend() {
        // Calls SERVER.port() once before the first test; its return value is not used.
        SERVER.port();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void listsOrdersByStateAndRefreshes() throws Exception {
        MainActivity main = loggedIn();
        // Two orders of the same user are made, one paid and one only locked, so each list can be
        // checked for which states it takes.
        String paid = paidOrder();
        String unpaid = lockedOrder();
        DingdanFragment tab = ordersTab(main);
        // the waiting tab lists the paid order only
        DaiquDingdanFragment waiting = child(main, "daiqu");
        ListView waitingList = waiting.getView().findViewById(R.id.activity_daiqucan_shiwu);
        // The paid row carries the gift button's text, while the unpaid order is absent from the
        // waiting list (position -1).
        assertTrue(texts(row(waitingList, paid)).toString().contains("赠予他人"));
        assertEquals(-1, position(waitingList, unpaid));
        // an order paid meanwhile shows after a pull up at the list's end (load more)
        String more = paidOrder();
        // A third paid order, made after the tab loaded, is not listed until the list fetches
        // again.
        assertEquals(-1, position(waitingList, more));
        // Passing false pulls up from the list's end, the load-more gesture.
        pull(waitingList, false);
        await("more loaded", () -> position(waitingList, more) >= 0);
        // the all-orders tab lists both, each with its state
        main.findViewById(R.id.ry_tab_all).performClick();
        // child idles first, so the fragment added by the tab click is found by its tag.
        QuanbuDingdanFragment all = child(main, "quanbu");
        ListView allList = all.getView().findViewById(R.id.quanbudingdan_listview);
        assertTrue(texts(row(allList, paid)).contains("已付款"));
        assertTrue(texts(row(allList, unpaid)).contains("未付款"));
        // an order made meanwhile shows after a pull down on the list
        String later = paidOrder();
        assertEquals(-1, position(allList, later));
        // The one-argument pull is a pull down from the top.
        pull(allList);
        await("refreshed list", () -> position(allList, later) >= 0);
        // The tab's own checked state follows the click on the all tab.
        assertEquals(R.id.tab_all, tab.getCheckedTab());
    }

    @Test
    public void showsThePickupCodeAsQr() throws Exception {
        loggedIn();
        String orderid = paidOrder();
        // The expected code comes from the wait-take API, not from the UI.
        String code = takecode(orderid);
        // the all-orders screen: a paid order opens the waiting screen, its scan button the QR screen
        QuanbudingdanActivity all = AppRun.start(QuanbudingdanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuanbudingdanActivity.class));
        ListView allList = all.findViewById(R.id.quanbudingdan_listview);
        int pos = awaitPosition(allList, orderid);
        // performItemClick is given a freshly bound row view, a position and an id; clicking a
        // paid order is expected to start DaiqucanActivity.
        allList.performItemClick(allList.getAdapter().getView(pos, null, allList), pos, pos);
        DaiqucanActivity waiting = AppRun.nextOf(DaiqucanActivity.class);
        ListView waitingList = waiting.findViewById(R.id.activity_daiqucan_shiwu);
        row(waitingList, orderid).findViewById(R.id.item_daiqucan_center).performClick();
        Qucanerweima qr = AppRun.nextOf(Qucanerweima.class);
        // The bitmap may be drawn later, so the decoded text is polled until it equals the take
        // code.
        AppRun.await("pickup QR", () -> code.equals(qrOf(qr.findViewById(R.id.imageview))));
        // The screen also shows the order day in yyyy-MM-dd form.
        assertTrue(AppRun.shows(qr, orderDay()));
    }

    @Test
    public void takesTheMealByItsQr() throws Exception {
        MainActivity main = loggedIn();
        String orderid = paidOrder();
        ordersTab(main);
        DaiquDingdanFragment waiting = child(main, "daiqu");
        ListView waitingList = waiting.getView().findViewById(R.id.activity_daiqucan_shiwu);
        // The row is bound once, and the await below polls its QR image, which may be filled in
        // after binding.
        View row = row(waitingList, orderid);
        String code = takecode(orderid);
        await("row QR", () -> code.equals(qrOf(row.findViewById(R.id.iv_qrcode))));
        row.findViewById(R.id.item_daiqucan_center).performClick();
        Qucanerweima2 qr = AppRun.nextOf(Qucanerweima2.class);
        // the locker reads the code on the screen and opens
        await("pickup QR", () -> code.equals(qrOf(qr.findViewById(R.id.imageview))));
        // SERVER.takeMeal is fed the text decoded from the screen, so the check covers the code as
        // drawn and not only as fetched; afterwards the order's status is "3".
        assertTrue(SERVER.takeMeal(qrOf(qr.findViewById(R.id.imageview))));
        assertEquals("3", order(orderid).getStatus());
        // The QR screen is finished before the waiting list is refreshed.
        qr.finish();
        pull(waitingList);
        await("taken order gone from the waiting list", () -> position(waitingList, orderid) < 0);
        // all orders: done, and open to rating
        main.findViewById(R.id.ry_tab_all).performClick();
        ListView allList = child(main, "quanbu").getView().findViewById(R.id.quanbudingdan_listview);
        View done = row(allList, orderid);
        assertTrue(texts(done).contains("已完成"));
        // The rating entry is visible on the done row.
        assertEquals(View.VISIBLE, done.findViewById(R.id.ry_evaluation).getVisibility());
    }

    @Test
    public void cancelsAPaidOrderToTheWallet() throws Exception {
        MainActivity main = loggedIn();
        String orderid = paidOrder();
        // The balance is read after payment, so cancelling must add back exactly the order's
        // price: with the 18.00 that lockedOrder sends, a balance of 82.00 would become 100.00.
        BigDecimal before = SERVER.user(PHONE).getBalance();
        ordersTab(main);
        main.findViewById(R.id.ry_tab_all).performClick();
        ListView allList = child(main, "quanbu").getView().findViewById(R.id.quanbudingdan_listview);
        row(allList, orderid).findViewById(R.id.item_quanbudingdan_btn_revoke).performClick();
        // The revoke button opens a ConfirmDialog, whose right button confirms.
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        confirm.rightButton.performClick();
        // Status "5" on the server record marks the cancel.
        await("cancelled", () -> "5".equals(order(orderid).getStatus()));
        // assertEquals on BigDecimal uses equals, which also compares scale, so both sides must
        // carry the same number of decimals.
        assertEquals(before.add(order(orderid).getPrice()), SERVER.user(PHONE).getBalance());
        // The row is bound again until it shows the cancelled state; after that, its revoke button
        // must be gone.
        await("row shows cancelled", () -> texts(row(allList, orderid)).contains("已取消"));
        assertEquals(View.GONE, row(allList, orderid).findViewById(R.id.item_quanbudingdan_btn_revoke).getVisibility());
    }

    @Test
    public void putsAPaidOrderUpForResale() throws Exception {
        MainActivity main = loggedIn();
        String orderid = paidOrder();
        ordersTab(main);
        main.findViewById(R.id.ry_tab_all).performClick();
        ListView allList = child(main, "quanbu").getView().findViewById(R.id.quanbudingdan_listview);
        row(allList, orderid).findViewById(R.id.item_quanbudingdan_btn_resale).performClick();
        // The server's resale flag and the success toast are polled together, so neither one alone
        // ends the wait.
        await("on resale", () -> order(orderid).isOnResale() && toasted("转让订单成功"));
    }

    @Test
    public void appealsAnOrder() throws Exception {
        MainActivity main = loggedIn();
        String orderid = paidOrder();
        ordersTab(main);
        main.findViewById(R.id.ry_tab_all).performClick();
        ListView allList = child(main, "quanbu").getView().findViewById(R.id.quanbudingdan_listview);
        row(allList, orderid).findViewById(R.id.item_quanbudingdan_btn_complain).performClick();
        idle();
        // The appeal is looked up by its class among the main screen's dialogs; null means it
        // never opened.
        AppealDialog appeal = AppRun.dialog(main, AppealDialog.class);
        assertNotNull(appeal);
        View form = appeal.getView();
        // The spinner opens a list dialog, and item 1 is picked by a click with a freshly bound
        // view.
        form.findViewById(R.id.spinner1).performClick();
        ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_buluo_listview);
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        ((TextView) form.findViewById(R.id.editText)).setText("实际出餐与订单不符合");
        form.findViewById(R.id.btn_submit).performClick();
        // The wait ends only when the appeal dialog is no longer found.
        await("appeal closed", () -> AppRun.dialog(main, AppealDialog.class) == null);
        // The order record serves as the failure message; the server is asked for the appeal's
        // state, which must read as in progress.
        assertTrue(order(orderid).toString(), appealed(orderid));
        assertTrue(texts(row(allList, orderid)).contains("已申诉"));
    }

    @Test
    public void givesAnOrderToAFriendFromTheContacts() throws Exception {
        // Registers Contacts as the provider for the contacts authority, so the app's contact
        // queries during the gift are answered by it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        MainActivity main = loggedIn();
        String orderid = paidOrder();
        ordersTab(main);
        ListView waitingList = child(main, "daiqu").getView().findViewById(R.id.activity_daiqucan_shiwu);
        row(waitingList, orderid).findViewById(R.id.item_daiqucan_left).performClick();
        PickupDialog gift = (PickupDialog) ShadowDialog.getLatestDialog();
        // Confirming the gift dialog makes the main screen start a pick activity for a result.
        gift.confirmButton.performClick();
        // the contacts app returns the friend picked
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The result returns contact id 7, the only id Contacts gives a phone number for.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        GivenActivity given = AppRun.nextOf(GivenActivity.class);
        // The given screen must show the friend's number as FRIEND, without the +86 and dashes of
        // the contact entry.
        assertEquals(FRIEND, ((TextView) given.findViewById(R.id.num_text)).getText().toString());
        given.findViewById(R.id.button1).performClick();
        // The screen finishing marks the gift as done.
        await("given", () -> given.isFinishing());
        assertTrue(toasted("赠送成功")); // a later toast (location) may follow it
        // the friend is told the pickup code; the order can be given only once
        JSONObject msg = lastMessage(FRIEND);
        // The friend's latest message must contain the order's take code; the message's JSON is
        // the failure text.
        assertTrue(msg.toJSONString(), msg.getString("message").contains(takecode(orderid)));
        pull(waitingList);
        // After a refresh, that row's gift button is no longer clickable.
        await("gift button greyed", () -> !row(waitingList, orderid).findViewById(R.id.item_daiqucan_left).isClickable());
    }

    @Test
    public void sharesAnOrderByWechat() throws Exception {
        loggedIn();
        String orderid = paidOrder();
        DaiqucanActivity waiting = AppRun.start(DaiqucanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DaiqucanActivity.class));
        ListView list = waiting.findViewById(R.id.activity_daiqucan_shiwu);
        // WeChat installed: its share comes back without sharing
        PackageInfo wechat = new PackageInfo();
        // A package with WeChat's name is installed into Robolectric's package manager, so the
        // app's check for WeChat finds it.
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        row(list, orderid).findViewById(R.id.item_daiqucan_right).performClick();
        ShareDialog share = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.wechatButton.performClick();
        // The WeChat button closes the share dialog.
        assertFalse(share.isShowing());
        idle();
        // With nothing really shared, the failure toast is expected.
        assertTrue(toasted("分享失败"));
    }

    // ------------------------------------------------------------------ rules

    /**
     * The order pages' rules: an order is given once, not to oneself, and then not cancelled; only
     * finished orders are deleted; an unpaid one is cancelled without a refund.
     */
    @Test
    public void orderPagesKeepTheirRules() throws Exception {
        loggedIn();
        String given = paidOrder();
        // page() calls each endpoint with the logged-in token; iRet 1 means success, and a refusal
        // carries its reason in sDesc.
        assertEquals(1, page("giveOrder", given, "&type=1&phone=" + FRIEND).getIntValue("iRet"));
        // A second gift of the same order is refused, as are cancelling a given order and giving a
        // paid order to one's own phone.
        JSONObject again = page("giveOrder", given, "&type=1&phone=" + FRIEND);
        assertEquals("该订单已赠予好友", again.getString("sDesc"));
        assertEquals("已赠予好友的订单不能取消", page("cancelOrder", given, "").getString("sDesc"));
        assertEquals("不能赠送给自己", page("giveOrder", paidOrder(), "&type=1&phone=" + PHONE).getString("sDesc"));
        String open = paidOrder();
        // An open paid order cannot be deleted until it is cancelled; after the cancel and the
        // delete, a further cancel finds no order.
        assertEquals("该订单不能删除", page("deleteOrder", open, "").getString("sDesc"));
        assertEquals(1, page("cancelOrder", open, "").getIntValue("iRet"));
        assertEquals(1, page("deleteOrder", open, "").getIntValue("iRet"));
        assertEquals("订单不存在", page("cancelOrder", open, "").getString("sDesc"));
        // an order not paid is cancelled with nothing to refund; only an order on resale is taken off it
        String unpaid = lockedOrder();
        // The balance is read before the unpaid order is cancelled and must be the same
        // afterwards.
        BigDecimal balance = SERVER.user(PHONE).getBalance();
        // revokeOrder is refused for an order that is not on resale.
        assertEquals("该订单不在转让中", page("revokeOrder", unpaid, "").getString("sDesc"));
        assertEquals(1, page("cancelOrder", unpaid, "").getIntValue("iRet"));
        assertEquals("5", order(unpaid).getStatus());
        assertEquals(balance, SERVER.user(PHONE).getBalance());
    }

    /** A request without a known token is sent back to login (101), in both conventions. */
    @Test
    public void orderListNeedsALogin() throws Exception {
        // The order list is requested with a token no login issued; the answer must carry 101 in
        // retcode and 0 in iRet.
        JSONObject answer = get(com.dorvinor.dishanv3.service.UrlConfig.PROTOCOL
                + com.dorvinor.dishanv3.service.UrlConfig.BASE_HOST + "/DI/app/orderList?token=nobody");
        assertEquals(101, answer.getIntValue("retcode"));
        assertEquals(0, answer.getIntValue("iRet"));
    }

    // ------------------------------------------------------------------ helpers

    private static MainActivity loggedIn() throws Exception {
        // Every test logs in as PHONE, whose balance pays for the orders.
        return AppRun.loggedIn(PHONE);
    }

    /** The other version's orders tab on the main screen, shown as that version's main screen showed it. */
    private static DingdanFragment ordersTab(MainActivity main) throws Exception {
        DingdanFragment tab = new DingdanFragment();
        // commitNow adds the tab at once, so its view and child fragments exist before idle runs.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        idle();
        // the waiting tab loads 200 ms after the tabs are added
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return tab;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T child(MainActivity main, String tag) {
        // Idles first so pending fragment transactions run; the cast is unchecked, and a tag that
        // is not found gives null.
        idle();
        return (T) main.getSupportFragmentManager().findFragmentByTag(tag);
    }


    private static String orderDay() {
        // Today's date from the JVM clock, in the China locale, as yyyy-MM-dd; the orders and the
        // QR screen check both use this form.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /** An order of today's TC001 at T001, made from the cart (M02-30), not paid. */
    private static String lockedOrder() throws Exception {
        // The list holds one order date with one line: dish TC001, count 1.
        String list = "[{\"orderdate\":\"" + orderDay() + "\",\"food_list\":[{\"tccode\":\"TC001\",\"cnt\":1}]}]";
        // The lock call is sent for term T001 with "1", "18.00", that list and the cart channel;
        // the answer's orderid names the new order.
        return call(ApiManager.putOrderLock("T001", "1", "18.00", list, BaseApplication.getCarChannel())).getString("orderid");
    }

    /** An order locked and paid from the balance as the settlement screen does. */
    private static String paidOrder() throws Exception {
        String orderid = lockedOrder();
        // Two pay calls are made in this order, with their positional arguments passed as they
        // stand.
        call(ApiManager.putNormalPay(orderid, null, "1", "6", "0", "", "0"));
        call(ApiManager.putNormalZero(orderid, null));
        return orderid;
    }

    private static String takecode(String orderid) throws Exception {
        // Scans the wait-take list for the order; null when the order is not in that list.
        for (Object o : call(ApiManager.getWaitTakeOrder()).getJSONArray("order_list")) {
            if (orderid.equals(((JSONObject) o).getString("orderid"))) return ((JSONObject) o).getString("takecode");
        }
        return null;
    }

    private static BackendServer.Order order(String orderid) {
        // Linear search over SERVER's orders; null when none has that id.
        for (BackendServer.Order o : SERVER.orders()) {
            if (o.getOrderid().equals(orderid)) return o;
        }
        return null;
    }

    private static boolean appealed(String orderid) throws Exception {
        // True only when the abuse query's result equals the in-progress text.
        return "申诉处理中".equals(call(ApiManager.getOrderAbuse(orderid)).getString("result"));
    }

    private static JSONObject lastMessage(String phone) {
        // The newest message is the last one in the list, so the user must have at least one.
        List<JSONObject> messages = SERVER.user(phone).getMessages();
        return messages.get(messages.size() - 1);
    }

    /** An order page of the other versions, asked with the logged-in user's token. */
    private static JSONObject page(String name, String orderid, String more) throws Exception {
        // orderid and token are appended as they are and more follows them, so more has to start
        // with "&".
        return get(com.dorvinor.dishanv3.service.UrlConfig.PROTOCOL + com.dorvinor.dishanv3.service.UrlConfig.BASE_HOST
                + "/DI/app/" + name + "?orderid=" + orderid + "&token=" + BaseApplication.getmUser().getToken() + more);
    }

    private static JSONObject get(String url) throws Exception {
        // The stream is closed by try-with-resources, and the body is decoded as UTF-8 before
        // fastjson parses it.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return JSONObject.parseObject(new String(readAll(in), "UTF-8"));
        }
    }

    private static byte[] readAll(java.io.InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads in 4 KB chunks until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The position of the order's row in the list's adapter, or -1. */
    private static int position(ListView list, String orderid) throws Exception {
        // Idles first, so adapter updates posted to the main looper are counted.
        idle();
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // getOrderid is called by reflection, so the helper works with any item class an
            // adapter holds; an item without that method throws.
            if (item != null && orderid.equals(item.getClass().getMethod("getOrderid").invoke(item))) return i;
        }
        return -1;
    }

    private static int awaitPosition(ListView list, String orderid) throws Exception {
        int[] pos = {-1};
        // The one-element array lets the lambda store the position it found, and await polls until
        // that position is not negative.
        await("row of " + orderid, () -> (pos[0] = position(list, orderid)) >= 0);
        return pos[0];
    }

    /** The order's row as the list binds it. */
    private static View row(ListView list, String orderid) throws Exception {
        int pos = awaitPosition(list, orderid);
        // Binds a new view with no convertView, giving a snapshot of the row rather than a child
        // of the list.
        return list.getAdapter().getView(pos, null, list);
    }

    /** A user's pull down on the list's top. */
    private static void pull(ListView list) {
        pull(list, true);
    }

    /** A user's pull down on the list's top, or up at its end. */
    private static void pull(ListView list, boolean down) {
        // Lays the list out at 1080×4000 first, so it has a size and rows for its touch handling.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        long t = SystemClock.uptimeMillis();
        // Only a down and an up are sent, 300 ms apart at x 100: y goes from 10 to 400 for a pull
        // down and from 400 to 10 for a pull up.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, down ? 10 : 400, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, down ? 400 : 10, 0));
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not VISIBLE is skipped together with all its children, so hidden labels
        // never count.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            // Children are visited depth-first in their order, so texts come out in layout order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** What a reader decodes from the QR drawn in the view. */
    private static String qrOf(ImageView view) throws Exception {
        await("QR code drawn", () -> view.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The bitmap is written to a temporary PNG so that the file-based decoder can read it.
        File f = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return QRCodeDecoder.syncDecodeQRCode(f.getPath());
    }

    /** The contacts app's data as the picker's answer is read: one friend with one phone number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Queries under the phone data URI get a NUMBER column, with a row only when the first
            // selection argument is "7".
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                if (args != null && "7".equals(args[0])) phones.addRow(new Object[]{"+86 138-0000-0001"});
                return phones;
            }
            // Any other query gets one contact row, whose id is the URI's last segment and whose
            // HAS_PHONE_NUMBER is 1.
            MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER});
            contact.addRow(new Object[]{uri.getLastPathSegment(), 1});
            return contact;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
