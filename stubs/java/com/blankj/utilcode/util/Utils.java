/*
 * Stand-in for utilcode's com.blankj.utilcode.util.Utils (com.blankj:utilcode 1.30.x; the served
 * artifact is built on androidx and needs it at runtime, so the support-library build uses these
 * stand-ins). Package-private: the app never calls Utils itself. It finds the current Application
 * through ActivityThread, as utilcode does when Utils.init was not called, and keeps the stack of
 * live activities that ActivityUtils works on.
 */
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

final class Utils {

    private static Application sApp;
    /** Live activities, oldest first. */
    private static final LinkedList<Activity> ACTIVITIES = new LinkedList<>();

    private Utils() {
    }

    static Application getApp() {
        Application app = currentApplication();
        if (app != sApp) {
            // A new process (or a new test Application) starts a new stack.
            sApp = app;
            ACTIVITIES.clear();
            ACTIVITIES.addAll(activitiesByReflect());
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    if (sApp == activity.getApplication() && !ACTIVITIES.contains(activity)) {
                        ACTIVITIES.addLast(activity);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // The resumed one is on top.
                    if (sApp == activity.getApplication()) {
                        ACTIVITIES.remove(activity);
                        ACTIVITIES.addLast(activity);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    ACTIVITIES.remove(activity);
                }
            });
        }
        return app;
    }

    /** Live activities, oldest first; the last one is on top. */
    static List<Activity> getActivityList() {
        getApp();
        List<Activity> list = new ArrayList<>();
        for (Activity activity : ACTIVITIES) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                list.add(activity);
            }
        }
        return list;
    }

    private static Application currentApplication() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method method = activityThread.getMethod("currentApplication");
            Application app = (Application) method.invoke(null);
            if (app == null) {
                throw new IllegalStateException("no Application in this process yet");
            }
            return app;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activities that were started before the stack was first asked for. */
    private static List<Activity> activitiesByReflect() {
        List<Activity> list = new ArrayList<>();
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object thread = activityThread.getMethod("currentActivityThread").invoke(null);
            Field field = activityThread.getDeclaredField("mActivities");
            field.setAccessible(true);
            Map<?, ?> records = (Map<?, ?>) field.get(thread);
            for (Object record : records.values()) {
                Field activityField = record.getClass().getDeclaredField("activity");
                activityField.setAccessible(true);
                Activity activity = (Activity) activityField.get(record);
                if (activity != null) {
                    list.add(activity);
                }
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // No record table on this platform: the stack starts with the next activity.
        }
        return list;
    }
}
