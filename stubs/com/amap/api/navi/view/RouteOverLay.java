// Stand-in for the AMap navigation SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.RouteOverlayOptions;

/** Draws a route as one Polyline through the path's points on the map; the bitmaps are kept only. */
public class RouteOverLay {
    private final AMap map;
    private final AMapNaviPath path;
    private RouteOverlayOptions options = new RouteOverlayOptions();
    private Bitmap startBitmap, endBitmap, wayBitmap, cartoFootBitmap;
    private boolean trafficLine = true, trafficLightsVisible = true, lightsVisible = true;
    private Polyline line;

    public RouteOverLay(AMap map, AMapNaviPath path, Context ctx) {
        this.map = map;
        this.path = path;
    }

    /**
     * Draws one plain polyline at the options' width and leaves the setters' bitmaps and traffic
     * flags unread, whereas the SDK overlay also draws start, end and waypoint markers.
     */
    public void addToMap() {
        removeFromMap();
        if (map == null || path == null) return;
        PolylineOptions o = new PolylineOptions().width(options.getLineWidth());
        for (NaviLatLng n : path.getCoordList()) o.add(new LatLng(n.getLatitude(), n.getLongitude()));
        line = map.addPolyline(o);
    }

    public void removeFromMap() {
        if (line != null) line.remove();
        line = null;
    }

    public void setRouteOverlayOptions(RouteOverlayOptions o) {
        if (o != null) options = o;
    }

    public void setStartPointBitmap(Bitmap b) {
        startBitmap = b;
    }

    public void setEndPointBitmap(Bitmap b) {
        endBitmap = b;
    }

    public void setWayPointBitmap(Bitmap b) {
        wayBitmap = b;
    }

    public void setCartoFootBitmap(Bitmap b) {
        cartoFootBitmap = b;
    }

    public void setTrafficLine(Boolean b) {
        trafficLine = b != null && b;
    }

    public void setTrafficLightsVisible(boolean b) {
        trafficLightsVisible = b;
    }

    public void setLightsVisible(boolean b) {
        lightsVisible = b;
    }
}
