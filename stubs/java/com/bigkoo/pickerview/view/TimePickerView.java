/*
 * Stand-in for Android-PickerView's com.bigkoo.pickerview.view.TimePickerView (4.1.x; not served
 * by any registry here): only the members the app calls. show() opens a bottom dialog with a
 * cancel and a submit button and one WheelView per field the type enables (year 1900-2100, month,
 * day, hours, minutes, seconds), set to the current time. Submit passes the chosen time (a day
 * past the end of the chosen month becomes its last day; fields not shown keep the current time's
 * value) to the listener and closes the dialog; cancel only closes it.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.Calendar;

public class TimePickerView {

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;
    /** Calendar fields of the six wheels, their first value, their number of values, label. */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] FIRST = {START_YEAR, 1, 1, 0, 0, 0};
    private static final int[] COUNT = {END_YEAR - START_YEAR + 1, 12, 31, 24, 60, 60};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    private final Dialog mDialog;
    private final OnTimeSelectListener mListener;
    private final boolean[] mType;
    private final WheelView[] mWheels = new WheelView[6];

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type,
                          int cancelColor, int submitColor, String cancelText, String submitText) {
        mListener = listener;
        mType = type;
        // The picker always opens in a Dialog in this stub, while Android-PickerView by default
        // adds its picker to the activity's decor view unless dialog mode is asked for.
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0xfff5f5f5);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        TextView cancel = new TextView(context);
        cancel.setText(cancelText);
        cancel.setTextColor(cancelColor);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView submit = new TextView(context);
        submit.setText(submitText);
        submit.setTextColor(submitColor);
        submit.setPadding(pad, pad, pad, pad);
        submit.setGravity(Gravity.END);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData();
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        Calendar now = Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            if (!mType[i]) {
                continue;
            }
            WheelView wheel = new WheelView(context);
            // The day wheel always holds 31 values here, and returnData clamps a day past the
            // month's end, unlike Android-PickerView, whose day wheel changes length with the
            // chosen year and month.
            wheel.setAdapter(new RangeAdapter(FIRST[i], COUNT[i], LABELS[i]));
            // Every wheel but the year wraps around in this stub, while Android-PickerView's
            // wheels do not wrap unless cyclic mode is set on its builder.
            wheel.setCyclic(i != 0);
            int value = now.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0);
            wheel.setCurrentItem(value - FIRST[i]);
            mWheels[i] = wheel;
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheels);
        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void show() {
        mDialog.show();
    }

    private void dismiss() {
        mDialog.dismiss();
    }

    private void returnData() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MILLISECOND, 0);
        int[] values = new int[6];
        for (int i = 0; i < 6; i++) {
            values[i] = mWheels[i] == null ? calendar.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0)
                    : FIRST[i] + mWheels[i].getCurrentItem();
        }
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, values[0]);
        calendar.set(Calendar.MONTH, values[1] - 1);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(values[2], calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        calendar.set(Calendar.HOUR_OF_DAY, values[3]);
        calendar.set(Calendar.MINUTE, values[4]);
        calendar.set(Calendar.SECOND, values[5]);
        if (mListener != null) {
            // The listener always gets null as its View here, unlike Android-PickerView, which
            // passes the clicked submit view.
            mListener.onTimeSelect(calendar.getTime(), null);
        }
        dismiss();
    }

    /** first, first + 1, ... as two-digit text with the field's label, e.g. "07月". */
    private static final class RangeAdapter implements WheelAdapter<String> {
        private final int mFirst;
        private final int mCount;
        private final String mLabel;

        RangeAdapter(int first, int count, String label) {
            mFirst = first;
            mCount = count;
            mLabel = label;
        }

        @Override
        public int getItemsCount() {
            return mCount;
        }

        @Override
        public String getItem(int index) {
            return String.format("%02d", mFirst + index) + mLabel;
        }

        @Override
        public int indexOf(String o) {
            for (int i = 0; i < mCount; i++) {
                if (getItem(i).equals(o)) {
                    return i;
                }
            }
            return -1;
        }
    }
}
