// Stand-in for the AMap 3D map SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/** Distance helpers. */
public final class AMapUtils {
    private static final double EARTH_RADIUS_M = 6371000.0;

    private AMapUtils() {
    }

    /** Great-circle (haversine) distance in metres; 0 if either point is null. */
    public static float calculateLineDistance(LatLng a, LatLng b) {
        if (a == null || b == null) return 0f;
        return (float) distance(a.latitude, a.longitude, b.latitude, b.longitude);
    }

    /** Great-circle distance in metres between two lat/lng pairs in degrees. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
