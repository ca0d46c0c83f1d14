/*
 * Image view that derives one side from the other using a height-to-width ratio read from XML or
 * set through setRatio.
 */
package com.dorvinor.dishanv3.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.dorvinor.dietinternet.R;

public class RatioImageView extends AppCompatImageView {
    private float ratio;

    public RatioImageView(Context context, final AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        // The default 0.75 gives a height of 300 for a width of 400. The TypedArray is
        // recycled after reading.
        ratio = a.getFloat(0, 0.75f);
        a.recycle();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        // When the width is fixed and the height is free, height = width × ratio, rounded. For
        // example, a 250 px width at 0.75 gives (int)(187.5 + 0.5) = 188.
        if (widthMode == View.MeasureSpec.EXACTLY && heightMode != View.MeasureSpec.EXACTLY && ratio != 0) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (widthSize * ratio + 0.5f),
                    View.MeasureSpec.EXACTLY);
        } else if (widthMode != View.MeasureSpec.EXACTLY
                & heightMode == View.MeasureSpec.EXACTLY
                & ratio != 0) {
            // When the height is fixed and the width is free, width = height / ratio, rounded, so
            // a 300 px height at 0.75 gives 400. The ratio != 0 check keeps this branch from
            // dividing by zero.
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (heightSize / ratio + 0.5f),
                    View.MeasureSpec.EXACTLY);
        } else {
            // Every other case takes this branch: both sides exact, both free, or ratio 0. It
            // again derives the height from the width, so a zero ratio gives a height of 0.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (widthSize * ratio + 0.5f),
                    View.MeasureSpec.EXACTLY);
        }
        // The values passed are the plain sizes taken from the measure specs.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec),
                View.MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * The new ratio takes effect on the next measure pass; nothing here requests a layout.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
