package com.dorvinor.dishanv3;

import static com.dorvinor.dishanv3.testing.AppRun.*;
import static org.junit.Assert.*;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.activity.FoodBookActivity;
import com.dorvinor.dishanv3.activity.MainActivity;
import com.dorvinor.dishanv3.activity.SettlementActivity;
import com.dorvinor.dishanv3.fragment.FoodListFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.NoTermDialogFragment;
import com.dorvinor.dishanv3.model.FoodItemModel;
import com.dorvinor.standin.BackendServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The menu. Its other jobs are in classes of their own (CartTest, MenuNoTermTest,
 * DishDetailTest, NewProductsTest): each class runs in its own JVM, and the app keeps the
 * menu it loaded in static state. */
@RunWith(RobolectricTestRunner.class)
public class MenuCartTest {

    /** A seeded user who chose terminal T001 (软件园二期取餐点) before: logging in makes it current. */
    static final String TERM_USER = "13800000005";

    static MainActivity withTerm() throws Exception {
        MainActivity main = loggedIn(TERM_USER);
        await("login with terminal", () -> BaseApplication.getmCurrTerm() != null);
        return main;
    }

    /** Clicks the home page's meal-type entry with this name (a Nav link code) and waits for the menu. */
    static FoodBookActivity openMenu(MainActivity main, String mealname) throws Exception {
        GridView nav = main.findViewById(R.id.home_nav_container);
        await("home meal types", () -> nav.getChildCount() > 0 && shows(main, mealname));
        for (int i = 0; i < nav.getChildCount(); i++) {
            if (textsOf(nav.getChildAt(i)).contains(mealname)) {
                nav.performItemClick(nav.getChildAt(i), i, i);
                return nextOf(FoodBookActivity.class);
            }
        }
        throw new AssertionError("no home entry " + mealname);
    }

    static List<String> textsOf(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(textsOf(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The dish names of a menu page, as its dish list holds them. */
    static List<String> dishes(FoodListFragment page) {
        List<String> names = new ArrayList<>();
        for (com.dorvinor.dishanv3.activity.FoodBookActivity.FoodList.SortListBean s : page.sortList) {
            for (FoodItemModel f : s.getFoodlist()) names.add(f.getTcname());
        }
        return names;
    }

    static FoodListFragment page(FoodBookActivity book, int index) {
        android.support.v4.view.ViewPager pager = book.findViewById(R.id.food_list_container);
        return (FoodListFragment) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(index);
    }

    /** Presses the add button of the dish at this position of the shown page. */
    static void add(FoodBookActivity book, int index, int position) {
        RecyclerView list = page(book, index).getView().findViewById(R.id.food_list);
        laidOut(list).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.add_btn).performClick();
        idle();
    }

    /** Lays the list out now (the host draws later), so that its rows exist. */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        return list;
    }

    /** The host stops a screen that another one covers (its cart then stops taking events). */
    static void leave(android.app.Activity a) {
        android.app.Instrumentation host = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(a);
        host.callActivityOnStop(a);
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void menuFromHomeSwitchesDatesAndMealTypes() throws Exception {
        MainActivity main = withTerm();
        FoodBookActivity lunch = openMenu(main, "午餐");
        await("today's lunch", () -> shows(lunch, "卤肉饭套餐"));
        assertTrue(shows(lunch, "午餐 - 软件园二期取餐点"));
        assertEquals(java.util.Arrays.asList("卤肉饭套餐", "沙茶面", "鸡胸肉沙拉"), dishes(page(lunch, 0)));
        // the fourth day: 沙茶面 is not served then (A09-83 for that date)
        TabLayout dates = lunch.findViewById(R.id.date_list_container);
        dates.getTabAt(3).select();
        await("fourth day's lunch", () -> !page(lunch, 3).sortList.isEmpty());
        assertEquals(java.util.Arrays.asList("卤肉饭套餐", "鸡胸肉沙拉"), dishes(page(lunch, 3)));

        lunch.finish();
        leave(lunch);
        FoodBookActivity dinner = openMenu(main, "晚餐");
        await("today's dinner", () -> shows(dinner, "姜母鸭饭"));
        assertEquals(java.util.Arrays.asList("姜母鸭饭"), dishes(page(dinner, 0)));
    }



    @Test
    public void resaleStreetLocksTheMealAndOpensItsSettlement() throws Exception {
        withTerm();
        // the link code the web pages and pushes carry for the resale street
        com.dorvinor.dishanv3.router.Nav.route(com.dorvinor.dishanv3.router.Nav.LK_TODAY_BUY);
        com.dorvinor.dishanv3.activity.ResaleActivity resale = nextOf(com.dorvinor.dishanv3.activity.ResaleActivity.class);
        ((TabLayout) resale.findViewById(R.id.resale_tab)).getTabAt(1).select();
        android.widget.ListView list = resale.findViewById(R.id.resale_list_container);
        await("resale street (A09-26)", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("卤肉饭套餐", ((TextView) row.findViewById(R.id.tc_name)).getText().toString());
        assertEquals("￥12.00", ((TextView) row.findViewById(R.id.tc_sale_price)).getText().toString());
        row.findViewById(R.id.add_car_btn).performClick();
        SettlementActivity settle = nextOf(SettlementActivity.class);
        assertEquals("R001", settle.getIntent().getStringExtra("resaleid"));
        // M07-03 locked it for this buyer: it left the street
        assertEquals("1 " + TERM_USER, SERVER.resale("R001"));

        // back out and in again a little later: the time to pay runs on from the lock, it does not start anew
        int first = secondsLeft(settle);
        // the countdown draws its seconds a digit a box
        settle.findViewById(R.id.count_down_time).draw(new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(300, 60, android.graphics.Bitmap.Config.ARGB_8888)));
        Thread.sleep(1100);
        settle.finish();
        row.findViewById(R.id.add_car_btn).performClick();
        int again = secondsLeft(nextOf(SettlementActivity.class));
        assertTrue(first + " then " + again, again < first);
    }

    private static int secondsLeft(SettlementActivity settle) throws Exception {
        await("resale detail (M07-05)", () -> shows(settle, "剩余支付时间"));
        return org.robolectric.util.ReflectionHelpers.getField(settle.findViewById(R.id.count_down_time), "mTotalSecond");
    }
}
