/*
 * Draws a filled circle with a short label centred over it. The circle radius, text size and label
 * come from XML attributes, with defaults. Attributes are read and paints are built once in the
 * constructor. onDraw reuses them and measures the label's bounds on every frame to centre it.
 */
package com.dorvinor.dishanv3.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.dorvinor.dietinternet.R;

public class SaleOutView  extends View {
    private static final String DEFAULT_TEXT = "售罄";
    private int defaultSize;
    private int defaultTextSize;

    private Context mContext;
    private String defaultText;
    private Paint mTextPaint;
    private Paint mBgPaint;
    private Rect mRect;

    /**
     * This constructor uses the default attributes for the paints and text.
     */
    public SaleOutView(Context context) {
        this(context, null);
    }

    public SaleOutView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SaleOutView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext= context;
        initParams(attrs);
        initPaint();
    }


    /**
     * 获取配置
     * @param attrs
     */
    private void initParams(AttributeSet attrs) {
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.SaleOutView);
        // dts is 14dp converted to pixels and serves as the default text size.
        int dts = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                mContext.getResources().getDisplayMetrics());
        defaultText = a.getString(2);
        // onDraw uses index 0 as the circle's radius, not its diameter. The 50dp default therefore
        // needs a view at least 100dp on each side to show the whole circle.
        defaultSize = a.getDimensionPixelSize(0,
                SizeUtils.dp2px(50));
        defaultTextSize = a.getDimensionPixelSize(1, dts);
        // Without the text attribute, the label falls back to DEFAULT_TEXT, so onDraw always has a
        // non-null string to measure.
        if(defaultText == null) {
            defaultText = DEFAULT_TEXT;
        }

        a.recycle();
    }

    private void initPaint() {
        //初始化pain
        mTextPaint = new Paint();
        mBgPaint = new Paint();
        mRect = new Rect();
        //背景颜色画笔
        mBgPaint.setColor(mContext.getResources().getColor(R.color.color_black));
        //文字颜色画笔
        mTextPaint.setColor(mContext.getResources().getColor(R.color.color_white_text));
        //字体大小
        mTextPaint.setTextSize(defaultTextSize);

    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // mRect receives the tight box around the glyphs and is reused, so no Rect is allocated
        // per frame.
        mTextPaint.getTextBounds(defaultText, 0 ,  defaultText.length(), mRect);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int textWidth = mRect.width();
        int textHeight = mRect.height();
        canvas.drawCircle(width / 2, height / 2, defaultSize, mBgPaint);
        // The text is positioned by its baseline at x = centre − half the text width and y =
        // centre + half the text height. On a 200 px view with 56 × 20 text, it lands at (72,
        // 110).
        canvas.drawText(defaultText, width / 2 - textWidth / 2, height / 2 + textHeight / 2, mTextPaint);
    }
}
