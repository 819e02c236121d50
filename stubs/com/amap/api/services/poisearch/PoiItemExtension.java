// Stand-in for the AMap search SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.services.poisearch;

/** Opening hours and rating (a numeric string) of a POI. */
public class PoiItemExtension {
    private final String opentime;
    private final String rating;

    public PoiItemExtension(String opentime, String rating) {
        this.opentime = opentime;
        this.rating = rating;
    }

    public String getmRating() {
        return rating;
    }
}
