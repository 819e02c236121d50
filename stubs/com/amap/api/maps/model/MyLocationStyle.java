// Stand-in for the AMap 3D map SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.maps.model;

/** How the my-location dot is shown; only kept, nothing is drawn. */
public final class MyLocationStyle {
    public static final int LOCATION_TYPE_SHOW = 0;
    public static final int LOCATION_TYPE_FOLLOW = 2;

    private int type = LOCATION_TYPE_FOLLOW;
    private BitmapDescriptor icon;
    private boolean show = true;

    public MyLocationStyle myLocationType(int t) {
        type = t;
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor d) {
        icon = d;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean b) {
        show = b;
        return this;
    }
}
