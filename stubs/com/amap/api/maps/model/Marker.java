// Stand-in for the AMap 3D map SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.maps.model;

import java.util.List;

/** A marker kept in its map's list; remove() takes it out of that list. */
public final class Marker {
    private final List<Marker> owner;
    private LatLng position;
    private BitmapDescriptor icon;
    private float zIndex;
    private Object object;
    private boolean removed;

    /** Made by AMap.addMarker, which passes its marker list. */
    public Marker(List<Marker> owner, MarkerOptions o) {
        this.owner = owner;
        position = o.position;
        icon = o.icon;
        zIndex = o.zIndex;
    }

    public void remove() {
        if (removed) return;
        removed = true;
        if (owner != null) owner.remove(this);
    }

    public boolean isRemoved() {
        return removed;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor d) {
        icon = d;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float z) {
        zIndex = z;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object o) {
        object = o;
    }
}
