// Stand-in for the AMap search SDK (stubs/): the small place table that the search, reverse-geocode
// and weather stand-ins answer from. Real public places, coordinates rounded.
package com.amap.api.services.core;

import com.amap.api.maps.AMapUtils;

import java.util.ArrayList;
import java.util.List;

/** A fixed table of places around Beijing and around Alxa (阿拉善). */
public final class PlaceTable {
    /** Reverse geocoding answers only within this distance of a place (metres). */
    public static final double SERVICE_RADIUS_M = 100000;

    /**
     * Unlike AMap's search services, which answer from AMap's online data, this stub answers every
     * POI search, reverse geocode and weather lookup from these fixed rows. A point or keyword
     * outside them finds nothing.
     */
    public static final class Place {
        public final String id, name, typeCode, address, province, city, district, adCode, cityCode, township, tel;
        public final double lat, lng;

        Place(String id, String name, String typeCode, double lat, double lng, String address, String province,
              String city, String district, String adCode, String cityCode, String township, String tel) {
            this.id = id;
            this.name = name;
            this.typeCode = typeCode;
            this.lat = lat;
            this.lng = lng;
            this.address = address;
            this.province = province;
            this.city = city;
            this.district = district;
            this.adCode = adCode;
            this.cityCode = cityCode;
            this.township = township;
            this.tel = tel;
        }
    }

    private static final String BJ = "北京市", NM = "内蒙古自治区", ALS = "阿拉善盟";

