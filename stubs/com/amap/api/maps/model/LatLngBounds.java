// Stand-in for the AMap 3D map SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.maps.model;

/** The box spanned by a south-west and a north-east corner. */
public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean contains(LatLng ll) {
        return ll != null && ll.latitude >= southwest.latitude && ll.latitude <= northeast.latitude
                && ll.longitude >= southwest.longitude && ll.longitude <= northeast.longitude;
    }

    public LatLng getCenter() {
        return new LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude) / 2);
    }

    public static final class Builder {
        private double south = Double.NaN, north, west, east;

        public Builder include(LatLng ll) {
            if (ll == null) return this;
            if (Double.isNaN(south)) {
                south = north = ll.latitude;
                west = east = ll.longitude;
            } else {
                south = Math.min(south, ll.latitude);
                north = Math.max(north, ll.latitude);
                west = Math.min(west, ll.longitude);
                east = Math.max(east, ll.longitude);
            }
            return this;
        }

        /** Throws when no point was included, as there is no box to build. */
        public LatLngBounds build() {
            if (Double.isNaN(south)) throw new IllegalStateException("no included points");
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
