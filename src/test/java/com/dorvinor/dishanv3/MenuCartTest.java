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

@RunWith(RobolectricTestRunner.class)
public class MenuCartTest {

    /** A seeded user who chose terminal T001 (软件园二期取餐点) before: logging in makes it current. */
    private static final String TERM_USER = "13800000005";

    private static MainActivity withTerm() throws Exception {
        MainActivity main = launchToMain();
        logIn(TERM_USER, SEEDED_PASSWORD);
        await("login with terminal", () -> BaseApplication.getmCurrTerm() != null);
        return main;
    }

    /** Clicks the home page's meal-type entry with this name (a Nav link code) and waits for the menu. */
    private static FoodBookActivity openMenu(MainActivity main, String mealname) throws Exception {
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

    private static List<String> textsOf(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(textsOf(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The dish names of a menu page, as its dish list holds them. */
    private static List<String> dishes(FoodListFragment page) {
        List<String> names = new ArrayList<>();
        for (com.dorvinor.dishanv3.activity.FoodBookActivity.FoodList.SortListBean s : page.sortList) {
            for (FoodItemModel f : s.getFoodlist()) names.add(f.getTcname());
        }
        return names;
    }

    private static FoodListFragment page(FoodBookActivity book, int index) {
        android.support.v4.view.ViewPager pager = book.findViewById(R.id.food_list_container);
        return (FoodListFragment) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(index);
    }

    /** Presses the add button of the dish at this position of the shown page. */
    private static void add(FoodBookActivity book, int index, int position) {
        RecyclerView list = page(book, index).getView().findViewById(R.id.food_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.add_btn).performClick();
        idle();
    }

    /** The host stops a screen that another one covers (its cart then stops taking events). */
    private static void leave(android.app.Activity a) {
        android.app.Instrumentation host = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(a);
        host.callActivityOnStop(a);
    }

    private static String text(android.app.Activity a, int id) {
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
    public void addingWithoutTerminalAsksForOne() throws Exception {
        launchToMain();
        logIn("13800000006", SEEDED_PASSWORD); // a user who never chose a terminal
        await("login", () -> BaseApplication.getmUser() != null);
        // the link code the home page's lunch entry carries
        com.dorvinor.dishanv3.router.Nav.route(com.dorvinor.dishanv3.router.Nav.LK_MEALTYPE_02);
        FoodBookActivity book = nextOf(FoodBookActivity.class);
        await("dishes", () -> shows(book, "卤肉饭套餐"));
        add(book, 0, 0);
        NoTermDialogFragment ask = dialog(book, NoTermDialogFragment.class);
        assertNotNull(ask);
        assertTrue(shows(book, "请先选择离您最近的取餐柜"));
        assertEquals("0", com.dorvinor.dishanv3.database.CarService.getTotalCnt() + "");
    }

    @Test
    public void cartCountsAndTotalsSurviveLeavingAndOrderingLocksTheOrder() throws Exception {
        MainActivity main = withTerm();
        FoodBookActivity book = openMenu(main, "午餐");
        await("dishes", () -> !page(book, 0).sortList.isEmpty());
        add(book, 0, 0);
        add(book, 0, 0);
        add(book, 0, 1);
        assertEquals("3", text(book, R.id.bage));
        assertEquals("￥52.00", text(book, R.id.car_total));

        // the cart opens; one 卤肉饭套餐 less
        book.findViewById(R.id.to_pay_btn).performClick();
        idle();
        RecyclerView cart = book.findViewById(R.id.car_detail_container);
        await("cart rows", () -> cart.findViewHolderForAdapterPosition(0) != null);
        assertEquals("卤肉饭套餐", ((TextView) cart.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tc_name)).getText().toString());
        cart.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sub).performClick();
        idle();
        assertEquals("2", text(book, R.id.bage));
        assertEquals("￥34.00", text(book, R.id.car_total));

        // leaving the menu and coming back keeps the cart
        book.finish();
        leave(book);
        FoodBookActivity again = openMenu(main, "午餐");
        await("dishes", () -> !page(again, 0).sortList.isEmpty());
        assertEquals("2", text(again, R.id.bage));
        assertEquals("￥34.00", text(again, R.id.car_total));

        int before = SERVER.orders().size();
        again.findViewById(R.id.to_pay_btn).performClick();
        idle();
        again.findViewById(R.id.to_pay_btn).performClick();
        SettlementActivity settle = nextOf(SettlementActivity.class);
        assertEquals(before + 1, SERVER.orders().size());
        BackendServer.Order order = SERVER.orders().get(before);
        assertEquals(order.getOrderid(), settle.getIntent().getExtras().getString("orderid"));
        assertEquals(0, order.getPrice().compareTo(new java.math.BigDecimal("34.00")));
        assertEquals(TERM_USER, order.getPhone());
    }

    @Test
    public void dishDetailShowsTheDishAndAddsItToTheCart() throws Exception {
        MainActivity main = withTerm();
        FoodBookActivity book = openMenu(main, "午餐");
        await("dishes", () -> !page(book, 0).sortList.isEmpty());
        RecyclerView list = page(book, 0).getView().findViewById(R.id.food_list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        leave(book);
        com.dorvinor.dishanv3.activity.FoodDetailEvaActivity detail = nextOf(com.dorvinor.dishanv3.activity.FoodDetailEvaActivity.class);
        await("detail (A09-55)", () -> shows(detail, "卤肉饭套餐") && shows(detail, "闽南小厨"));
        detail.findViewById(R.id.add_car_btn).performClick();
        idle();
        // one in the cart, from the detail page's own cart bar
        assertEquals("1", text(detail, R.id.bage));
        assertEquals("￥18.00", text(detail, R.id.car_total));
    }
    @Test
    public void newProductsFromTheHomeRecommendListAddToTheCart() throws Exception {
        MainActivity main = withTerm();
        RecyclerView recommend = main.findViewById(R.id.home_recommend_list);
        await("home recommend list", () -> recommend.getAdapter() != null && recommend.getAdapter().getItemCount() > 0);
        recommend.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recommend.layout(0, 0, 1080, 2000);
        recommend.findViewHolderForAdapterPosition(0).itemView.performClick();
        com.dorvinor.dishanv3.activity.NewProActivity pro = nextOf(com.dorvinor.dishanv3.activity.NewProActivity.class);
        android.support.v4.view.ViewPager pager = pro.findViewById(R.id.new_pro_food_content);
        // A09-56 answers foodlist keyed by date; obj2Arr makes the pages of it, one a date
        await("new products (A09-56)", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        assertTrue(pager.getAdapter().getPageTitle(0).toString().endsWith("3款"));
        android.widget.ListView first = (android.widget.ListView) pager.getAdapter().instantiateItem(pager, 0);
        android.widget.ListAdapter foods = first.getAdapter();
        assertEquals(3, foods.getCount()); // the labelled dishes 卤肉饭套餐, 鸡胸肉沙拉, 姜母鸭饭
        View row = foods.getView(0, null, first);
        assertEquals("卤肉饭套餐", ((TextView) row.findViewById(R.id.tc_title)).getText().toString());
        row.findViewById(R.id.add_to_car).performClick();
        idle();
        assertEquals("1", text(pro, R.id.bage));
        assertEquals("￥18.00", text(pro, R.id.car_total));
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
    }
}
