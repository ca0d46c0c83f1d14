/*
 * A linear layout manager that reports it cannot scroll vertically, so a RecyclerView using it
 * does not scroll vertically on its own.
 */
package com.dorvinor.dishanv3.adapter.listAdapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class LinearLayoutManagerInnerScroll extends LinearLayoutManager {

    public LinearLayoutManagerInnerScroll(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
