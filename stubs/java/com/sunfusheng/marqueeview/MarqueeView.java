/*
 * Stand-in for com.sunfusheng.marqueeview.MarqueeView (MarqueeView library; not served by any
 * registry here): only the members the app calls, including the obfuscated a(String) one app file
 * calls to add a notice. A ViewFlipper with one TextView per notice; with two or more it flips
 * through them every three seconds. A click on the shown notice goes to the item-click listener
 * with its position and TextView.
 */
package com.sunfusheng.marqueeview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

public class MarqueeView extends ViewFlipper {

    private OnItemClickListener mOnItemClickListener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /** Adds a notice. */
    public void a(String notice) {
        final TextView textView = new TextView(getContext());
        textView.setText(notice);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        final int position = getChildCount();
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, textView);
                }
            }
        });
        addView(textView);
        if (getChildCount() > 1 && !isFlipping()) {
            startFlipping();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }
}
