// Stand-in for the AMap location SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.location;

import android.location.Location;

/** A fix. */
public class AMapLocation extends Location {

    public AMapLocation(String provider) {
        super(provider);
    }

    /** A copy of another fix. */
    public AMapLocation(AMapLocation o) {
        super(o);
    }
}
