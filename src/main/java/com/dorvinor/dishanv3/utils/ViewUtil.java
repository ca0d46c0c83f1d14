/*
 * Sets an AbsListView's layout height to the sum of its measured rows plus the gaps between them,
 * so all rows fit without scrolling inside the view. Each row view is fetched from the adapter,
 * measured unconstrained and added up.
 */
package com.dorvinor.dishanv3.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * For type 1 the view must be a ListView and for type 2 a GridView, because the height step casts
 * to that class.
 */
public class ViewUtil {
    // type: 1 = ListView, 2 = GridView (rows computed from cols)
    public static <T extends AbsListView> void setListHeight(T view, int type, int cols) {
        ListAdapter adapter = view.getAdapter();
        // With no adapter, the height stays untouched.
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        int num = 0;
        // Any type other than 1 or 2 leaves num at 0, and the second switch then sets no height,
        // so the params are reapplied unchanged.
        switch (type) {
            case 1:
                num = adapter.getCount();
                break;
            case 2:
                // Rows round up, so 7 items in 3 columns give ceil(7/3) = 3 rows. cols must be
                // positive.
                num = (int) Math.ceil((double) adapter.getCount() / cols);
                break;
        }
        for (int i = 0; i < num; i++) {
            // Row r's height is taken from the item at index r, which matches the real rows only
            // when all items are the same height.
            View listItem = adapter.getView(i, null, view);
            // measure(0, 0) means UNSPECIFIED in both directions, so a row whose height depends on
            // its width, such as wrapped text, measures as if nothing wraps.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        switch (type) {
            // As an example, 4 rows of 50px with 2px dividers give 200 + 2*3 = 206.
            case 1:
                // Adds num-1 gaps between rows; with no items no gap is added.
                params.height = totalHeight + (((ListView) view).getDividerHeight() * Math.max(num - 1, 0));
                break;
            case 2:
                // The grid adds twice the bottom padding plus one vertical spacing per gap. So 3
                // rows of 100px with padding 8 and spacing 10 give 300 + 16 + 20 = 336.
                params.height = totalHeight + view.getPaddingBottom() * 2 + (((GridView) view).getVerticalSpacing() * Math.max(num - 1, 0));
                break;
        }
        view.setLayoutParams(params);
    }

}
