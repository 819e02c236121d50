// Stand-in for the AMap 3D map SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.maps.model;

import java.util.List;

/** A line kept in its map's list; remove() takes it out of that list. */
public final class Polyline {
    private final List<Polyline> owner;
    private boolean removed;

    /** Made by AMap.addPolyline, which passes its polyline list. */
    public Polyline(List<Polyline> owner) {
        this.owner = owner;
    }

    public void remove() {
        if (removed) return;
        removed = true;
        if (owner != null) owner.remove(this);
    }
}
