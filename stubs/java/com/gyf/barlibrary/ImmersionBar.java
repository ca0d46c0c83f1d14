/*
 * Stand-in for ImmersionBar 2.x (com.gyf.barlibrary; not served by any registry here, and the
 * served 3.x is androidx under another package): only the members the app calls. with(...) gives
 * the bar settings kept for that activity or fragment until destroy(); init() applies them to
 * the window: status and navigation bar colours, dark status bar font, fitsSystemWindows of the
 * content, transparent navigation bar.
 */
package com.gyf.barlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

public class ImmersionBar {

    private static final Map<Object, ImmersionBar> BARS = new WeakHashMap<>();

    private final Object mOwner;
    private final Activity mActivity;
    private final Window mWindow;

    private int mStatusBarColor = Color.TRANSPARENT;
    private int mNavigationBarColor = Color.BLACK;
    private boolean mDarkFont;
    /** Darkening of the status bar colour where the system cannot draw a dark font. */
    private float mDarkFontAlpha;
    private boolean mFits;
    private boolean mTransparentNavigationBar;

    private ImmersionBar(Object owner, Activity activity, Window window) {
        mOwner = owner;
        mActivity = activity;
        mWindow = window;
    }

    public static ImmersionBar with(Activity activity) {
        return get(activity, activity, activity.getWindow());
    }

    public static ImmersionBar with(Fragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            throw new IllegalArgumentException("Fragment is not attached to an activity");
        }
        return get(fragment, activity, activity.getWindow());
    }

    public static ImmersionBar with(DialogFragment dialogFragment) {
        Activity activity = dialogFragment.getActivity();
        if (activity == null) {
            throw new IllegalArgumentException("DialogFragment is not attached to an activity");
        }
        Dialog dialog = dialogFragment.getDialog();
        Window window = dialog != null && dialog.getWindow() != null ? dialog.getWindow() : activity.getWindow();
        return get(dialogFragment, activity, window);
    }

    private static ImmersionBar get(Object owner, Activity activity, Window window) {
        synchronized (BARS) {
            ImmersionBar bar = BARS.get(owner);
            if (bar == null || bar.mWindow != window) {
                bar = new ImmersionBar(owner, activity, window);
                BARS.put(owner, bar);
            }
            return bar;
        }
    }

    public ImmersionBar statusBarColor(int statusBarColorRes) {
        mStatusBarColor = ContextCompat.getColor(mActivity, statusBarColorRes);
        return this;
    }

    public ImmersionBar navigationBarColor(int navigationBarColorRes) {
        mNavigationBarColor = ContextCompat.getColor(mActivity, navigationBarColorRes);
        mTransparentNavigationBar = false;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        return statusBarDarkFont(isDarkFont, 0f);
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        mDarkFont = isDarkFont;
        mDarkFontAlpha = isDarkFont ? statusAlpha : 0f;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        mFits = fits;
        return this;
    }

    public ImmersionBar transparentNavigationBar() {
        mNavigationBarColor = Color.TRANSPARENT;
        mTransparentNavigationBar = true;
        return this;
    }

    /** Applies the settings to the window. */
    public void init() {
        // Below Lollipop only the translucent status flag is set and the chosen colours go unused,
        // unlike ImmersionBar, which on KitKat adds a view coloured like the status bar under it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            applyFits();
            return;
        }
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        int statusColor = mStatusBarColor;
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (mDarkFont) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else if (mDarkFontAlpha > 0f) {
                statusColor = blendWithBlack(statusColor, mDarkFontAlpha);
            }
        }
        if (mTransparentNavigationBar) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        mWindow.setStatusBarColor(statusColor);
        mWindow.setNavigationBarColor(mNavigationBarColor);
        mWindow.getDecorView().setSystemUiVisibility(flags);
        applyFits();
    }

    /** Forgets the settings kept for this activity or fragment. */
    public void destroy() {
        synchronized (BARS) {
            if (BARS.get(mOwner) == this) {
                BARS.remove(mOwner);
            }
        }
    }

    /** With fits, the content keeps clear of the status bar; without, it is drawn beneath it. */
    private void applyFits() {
        ViewGroup content = (ViewGroup) mWindow.getDecorView().findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            View root = content.getChildAt(0);
            root.setFitsSystemWindows(mFits);
            root.requestApplyInsets();
        }
    }

    private static int blendWithBlack(int color, float alpha) {
        float keep = 1f - alpha;
        return Color.argb(Math.max(Color.alpha(color), (int) (alpha * 255)),
                (int) (Color.red(color) * keep),
                (int) (Color.green(color) * keep),
                (int) (Color.blue(color) * keep));
    }
}
