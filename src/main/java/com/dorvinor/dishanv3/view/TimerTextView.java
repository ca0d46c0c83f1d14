package com.dorvinor.dishanv3.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * "Get code" button that counts down 60 seconds after a code was sent. While it runs, isRun is
 * true and the text shows the seconds left; when it ends or stopRun is called, the text it had
 * before comes back.
 */
public class TimerTextView extends AppCompatTextView implements Runnable {

    private static final int TOTAL_SECONDS = 60;

    private boolean run = false;
    private int mSecond;
    private CharSequence mNormalText;

    public TimerTextView(Context context) {
        super(context);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isRun() {
        return run;
    }

    public void beginRun() {
        if (run) {
            return;
        }
        run = true;
        mNormalText = getText();
        mSecond = TOTAL_SECONDS;
        setText(mSecond + "s后重新获取");
        postDelayed(this, 1000);
    }

    public void stopRun() {
        removeCallbacks(this);
        if (run) {
            run = false;
            setText(mNormalText);
        }
    }

    @Override
    public void run() {
        if (!run) {
            return;
        }
        mSecond--;
        if (mSecond <= 0) {
            stopRun();
        } else {
            setText(mSecond + "s后重新获取");
            postDelayed(this, 1000);
        }
    }
}
