// Stand-in for the AMap 3D map SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.maps;

/** The map's control and gesture switches; kept only, nothing is drawn. */
public final class UiSettings {
    private boolean zoomControls = true, scaleControls, rotateGestures = true, scaleByCenter;
    private int zoomPosition;

    public void setZoomControlsEnabled(boolean b) {
        zoomControls = b;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControls;
    }

    public void setScaleControlsEnabled(boolean b) {
        scaleControls = b;
    }

    public boolean isScaleControlsEnabled() {
        return scaleControls;
    }

    public void setRotateGesturesEnabled(boolean b) {
        rotateGestures = b;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGestures;
    }

    public void setGestureScaleByMapCenter(boolean b) {
        scaleByCenter = b;
    }

    public boolean isGestureScaleByMapCenter() {
        return scaleByCenter;
    }

    public void setZoomPosition(int p) {
        zoomPosition = p;
    }

    public int getZoomPosition() {
        return zoomPosition;
    }
}
