// Stand-in for the AMap search SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.services.poisearch;

/** A photo of a POI. */
public class Photo {
    private final String title;
    private final String url;

    public Photo(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
