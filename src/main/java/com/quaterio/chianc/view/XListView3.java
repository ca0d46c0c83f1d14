package com.quaterio.chianc.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list of the points, coupons, messages and resale screens: the same pull to refresh and
 * load more as XListView, with its own listener name.
 */
public class XListView3 extends XListView {

	public interface RefreshListener extends XListView.XListViewListener {
	}

	public XListView3(Context context) {
		super(context);
	}

	public XListView3(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XListView3(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
