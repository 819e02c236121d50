// Stand-in for the AMap 3D map SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.maps;

/** The map's control and gesture switches; kept only, nothing is drawn. */
public final class UiSettings {
    private boolean zoomControls = true, scaleControls, rotateGestures = true, scaleByCenter;
    private int zoomPosition;

    public void setZoomControlsEnabled(boolean b) {
        zoomControls = b;
    }

    public void setScaleControlsEnabled(boolean b) {
        scaleControls = b;
    }

    public void setRotateGesturesEnabled(boolean b) {
        rotateGestures = b;
    }

    public void setGestureScaleByMapCenter(boolean b) {
        scaleByCenter = b;
    }

    public void setZoomPosition(int p) {
        zoomPosition = p;
    }
}
