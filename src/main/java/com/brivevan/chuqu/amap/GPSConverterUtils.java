package com.brivevan.chuqu.amap;

// Coordinate conversion between GCJ-02 (the map's coordinates in China) and WGS-84 (GPS, photo
// EXIF). Outside China both are the same.

import com.amap.api.maps.model.LatLng;
import com.brivevan.chuqu.util.ZAMapUtil;

public class GPSConverterUtils {

    /** A latitude/longitude pair. */
    public static class GPS {
        private final double lat;
        private final double lon;

        public GPS(double lat, double lon) {
            this.lat = lat;
            this.lon = lon;
        }

        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }
    }

    /** GCJ-02 to WGS-84: ZAMapUtil.loc_amap2img_x (the offset computed at the given point, subtracted). */
    public static GPS gcj_To_Gps84(double lat, double lon) {
        if (outOfChina(lat, lon)) return new GPS(lat, lon);
        LatLng gps = ZAMapUtil.loc_amap2img_x(new LatLng(lat, lon));
        return new GPS(gps.latitude, gps.longitude);
    }

    private static boolean outOfChina(double lat, double lon) {
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }
}
