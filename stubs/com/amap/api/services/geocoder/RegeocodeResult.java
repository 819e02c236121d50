// Stand-in for the AMap search SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.services.geocoder;

/** A reverse-geocode answer; getRegeocodeAddress() is never null. */
public class RegeocodeResult {
    private final RegeocodeQuery query;
    private final RegeocodeAddress address;

    public RegeocodeResult(RegeocodeQuery query, RegeocodeAddress address) {
        this.query = query;
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
