package com.brivevan.chuqu.core;

import com.brivevan.chuqu.AppRun;

/**
 * Robolectric starts this in place of ZApp (its Test-prefixed name): the host's part before the
 * app starts, then ZApp itself.
 */
public class TestZApp extends ZApp {
    @Override
    public void onCreate() {
        AppRun.host(this);
        super.onCreate();
    }
}
