// Stand-in for the AMap 3D map SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Makes marker icons. fromResource decodes with the application context MapView records. */
public final class BitmapDescriptorFactory {
    private static Context appContext;

    private BitmapDescriptorFactory() {
    }

    /** Called by MapView (and the location client) so that resources can be decoded. */
    public static void setContext(Context ctx) {
        if (ctx != null && appContext == null) appContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /** A null bitmap gives a descriptor without a bitmap (the app does this on purpose). */
    public static BitmapDescriptor fromBitmap(Bitmap bm) {
        return new BitmapDescriptor(bm, 0);
    }

    public static BitmapDescriptor fromResource(int resId) {
        Bitmap bm = null;
        if (appContext != null) {
            try {
                bm = BitmapFactory.decodeResource(appContext.getResources(), resId);
            } catch (RuntimeException e) {
                bm = null;
            }
        }
        return new BitmapDescriptor(bm, resId);
    }
}
