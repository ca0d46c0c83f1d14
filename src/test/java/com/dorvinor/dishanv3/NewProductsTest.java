/*
 * One Robolectric test goes from a home recommendation into the new-products screen and adds a
 * dish to the cart. It reaches a main screen with a term chosen through MenuCartTest's withTerm,
 * and waits on the screens with AppRun's await, idle and nextOf.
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

/** The menu's new products, in a JVM of its own (see MenuCartTest). */
@RunWith(RobolectricTestRunner.class)
public class NewProductsTest {
    @Test
    public void newProductsFromTheHomeRecommendListAddToTheCart() throws Exception {
        MainActivity main = withTerm();
        RecyclerView recommend = main.findViewById(R.id.home_recommend_list);
        await("home recommend list", () -> recommend.getAdapter() != null && recommend.getAdapter().getItemCount() > 0);
        // The RecyclerView gets no layout pass of its own here, so it is measured and laid out at
        // 1080×2000 by hand; without this, findViewHolderForAdapterPosition(0) returns null.
        recommend.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recommend.layout(0, 0, 1080, 2000);
        recommend.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click on the first recommendation is expected to start NewProActivity.
        com.dorvinor.dishanv3.activity.NewProActivity pro = nextOf(com.dorvinor.dishanv3.activity.NewProActivity.class);
        android.support.v4.view.ViewPager pager = pro.findViewById(R.id.new_pro_food_content);
        // A09-56 answers foodlist keyed by date; obj2Arr makes the pages of it, one a date
        await("new products (A09-56)", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // The first page's title ends with its dish count, two here.
        assertTrue(pager.getAdapter().getPageTitle(0).toString().endsWith("2款"));
        // instantiateItem is called directly to get the first page, which this adapter returns as
        // the ListView itself.
        android.widget.ListView first = (android.widget.ListView) pager.getAdapter().instantiateItem(pager, 0);
        android.widget.ListAdapter foods = first.getAdapter();
        assertEquals(2, foods.getCount()); // the board of this recommend (招牌): 卤肉饭套餐, 姜母鸭饭, not 鸡胸肉沙拉 (轻食)
        // The row is bound on its own with no convertView, and its add button is clicked.
        View row = foods.getView(0, null, first);
        assertEquals("卤肉饭套餐", ((TextView) row.findViewById(R.id.tc_title)).getText().toString());
        row.findViewById(R.id.add_to_car).performClick();
        idle();
        // A single add must show a badge of 1 and a total equal to that dish's price of 18.00.
        assertEquals("1", text(pro, R.id.bage));
        assertEquals("￥18.00", text(pro, R.id.car_total));
    }
}
