// Stand-in for the AMap search SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.services.geocoder;

/** An area of interest (a named place the point lies in). */
public class AoiItem {
    private final String aoiId, aoiName;

    public AoiItem(String aoiId, String aoiName) {
        this.aoiId = aoiId;
        this.aoiName = aoiName;
    }

    public String getAoiName() {
        return aoiName;
    }
}
