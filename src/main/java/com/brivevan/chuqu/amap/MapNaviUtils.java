package com.brivevan.chuqu.amap;

// Hands a destination (GCJ-02) to an installed navigation app: AMap (Gaode) or Baidu Maps.
// Without the app, a toast says so.

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brivevan.chuqu.util.ZToast;

public class MapNaviUtils {
    private static final String Pkg_GaoDe = "com.autonavi.minimap";
    private static final String Pkg_BaiDu = "com.baidu.BaiduMap";

    private static boolean isInstalled(Context c, String pkg) {
        try {
            c.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void open(Context c, String pkg, String uri, String appName) {
        if (!isInstalled(c, pkg)) {
            ZToast.show("请先安装" + appName);
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        i.setPackage(pkg);
        if (!(c instanceof android.app.Activity)) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            c.startActivity(i);
        } catch (ActivityNotFoundException e) {
            ZToast.show("请先安装" + appName);
        }
    }

    /** Driving route to (lat, lon) in AMap. */
    public static void openGaoDeNavi(Context c, double lat, double lon, String name) {
        String uri = "amapuri://route/plan/?dlat=" + lat + "&dlon=" + lon
                + "&dname=" + Uri.encode(name == null ? "" : name) + "&dev=0&t=0";
        open(c, Pkg_GaoDe, uri, "高德地图");
    }

    /** Driving route to (lat, lon) in Baidu Maps, which is told the point is GCJ-02. */
    public static void openBaiDuNavi(Context c, double lat, double lon, String name) {
        String uri = "baidumap://map/direction?destination=" + Uri.encode("latlng:" + lat + "," + lon
                + "|name:" + (name == null ? "" : name)) + "&coord_type=gcj02&mode=driving";
        open(c, Pkg_BaiDu, uri, "百度地图");
    }
}
