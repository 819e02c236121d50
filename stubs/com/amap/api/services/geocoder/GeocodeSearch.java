// Stand-in for the AMap search SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;

/**
 * Reverse geocoding over PlaceTable: the point gets the region (province, city, district, adcode,
 * township) of the nearest place within PlaceTable.SERVICE_RADIUS_M; when that place lies within the
 * query radius it is also the point's area of interest. Farther than the service radius, every
 * field is empty (no address). The answer is posted to the main looper with rCode 1000.
 */
public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";
    public static final int SUCCESS = 1000;

    private OnGeocodeSearchListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public GeocodeSearch(Context ctx) {
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener l) {
        listener = l;
    }

    public void getFromLocationAsyn(final RegeocodeQuery q) {
        final RegeocodeAddress a = getFromLocation(q);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onRegeocodeSearched(new RegeocodeResult(q, a), SUCCESS);
            }
        });
    }

    /** The same answer, computed now. */
    public RegeocodeAddress getFromLocation(RegeocodeQuery q) {
        RegeocodeAddress a = new RegeocodeAddress();
        LatLonPoint pt = q == null ? null : q.getPoint();
        if (pt == null) return a;
        PlaceTable.Place p = PlaceTable.nearest(pt.getLatitude(), pt.getLongitude());
        if (p == null) return a;
        a.province = p.province;
        a.city = p.city;
        a.district = p.district;
        a.township = p.township;
        a.adCode = p.adCode;
        double d = AMapUtils.distance(pt.getLatitude(), pt.getLongitude(), p.lat, p.lng);
        if (d <= q.getRadius()) {
            a.aois.add(new AoiItem(p.id, p.name));
            a.formatAddress = p.address + p.name;
        } else {
            a.formatAddress = p.province + (p.city.equals(p.province) ? "" : p.city) + p.district + p.township;
        }
        return a;
    }
}
