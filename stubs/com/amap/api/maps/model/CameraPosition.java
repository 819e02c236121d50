// Stand-in for the AMap 3D map SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.maps.model;

/** Where the camera looks: the target at the view centre and the zoom level. */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    @Override
    public String toString() {
        return "target=" + target + ",zoom=" + zoom;
    }
}
