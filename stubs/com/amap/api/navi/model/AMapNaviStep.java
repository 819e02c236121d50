// Stand-in for the AMap navigation SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.navi.model;

import java.util.List;

/** One step of a route: length (m), time (s), its points and their index range in the path. */
public class AMapNaviStep {
    private final int length, time, startIndex, endIndex;
    private final List<NaviLatLng> coords;

    public AMapNaviStep(int length, int time, List<NaviLatLng> coords, int startIndex, int endIndex) {
        this.length = length;
        this.time = time;
        this.coords = coords;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    public int getLength() {
        return length;
    }

    public int getTime() {
        return time;
    }

    public List<NaviLatLng> getCoords() {
        return coords;
    }

    public int getEndIndex() {
        return endIndex;
    }
}
