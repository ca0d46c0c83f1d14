package com.quaterio.chianc.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A vertical list that shows every row of its adapter at once (inside a scroll view, where a
 * ListView would not size itself): the rows are built again whenever the adapter's data changes.
 */
public class CustomLinearLayout extends LinearLayout {

	private BaseAdapter adapter;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			bindRows();
		}

		@Override
		public void onInvalidated() {
			bindRows();
		}
	};

	public CustomLinearLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public CustomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setCustomAdapter(BaseAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		bindRows();
	}

	private void bindRows() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}
}
