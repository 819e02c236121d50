// Stand-in for the AMap location SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.location;

/** Receives fixes on the main thread. */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
