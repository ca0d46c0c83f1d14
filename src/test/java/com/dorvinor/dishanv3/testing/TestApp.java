package com.dorvinor.dishanv3.testing;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dorvinor.dishanv3.BaseApplication;

import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

/**
 * The app's Application plus a reset of ARouter after each test (named in robolectric.properties).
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
    }
}
