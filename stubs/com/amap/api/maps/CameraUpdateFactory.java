// Stand-in for the AMap 3D map SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/** Builds camera moves. */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng ll) {
        CameraUpdate u = new CameraUpdate(CameraUpdate.NEW_LATLNG);
        u.latLng = ll;
        return u;
    }

    public static CameraUpdate newLatLngZoom(LatLng ll, float zoom) {
        CameraUpdate u = new CameraUpdate(CameraUpdate.NEW_LATLNG_ZOOM);
        u.latLng = ll;
        u.zoom = zoom;
        return u;
    }

    /** Fits the bounds into the view minus the given paddings (pixels). */
    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int left, int right, int top, int bottom) {
        CameraUpdate u = new CameraUpdate(CameraUpdate.NEW_BOUNDS_RECT);
        u.bounds = bounds;
        u.left = left;
        u.right = right;
        u.top = top;
        u.bottom = bottom;
        return u;
    }
}
