/*
 * Adapts AMap PoiItem search results into the app's own beans. These are either lightweight
 * name/address entries that meet the ISearchAll contract, or full POIBean records with
 * coordinates, region, ids, photos, phone and rating. The two getList_poiB overloads copy the same
 * fields, and the second also stores the caller's isCtOrZs_amap flag and picks mainDimension from
 * it. Photo lists go through getPhotos_amap, which returns null rather than an empty list when
 * there are no photos.
 */
package com.brivevan.chuqu.bean;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.Photo;
import com.amap.api.services.poisearch.PoiItemExtension;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.util.ZUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Search entry built only from a name and an address: it has no image URL and no highlight terms,
 * and it reports a fixed type code of 5.
 */
public class SimplePOIBean implements ISearchAll {

    public String name;
    public String addr;

    public SimplePOIBean(String name, String addr) {
        this.name = name;
        this.addr = addr;
    }

    @Override
    public String getSe_name() {
        return name;
    }

    @Override
    public String getSe_detail() {
        return addr;
    }

    @Override
    public int getSe_icon() {
        return R.mipmap.search_poi_60;
    }

    @Override
    public String getSe_img() {
        // Gives an empty string rather than null as the image URL.
        return "";
    }

    @Override
    public int getSe_type() {
        return 5;
    }

    @Override
    public List<String> getHigh() {
        // Returns null, so readers of getHigh must handle a missing highlight list for these
        // entries.
        return null;
    }

    /**
     * Maps each PoiItem to a name/address pair in input order, with getTitle as the name and
     * getSnippet as the address.
     */
    public static List<SimplePOIBean> getList(List<PoiItem> ls_poiItem) {
        List<SimplePOIBean> ls_simpleB = new ArrayList<>();

        int size = ZUtil.getSize(ls_poiItem);
        for (int i = 0; i < size; i++) {
            PoiItem poiItem = ls_poiItem.get(i);
            SimplePOIBean simpleB = new SimplePOIBean(poiItem.getTitle(), poiItem.getSnippet());
            ls_simpleB.add(simpleB);
        }

        return ls_simpleB;
    }

    public static List<POIBean> getList_poiB(List<PoiItem> ls_poiItem) {
        List<POIBean> ls_poiB = new ArrayList<>();

        int size = ZUtil.getSize(ls_poiItem);
        for (int i = 0; i < size; i++) {
            PoiItem poiItem = ls_poiItem.get(i);
            POIBean poiB = new POIBean();
            poiB.name = poiItem.getTitle();
            poiB.address = poiItem.getSnippet();
            // Each PoiItem must carry a location point, because it is read here without a null
            // check.
            poiB.latitude = poiItem.getLatLonPoint().getLatitude();
            poiB.longitude = poiItem.getLatLonPoint().getLongitude();
            poiB.adCode = poiItem.getAdCode();
            poiB.province = poiItem.getProvinceName();
            poiB.city = poiItem.getCityName();
            poiB.amapID = poiItem.getPoiId();
            poiB.amapType = poiItem.getTypeCode();
            poiB.imageList = getPhotos_amap(poiItem.getPhotos());
            poiB.tel = poiItem.getTel();

            // The rating lives on an optional extension object, and when that object is absent,
            // score is left unassigned.
            PoiItemExtension poiExtension = poiItem.getPoiExtension();
            if (poiExtension != null)
                poiB.score = ZUtil.parseFloat(poiExtension.getmRating());

            ls_poiB.add(poiB);
        }
        return ls_poiB;
    }
    /**
     * Does the same field mapping as the single-argument overload, and also records which kind of
     * AMap search produced the items.
     */
    public static List<POIBean> getList_poiB(List<PoiItem> ls_poiItem, boolean isCtOrZs_amap) {
        List<POIBean> ls_poiB = new ArrayList<>();

        int size = ZUtil.getSize(ls_poiItem);
        for (int i = 0; i < size; i++) {
            PoiItem poiItem = ls_poiItem.get(i);
            POIBean poiB = new POIBean();
            poiB.name = poiItem.getTitle();
            poiB.address = poiItem.getSnippet();
            poiB.latitude = poiItem.getLatLonPoint().getLatitude();
            poiB.longitude = poiItem.getLatLonPoint().getLongitude();
            poiB.adCode = poiItem.getAdCode();
            poiB.province = poiItem.getProvinceName();
            poiB.city = poiItem.getCityName();
            poiB.amapID = poiItem.getPoiId();
            poiB.amapType = poiItem.getTypeCode();

            poiB.isCtOrZs_amap = isCtOrZs_amap;
            // true tags every item with Type_canting and false with Type_zhusu, so one call never
            // mixes the two dimensions.
            poiB.mainDimension = isCtOrZs_amap ? UserDimBean.Type_canting : UserDimBean.Type_zhusu;

            poiB.imageList = getPhotos_amap(poiItem.getPhotos());
            poiB.tel = poiItem.getTel();

            PoiItemExtension poiExtension = poiItem.getPoiExtension();
            if (poiExtension != null)
                poiB.score = ZUtil.parseFloat(poiExtension.getmRating());

            ls_poiB.add(poiB);
        }


        return ls_poiB;

    }

    /**
     * Wraps each photo URL in an ExImgBean whose flag is false. An empty or null photo list yields
     * null, so imageList on the resulting POIBean may be null.
     */
    private static List<ExImgBean> getPhotos_amap(List<Photo> ls_photo) {
        if (ZUtil.isEmpty(ls_photo))
            return null;

        List<ExImgBean> imageList = new ArrayList<>();
        for (Photo photo : ls_photo) {
            imageList.add(new ExImgBean(false, photo.getUrl()));
        }

        return imageList;
    }
}
