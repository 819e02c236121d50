package com.brivevan.chuqu.util;

// The app's build and server settings. baseUrl starts at the deploy server; with
// isDebug_canSwitchSer, ZServerSwitch.loadTSer replaces it at start by the URL saved in
// ZStore ("BaseUrl_t"), which is the setting that points the app at another server.

import android.content.Intent;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;

public class ZConfig {
    /** Release behaviour: real requests, crash handler, no test shortcuts. */
    public static final boolean isDebug = false;
    /** ZServerSwitch may show its switch and restores the saved server URL at start. */
    public static final boolean isDebug_canSwitchSer = true;

    /** The deploy server, the first one ZServerSwitch lists. */
    private static final String Url_Deploy = "https://online.app-server.example";
    /** Base of every app-server request (ZNet prefixes it). */
    public static String baseUrl = Url_Deploy;
    private static String shareUrl = Url_Deploy + "/share";
    private static String shareUrl_app = Url_Deploy + "/share/app";

    /** Aliyun OSS bucket of uploaded images (http://<bucket>.oss-cn-beijing.aliyuncs.com/<key>). */
    public static final String Ali_BucketName = "app-images";

    /** Radar labels in the order of UserDimBean.getDimRader_f1 (the radar's values). */
    public static final String[] Dims_Radar = {"探索", "自然", "美食", "浪漫", "娱乐", "派对", "亲水", "新知"};

    /** Alxa League (阿拉善), where the map centres on request. */
    public static final LatLng Loc_ALaSan = new LatLng(38.85, 105.73);

    /** Interval (ms) of the continuous own-location updates on the home map. */
    public static final long AMap_RefMyLoc_Gap = 10000;

    /** Sets baseUrl and the share pages under it; an empty url keeps the current one. */
    public static void setBaseUrls(String url) {
        if (TextUtils.isEmpty(url)) return;
        while (url.endsWith("/")) url = url.substring(0, url.length() - 1);
        baseUrl = url;
        shareUrl = url + "/share";
        shareUrl_app = url + "/share/app";
    }

    public static boolean isUrl_deploy() {
        return Url_Deploy.equals(baseUrl);
    }

    public static String getShareUrl() {
        return shareUrl;
    }

    public static String getShareUrl_app() {
        return shareUrl_app;
    }

    /** FileProvider authority (declared in the manifest). */
    public static String getFileProvider() {
        return "com.brivevan.chuqu.fileprovider";
    }

    /** Pay result of a "Msg_Pay_Fin" broadcast: 0 paid, -2 when absent. */
    public static int getMsgRst_Pay(Intent intent) {
        return intent == null ? -2 : intent.getIntExtra("data", -2);
    }
}
