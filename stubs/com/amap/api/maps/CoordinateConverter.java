// Stand-in for the AMap 3D map SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.maps;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.brivevan.chuqu.amap.GPSConverterUtils;

/**
 * Converts coordinates into the map's system (GCJ-02). A GPS (WGS-84) point gets the offset that the
 * app's GPSConverterUtils.gcj_To_Gps84 takes off (its maths is the app's ZAMapUtil); every other
 * system is handed back unchanged.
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
        if (coord == null || from != CoordType.GPS) return coord;
        // gcj_To_Gps84 gives the point less the offset at it; the point plus that offset is its GCJ-02.
        GPSConverterUtils.GPS less = GPSConverterUtils.gcj_To_Gps84(coord.latitude, coord.longitude);
        return new LatLng(2 * coord.latitude - less.getLat(), 2 * coord.longitude - less.getLon());
    }
}
