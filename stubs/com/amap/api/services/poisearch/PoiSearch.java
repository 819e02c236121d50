// Stand-in for the AMap search SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * POI search over PlaceTable. A row matches when its name or address contains the keyword (an empty
 * keyword matches all), its type code falls in one of the '|'-separated type codes (a code ending
 * in zeros is a category prefix; empty = all), its city/adcode matches the city (empty = all), and
 * it lies inside the bound if one is set. With a bound the hits are sorted by distance from the
 * bound's centre. Pages are 1-based (page 0 is read as 1). The answer is posted to the main looper
 * with rCode 1000.
 */
public class PoiSearch {
    public static final int SUCCESS = 1000;

    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public PoiSearch(Context ctx, Query query) {
        this.query = query;
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public void setOnPoiSearchListener(OnPoiSearchListener l) {
        listener = l;
    }

    public void setQuery(Query q) {
        query = q;
    }

    public void setBound(SearchBound b) {
        bound = b;
    }

    public void searchPOIAsyn() {
        final PoiResult r = searchPOI();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onPoiSearched(r, SUCCESS);
            }
        });
    }

    /** The same answer, computed now. */
    public PoiResult searchPOI() {
        final Query q = query != null ? query : new Query("", "", "");
        List<PlaceTable.Place> hits = new ArrayList<>();
        for (PlaceTable.Place p : PlaceTable.all()) {
            if (q.matches(p) && (bound == null || bound.contains(p.lat, p.lng))) hits.add(p);
        }
        final double[] c = bound == null ? null : bound.center();
        if (c != null) {
            Collections.sort(hits, new Comparator<PlaceTable.Place>() {
                @Override
                public int compare(PlaceTable.Place a, PlaceTable.Place b) {
                    return Double.compare(AMapUtils.distance(c[0], c[1], a.lat, a.lng), AMapUtils.distance(c[0], c[1], b.lat, b.lng));
                }
            });
        }
        int size = q.getPageSize() > 0 ? q.getPageSize() : 20;
        int page = Math.max(1, q.getPageNum());
        ArrayList<PoiItem> out = new ArrayList<>();
        for (int i = (page - 1) * size; i < hits.size() && i < page * size; i++) {
            PlaceTable.Place p = hits.get(i);
            int d = c == null ? -1 : (int) Math.round(AMapUtils.distance(c[0], c[1], p.lat, p.lng));
            out.add(PoiItem.of(p, d));
        }
        return new PoiResult(out, (hits.size() + size - 1) / size);
    }

    /** What to search for: keyword, '|'-separated type codes, city (name or adcode). */
    public static class Query {
        private final String query, category, city;
        private int pageSize = 20;
        private int pageNum = 1;
        private boolean distanceSort = true;

        public Query(String query, String category, String city) {
            this.query = query == null ? "" : query;
            this.category = category == null ? "" : category;
            this.city = city == null ? "" : city;
        }

        public Query(String query, String category) {
            this(query, category, "");
        }

        public String getCity() {
            return city;
        }

        public void setPageSize(int n) {
            pageSize = n;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageNum(int n) {
            pageNum = n;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setDistanceSort(boolean b) {
            distanceSort = b;
        }

        boolean matches(PlaceTable.Place p) {
            if (query.length() > 0 && !p.name.contains(query) && !p.address.contains(query)) return false;
            if (city.length() > 0 && !p.city.contains(city) && !city.contains(p.city) && !p.adCode.equals(city)
                    && !p.cityCode.equals(city)) return false;
            if (category.trim().length() == 0) return true;
            for (String t : category.split("\\|")) {
                String code = t.trim();
                while (code.endsWith("00")) code = code.substring(0, code.length() - 2);
                if (p.typeCode.startsWith(code)) return true;
            }
            return false;
        }
    }

    /** A search area: a circle (centre, radius in metres) or a polygon. */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;
        private final List<LatLonPoint> polygon;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
            this.polygon = null;
        }

        public SearchBound(List<LatLonPoint> polygon) {
            this.center = null;
            this.radius = 0;
            this.polygon = new ArrayList<>(polygon);
        }

        public LatLonPoint getCenter() {
            return center;
        }

        boolean contains(double lat, double lng) {
            if (polygon == null) {
                return center != null && AMapUtils.distance(center.getLatitude(), center.getLongitude(), lat, lng) <= radius;
            }
            boolean in = false;
            for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
                double yi = polygon.get(i).getLatitude(), xi = polygon.get(i).getLongitude();
                double yj = polygon.get(j).getLatitude(), xj = polygon.get(j).getLongitude();
                if ((yi > lat) != (yj > lat) && lng < (xj - xi) * (lat - yi) / (yj - yi) + xi) in = !in;
            }
            return in;
        }

        double[] center() {
            if (polygon == null) return center == null ? null : new double[]{center.getLatitude(), center.getLongitude()};
            if (polygon.isEmpty()) return null;
            double s = 90, n = -90, w = 180, e = -180;
            for (LatLonPoint p : polygon) {
                s = Math.min(s, p.getLatitude());
                n = Math.max(n, p.getLatitude());
                w = Math.min(w, p.getLongitude());
                e = Math.max(e, p.getLongitude());
            }
            return new double[]{(s + n) / 2, (w + e) / 2};
        }
    }
}
