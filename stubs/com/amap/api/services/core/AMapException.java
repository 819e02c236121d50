// Stand-in for the AMap search SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.services.core;

/** The search result codes; the stand-in's searches answer CODE_AMAP_SUCCESS. */
public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
}
