/*
 * Draws a minutes-and-seconds countdown: one box for minutes, a transparent slot for a colon, and
 * one box for each digit of the seconds, all centred in the view. The total comes from an XML
 * attribute or setTotalSecond and is split into minutes and seconds. start() runs the view as a
 * Runnable that reposts itself every 1000 ms. Each tick decrements the total and sends a message
 * whose handler invalidates the view. A tick that finds the total already at zero sends a finish
 * message and clears isRun, and the chain ends on the following tick.
 */
package com.dorvinor.dishanv3.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.utils.WindowUtil;

public class CountDownView extends View implements Runnable {
    private static final String TAG = CountDownView.class.getName();
    private static final float RECT_RADIUS = 5;
    /**
     * 每分钟60秒
     */
    private static final int SECOND_CONST = 60;
    /**
     * MSG_WHAT asks the handler to redraw; MSG_WHAT_FINISH makes it call the finish listener.
     */
    private static final int MSG_WHAT = 0X65;
    private static final int MSG_WHAT_FINISH = 0X66;
    private static final int SPACE_WIDTH = 8;

    /**
     * 背景色
     */
    private Paint mRectPaint;
    private Paint mTextPaint;
    private Context mContext;
    /**
     * 外部传进来的总时间（秒）
     */
    private int mTotalSecond;
    /**
     * 经过计算 从总时间中分离出的 分钟
     */
    private int mMinute;
    /**
     * 经过计算 从总时间中分离出的 秒数
     */
    private int mSecond;

    private boolean isRun = false;

    private RectF mRect = new RectF();
    private Rect mBound = new Rect();

    private int mWidth;
    private int mHeight;
    /**
     * Left x positions of the text in the four slots: minutes, colon, tens of seconds and units of
     * seconds. onDraw's box loop fills them before any text is drawn.
     */
    private int[] textLeft = new int[4];

    /**
     * Handler(Callback) binds to the Looper of the thread that constructs the view.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_WHAT) {
                CountDownView.this.invalidate();
            }
            if (msg.what == MSG_WHAT_FINISH) {
                // timeDown sends this message only when a listener is set at that moment.
                mOnCountdownFinishListener.onTimeFinish();
            }
            return true;
        }
    });

    private OnCountdownFinishListener mOnCountdownFinishListener;

    public CountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Each box is a 40 dp square.
        mWidth = SizeUtils.dp2px(40);
        mHeight = mWidth;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CountDownView);
        //获取总时间
        mTotalSecond = a.getInt(0, 0);
        // The host Context becomes the default finish listener; setOnCountdownFinishListener can
        // replace it.
        if (context instanceof OnCountdownFinishListener) {
            try {
                mOnCountdownFinishListener = ((OnCountdownFinishListener) context);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
        //初始化分秒
        convert2minAsec();
        initPaint();
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int mdefWidth = WindowUtil.getWindowWidth(mContext);
        int mdefHeight = SizeUtils.dp2px(80);
        // -2 is LayoutParams.WRAP_CONTENT. A wrap_content width takes the window width and a
        // wrap_content height takes 80 dp. When neither side is wrap_content, the size from
        // super.onMeasure stands.
        if (getLayoutParams().width == -2 && getLayoutParams().height == -2) {
            this.setMeasuredDimension(mdefWidth, mdefHeight);
        } else if (getLayoutParams().width == -2) {
            this.setMeasuredDimension(mdefWidth, heightSize);
        } else if (getLayoutParams().height == -2) {
            this.setMeasuredDimension(widthSize, mdefHeight);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bounds of the glyph "1" give the width unit used for the colon slot and for the text
        // offsets.
        mTextPaint.getTextBounds("1", 0, 1, mBound);
        int textWidth = mBound.width();
        int textHeight = mBound.height();
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        int top = getMeasuredHeight() / 2 - mHeight / 2;
        // The row width used for centring is three box widths plus 32 px plus one glyph width.
        int width = mWidth * 3 + 32 + textWidth;//矩形宽度
        int _left = w / 2 - width / 2;
        // With box size W and glyph width g, box 0 spans _left to _left+W. Slot 1 spans _left+W+8
        // to _left+W+8+g and holds the colon. Boxes 2 and 3 start at _left+W+16+g and
        // _left+2W+24+g. Text in each box starts at the box's left + W/2 - g.
        for (int i = 0; i < 4; i++) {
            int left = _left;
            int right = _left;
            // Box 0 is filled with whatever color mRectPaint already holds, which is black after
            // initPaint and after the previous pass, because the else branch sets it back to
            // black.
            if (i < 1) {
                left = left + (mWidth + SPACE_WIDTH) * i;
                right = right + mWidth * (i + 1) + SPACE_WIDTH * i;
                textLeft[0] = left + mWidth / 2 - textWidth;
            } else if (i == 1) {
                mRectPaint.setColor(Color.TRANSPARENT);
                left = left + (mWidth + SPACE_WIDTH) * i;
                right = right + mWidth * i + SPACE_WIDTH * i + textWidth;
                textLeft[1] = left;
            } else {
                mRectPaint.setColor(Color.BLACK);
                left = left + mWidth * (i - 1) + i * SPACE_WIDTH + textWidth;
                right = right + mWidth * i + SPACE_WIDTH * i + textWidth;
                textLeft[i] = left + mWidth / 2 - textWidth;
            }
            mRect.set(left, top, right, top + mHeight);
            canvas.drawRoundRect(mRect, RECT_RADIUS, RECT_RADIUS, mRectPaint);
        }

        Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
        // This baseline centres the font's top-to-bottom extent within the view height.
        int baseline = (h - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;

        // Minutes are drawn without padding, in the text paint's current color, which is white
        // after initPaint and after each earlier draw.
        canvas.drawText(mMinute + "", textLeft[0], baseline, mTextPaint);
        mTextPaint.setColor(Color.BLACK);
        canvas.drawText(":", textLeft[1], baseline, mTextPaint);
        mTextPaint.setColor(Color.WHITE);
        // For example, 125 seconds gives mMinute 2 and mSecond 5. The seconds are formatted as
        // "05", so the boxes read 2, 0 and 5.
        canvas.drawText(convert2arr()[1], textLeft[2], baseline, mTextPaint);
        canvas.drawText(convert2arr()[2], textLeft[3], baseline, mTextPaint);
    }

    private void initPaint() {
        mRectPaint = new Paint();
        mRectPaint.setStyle(Paint.Style.FILL);
        mRectPaint.setColor(Color.BLACK);
        mTextPaint = new Paint();
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, mContext.getResources().getDisplayMetrics()));
    }

    /**
     * 每秒 将总时间-1 转换格式
     */
    private void timeDown() {
        // At zero the total is not decremented further, and the view stops instead.
        if (mTotalSecond <= 0) {
            if (mOnCountdownFinishListener != null) {
                mHandler.sendEmptyMessage(MSG_WHAT_FINISH);
            }
            this.stop();
        } else {
            mTotalSecond = mTotalSecond - 1;
            convert2minAsec();
        }
    }

