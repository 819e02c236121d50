// Stand-in for the AMap navigation SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.navi.model;

import android.graphics.Bitmap;

/** Textures and width of a drawn route; kept only. */
public class RouteOverlayOptions {
    private Bitmap normalRoute, fairWayRes;
    private float lineWidth = 10f;

    public void setNormalRoute(Bitmap b) {
        normalRoute = b;
    }

    public void setFairWayRes(Bitmap b) {
        fairWayRes = b;
    }

    public void setLineWidth(float w) {
        lineWidth = w;
    }

    public float getLineWidth() {
        return lineWidth;
    }
}
