// Stand-in for the AMap navigation SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.navi.model;

/** Only named in AMapNaviListener; this stand-in never makes one (no guidance runs). */
public class AMapNaviCameraInfo {
}
