// Stand-in for the AMap navigation SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Route calculation without a road network: a route runs straight from the start through the
 * waypoints (in order) to the end. Each leg is one step; step length is the great-circle distance
 * in metres, step time is length at a fixed speed (60 km/h), and
 * waypoint i sits at point index i+1, the end index of step i. No waypoint limit.
 *
 * Every calculate* call returns true and answers later on the main looper: on success the new path
 * becomes getNaviPath() and then onCalculateRouteSuccess(int[]{id}) is called; a
 * missing start or end point gives onCalculateRouteFailure(int) and onCalculateRouteFailure(
 * AMapCalcRouteResult) (error code 3 for the start, 6 for the end). A listener added with
 * addAMapNaviListener gets onInitNaviSuccess (posted) since the engine is always ready. Guidance
 * (startNavi and its callbacks) is not run.
 */
public class AMapNavi {
    public static final int DRIVE_SPEED_KMH = 60;
    static final int CALC_DRIVE = 0;

    private static AMapNavi instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private AMapNaviPath path;
    private int nextId = 12;

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context ctx) {
        if (instance == null) instance = new AMapNavi();
        return instance;
    }

    public void addAMapNaviListener(final AMapNaviListener l) {
        if (l == null || listeners.contains(l)) return;
        listeners.add(l);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(l)) l.onInitNaviSuccess();
            }
        });
    }

    /** A strategy code from the preferences: one bit each, in parameter order. */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost,
                               boolean prioritiseHighway, boolean multipleRoute) {
        return (avoidCongestion ? 1 : 0) | (avoidHighway ? 2 : 0) | (avoidCost ? 4 : 0)
                | (prioritiseHighway ? 8 : 0) | (multipleRoute ? 16 : 0);
    }

    /** Drive route from the first start point to the first end point through the waypoints. */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        calc(first(from), first(to), wayPoints, DRIVE_SPEED_KMH, strategy, CALC_DRIVE);
        return true;
    }

    /** The path of the last answered calculation, or null. */
    public AMapNaviPath getNaviPath() {
        return path;
    }

    private static NaviLatLng first(List<NaviLatLng> ls) {
        return ls == null || ls.isEmpty() ? null : ls.get(0);
    }

    private void calc(NaviLatLng from, NaviLatLng to, List<NaviLatLng> wayPoints, int speedKmh, int strategy, final int type) {
        if (from == null || to == null) {
            final int code = from == null ? 3 : 6;
            main.post(new Runnable() {
                @Override
                public void run() {
                    AMapCalcRouteResult r = new AMapCalcRouteResult(code, code == 3 ? "起点错误" : "终点错误", null, type);
                    for (AMapNaviListener l : new ArrayList<>(listeners)) {
                        l.onCalculateRouteFailure(code);
                        l.onCalculateRouteFailure(r);
                    }
                }
            });
            return;
        }
        final AMapNaviPath p = buildPath(from, to, wayPoints, speedKmh, strategy);
        final int id = nextId++;
        main.post(new Runnable() {
            @Override
            public void run() {
                path = p;
                for (AMapNaviListener l : new ArrayList<>(listeners)) l.onCalculateRouteSuccess(new int[]{id});
            }
        });
    }

    static AMapNaviPath buildPath(NaviLatLng from, NaviLatLng to, List<NaviLatLng> wayPoints, int speedKmh, int strategy) {
        List<NaviLatLng> ways = new ArrayList<>();
        if (wayPoints != null) for (NaviLatLng w : wayPoints) if (w != null) ways.add(w);
        List<NaviLatLng> pts = new ArrayList<>();
        pts.add(from);
        pts.addAll(ways);
        pts.add(to);
        double speedMps = speedKmh / 3.6;
        List<AMapNaviStep> steps = new ArrayList<>();
        int allLength = 0, allTime = 0;
        for (int i = 0; i + 1 < pts.size(); i++) {
            NaviLatLng a = pts.get(i), b = pts.get(i + 1);
            int len = (int) Math.round(AMapUtils.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude()));
            int time = (int) Math.round(len / speedMps);
            List<NaviLatLng> coords = new ArrayList<>();
            coords.add(a);
            coords.add(b);
            steps.add(new AMapNaviStep(len, time, coords, i, i + 1));
            allLength += len;
            allTime += time;
        }
        int[] wayIdx = new int[ways.size()];
        for (int i = 0; i < wayIdx.length; i++) wayIdx[i] = i + 1;
        return new AMapNaviPath(pts, steps, wayIdx, ways, allLength, allTime, strategy);
    }
}
