// Stand-in for the AMap navigation SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.navi.model;

import java.util.List;

/**
 * A calculated route: its points (start, waypoints, end), total length (m) and time (s), its steps
 * and the point index of each waypoint (each equals the end index of a step).
 */
public class AMapNaviPath {
    private final List<NaviLatLng> coordList;
    private final List<AMapNaviStep> steps;
    private final int[] wayPointIndex;
    private final List<NaviLatLng> wayPoints;
    private final int allLength, allTime, strategy;

    public AMapNaviPath(List<NaviLatLng> coordList, List<AMapNaviStep> steps, int[] wayPointIndex,
                        List<NaviLatLng> wayPoints, int allLength, int allTime, int strategy) {
        this.coordList = coordList;
        this.steps = steps;
        this.wayPointIndex = wayPointIndex;
        this.wayPoints = wayPoints;
        this.allLength = allLength;
        this.allTime = allTime;
        this.strategy = strategy;
    }

    public List<NaviLatLng> getCoordList() {
        return coordList;
    }

    public List<AMapNaviStep> getSteps() {
        return steps;
    }

    public int[] getWayPointIndex() {
        return wayPointIndex;
    }

    public int getAllLength() {
        return allLength;
    }

    public int getAllTime() {
        return allTime;
    }
}
