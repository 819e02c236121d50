// Stand-in for the AMap location SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.location;

import android.location.Location;

/** A fix with its address parts. errorCode 0 means success (the only kind this stand-in delivers). */
public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private String address = "", province = "", city = "", district = "", adCode = "", cityCode = "", poiName = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    /** A copy of another fix, address parts included. */
    public AMapLocation(AMapLocation o) {
        super(o);
        errorCode = o.errorCode;
        errorInfo = o.errorInfo;
        address = o.address;
        province = o.province;
        city = o.city;
        district = o.district;
        adCode = o.adCode;
        cityCode = o.cityCode;
        poiName = o.poiName;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setAddress(String s) {
        address = s;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String s) {
        province = s;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String s) {
        city = s;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String s) {
        district = s;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String s) {
        adCode = s;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String s) {
        cityCode = s;
    }
}
