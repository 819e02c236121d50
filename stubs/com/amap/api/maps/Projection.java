// Stand-in for the AMap 3D map SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Screen pixels to LatLng and back, from the map's current camera and view size: Web Mercator with
 * 256-pixel tiles, scale 2^zoom, the camera target at the view's centre pixel (width / 2, height / 2
 * in whole pixels, where the app reads the centre).
 */
public final class Projection {
    private static final double TILE = 256;
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng ll) {
        CameraPosition c = map.getCameraPosition();
        double world = worldSize(c.zoom);
        double x = worldX(ll.longitude, world) - worldX(c.target.longitude, world) + map.viewWidth() / 2;
        double y = worldY(ll.latitude, world) - worldY(c.target.latitude, world) + map.viewHeight() / 2;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point p) {
        CameraPosition c = map.getCameraPosition();
        // The centre pixel is the target itself, with no rounding error from the way there and back.
        if (p.x == map.viewWidth() / 2 && p.y == map.viewHeight() / 2)
            return new LatLng(c.target.latitude, c.target.longitude);
        double world = worldSize(c.zoom);
        double wx = worldX(c.target.longitude, world) + p.x - map.viewWidth() / 2;
        double wy = worldY(c.target.latitude, world) + p.y - map.viewHeight() / 2;
        return new LatLng(latOf(wy, world), lngOf(wx, world));
    }

    static double worldSize(float zoom) {
        return TILE * Math.pow(2, zoom);
    }

    static double worldX(double lng, double world) {
        return (lng + 180.0) / 360.0 * world;
    }

    static double worldY(double lat, double world) {
        double s = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, lat))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * world;
    }

    static double lngOf(double wx, double world) {
        return wx / world * 360.0 - 180.0;
    }

    static double latOf(double wy, double world) {
        double n = Math.PI * (1 - 2 * wy / world);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }
}
