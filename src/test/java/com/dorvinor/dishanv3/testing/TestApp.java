package com.dorvinor.dishanv3.testing;

import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.standin.BackendServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.TestLifecycleApplication;

/**
 * The app's Application, started with the backend stand-in running, plus a reset of ARouter, EventBus and
 * LocalBroadcastManager after each test (named in robolectric.properties).
 * ARouter keeps the first Application and its route tables in static fields, which live as long as
 * Robolectric's sandbox, while Robolectric makes a new Application per test.
 */
public class TestApp extends BaseApplication implements TestLifecycleApplication {
    @Override
    public void onCreate() {
        BackendServer.start(); // the app reads the backend's host (the setting dishan.host) as it starts
        super.onCreate();
    }

    @Override public void beforeTest(Method method) {}

    @Override public void prepareTest(Object test) {}

    @Override
    public void afterTest(Method method) {
        try { // no answer of this test's requests may reach the next test
            AppRun.quiet();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        AppRun.closeAll(); // no screen of this test may run (lay out, listen) in the next one
        LogisticsCenter.suspend();
        ARouter.getInstance().destroy();
        try { // the default EventBus and LocalBroadcastManager would keep this test's screens listening in the next test
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
