/*
 * Robolectric tests of a profile page (GongnengActiviy) and a terminal map (MapBdActivity), each
 * started straight from its intent. Setup grants the location permissions and teardown clears the
 * injected fix, so every test starts without one. The profile tests log in through AppRun and then
 * check three things: the page's fields against the user record SERVER holds, the activity each
 * entry's click starts, and the logged-out panel and expired-login dialog. The map tests inject
 * fixes through fixAt, wait for the terminals near the fix, and tap a marker by projecting its
 * coordinates onto the map's pixels.
 */
package com.dorvinor.dishanv3;

import static com.dorvinor.dishanv3.testing.AppRun.SEEDED_PHONE;
import static com.dorvinor.dishanv3.testing.AppRun.SERVER;
import static com.dorvinor.dishanv3.testing.AppRun.await;
import static com.dorvinor.dishanv3.testing.AppRun.toasted;
import static com.dorvinor.dishanv3.testing.AppRun.idle;
import static com.dorvinor.dishanv3.testing.AppRun.launchToMain;
import static com.dorvinor.dishanv3.testing.AppRun.loggedIn;
import static com.dorvinor.dishanv3.testing.AppRun.nextOf;
import static com.dorvinor.dishanv3.testing.AppRun.shows;
import static com.dorvinor.dishanv3.testing.AppRun.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.activity.LoginActivity;
import com.dorvinor.dishanv3.activity.WalletActivity;
import com.dorvinor.dishanv3.proxy.MealtypeProxy;
import com.dorvinor.standin.BackendServer;
import com.quaterio.chianc.Zxing.CaptureActivity;
import com.quaterio.chianc.model.GuanzhubuluoModel.Tribe_list;
import com.quaterio.dorvinor.activity.GongnengActiviy;
import com.quaterio.dorvinor.activity.MainActivity01;
import com.quaterio.dorvinor.activity.MapBdActivity;
import com.quaterio.dorvinor.activity.MyzhanghaoActivity;
import com.quaterio.dorvinor.activity.ShezhiActivity;
import com.quaterio.dorvinor.activity.XinxiActivity;
import com.quaterio.dorvinor.activity.YouhuijuanActivity;
import com.quaterio.dorvinor.activity.integral.IntegralActivity;
import com.quaterio.dorvinor.activity.web.ActionWebActivity;
import com.quaterio.dorvinor.activity.web.GradeInfoActivity;
import com.quaterio.dorvinor.activity.web.InviteWebActivity;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The other versions' "mine" page (MybuluoFragment, in GongnengActiviy, which the host starts by
 * its intent as nothing in the program does) and their map of terminals (MapBdActivity, likewise).
 */
@RunWith(RobolectricTestRunner.class)
public class MineMapTest {

