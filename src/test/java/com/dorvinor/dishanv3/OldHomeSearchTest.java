package com.dorvinor.dishanv3;

import static com.dorvinor.dishanv3.testing.AppRun.SEEDED_PHONE;
import static com.dorvinor.dishanv3.testing.AppRun.SERVER;
import static com.dorvinor.dishanv3.testing.AppRun.await;
import static com.dorvinor.dishanv3.testing.AppRun.idle;
import static com.dorvinor.dishanv3.testing.AppRun.launchToMain;
import static com.dorvinor.dishanv3.testing.AppRun.loggedIn;
import static com.dorvinor.dishanv3.testing.AppRun.nextOf;
import static com.dorvinor.dishanv3.testing.AppRun.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.activity.FoodBookActivity;
import com.dorvinor.dishanv3.activity.MainActivity;
import com.dorvinor.dishanv3.proxy.MealtypeProxy;
import com.dorvinor.standin.BackendServer;
import com.quaterio.chianc.fragment.ShouyeFragment;
import com.quaterio.chianc.model.GuanzhubuluoModel;
import com.quaterio.chianc.model.MealTime;
import com.quaterio.chianc.model.ResaleTerm;
import com.quaterio.chianc.view.NumView;
import com.quaterio.dorvinor.activity.MainActivity01;
import com.quaterio.dorvinor.activity.ResaleTermActivity;
import com.quaterio.dorvinor.activity.search.ResaleFg;
import com.quaterio.dorvinor.activity.search.SearchCell;
import com.quaterio.dorvinor.activity.search.SearchFg;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The other versions' home list, terminal and resale searches, and the menu (MainActivity01) a
 * searched terminal opens. The fragments' own host (the other versions' main screen) stays out of
 * the build, so the tests put them on the app's main screen as that host did.
 */
@RunWith(RobolectricTestRunner.class)
public class OldHomeSearchTest {

    @Before
    public void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void noFix() {
        LocationClient.setLocation(null);
    }

    /** A GPS fix next to the convention centre term (T002). */
    private static void fixNearConventionCentre() {
        BDLocation l = new BDLocation();
        l.setLocType(BDLocation.TypeGpsLocation);
        l.setLatitude(24.4720);
        l.setLongitude(118.1960);
        l.setProvince("福建省");
        l.setCity("厦门市");
        LocationClient.setLocation(l);
    }

