/*
 * Counts a TextView up from zero to a target number over 1.5 seconds. Each frame's text is
 * formatted with the default locale's number format.
 */
package com.dorvinor.dishanv3.utils;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.widget.TextView;

import java.text.NumberFormat;

public class AnimUtil {

    public static void animTextWithNum(final TextView tv, float num) {
        // Only positive targets animate. Zero or negative values are shown at once as the float's
        // plain string, so -2.5 shows as "-2.5".
        if (num > 0) {
            tv.setText(String.valueOf(0));
            ValueAnimator value = ValueAnimator.ofFloat(0, num);
            value.setDuration(1500);
            value.setTarget(tv);
            value.setEvaluator(new TypeEvaluator() {
                // getInstance uses the default locale, so grouping and decimal marks follow it. It
                // keeps at most three fraction digits, so 1234.5678 may show as "1,234.568".
                NumberFormat nf = NumberFormat.getInstance();

                @Override
                public Object evaluate(float animValue, Object start, Object end) {
                    // The evaluator doubles as the per-frame callback. It writes the fraction
                    // times the end value, so fraction 0.5 with end 200 shows "100". It returns
                    // the fraction itself.
                    tv.setText(nf.format((float) end * animValue));
                    return animValue;
                }
            });
            value.start();
        }else {
            tv.setText(String.valueOf(num));
        }
    }
}
