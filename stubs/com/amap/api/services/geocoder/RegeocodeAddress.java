// Stand-in for the AMap search SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.services.geocoder;

import java.util.ArrayList;
import java.util.List;

/** The address of a point. Strings are never null (empty when unknown); lists never null. */
public class RegeocodeAddress {
    String formatAddress = "", province = "", city = "", district = "", township = "",
            neighborhood = "", building = "", adCode = "";
    final List<AoiItem> aois = new ArrayList<>();
    final List<RegeocodeRoad> roads = new ArrayList<>();

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getTownship() {
        return township;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public String getAdCode() {
        return adCode;
    }

    public List<AoiItem> getAois() {
        return aois;
    }

    public List<RegeocodeRoad> getRoads() {
        return roads;
    }
}
