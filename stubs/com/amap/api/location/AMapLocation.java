// Stand-in for the AMap location SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.location;

import android.location.Location;

/** A fix. */
public class AMapLocation extends Location {
    /** The error code of a fix that succeeded; the stand-in's fixes all do. */
    public static final int LOCATION_SUCCESS = 0;

    public AMapLocation(String provider) {
        super(provider);
    }

    /** A copy of another fix. */
    public AMapLocation(AMapLocation o) {
        super(o);
    }

    public int getErrorCode() {
        return LOCATION_SUCCESS;
    }
}
