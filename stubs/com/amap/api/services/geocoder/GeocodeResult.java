// Stand-in for the AMap search SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.services.geocoder;

/** A forward-geocode answer; this stand-in never produces one (the app does not ask). */
public class GeocodeResult {
}
