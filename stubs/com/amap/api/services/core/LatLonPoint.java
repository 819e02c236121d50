// Stand-in for the AMap search SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.services.core;

/** A latitude/longitude point used by the search services. */
public class LatLonPoint {
    private double latitude;
    private double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double v) {
        latitude = v;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double v) {
        longitude = v;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
