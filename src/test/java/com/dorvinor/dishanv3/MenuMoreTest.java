/*
 * Covers spike dishes and the chosen-cook selections on the breakfast and lunch menus. The spike
 * helper logs in a user with a terminal and opens the breakfast menu by its link code. It then
 * selects a date tab and opens the first dish of that page on FoodDetailNewActivity. One test buys
 * the on-sale spike, matches the new settlement to the last order on SERVER and checks that a
 * second purchase is refused. Another toggles a start reminder on the upcoming spike. The last
 * reaches a cook's lunch through the home popup and the selections screen.
 */
package com.dorvinor.dishanv3;

import static com.dorvinor.dishanv3.MenuCartTest.dishes;
import static com.dorvinor.dishanv3.MenuCartTest.laidOut;
import static com.dorvinor.dishanv3.MenuCartTest.leave;
import static com.dorvinor.dishanv3.MenuCartTest.page;
import static com.dorvinor.dishanv3.MenuCartTest.withTerm;
import static com.dorvinor.dishanv3.testing.AppRun.*;
import static org.junit.Assert.*;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.activity.FoodBookActivity;
import com.dorvinor.dishanv3.activity.FoodDetailNewActivity;
import com.dorvinor.dishanv3.activity.MainActivity;
import com.dorvinor.dishanv3.activity.SettlementActivity;
import com.dorvinor.dishanv3.activity.ThirdChosenActivity;
import com.dorvinor.dishanv3.fragment.dialogFragment.HomeModelDialogFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.PlusAlarmDialogFragment;
import com.dorvinor.dishanv3.router.Nav;
import com.dorvinor.standin.BackendServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The menu: spike items and selections. The stand-in's spikes are on 花生汤配油条 (breakfast, 闽南小厨): SK01 for
 * tomorrow's meal on sale today, SK02 for the day after, on sale from tomorrow. The selections test leaves
 * 闽南小厨 as the app's current cook, whose menus still hold the spike dish.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuMoreTest {

    /** Opens the breakfast menu by its link code, picks the date tab and opens its first dish, the spike. */
    private static FoodDetailNewActivity spike(int dateTab) throws Exception {
        // Each call logs in again, so every test starts from a user with a current terminal.
        withTerm();
        Nav.route(Nav.LK_MEALTYPE_01);
        FoodBookActivity book = nextOf(FoodBookActivity.class);
        TabLayout dates = book.findViewById(R.id.date_list_container);
        // The tab count is awaited first so that getTabAt(dateTab) cannot return null before the
        // dates load.
        await("breakfast dates (A09-83)", () -> dates.getTabCount() > dateTab);
        dates.getTabAt(dateTab).select();
        await("the spike in the menu", () -> !page(book, dateTab).sortList.isEmpty());
        RecyclerView list = page(book, dateTab).getView().findViewById(R.id.food_list);
        // Row 0 is the spike dish; laidOut forces a layout on each retry because the row does not
        // exist until the list is measured and laid out.
        await("dish rows", () -> laidOut(list).findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Stopping the menu screen leaves the detail screen in front when nextOf fetches it.
        leave(book);
        return nextOf(FoodDetailNewActivity.class);
    }

    @Test
    public void spikeOnSaleIsBoughtOnceAtItsPriceAndSettled() throws Exception {
        // Tab 1 is tomorrow's breakfast, whose spike the class note says is already on sale.
        FoodDetailNewActivity detail = spike(1);
        await("spike detail (A09-82)", () -> shows(detail, "花生汤配油条") && shows(detail, "￥3.90") && shows(detail, "距结束"));
        detail.findViewById(R.id.add_car_btn).performClick();
        SettlementActivity settle = nextOf(SettlementActivity.class);
        List<BackendServer.Order> orders = SERVER.orders();
        // The newest order on SERVER is the one this tap created. Its id must be the one the
        // settlement screen received, and its price "3.90" matches the spike price shown.
        BackendServer.Order order = orders.get(orders.size() - 1);
        assertEquals(settle.getIntent().getStringExtra("orderid"), order.getOrderid());
        assertEquals("3.90", order.getPrice().toPlainString());
        await("settlement shows it", () -> shows(settle, "花生汤配油条") && shows(settle, "x1"));

        // A second tap on the still open detail screen is refused, because each user may buy the
        // spike only once.
        detail.findViewById(R.id.add_car_btn).performClick();
        await("one per user", () -> toasted("每人限抢一份"));
    }

    @Test
    public void spikeNotStartedTakesAReminderAndGivesItBack() throws Exception {
        // Tab 2 is the day after tomorrow, whose spike has not started, so the button sets a
        // reminder instead of buying.
        FoodDetailNewActivity detail = spike(2);
        await("upcoming spike", () -> shows(detail, "设置提醒") && shows(detail, "距开抢"));
        detail.findViewById(R.id.add_car_btn).performClick();
        // not a Plus member: the reminder is set and Plus is offered
        await("reminder dialog", () -> dialog(detail, PlusAlarmDialogFragment.class) != null && shows(detail, "已为您设置开抢提醒"));
        ((SmartRefreshLayout) detail.findViewById(R.id.refresh_layout)).autoRefresh();
        await("reminder set", () -> shows(detail, "取消提醒"));
        // A second tap clears the reminder and the label returns to setting one.
        detail.findViewById(R.id.add_car_btn).performClick();
        await("reminder cancelled", () -> shows(detail, "设置提醒"));
    }

    @Test
    public void homePopupOpensTheSelectionsAndACooksMenu() throws Exception {
        MainActivity main = withTerm();
        // The popup appears on the home screen after a login with a terminal, and its button opens
        // the selections screen.
        await("home popup", () -> dialog(main, HomeModelDialogFragment.class) != null && shows(main, "去订餐"));
        dialog(main, HomeModelDialogFragment.class).getView().findViewById(R.id.to_do_btn).performClick();
        ThirdChosenActivity third = nextOf(ThirdChosenActivity.class);
        RecyclerView cooks = third.findViewById(R.id.tomorrow_list_view);
        // Lunch offers exactly two cooks. Forcing the layout on each retry makes the child count
        // reflect the loaded rows.
        await("lunch's cooks (A09-79)", () -> laidOut(cooks).getChildCount() == 2 && shows(third, "闽南小厨") && shows(third, "轻食工坊"));
        laidOut(cooks).findViewHolderForAdapterPosition(0).itemView.performClick();
        FoodBookActivity book = nextOf(FoodBookActivity.class);
        await("the cook's lunch", () -> !page(book, 0).sortList.isEmpty());
        // This cook's lunch holds two dishes, fewer than the full lunch menu.
        assertEquals(Arrays.asList("卤肉饭套餐", "沙茶面"), dishes(page(book, 0)));
    }
}
