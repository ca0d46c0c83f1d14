/*
 * Stand-in for utilcode's com.blankj.utilcode.util.ActivityUtils (com.blankj:utilcode 1.30.x,
 * built on androidx, so not used here): only the members the app calls.
 */
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * Finishes every activity above the newest instance of clz; clz itself too when isIncludeSelf.
     *
     * @return whether an instance of clz was found
     */
    public static boolean finishToActivity(Class<? extends Activity> clz, boolean isIncludeSelf) {
        return finishToActivity(clz, isIncludeSelf, false);
    }

    /**
     * As {@link #finishToActivity(Class, boolean)}; isLoadAnim keeps the exit transition, otherwise
     * the finished activities leave without animation.
     */
    public static boolean finishToActivity(Class<? extends Activity> clz, boolean isIncludeSelf,
                                           boolean isLoadAnim) {
        List<Activity> activities = Utils.getActivityList();
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.getClass().equals(clz)) {
                if (isIncludeSelf) {
                    finish(activity, isLoadAnim);
                }
                return true;
            }
            finish(activity, isLoadAnim);
        }
        return false;
    }

    /**
     * Starts the intent from the top activity, or from the Application in a new task when no
     * activity is alive.
     */
    public static void startActivity(Intent intent) {
        List<Activity> activities = Utils.getActivityList();
        Context context;
        if (activities.isEmpty()) {
            context = Utils.getApp();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            context = activities.get(activities.size() - 1);
        }
        context.startActivity(intent);
    }

    private static void finish(Activity activity, boolean isLoadAnim) {
        activity.finish();
        if (!isLoadAnim) {
            activity.overridePendingTransition(0, 0);
        }
    }
}
