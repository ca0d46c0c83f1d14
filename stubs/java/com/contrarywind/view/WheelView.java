/*
 * Stand-in for Android-PickerView's com.contrarywind.view.WheelView (wheelview 4.1.x; not served
 * by any registry here): only the members the app and the TimePickerView stand-in call. Draws the
 * adapter's items in a column with the current one in the middle; dragging it up or down by
 * whole rows changes the current item (wrapping round when cyclic).
 */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;

public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private final Paint mOuterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mItemHeight;

    private WheelAdapter mAdapter;
    private boolean mCyclic = true;
    private int mCurrentItem;
    private float mDownY;
    private float mOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics());
        mOuterPaint.setTextSize(textSize);
        mOuterPaint.setColor(0xffa8a8a8);
        mOuterPaint.setTextAlign(Paint.Align.CENTER);
        mCenterPaint.setTextSize(textSize);
        mCenterPaint.setColor(0xff2a2a2a);
        mCenterPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(0xffd5d5d5);
        mItemHeight = textSize * 2.2f;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        mCurrentItem = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int currentItem) {
        mCurrentItem = normalise(currentItem);
        invalidate();
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private int normalise(int index) {
        int count = count();
        if (count == 0) {
            return 0;
        }
        if (mCyclic) {
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxText = 0;
        for (int i = 0; i < count(); i++) {
            maxText = Math.max(maxText, mCenterPaint.measureText(String.valueOf(mAdapter.getItem(i))));
        }
        int width = (int) maxText + getPaddingLeft() + getPaddingRight() + (int) mItemHeight;
        int height = (int) (mItemHeight * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        if (count == 0) {
            return;
        }
        float centerY = getHeight() / 2f + mOffset;
        float x = getWidth() / 2f;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem + i;
            if (!mCyclic && (index < 0 || index >= count)) {
                continue;
            }
            String text = String.valueOf(mAdapter.getItem(normalise(index)));
            float y = centerY + i * mItemHeight;
            // Items are drawn flat in two colours, where the library's WheelView scales them to
            // look curved round a turning wheel.
            Paint paint = Math.abs(y - getHeight() / 2f) < mItemHeight / 2 ? mCenterPaint : mOuterPaint;
            canvas.drawText(text, x, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
        float top = getHeight() / 2f - mItemHeight / 2;
        canvas.drawLine(0, top, getWidth(), top, mLinePaint);
        canvas.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mOffset = 0;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset = event.getY() - mDownY;
                invalidate();
                return true;
            // Release snaps at once by whole rows, with no fling or settle animation, unlike the
            // library's WheelView, which flings with the gesture's velocity and then scrolls
            // smoothly onto an item.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float offset = event.getY() - mDownY;
                mOffset = 0;
                // Dragging down brings earlier items to the middle.
                setCurrentItem(mCurrentItem - Math.round(offset / mItemHeight));
                return true;
            default:
                return true;
        }
    }
}
