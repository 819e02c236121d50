// Stand-in for the AMap navigation SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.navi.model;

/** The outcome of a route calculation: error code (0 = success), its text and the route ids. */
public class AMapCalcRouteResult {
    private final int errorCode;
    private final String errorDescription;
    private final int[] routeid;
    private final int calcRouteType;

    public AMapCalcRouteResult(int errorCode, String errorDescription, int[] routeid, int calcRouteType) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
        this.routeid = routeid;
        this.calcRouteType = calcRouteType;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
