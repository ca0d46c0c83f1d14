package com.quaterio.chianc.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list inside a PullToRefreshLayout: it tells the layout when it can be pulled down (it shows
 * its top) and pulled up (it shows its end).
 */
public class PullableListView extends ListView {

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean canPullDown() {
		return !canScrollVertically(-1);
	}

	public boolean canPullUp() {
		return !canScrollVertically(1);
	}
}
