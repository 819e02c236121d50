package com.brivevan.chuqu.supermap;

// Drives route calculation through AMap navigation: a whole route through its stops, or a line
// between two points. Requests run one after another; a route with more stops than one
// calculation takes is calculated in pieces (each piece ends where the next starts), and the
// paths come back in order.

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.brivevan.chuqu.bean.CachedRouteBean;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.bean.RouteBean;
import com.brivevan.chuqu.core.ZApp;
import com.brivevan.chuqu.iface.AbsOnAMapNavi;
import com.brivevan.chuqu.util.ZAMapUtil;
import com.brivevan.chuqu.util.ZUIUtil;
import com.brivevan.chuqu.util.ZUtil;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ZNaviMngr {

    /** Result of a calculation: the paths in order, or a failure. */
    public interface IOnNavi {
        void onOk(List<AMapNaviPath> listPath);

        void onFail();
    }

    /** Most waypoints one drive calculation takes. */
    private static final int Max_WayPts = 16;

    private static ZNaviMngr ins;

    public static ZNaviMngr getThis() {
        if (ins == null) ins = new ZNaviMngr();
        return ins;
    }

    /** One request: its points split into pieces, the paths found so far and the callback. */
    private static class Task {
        final List<List<NaviLatLng>> pieces;
        final List<AMapNaviPath> paths = new ArrayList<>();
        final IOnNavi cb;

        Task(List<List<NaviLatLng>> pieces, IOnNavi cb) {
            this.pieces = pieces;
            this.cb = cb;
        }
    }

    private AMapNavi navi;
    private final LinkedList<Task> queue = new LinkedList<>();
    private Task cur;
    /** Whether the current piece still waits for its answer (guards against double callbacks). */
    private boolean waiting;

    private final AbsOnAMapNavi ls = new AbsOnAMapNavi() {
        @Override
        public void onCalculateRouteSuccess(int[] routeIds) {
            onPieceDone(true);
        }

        @Override
        public void onCalculateRouteFailure(int errorCode) {
            onPieceDone(false);
        }

        @Override
        public void onCalculateRouteFailure(AMapCalcRouteResult result) {
            onPieceDone(false);
        }
    };

    private AMapNavi getNavi() {
        if (navi == null) {
            navi = AMapNavi.getInstance(ZApp.main);
            navi.addAMapNaviListener(ls);
        }
        return navi;
    }

    /** Calculates the route through its stops and shows it on the home map (cached there too). */
    public void calcRoute(final RouteBean routeB) {
        calcRoute(routeB, new IOnNavi() {
            @Override
            public void onOk(List<AMapNaviPath> listPath) {
                RouteMngr.getThis().add_repSame(new CachedRouteBean(routeB, listPath));
                POIMngr.getThis().showRoute(routeB, listPath);
            }

            @Override
            public void onFail() {
                ZUIUtil.finishDlg_AI();
            }
        });
    }

    /**
     * Calculates the route start, stations, end; a station repeating the previous station's key
     * is left out (it has no leg of its own, as RouteDayBean.flatLs counts the legs).
     */
    public void calcRoute(RouteBean routeB, IOnNavi cb) {
        List<NaviLatLng> pts = new ArrayList<>();
        if (routeB != null) {
            if (routeB.startStation != null) pts.add(routeB.startStation.getNaviLatLng());
            POIBean last = null;
            if (routeB.stationList != null) {
                for (POIBean b : routeB.stationList) {
                    if (b == null) continue;
                    if (last != null && TextUtils.equals(last.getKey(), b.getKey())) continue;
                    pts.add(b.getNaviLatLng());
                    last = b;
                }
            }
            if (routeB.endStation != null) pts.add(routeB.endStation.getNaviLatLng());
        }
        enqueue(pts, cb);
    }

    /** Calculates the line from one point to another. */
    public void calcRouteTo(LatLng from, LatLng to, IOnNavi cb) {
        List<NaviLatLng> pts = new ArrayList<>();
        if (from != null && to != null) {
            pts.add(new NaviLatLng(from.latitude, from.longitude));
            pts.add(new NaviLatLng(to.latitude, to.longitude));
        }
        enqueue(pts, cb);
    }

    private void enqueue(List<NaviLatLng> pts, IOnNavi cb) {
        if (ZUtil.getSize(pts) < 2) {
            if (cb != null) cb.onFail();
            return;
        }
        // pieces of at most Max_WayPts + 2 points; each next piece starts at the previous end
        List<List<NaviLatLng>> pieces = new ArrayList<>();
        int from = 0;
        while (from < pts.size() - 1) {
            int to = Math.min(from + Max_WayPts + 1, pts.size() - 1);
            pieces.add(new ArrayList<>(pts.subList(from, to + 1)));
            from = to;
        }
        queue.add(new Task(pieces, cb));
        if (cur == null) next();
    }

    private void next() {
        cur = queue.poll();
        if (cur == null) return;
        calcPiece();
    }

    private void calcPiece() {
        List<NaviLatLng> piece = cur.pieces.get(cur.paths.size());
        List<NaviLatLng> start = new ArrayList<>();
        List<NaviLatLng> end = new ArrayList<>();
        start.add(piece.get(0));
        end.add(piece.get(piece.size() - 1));
        List<NaviLatLng> ways = new ArrayList<>(piece.subList(1, piece.size() - 1));
        AMapNavi n = getNavi();
        waiting = true;
        if (!n.calculateDriveRoute(start, end, ways, ZAMapUtil.getDefStat(n))) onPieceDone(false);
    }

    private void onPieceDone(boolean ok) {
        if (cur == null || !waiting) return;
        waiting = false;
        Task t = cur;
        AMapNaviPath path = ok ? getNavi().getNaviPath() : null;
        if (path == null) {
            cur = null;
            if (t.cb != null) t.cb.onFail();
            next();
            return;
        }
        t.paths.add(path);
        if (t.paths.size() < t.pieces.size()) {
            calcPiece();
            return;
        }
        cur = null;
        if (t.cb != null) t.cb.onOk(t.paths);
        next();
    }
}
