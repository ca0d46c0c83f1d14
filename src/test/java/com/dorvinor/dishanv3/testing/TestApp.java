package com.dorvinor.dishanv3.testing;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dorvinor.dishanv3.BaseApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.TestLifecycleApplication;

/**
 * The app's Application plus a reset of ARouter and EventBus after each test (named in robolectric.properties).
 * ARouter keeps the first Application and its route tables in static fields, which live as long as
 * Robolectric's sandbox, while Robolectric makes a new Application per test.
 */
public class TestApp extends BaseApplication implements TestLifecycleApplication {
    @Override public void beforeTest(Method method) {}

    @Override public void prepareTest(Object test) {}

    @Override
    public void afterTest(Method method) {
        LogisticsCenter.suspend();
        ARouter.getInstance().destroy();
        try { // the default EventBus would keep this test's screens subscribed into the next test
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