    /**
     * Puts the fragment on the main screen, as its own host did, once the meal types are held (the
     * app's MealtypeProxy loads them, as its menu screens do).
     */
    private static <T extends Fragment> T show(MainActivity main, T fragment) throws Exception {
        new MealtypeProxy(() -> { });
        await("meal types", () -> BaseApplication.getMealtypeMap() != null);
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    private static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static int count(ListView list) {
        return rows(list) == null ? 0 : rows(list).getCount();
    }

    /** Lays the view out on a 1080x1920 screen, so that a list has its rows. */
    private static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** A finger pulls the list down from its top. */
    private static void pullDown(View list) {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    private static void pickMeal(View root, String name) {
        GridView meals = root.findViewById(R.id.gv_meal_type);
        for (int i = 0; i < meals.getAdapter().getCount(); i++) {
            if (name.equals(((MealTime) meals.getAdapter().getItem(i)).getMealname())) {
                meals.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no meal type " + name);
    }

    private static SearchCell cell(ListView list, int position) {
        return (SearchCell) rows(list).getView(position, null, list);
    }

    /**
     * The row of a term; the user's own term (where the last order was taken) is listed first, so
     * a logged-in user's rows are found by term.
     */
    private static SearchCell cellOf(ListView list, String termid) {
        for (int i = 0; i < count(list); i++) {
            Object row = rows(list).getItem(i);
            String id = row instanceof ResaleTerm ? ((ResaleTerm) row).getTermid()
                    : ((GuanzhubuluoModel.Tribe_list) row).getTermid();
            if (termid.equals(id)) {
                return cell(list, i);
            }
        }
        throw new AssertionError("no row of " + termid);
    }

    /** Searches the terms near the fix for lunch and opens the software park's menu from its row. */
    private static MainActivity01 openMenu(MainActivity main) throws Exception {
        SearchFg search = show(main, new SearchFg());
        ListView list = search.getView().findViewById(R.id.lv_history_bills);
        pickMeal(search.getView(), "午餐");
        await("near terms", () -> count(list) == 2);
        cellOf(list, "T001").findViewById(R.id.rl_item_content).performClick();
        return nextOf(MainActivity01.class);
    }

    @Test
    public void homeListShowsTheHomePicturesRefreshesThemAndOpensTheirLinks() throws Exception {
        MainActivity main = launchToMain();
        ShouyeFragment home = show(main, new ShouyeFragment());
        ListView list = home.getView().findViewById(R.id.lv_shouye);
        // a placeholder until the server's pictures (A09-77 banner_list) come
        await("home pictures", () -> count(list) == 2);
        layOut(list);
        assertTrue(shows(main, "最近更新"));

        pullDown(list);
        assertTrue(shows(main, "正在刷新..."));
        await("refreshed", () -> !shows(main, "正在刷新..."));
        // the answer replaces the pictures
        assertEquals(2, count(list));

        // the first picture links to the lunch pre-order
        View first = rows(list).getView(0, null, list);
        first.findViewById(R.id.homefg_item_img).performClick();
        nextOf(FoodBookActivity.class);
    }

    @Test
    public void menuOfASearchedTermOrdersTheCountedDishes() throws Exception {
        fixNearConventionCentre();
        MainActivity main = loggedIn();
        MainActivity01 menu = openMenu(main);
        ViewPager foods = menu.findViewById(R.id.vp_foraging);
        // today's lunch at the software park: three dishes, one page each
        await("dishes", () -> foods.getAdapter().getCount() == 3);
        assertEquals(1, ((ViewPager) menu.findViewById(R.id.vp_date)).getAdapter().getCount());
        assertTrue(shows(menu, "软件园二期取餐点"));
        idle();
        NumView num = foods.findViewWithTag("0");
        assertTrue(shows(menu, "卤肉饭套餐"));
        // a dish with pictures of its details offers them on a pull up
        assertTrue(shows(menu, "上拉加载详情"));
        num.addButton.performClick();
        num.addButton.performClick();

        int before = SERVER.orders().size();
        menu.findViewById(R.id.submit).performClick();
        await("order", () -> SERVER.orders().size() == before + 1);
        BackendServer.Order order = SERVER.orders().get(before);
        assertEquals(SEEDED_PHONE, order.getPhone());
        assertEquals(0, new BigDecimal("36.00").compareTo(order.getPrice()));
    }

    @Test
    public void menuOfAMealWithNoDishesTodaySaysSoAndGreysTheDate() throws Exception {
        fixNearConventionCentre();
        MainActivity main = launchToMain();
        SearchFg search = show(main, new SearchFg());
        ListView list = search.getView().findViewById(R.id.lv_history_bills);
        // breakfast is served from tomorrow on
        pickMeal(search.getView(), "早餐");
        await("near terms", () -> count(list) == 2);
        cell(list, 0).findViewById(R.id.rl_item_content).performClick();
        MainActivity01 menu = nextOf(MainActivity01.class);
        await("empty menu", () -> shows(menu, "当前家族没有提供美食计划"));
        assertEquals(0, ((ViewPager) menu.findViewById(R.id.vp_foraging)).getAdapter().getCount());
        assertFalse(((ViewPager) menu.findViewById(R.id.vp_date)).getChildAt(0).isEnabled());
    }

    @Test
    public void terminalSearchListsTheTermsOfTheCityNearestFirstForThePickedMeal() throws Exception {
        fixNearConventionCentre();
        MainActivity main = launchToMain();
        await("fix stored", () -> "24.472".equals(BaseApplication.getDiLocation().getLatitude()));
        SearchFg search = show(main, new SearchFg());
        ListView list = search.getView().findViewById(R.id.lv_history_bills);
        pickMeal(search.getView(), "晚餐");
        assertEquals("04", BaseApplication.getmMealtypeid());
        await("near terms", () -> count(list) == 2);
        // the Fuzhou term is not listed; the convention centre is where the user stands
        assertEquals("会展中心 2 号柜", ((TextView) cell(list, 0).findViewById(R.id.tv_box_name)).getText().toString());
        assertEquals("软件园二期 1 号柜", ((TextView) cell(list, 1).findViewById(R.id.tv_box_name)).getText().toString());
        assertEquals("2", ((TextView) cell(list, 1).findViewById(R.id.tv_box_distance)).getText().toString());
    }

    @Test
    public void longPressOnTheUsersOwnTermAsksToDeleteItAndItsItemGoesThroughAParcelWhole() throws Exception {
        fixNearConventionCentre();
        MainActivity main = loggedIn("13800000005");
        SearchFg search = show(main, new SearchFg());
        ListView list = search.getView().findViewById(R.id.lv_history_bills);
        pickMeal(search.getView(), "午餐");
        await("near terms", () -> count(list) == 2);
        SearchCell mine = cellOf(list, "T001");
        // the long press is taken (no click follows it to the menu) and the delete is asked
        assertTrue(mine.findViewById(R.id.rl_item_content).performLongClick());
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        android.os.Parcel parcel = android.os.Parcel.obtain();
        parcel.writeParcelable((GuanzhubuluoModel.Tribe_list) mine.getTag(), 0);
        parcel.setDataPosition(0);
        GuanzhubuluoModel.Tribe_list back = parcel.readParcelable(GuanzhubuluoModel.Tribe_list.class.getClassLoader());
        assertEquals("软件园二期 1 号柜", back.getBoxname());
        assertEquals("B001", back.getBoxid());
        assertEquals("1", back.getIsmy());
    }

    @Test
    public void resaleSearchListsTheTermsAndOpensATermsResales() throws Exception {
        fixNearConventionCentre();
        MainActivity main = loggedIn();
        ResaleFg resale = show(main, new ResaleFg());
        ListView list = resale.getView().findViewById(R.id.lv_history_bills);
        pullDown(list);
        await("resale terms", () -> count(list) == 2);
        SearchCell park = cellOf(list, "T001");
        assertEquals("软件园二期 1 号柜", ((TextView) park.findViewById(R.id.tv_box_name)).getText().toString());
        park.findViewById(R.id.rl_item_content).performClick();
        ResaleTermActivity terms = nextOf(ResaleTermActivity.class);
        assertEquals("T001", terms.getIntent().getStringExtra("termId"));
    }
}
