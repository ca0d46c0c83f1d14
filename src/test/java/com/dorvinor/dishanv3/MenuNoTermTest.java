/*
 * Checks that a logged-in user who never chose a terminal cannot add a dish. The test opens the
 * lunch menu by its link code and presses the add button on the first dish. It then expects the
 * no-terminal dialog with its prompt, and an empty cart.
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

/** The menu with no term chosen, in a JVM of its own (see MenuCartTest). */
@RunWith(RobolectricTestRunner.class)
public class MenuNoTermTest {
    @Test
    public void addingWithoutTerminalAsksForOne() throws Exception {
        loggedIn("13800000006"); // a user who never chose a terminal
        // the link code the home page's lunch entry carries
        com.dorvinor.dishanv3.router.Nav.route(com.dorvinor.dishanv3.router.Nav.LK_MEALTYPE_02);
        FoodBookActivity book = nextOf(FoodBookActivity.class);
        await("dishes", () -> shows(book, "卤肉饭套餐"));
        // Page 0, row 0 is the first dish of today's lunch. add forces the list's layout and idles
        // after the click.
        add(book, 0, 0);
        NoTermDialogFragment ask = dialog(book, NoTermDialogFragment.class);
        assertNotNull(ask);
        assertTrue(shows(book, "请先选择离您最近的取餐柜"));
        // The cart's total count is concatenated into a string, so it must read "0", because the
        // refused add stored nothing.
        assertEquals("0", com.dorvinor.dishanv3.database.CarService.getTotalCnt() + "");
    }
}
