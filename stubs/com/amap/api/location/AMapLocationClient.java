// Stand-in for the AMap location SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Delivers fixes from the system property {@code chuqu.location} = "lat,lng" (default
 * 39.9087,116.3975, Beijing city centre), read when each fix is made. startLocation posts the first
 * fix to the main looper; unless the option (as it is then) says once-only, another follows every
 * interval ms until stopLocation.
 */
public class AMapLocationClient {
    public static final String PROPERTY = "chuqu.location";
    static final double DEFAULT_LAT = 39.9087, DEFAULT_LNG = 116.3975;

    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private AMapLocation last;
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            AMapLocation fix = makeFix();
            last = fix;
            if (listener != null) listener.onLocationChanged(fix);
            if (started && !option.isOnceLocation()) main.postDelayed(this, option.getInterval());
            else started = false;
        }
    };

    public AMapLocationClient(Context ctx) {
    }

    public void setLocationOption(AMapLocationClientOption o) {
        if (o != null) option = o;
    }

    public void setLocationListener(AMapLocationListener l) {
        listener = l;
    }

    public void startLocation() {
        if (started) return;
        started = true;
        main.post(tick);
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacks(tick);
    }

    /** Stops the client and drops its listener; it delivers no more fixes. */
    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /** A copy of the last fix delivered, or null before the first. */
    public AMapLocation getLastKnownLocation() {
        return last == null ? null : new AMapLocation(last);
    }

    static AMapLocation makeFix() {
        double lat = DEFAULT_LAT, lng = DEFAULT_LNG;
        String s = System.getProperty(PROPERTY);
        if (s != null) {
            String[] parts = s.split(",");
            try {
                if (parts.length == 2) {
                    lat = Double.parseDouble(parts[0].trim());
                    lng = Double.parseDouble(parts[1].trim());
                }
            } catch (NumberFormatException e) {
                lat = DEFAULT_LAT;
                lng = DEFAULT_LNG;
            }
        }
        AMapLocation fix = new AMapLocation("lbs");
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(30f);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }
}
