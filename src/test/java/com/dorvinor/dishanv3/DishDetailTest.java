/*
 * Checks the dish detail screen end to end for a user whose login makes a terminal current. The
 * test opens the lunch menu from the home page and waits for the first page's dish list to fill.
 * It then taps the first dish row and stops the menu screen. Next it waits for the detail screen
 * to show the dish and its cook. Finally it presses that screen's add button and reads the detail
 * screen's badge and total. The helpers come from MenuCartTest, so waiting, layout and screen
 * lookup behave as in the menu tests.
 */
package com.dorvinor.dishanv3;

import static com.dorvinor.dishanv3.MenuCartTest.laidOut;
import static com.dorvinor.dishanv3.MenuCartTest.leave;
import static com.dorvinor.dishanv3.MenuCartTest.openMenu;
import static com.dorvinor.dishanv3.MenuCartTest.page;
import static com.dorvinor.dishanv3.MenuCartTest.text;
import static com.dorvinor.dishanv3.MenuCartTest.withTerm;
import static com.dorvinor.dishanv3.testing.AppRun.await;
import static com.dorvinor.dishanv3.testing.AppRun.idle;
import static com.dorvinor.dishanv3.testing.AppRun.nextOf;
import static com.dorvinor.dishanv3.testing.AppRun.shows;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.activity.FoodBookActivity;
import com.dorvinor.dishanv3.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Dish detail, in a JVM of its own: after the menu tests the app's static state keeps their menu. */
@RunWith(RobolectricTestRunner.class)
public class DishDetailTest {

    @Test
    public void dishDetailShowsTheDishAndAddsItToTheCart() throws Exception {
        MainActivity main = withTerm();
        FoodBookActivity book = openMenu(main, "午餐");
        await("dishes", () -> !page(book, 0).sortList.isEmpty());
        RecyclerView list = page(book, 0).getView().findViewById(R.id.food_list);
        // findViewHolderForAdapterPosition gives null until rows exist, so each retry first forces
        // a layout through laidOut before looking for row 0.
        await("dish rows", () -> laidOut(list).findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Stopping the menu screen leaves the detail screen as the only cart that reacts to the
        // add, so the badge reads 1 and not a doubled count.
        leave(book);
        com.dorvinor.dishanv3.activity.FoodDetailEvaActivity detail = nextOf(com.dorvinor.dishanv3.activity.FoodDetailEvaActivity.class);
        await("detail (A09-55)", () -> shows(detail, "卤肉饭套餐") && shows(detail, "闽南小厨"));
        detail.findViewById(R.id.add_car_btn).performClick();
        // Runs the main looper's pending work so the cart bar has updated before its text is read.
        idle();
        // one in the cart, from the detail page's own cart bar
        assertEquals("1", text(detail, R.id.bage));
        assertEquals("￥18.00", text(detail, R.id.car_total));
    }
}