    @Before
    public void grantLocation() {
        // Both fine and coarse location are granted before each test, so the pages' permission
        // checks pass under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void noFix() {
        // setLocation is static, so clearing the fix after every test keeps one test's location
        // from reaching the next.
        LocationClient.setLocation(null);
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // Starts the activity through AppRun.start with a plain explicit intent and no extras.
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    private static String text(Activity a, int id) {
        // Assumes the view with that id is a TextView; an id missing from the page gives a
        // NullPointerException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent nextIntent() {
        // Robolectric hands out started intents one at a time: each call removes and returns the
        // oldest, or null once none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The screen a tap on the view starts, by class name. */
    private static String opens(View view) {
        // Draining the queue first makes the intent read after the tap the tap's own, not one left
        // from opening the page or from an earlier tap.
        while (nextIntent() != null) {
            // what the app started before the tap
        }
        view.performClick();
        // Runs pending main-looper work, so a click handler that posts its start still lands
        // before the queue is read.
        idle();
        Intent started = nextIntent();
        // Null when the tap started nothing; otherwise the component's fully qualified class name,
        // which the tests compare with Class.getName().
        return started == null ? null : started.getComponent().getClassName();
    }

    /** The menu row the page put into the frame. */
    private static View row(Activity page, int frame) {
        // The frame is expected to hold the row as its first child, and the click handler sits on
        // that row rather than on the frame.
        return ((ViewGroup) page.findViewById(frame)).getChildAt(0);
    }

    @Test
    public void minePageShowsTheUsersDataFromTheServer() throws Exception {
        loggedIn();
        // a value the login left behind: the page's own fetch must replace it with the server's
        BaseApplication.getmUser().setName("旧名字");
        // The wait below ends once the server's name appears, that is, once the page's own request
        // has been answered.
        GongnengActiviy page = open(GongnengActiviy.class);
        await("the profile", () -> shows(page, "测试用户"));

        // The expected values are read from the server's record for the seeded phone rather than
        // written into the test, so they follow the seed.
        BackendServer.User u = SERVER.user(SEEDED_PHONE);
        int coupons = 0;
        // Only coupons with status "0" are counted: a user with three coupons, one of them with
        // status "0", is expected to show "1".
        for (BackendServer.Coupon c : u.getCoupons()) {
            if ("0".equals(c.getStatus())) coupons++;
        }
        // The balance is expected with two decimals, so a balance of 25 must read "25.00";
        // toPlainString keeps exponent notation out.
        assertEquals(u.getBalance().setScale(2).toPlainString(), text(page, R.id.tv_wallet_value));
        assertEquals(String.valueOf(u.getPoints()), text(page, R.id.tv_integral_value));
        assertEquals(String.valueOf(coupons), text(page, R.id.tv_coupon_value));
        assertEquals("普通会员", text(page, R.id.tv_grade_name));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ly_grade_info).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_sex).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_not_login).getVisibility());
        // The stale name set before opening must no longer be shown anywhere on the page.
        assertFalse(shows(page, "旧名字"));
    }

    @Test
    public void minePageEntriesStartTheirScreens() throws Exception {
        loggedIn();
        GongnengActiviy page = open(GongnengActiviy.class);
        // Each call to opens drains the earlier intents, clicks, and reads the next start, so the
        // checks do not depend on one another's order.
        assertEquals(MyzhanghaoActivity.class.getName(), opens(page.findViewById(R.id.ry_log_info)));
        assertEquals(GradeInfoActivity.class.getName(), opens(page.findViewById(R.id.ly_grade_litter)));
        assertEquals(YouhuijuanActivity.class.getName(), opens(page.findViewById(R.id.ly_to_coupon)));
        assertEquals(WalletActivity.class.getName(), opens(page.findViewById(R.id.ly_to_wallet)));
        assertEquals(IntegralActivity.class.getName(), opens(page.findViewById(R.id.ly_to_integral)));
        // The remaining entries are frames whose first child carries the click, so row() is passed
        // instead of the frame.
        assertEquals(InviteWebActivity.class.getName(), opens(row(page, R.id.fy_invite)));
        assertEquals(ActionWebActivity.class.getName(), opens(row(page, R.id.fy_action)));
        assertEquals(CaptureActivity.class.getName(), opens(row(page, R.id.fl_scan)));
        assertEquals(XinxiActivity.class.getName(), opens(row(page, R.id.mybuluo_frame_xinxi)));
        assertEquals(ShezhiActivity.class.getName(), opens(row(page, R.id.mybuluo_shezhi)));
    }

    @Test
    public void minePageOfNobodyShowsTheNoticeAndAnExpiredLoginLeadsToTheLogin() throws Exception {
        // With no user, the page opens in its logged-out state: the notice is visible and the
        // login block is gone.
        BaseApplication.setmUser(null);
        launchToMain();
        GongnengActiviy page = open(GongnengActiviy.class);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_not_login).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rl_login).getVisibility());

        loggedIn();
        // The same user keeps a token the server does not know, so the fetch made by opening the
        // page again brings up the expired-login dialog.
        BaseApplication.getmUser().setToken("expired");
        open(GongnengActiviy.class);
        await("the expired-login notice", () -> dialogView("登录已过期") != null);
        // Clicking the dialog's relogin button is expected to start LoginActivity.
        dialogView("重新登录").performClick();
        nextOf(LoginActivity.class);
    }

    /** The view of the showing dialog whose text is that, or null. */
    private static View dialogView(String text) {
        // Only the most recent dialog is searched, and only while it shows.
        Dialog d = ShadowDialog.getLatestDialog();
        ArrayList<View> views = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the string, ignoring case, so the
        // loop keeps only an exact match.
        if (d != null && d.isShowing()) d.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : views) {
            if (text.equals(((TextView) v).getText().toString())) return v;
        }
        return null;
    }

    // ---------------------------------------------------------------- map

    private static void fixAt(double latitude, double longitude) {
        // Builds a GPS-type fix at the given point, with only the type, latitude, longitude and
        // city set.
        BDLocation l = new BDLocation();
        l.setLocType(BDLocation.TypeGpsLocation);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setCity("厦门市");
        // Installs the fix through LocationClient's static setter; noFix resets it after each
        // test.
        LocationClient.setLocation(l);
    }

    /** Logged in, with the meal types held (the app's MealtypeProxy loads them, as its menu screens do). */
    private static void mealTypesHeld() throws Exception {
        loggedIn();
        // The proxy is built only for its loading and its callback does nothing; the load is known
        // to be complete once BaseApplication.getMealtypeMap() is no longer null.
        new MealtypeProxy(() -> { });
        await("meal types", () -> BaseApplication.getMealtypeMap() != null);
    }

    /** A finger taps the marker of the terminal: its icon's bottom centre sits on the point. */
    private static void tapMarker(MapView map, Tribe_list term) {
        // Both the terminal and the map centre are projected with the formulas below, and the
        // difference is scaled by the world's width in pixels at the current zoom. At zoom 15 that
        // width is 256 × 2^15 = 8,388,608 px, so 0.001° of longitude lies about 0.001 / 360 ×
        // 8,388,608 ≈ 23.3 px from the centre.
        MapStatus s = map.getMap().getMapStatus();
        double world = 256 * Math.pow(2, s.zoom);
        float x = (float) (map.getWidth() / 2.0
                + (worldX(Double.parseDouble(term.getLongitude())) - worldX(s.target.longitude)) * world);
        float y = (float) (map.getHeight() / 2.0
                + (worldY(Double.parseDouble(term.getLatitude())) - worldY(s.target.latitude)) * world) - 4;
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same spot form a tap, and dispatchTouchEvent lets
        // the map's own gesture handling see them.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the marker's click handling run before the test reads the info panel.
        idle();
    }

    private static double worldX(double longitude) {
        // Maps longitude −180…180 onto 0…1, so 118.196 gives 298.196 / 360 ≈ 0.8283.
        return (longitude + 180) / 360;
    }

    private static double worldY(double latitude) {
        // Gives the Mercator y on 0…1 with north toward 0: the equator gives 0.5, and the value
        // shrinks as latitude grows; latitude ±90 has no finite value.
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    @Test
    public void mapShowsTheTerminalsNearTheFixAndGoesOnWithThePickedOne() throws Exception {
        // A fix in Xiamen from which exactly two terminals are found, so the list settles at two.
        fixAt(24.4720, 118.1960);
        mealTypesHeld();
        MapBdActivity map = open(MapBdActivity.class);
        // The page's list field is read directly, and the wait also makes sure the fetch has
        // finished before any tap.
        await("the terminals near", () -> map.list.size() == 2);

        // nothing picked yet: going on is refused
        map.findViewById(R.id.btn_attention).performClick();
        // Runs the click's handling before the toast is checked.
        idle();
        assertTrue(toasted("请先选择取餐机"));

        // Picks T001 whichever of the two positions it holds, so the list's order is not relied
        // on.
        Tribe_list far = "T001".equals(map.list.get(0).getTermid()) ? map.list.get(0) : map.list.get(1);
        tapMarker((MapView) map.findViewById(R.id.map), far);
        assertEquals(View.VISIBLE, map.findViewById(R.id.activity_bdmap_linearterminfo).getVisibility());
        assertEquals("软件园二期取餐点", text(map, R.id.title));
        // The shown distance is the terminal's distance field followed by a unit character, with
        // no formatting of the number.
        assertEquals(far.getDistance() + "米", text(map, R.id.tv_distance));
        // The remaining count is set inside a fixed phrase around getRestcnt().
        assertEquals("还剩" + far.getRestcnt() + "份", text(map, R.id.tv_recent));

        map.findViewById(R.id.btn_attention).performClick();
        MainActivity01 menu = nextOf(MainActivity01.class);
        // The menu gets the picked terminal's id in its termId extra.
        assertEquals("T001", menu.getIntent().getStringExtra("termId"));
    }

    @Test
    public void mapAsksAgainOnlyWhenToldToLocateAndKeepsItsMarkersWhenNoneIsNear() throws Exception {
        fixAt(24.4720, 118.1960);
        mealTypesHeld();
        MapBdActivity map = open(MapBdActivity.class);
        await("the terminals near", () -> map.list.size() == 2);

        // Fuzhou: its terminal is of another city, the two of this city are farther than 30 km
        fixAt(26.0830, 119.2960);
        idle();
        // With no tap on locate, the new fix must not move the map: the centre stays within 0.05°
        // of the first fix's latitude, while the new point lies about 1.61° further north.
        assertEquals(24.4720, ((MapView) map.findViewById(R.id.map)).getMap().getMapStatus().target.latitude, 0.05);

        // The fix is set once more after tapping locate, and the toast is awaited rather than
        // checked at once.
        map.findViewById(R.id.btn_map_location).performClick();
        fixAt(26.0830, 119.2960);
        await("the answer", () -> toasted("附近没有取餐机"));
        // Only now is the map centred on the new fix, within 0.001°.
        assertEquals(26.0830, ((MapView) map.findViewById(R.id.map)).getMap().getMapStatus().target.latitude, 0.001);
        // Finding no terminal near the new point leaves the list as it was, still holding the two
        // terminals of the first fix.
        assertEquals(2, map.list.size());
    }
}
