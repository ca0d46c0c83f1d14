/*
 * Stand-in for com.daasuu.bl.BubbleLayout (BubbleLayout library; not served by any registry
 * here): only the members the app calls. A FrameLayout drawn as a rounded white bubble with an
 * arrow on its top edge; setArrowPosition moves the arrow's left side to that x. The content is
 * padded below the arrow.
 */
package com.daasuu.bl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mArrowWidth;
    private final float mArrowHeight;
    private final float mCornerRadius;
    private float mArrowPosition;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mArrowWidth = 8 * density;
        mArrowHeight = 8 * density;
        mCornerRadius = 8 * density;
        mArrowPosition = 12 * density;
        mPaint.setColor(0xffffffff);
        setWillNotDraw(false);
        setPadding(getPaddingLeft(), getPaddingTop() + (int) mArrowHeight, getPaddingRight(), getPaddingBottom());
    }

    public void setArrowPosition(float arrowPosition) {
        mArrowPosition = arrowPosition;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        canvas.drawRoundRect(new RectF(0, mArrowHeight, width, height), mCornerRadius, mCornerRadius, mPaint);
        float left = Math.max(0, Math.min(width - mArrowWidth, mArrowPosition));
        Path arrow = new Path();
        arrow.moveTo(left, mArrowHeight);
        arrow.lineTo(left + mArrowWidth / 2, 0);
        arrow.lineTo(left + mArrowWidth, mArrowHeight);
        arrow.close();
        canvas.drawPath(arrow, mPaint);
        super.onDraw(canvas);
    }
}