    public void setTotalSecond(int totalSecond) {
        this.mTotalSecond = totalSecond;
        convert2minAsec();
    }

    public void setOnCountdownFinishListener(OnCountdownFinishListener listener) {
        this.mOnCountdownFinishListener = listener;
    }

    /**
     * 分离分秒
     */
    private void convert2minAsec() {
        mMinute = mTotalSecond / SECOND_CONST;
        mSecond = mTotalSecond % SECOND_CONST;
    }

    private String[] convert2arr() {
        // %02d pads the seconds to two digits. Index 0 of the result is an empty string that
        // onDraw never draws, and indices 1 and 2 hold the tens and units digits.
        String beauty = String.format("%02d", mSecond);
        return new String[]{"", beauty.substring(0, 1), beauty.substring(1, 2)};
    }

    /**
     * Each tick decrements first, then reposts itself, then requests a redraw. start() calls run
     * directly, so the first decrement happens at once. Starting from 3, the view shows 2, then 1
     * and 0 a second apart. The next tick sees 0, sends finish and clears isRun, and the tick
     * after that removes the callback.
     */
    @Override
    public void run() {
        if (isRun) {
            timeDown();
            postDelayed(this, 1000);
            mHandler.sendEmptyMessage(MSG_WHAT);
        } else {
            removeCallbacks(this);
        }
    }

    /**
     * 开始
     */
    public void start() {
        if (!isRun) {
            this.isRun = true;
            // Removes any tick still pending from before a stop(), so a quick stop followed by
            // start does not leave two repost chains.
            removeCallbacks(this);
            this.run();
        }
    }

    /**
     * 暂停
     */
    public void stop() {
        // Only clears the flag. The tick already posted runs once more and removes itself without
        // decrementing.
        this.isRun = false;
    }

    /**
     * 销毁
     */
    public void destroy() {
        // Behaves exactly like stop: it only clears the flag.
        this.isRun = false;
    }

    public interface OnCountdownFinishListener {
        void onTimeFinish();
    }
}
