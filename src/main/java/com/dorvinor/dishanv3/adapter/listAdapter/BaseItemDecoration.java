/*
 * Draws a divider line in the gap below each row of a vertical list. getItemOffsets reserves the
 * gap under every row except the last, and onDraw paints a rectangle into that gap. Both methods
 * use the same rule to skip a row, so a gap is never left without its line, and no line is drawn
 * without a gap.
 */
package com.dorvinor.dishanv3.adapter.listAdapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Divider line between the rows of a vertical list: dividerHeight dp high, inset margin dp
 * from the left and right, drawn in the given colour. No line is drawn after the last row.
 */
public class BaseItemDecoration extends RecyclerView.ItemDecoration {

    private int mDividerHeight;
    private int mMargin;
    private Paint mPaint;

    /**
     * @param dividerHeight 分割线高度 dp
     * @param margin 分割线左右缩进 dp
     * @param color 分割线颜色
     */
    public BaseItemDecoration(Context context, int dividerHeight, int margin, int color) {
        // The height is rounded up so that a thin line stays visible. For example, 0.5 dp at
        // density 1.5 gives 0.75 px, which becomes 1 px; truncating would give 0 px and no line.
        mDividerHeight = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dividerHeight, context.getResources().getDisplayMetrics()));
        // The margin is truncated to whole pixels, because a fraction of a pixel is not noticeable
        // in an inset.
        mMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                margin, context.getResources().getDisplayMetrics());
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // The last row, whose position is itemCount - 1, gets no gap. So does a child with no
        // adapter position, such as a removed row that is still animating out.
        if (pos != RecyclerView.NO_POSITION && pos < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The line spans the list's content width, minus the inset on each side.
        int left = parent.getPaddingLeft() + mMargin;
        int right = parent.getWidth() - parent.getPaddingRight() - mMargin;
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (pos == RecyclerView.NO_POSITION || pos >= state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts below the row's bottom margin and follows the row's vertical
            // translation, so it moves with the row during item animations. For example, a bottom
            // of 200, a margin of 8 and a translation of 2.4 give a top of 210.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            int bottom = top + mDividerHeight;
            c.drawRect(left, top, right, bottom, mPaint);
        }
    }
}
