// Stand-in for the AMap 3D map SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

/** A marker icon: the bitmap (may be null) and, for icons made from a resource, its id. */
public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resId;

    BitmapDescriptor(Bitmap bitmap, int resId) {
        this.bitmap = bitmap;
        this.resId = resId;
    }

    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }
}
