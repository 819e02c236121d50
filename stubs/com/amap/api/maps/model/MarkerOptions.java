// Stand-in for the AMap 3D map SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.maps.model;

/** What a new marker starts with. */
public final class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;
    float zIndex;

    public MarkerOptions position(LatLng ll) {
        position = ll;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor d) {
        icon = d;
        return this;
    }

    public MarkerOptions zIndex(float z) {
        zIndex = z;
        return this;
    }
}
