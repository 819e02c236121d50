// Stand-in for the AMap 3D map SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/** The points and width of a new polyline; kept only, nothing is drawn. */
public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();
    private float width = 10f;

    public PolylineOptions add(LatLng ll) {
        points.add(ll);
        return this;
    }

    public PolylineOptions width(float w) {
        width = w;
        return this;
    }
}
