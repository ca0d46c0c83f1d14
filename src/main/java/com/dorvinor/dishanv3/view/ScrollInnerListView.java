package com.dorvinor.dishanv3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView for use inside a ScrollView: it measures itself tall enough for all its rows, so the
 * outer view does the scrolling.
 */
public class ScrollInnerListView extends ListView {

    public ScrollInnerListView(Context context) {
        super(context);
    }

    public ScrollInnerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollInnerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
