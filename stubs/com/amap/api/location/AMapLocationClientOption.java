// Stand-in for the AMap location SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.location;

/** Location options. Read by the client when each fix is due, so changes after start count. */
public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    public enum AMapLocationPurpose { SignIn, Transport, Sport }

    private AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    private AMapLocationPurpose purpose;
    private boolean onceLocation;
    private long interval = 2000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode m) {
        mode = m;
        return this;
    }

    public AMapLocationClientOption setLocationPurpose(AMapLocationPurpose p) {
        purpose = p;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean b) {
        onceLocation = b;
        return this;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    /** Minimum 1000 ms, as a shorter period is not allowed. */
    public AMapLocationClientOption setInterval(long ms) {
        interval = Math.max(1000, ms);
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
