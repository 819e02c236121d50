// Stand-in for the AMap search SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.services.core;

import com.amap.api.services.poisearch.Photo;
import com.amap.api.services.poisearch.PoiItemExtension;

import java.util.ArrayList;
import java.util.List;

/** One search hit, made from a PlaceTable row. */
public class PoiItem {
    private final String poiId, title, snippet, typeCode, provinceName, cityName, adName, adCode, tel;
    private final LatLonPoint latLonPoint;
    private final int distance;
    private final List<Photo> photos = new ArrayList<>();
    private final PoiItemExtension poiExtension;

    public PoiItem(String poiId, LatLonPoint point, String title, String snippet) {
        this(poiId, point, title, snippet, "", "", "", "", "", "", -1, null);
    }

    PoiItem(String poiId, LatLonPoint point, String title, String snippet, String typeCode, String provinceName,
            String cityName, String adName, String adCode, String tel, int distance, PoiItemExtension ext) {
        this.poiId = poiId;
        this.latLonPoint = point;
        this.title = title;
        this.snippet = snippet;
        this.typeCode = typeCode;
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.adName = adName;
        this.adCode = adCode;
        this.tel = tel;
        this.distance = distance;
        this.poiExtension = ext;
    }

    /** The hit for a table row; distance in metres or -1. */
    public static PoiItem of(PlaceTable.Place p, int distance) {
        // Every hit here gets the same extension, with an empty opening time and a rating of
        // "4.5". AMap's online search returns each POI's own values.
        return new PoiItem(p.id, new LatLonPoint(p.lat, p.lng), p.name, p.address, p.typeCode, p.province, p.city,
                p.district, p.adCode, p.tel, distance, new PoiItemExtension("", "4.5"));
    }

    public String getPoiId() {
        return poiId;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getTel() {
        return tel;
    }

    /** Never null; empty in this stand-in. */
    public List<Photo> getPhotos() {
        return photos;
    }

    public PoiItemExtension getPoiExtension() {
        return poiExtension;
    }

    @Override
    public String toString() {
        return title;
    }
}
