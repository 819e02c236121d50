package com.brivevan.chuqu.core;

import com.brivevan.chuqu.AppRun;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * Robolectric starts this in place of ZApp (its Test-prefixed name): the host's part before the
 * app starts, then ZApp itself; after each test, the app is ended (AppRun.end).
 */
public class TestZApp extends ZApp implements TestLifecycleApplication {
    @Override
    public void onCreate() {
        AppRun.host(this);
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        AppRun.end();
    }
}
