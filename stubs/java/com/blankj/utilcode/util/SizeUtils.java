/*
 * Stand-in for utilcode's com.blankj.utilcode.util.SizeUtils (com.blankj:utilcode 1.30.x, built
 * on androidx, so not used here): only the members the app calls.
 */
package com.blankj.utilcode.util;

import android.content.res.Resources;

public final class SizeUtils {

    private SizeUtils() {
    }

    /** dp to pixels at the display density, rounded. */
    public static int dp2px(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