    // id, name, type code, lat, lng, address, province, city, district, adcode, citycode, township, tel
    private static final Place[] ROWS = {
        new Place("B0001", "天安门广场", "110200", 39.9037, 116.3976, "北京市东城区东长安街", BJ, BJ, "东城区", "110101", "010", "东华门街道", ""),
        new Place("B0002", "故宫博物院", "110201", 39.9163, 116.3972, "北京市东城区景山前街4号", BJ, BJ, "东城区", "110101", "010", "东华门街道", "010-85007421"),
        new Place("B0003", "景山公园", "110101", 39.9254, 116.3967, "北京市西城区景山西街44号", BJ, BJ, "西城区", "110102", "010", "什刹海街道", ""),
        new Place("B0004", "北海公园", "110101", 39.9254, 116.3892, "北京市西城区文津街1号", BJ, BJ, "西城区", "110102", "010", "什刹海街道", ""),
        new Place("B0005", "什刹海", "110200", 39.9402, 116.3857, "北京市西城区什刹海", BJ, BJ, "西城区", "110102", "010", "什刹海街道", ""),
        new Place("B0006", "南锣鼓巷", "110200", 39.9371, 116.4033, "北京市东城区南锣鼓巷", BJ, BJ, "东城区", "110101", "010", "交道口街道", ""),
        new Place("B0007", "王府井步行街", "061000", 39.9150, 116.4110, "北京市东城区王府井大街", BJ, BJ, "东城区", "110101", "010", "东华门街道", ""),
        new Place("B0008", "中国国家博物馆", "140100", 39.9050, 116.4015, "北京市东城区东长安街16号", BJ, BJ, "东城区", "110101", "010", "东华门街道", "010-65116400"),
        new Place("B0009", "天坛公园", "110101", 39.8822, 116.4066, "北京市东城区天坛东里甲1号", BJ, BJ, "东城区", "110101", "010", "天坛街道", ""),
        new Place("B0010", "北京站", "150200", 39.9029, 116.4270, "北京市东城区毛家湾胡同甲13号", BJ, BJ, "东城区", "110101", "010", "建国门街道", ""),
        new Place("B0011", "全聚德(前门店)", "050100", 39.8986, 116.3977, "北京市东城区前门大街30号", BJ, BJ, "东城区", "110101", "010", "前门街道", "010-67011379"),
        new Place("B0012", "四季民福烤鸭店(故宫店)", "050100", 39.9127, 116.4040, "北京市东城区南池子大街11号", BJ, BJ, "东城区", "110101", "010", "东华门街道", ""),
        new Place("B0013", "簋街", "050000", 39.9406, 116.4262, "北京市东城区东直门内大街", BJ, BJ, "东城区", "110101", "010", "北新桥街道", ""),
        new Place("B0014", "北京饭店", "100100", 39.9099, 116.4094, "北京市东城区东长安街33号", BJ, BJ, "东城区", "110101", "010", "东华门街道", "010-65137766"),
        new Place("B0015", "北京王府井希尔顿酒店", "100100", 39.9150, 116.4150, "北京市东城区王府井东街8号", BJ, BJ, "东城区", "110101", "010", "东华门街道", ""),
        new Place("B0016", "颐和园", "110200", 39.9999, 116.2755, "北京市海淀区新建宫门路19号", BJ, BJ, "海淀区", "110108", "010", "青龙桥街道", ""),
        new Place("B0017", "圆明园遗址公园", "110200", 40.0080, 116.2980, "北京市海淀区清华西路28号", BJ, BJ, "海淀区", "110108", "010", "清华园街道", ""),
        new Place("B0018", "798艺术区", "110200", 39.9841, 116.4951, "北京市朝阳区酒仙桥路4号", BJ, BJ, "朝阳区", "110105", "010", "酒仙桥街道", ""),
        new Place("B0019", "奥林匹克公园", "110101", 40.0020, 116.3910, "北京市朝阳区北辰东路15号", BJ, BJ, "朝阳区", "110105", "010", "奥运村街道", ""),
        new Place("B0020", "北京南站", "150200", 39.8652, 116.3785, "北京市丰台区永外大街车站路12号", BJ, BJ, "丰台区", "110106", "010", "东铁匠营街道", ""),
        new Place("B0021", "八达岭长城", "110202", 40.3566, 116.0200, "北京市延庆区G6京藏高速58号出口", BJ, BJ, "延庆区", "110119", "010", "八达岭镇", ""),
        new Place("A0001", "定远营", "110200", 38.8383, 105.6721, "内蒙古自治区阿拉善盟阿拉善左旗巴彦浩特镇", NM, ALS, "阿拉善左旗", "152921", "0483", "巴彦浩特镇", ""),
        new Place("A0002", "阿拉善博物馆", "140100", 38.8420, 105.6850, "内蒙古自治区阿拉善盟阿拉善左旗巴彦浩特镇", NM, ALS, "阿拉善左旗", "152921", "0483", "巴彦浩特镇", ""),
        new Place("A0003", "延福寺", "110205", 38.8375, 105.6730, "内蒙古自治区阿拉善盟阿拉善左旗巴彦浩特镇", NM, ALS, "阿拉善左旗", "152921", "0483", "巴彦浩特镇", ""),
        new Place("A0004", "南寺(广宗寺)", "110205", 38.6300, 105.8300, "内蒙古自治区阿拉善盟阿拉善左旗贺兰山西麓", NM, ALS, "阿拉善左旗", "152921", "0483", "巴彦浩特镇", ""),
        new Place("A0005", "月亮湖", "110200", 38.5700, 105.3800, "内蒙古自治区阿拉善盟阿拉善左旗腾格里沙漠", NM, ALS, "阿拉善左旗", "152921", "0483", "腾格里额里斯镇", ""),
        new Place("A0006", "通湖草原", "110200", 37.7800, 105.1200, "内蒙古自治区阿拉善盟阿拉善左旗腾格里沙漠南缘", NM, ALS, "阿拉善左旗", "152921", "0483", "腾格里额里斯镇", ""),
        new Place("A0007", "巴丹吉林沙漠", "110200", 39.8000, 102.4000, "内蒙古自治区阿拉善盟阿拉善右旗", NM, ALS, "阿拉善右旗", "152922", "0483", "巴丹吉林镇", ""),
        new Place("A0008", "额济纳胡杨林", "110200", 41.9700, 101.1300, "内蒙古自治区阿拉善盟额济纳旗达来呼布镇", NM, ALS, "额济纳旗", "152923", "0483", "达来呼布镇", ""),
    };

    private PlaceTable() {
    }

    public static List<Place> all() {
        List<Place> out = new ArrayList<>();
        for (Place p : ROWS) out.add(p);
        return out;
    }

    /** The nearest place, or null if none lies within SERVICE_RADIUS_M. */
    public static Place nearest(double lat, double lng) {
        Place best = null;
        double bestD = Double.MAX_VALUE;
        for (Place p : ROWS) {
            double d = AMapUtils.distance(lat, lng, p.lat, p.lng);
            if (d < bestD) {
                bestD = d;
                best = p;
            }
        }
        return bestD <= SERVICE_RADIUS_M ? best : null;
    }

    /** The first place whose adcode or city adcode (first 4 digits + "00") matches, or null. */
    public static Place byAdCode(String adCode) {
        if (adCode == null || adCode.length() == 0) return null;
        for (Place p : ROWS) if (adCode.equals(p.adCode)) return p;
        for (Place p : ROWS) if (adCode.length() >= 4 && p.adCode.startsWith(adCode.substring(0, 4))) return p;
        return null;
    }
}
