package com.dorvinor.dishanv3.utils;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screen size in pixels and placement of dialog windows.
 */
public class WindowUtil {

    /**
     * Position code of setWindowPosition: the dialog fills the width and sits on the bottom edge.
     */
    private static final int POSITION_BOTTOM = 4;

    public static int getWindowWidth(Context context) {
        return getMetrics(context).widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return getMetrics(context).heightPixels;
    }

    /**
     * Call once the dialog exists (onStart). Code 4 puts a full-width window on the bottom edge;
     * any other code centres it.
     */
    public static void setWindowPosition(DialogFragment dialogFragment, int position) {
        Window window = dialogFragment.getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (position == POSITION_BOTTOM) {
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.gravity = Gravity.CENTER;
        }
        window.setAttributes(params);
    }

    private static DisplayMetrics getMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
