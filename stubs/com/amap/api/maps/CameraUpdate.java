// Stand-in for the AMap 3D map SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/** A camera move, applied by AMap.animateCamera. */
public final class CameraUpdate {
    static final int NEW_LATLNG = 0, NEW_LATLNG_ZOOM = 1, NEW_BOUNDS_RECT = 2, ZOOM_TO = 3, ZOOM_BY = 4;

    final int kind;
    LatLng latLng;
    float zoom;
    LatLngBounds bounds;
    int left, right, top, bottom;

    CameraUpdate(int kind) {
        this.kind = kind;
    }
}
