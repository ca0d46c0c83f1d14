package com.dorvinor.dishanv3.fragment.carFragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;

/**
 * Date headers of the cart list. getItemOffsets reserves a header gap above the first row of
 * each group, onDraw paints the header there, and onDrawOver pins the header of the top group,
 * pushed up by the next group's header.
 */
public class CarItemDecoration extends RecyclerView.ItemDecoration {

    private ISticky mISticky;
    private int mHeaderHeight;
    private int mTextPadding;
    private Paint mPaint;
    private TextPaint mTextPaint;
    private Rect mBound = new Rect();

    public CarItemDecoration(Context context, ISticky iSticky) {
        mISticky = iSticky;
        mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                context.getResources().getDisplayMetrics());
        mTextPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#F9F9F9"));
        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.parseColor("#666666"));
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13,
                context.getResources().getDisplayMetrics()));
        mTextPaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = parent.getChildAdapterPosition(view);
        if (pos != RecyclerView.NO_POSITION && mISticky.isFirstPosition(pos)) {
            outRect.top = mHeaderHeight;
        } else {
            outRect.top = 0;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(view);
            if (pos == RecyclerView.NO_POSITION || !mISticky.isFirstPosition(pos)) {
                continue;
            }
            drawHeader(c, left, right, view.getTop(), mISticky.getGroupTitle(pos));
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int pos = parent.getChildAdapterPosition(first);
        if (pos == RecyclerView.NO_POSITION) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // The pinned header sits at the top; when the next row starts a new group and the first
        // row's bottom has scrolled above the header, the header moves up with that bottom.
        int bottom = Math.max(mHeaderHeight, first.getTop());
        if (pos + 1 < state.getItemCount() && mISticky.isFirstPosition(pos + 1)
                && first.getBottom() < bottom) {
            bottom = first.getBottom();
        }
        drawHeader(c, left, right, bottom, mISticky.getGroupTitle(pos));
    }

    private void drawHeader(Canvas c, int left, int right, int bottom, String title) {
        c.drawRect(left, bottom - mHeaderHeight, right, bottom, mPaint);
        if (title != null) {
            mTextPaint.getTextBounds(title, 0, title.length(), mBound);
            c.drawText(title, left + mTextPadding, bottom - mHeaderHeight / 2 + mBound.height() / 2, mTextPaint);
        }
    }

    public interface ISticky {
        /**
         * Whether the row at pos starts a group.
         */
        boolean isFirstPosition(int pos);

        /**
         * Header text of the group the row at pos belongs to.
         */
        String getGroupTitle(int pos);
    }
}
