// Stand-in for the AMap 3D map SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.maps;

import android.content.Context;

import com.amap.api.maps.model.LatLng;

/**
 * Converts coordinates into the map's system. In this stand-in every system is the map's own, so
 * convert() hands the point back unchanged.
 */
public final class CoordinateConverter {
    public enum CoordType { BAIDU, MAPBAR, GPS, MAPABC, SOSOMAP, ALIYUN, GOOGLE }

    private CoordType from = CoordType.GPS;
    private LatLng coord;

    public CoordinateConverter(Context ctx) {
    }

    public CoordinateConverter from(CoordType t) {
        from = t;
        return this;
    }

    public CoordinateConverter coord(LatLng ll) {
        coord = ll;
        return this;
    }

    public LatLng convert() {
        return coord;
    }
}
