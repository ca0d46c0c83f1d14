/*
 * Draws an hours:minutes:seconds countdown as three red two-digit boxes. Between the boxes are
 * transparent slots holding red colons, and the whole row is centred in the view. The time comes
 * from the CountDownView attribute or setTotalSecond and is split into hours, minutes and seconds.
 * start() runs the view as a Runnable that reposts itself every 1000 ms. Each tick decrements the
 * total and posts a redraw message to a Handler. A tick that finds zero sends a finish message and
 * stops, and stop() here also removes the pending tick at once.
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

public class CountDownViewNew extends View implements Runnable {
    private static final String TAG = CountDownView.class.getName();
    private static final float RECT_RADIUS = 5;
    /**
     * 每分钟60秒
     */
    private static final int SECOND_CONST = 60;
    /**
     * MSG_WHAT triggers a redraw; MSG_WHAT_FINISH triggers the finish listener.
     */
    private static final int MSG_WHAT = 0X65;
    private static final int MSG_WHAT_FINISH = 0X66;
    private static final int SPACE_WIDTH = 8;
    /**
     * 每小时 3600s
     */
    private static final int HOUR_CONST = 3600;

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
     * 经过计算 从总时间中分离出的 小时
     */
    private int mHour;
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
     * Left x positions of the text in the five slots: hours, colon, minutes, colon and seconds.
     */
    private int[] textLeft = new int[5];

    /**
     * Handler(Callback) binds to the Looper of the constructing thread. Both messages are handled
     * there.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_WHAT) {
                CountDownViewNew.this.invalidate();
            }
            if (msg.what == MSG_WHAT_FINISH) {
                mOnCountdownFinishListener.onTimeFinish();
            }
            return true;
        }
    });

    private OnCountdownFinishListener mOnCountdownFinishListener;

    public CountDownViewNew(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Boxes are 20 dp squares, drawn behind 12 dp text.
        mWidth = SizeUtils.dp2px(20);
        mHeight = mWidth;
        // Reads the CountDownView styleable, so index 0 is the same total-seconds attribute, with
        // a default of 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CountDownView);
        //获取总时间
        mTotalSecond = a.getInt(0, 0);
        if (context instanceof OnCountdownFinishListener) {
            try {
                mOnCountdownFinishListener = ((OnCountdownFinishListener) context);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
        //初始化时分秒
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
        // The 20 dp default height equals the box height, so with a wrap_content height the boxes
        // fill the view vertically.
        int mdefHeight = SizeUtils.dp2px(20);
        // -2 is LayoutParams.WRAP_CONTENT. A side that is not wrap_content keeps the size from
        // super.onMeasure.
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
        mTextPaint.getTextBounds("1", 0, 1, mBound);
        int textWidth = mBound.width();
        int textHeight = mBound.height();
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        int top = getMeasuredHeight() / 2 - mHeight / 2;
        int width = mWidth * 3 + 32 + textWidth;//矩形宽度
        int _left = w / 2 - width / 2;
        // With box size W and glyph width g, the slots run as follows. Hour box: _left to _left+W.
        // First colon slot: _left+W+8 to _left+W+8+g. Minute box: _left+W+16+g to _left+2W+16+g.
        // Second colon slot: _left+2W+24+g to _left+2W+24+2g. Seconds box: _left+2W+32+2g to
        // _left+3W+32+2g. The transparent paint hides the colon slots, so only the colons show
        // there.
        for (int i = 0; i < 5; i++) {
            int left = _left;
            int right = _left;
            if (i < 1) {
                mRectPaint.setColor(Color.RED);
                left = left + (mWidth + SPACE_WIDTH) * i;
                right = right + mWidth * (i + 1) + SPACE_WIDTH * i;
                // The two-digit text starts two glyph widths left of the box centre, which roughly
                // centres two digits of width g.
                textLeft[i] = left + mWidth / 2 - textWidth * 2;
            } else if (i == 1) {
                mRectPaint.setColor(Color.TRANSPARENT);
                left = left + (mWidth + SPACE_WIDTH) * i;
                right = right + mWidth * i + SPACE_WIDTH * i + textWidth;
                textLeft[i] = left;
            } else if (i == 3) {
                mRectPaint.setColor(Color.TRANSPARENT);
                left = left + mWidth * (i - 1) + i * SPACE_WIDTH + textWidth;
                right = right + mWidth * (i - 1) + SPACE_WIDTH * i + (i - 1) * textWidth;
                textLeft[i] = left;
            } else if (i == 4) {
                mRectPaint.setColor(Color.RED);
                left = left + mWidth * (i - 2) + i * SPACE_WIDTH + (i - 2) * textWidth;
                right = right + mWidth * (i - 1) + SPACE_WIDTH * i + (i - 2) * textWidth;
                textLeft[i] = left + mWidth / 2 - textWidth * 2;
            } else {
                mRectPaint.setColor(Color.RED);
                left = left + mWidth * (i - 1) + i * SPACE_WIDTH + textWidth;
                right = right + mWidth * i + SPACE_WIDTH * i + textWidth;
                textLeft[i] = left + mWidth / 2 - textWidth * 2;
            }
            mRect.set(left, top, right, top + mHeight);
            canvas.drawRoundRect(mRect, RECT_RADIUS, RECT_RADIUS, mRectPaint);
        }

        Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
        // This baseline centres the font's top-to-bottom extent in the view height.
        int baseline = (h - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;

        // Each field is zero-padded by hand when below 10. Hours of 100 or more print all their
        // digits.
        if (mHour<10){
            // Hours use the text paint's current color, which is white after initPaint and after
            // each earlier draw ends.
            canvas.drawText("0"+mHour + "", textLeft[0], baseline, mTextPaint);
        }else{
            canvas.drawText(mHour + "", textLeft[0], baseline, mTextPaint);
        }
        // The colons are red, and the paint is set back to white for the digits that follow.
        mTextPaint.setColor(Color.RED);
        canvas.drawText(":", textLeft[1], baseline, mTextPaint);
        mTextPaint.setColor(Color.WHITE);
        if (mMinute<10){
            canvas.drawText("0"+mMinute + "", textLeft[2], baseline, mTextPaint);
        }else{
            canvas.drawText(mMinute + "", textLeft[2], baseline, mTextPaint);
        }
        mTextPaint.setColor(Color.RED);
        canvas.drawText(":", textLeft[3], baseline, mTextPaint);
        mTextPaint.setColor(Color.WHITE);
        if (mSecond<10){
            canvas.drawText("0"+mSecond + "", textLeft[4], baseline, mTextPaint);
        }else{
            canvas.drawText(mSecond + "", textLeft[4], baseline, mTextPaint);
        }
    }

    private void initPaint() {
        mRectPaint = new Paint();
        mRectPaint.setStyle(Paint.Style.FILL);
        mRectPaint.setColor(Color.BLACK);
        mTextPaint = new Paint();
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mContext.getResources().getDisplayMetrics()));
    }

    /**
     * 每秒 将总时间-1 转换格式
     */
    private void timeDown() {
        // A tick that finds zero does not decrement. It reports finish, if a listener is set, and
        // stops.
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
     * 分离时分秒
     */
    private void convert2minAsec() {
        // For example, 3725 s gives minutes 3725/60 = 62, then 62 % 60 = 2; seconds 3725 % 60 = 5;
        // hours 3725/3600 = 1. The view draws 01:02:05, and hours are not wrapped at 24.
        mMinute = mTotalSecond / SECOND_CONST % SECOND_CONST;
        mSecond = mTotalSecond % SECOND_CONST;
        mHour = mTotalSecond / HOUR_CONST;
    }

    private String[] convert2arrSecond() {
        String beauty = String.format("%02d", mSecond);
        return beauty.split("");
    }

    private String[] convert2arrMinute() {
        String beauty = String.format("%02d", mMinute);
        return beauty.split("");
    }

    private String[] convert2arrHour() {
        String beauty = String.format("%02d", mHour);
        return beauty.split("");
    }

    @Override
    public void run() {
        // Each tick decrements first, then reposts, then requests a redraw, and start() calls run
        // directly, so the first decrement happens at once. From 3, the view shows 2, 1 and 0 a
        // second apart. The next tick sends finish and stops, and one more posted tick then
        // removes itself.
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
        // Runs the first tick immediately. A start while the countdown is already running is
        // ignored.
        if (!isRun) {
            this.isRun = true;
            this.run();
        }
    }

    /**
     * 暂停
     */
    public void stop() {
        this.isRun = false;
        // Removing the pending tick here means a paused countdown does not decrement again.
        removeCallbacks(this);
    }

    /**
     * 销毁
     */
    public void destroy() {
        // Only clears the flag, so any pending tick runs once and then removes itself.
        this.isRun = false;
    }

    public interface OnCountdownFinishListener {
        void onTimeFinish();
    }
}
