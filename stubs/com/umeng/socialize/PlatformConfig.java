// Stand-in for the Umeng SDK (stubs/): a small replacement with only the members this app calls.
package com.umeng.socialize;

/** Keeps the WeChat app id that sign-in hands to the WeChat API. */
public final class PlatformConfig {
    static volatile String weixinId;
    static volatile String weixinSecret;

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
        weixinId = appId;
        weixinSecret = appSecret;
    }
}
