/*
 * Drives a logged-in user with a terminal through the menu, the cart and the order submission
 * using the AppRun and MenuCartTest helpers. It checks the cart badge and total on screen, then
 * the order the backend records.
 */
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
import static com.dorvinor.dishanv3.MenuCartTest.*;

/** The menu's cart, in a JVM of its own (see MenuCartTest). */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    @Test
    public void cartCountsAndTotalsSurviveLeavingAndOrderingLocksTheOrder() throws Exception {
        MainActivity main = withTerm();
        FoodBookActivity book = openMenu(main, "午餐");
        await("dishes", () -> !page(book, 0).sortList.isEmpty());
        // The badge counts units, not dishes: two of the first dish and one of the second give 3.
        // With the later 34.00, the first dish costs 18.00 and the second 16.00, so 18 + 18 + 16 =
        // 52.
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
        // Row 0 holds the doubled first dish, so one less gives 52.00 − 18.00 = 34.00 and a badge
        // of 2.
        cart.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sub).performClick();
        idle();
        assertEquals("2", text(book, R.id.bage));
        assertEquals("￥34.00", text(book, R.id.car_total));

        // leaving the menu and coming back keeps the cart
        book.finish();
        // The menu activity is finished and left, so the counts checked below must come from state
        // that outlives it.
        leave(book);
        FoodBookActivity again = openMenu(main, "午餐");
        await("dishes", () -> !page(again, 0).sortList.isEmpty());
        assertEquals("2", text(again, R.id.bage));
        assertEquals("￥34.00", text(again, R.id.car_total));

        // The order count is taken before paying, so the new order is found by its index rather
        // than by its id.
        int before = SERVER.orders().size();
        // The first tap opens the cart as before; the second places the order.
        again.findViewById(R.id.to_pay_btn).performClick();
        idle();
        again.findViewById(R.id.to_pay_btn).performClick();
        SettlementActivity settle = nextOf(SettlementActivity.class);
        assertEquals(before + 1, SERVER.orders().size());
        BackendServer.Order order = SERVER.orders().get(before);
        assertEquals(order.getOrderid(), settle.getIntent().getExtras().getString("orderid"));
        // compareTo is used instead of equals, because BigDecimal.equals also compares scale and
        // would treat 34.0 and 34.00 as different.
        assertEquals(0, order.getPrice().compareTo(new java.math.BigDecimal("34.00")));
        assertEquals(TERM_USER, order.getPhone());
    }
}
