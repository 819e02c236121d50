/*
 * Static helpers that sit between the app and the AMap map, location, geocoding and weather
 * services. A shared POIBean, myLoc, holds the user's position: reqMyLoc or setMyLoc store a
 * point, getMyAddr reverse-geocodes it into address, region and short-name fields, and a later
 * getMyAddr call fetches live weather into the same object once an address exists. All service
 * lookups are asynchronous, so these fields change later, inside listener callbacks. Other helpers
 * convert between GPS and AMap coordinates, map screen pixels to coordinates, build marker icons
 * by drawing text or a masked photo onto a resource bitmap, and move or fit the camera.
 */
package com.brivevan.chuqu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.amap.GPSConverterUtils;
import com.brivevan.chuqu.bean.LatLng2;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.core.ZApp;
import com.brivevan.chuqu.iface.IOnGetAMapLoc;
import com.brivevan.chuqu.supermap.MarkerBean;
import com.brivevan.chuqu.supermap.MkObj;
import com.brivevan.chuqu.supermap.POIMngr;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZAMapUtil {
    private static final String TAG = "ZAMapUtil";
    /**
     * Read once when the class initializes, so it holds whatever ZApp.main is at that moment; the
     * geocoder, weather search and location clients below are built on it.
     */
    private static ZApp app = ZApp.main;
    /**
     * Shared mutable position and address of the user; it is written from the location, geocoding
     * and weather callbacks in this class.
     */
    public static POIBean myLoc = new POIBean();//自己的位置
    private static final int grayTextColor = ZUtil.getColor(R.color.gray_344);
    /**
     * The counters below are bumped by loadImg_zuJi's listener: total when a load starts, ok on
     * completion (even with a null bitmap), fail on failure or cancel.
     */
    public static int t_total_cnt;
    public static int t_ok_cnt;
    public static int t_fail_cnt;
    public static int t_mayFail;
    public static AMap map;

    // 收到 Marker 后重新加载其足迹图片
    private static Handler hd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be a Marker whose getObject() is an MkObj. A marker already removed
            // from the map is skipped; otherwise its current disKey, including any suffix that
            // loadImg_zuJi has appended, is used as the image URI.
            Marker marker = (Marker) msg.obj;
            if (marker.isRemoved()) return;
            loadImg_zuJi(marker, ((MkObj) marker.getObject()).disKey);
        }
    };

    /**
     * Returns an empty string only when myLoc is null; otherwise the text comes from
     * POIBean.getNameOrAddr.
     */
    public static String getMyLoc_nameOrAddr() {
        if (myLoc == null) return "";
        return myLoc.getNameOrAddr();
    }

    public static String getDisTo(LatLng ll) {
        // calculateLineDistance gives metres, so dividing by 1000 gives km before ZUtil.getFloat1
        // formats it; for example, 2500 m becomes 2.5 before formatting.
        float dis = AMapUtils.calculateLineDistance(myLoc.getLatLng(), ll) / 1000;
        return ZUtil.getFloat1(dis) + "公里";
    }

    public static String getDisTo_km(LatLng ll) {
        // Same computation as getDisTo, with a Latin unit suffix in place of the Chinese one.
        float dis = AMapUtils.calculateLineDistance(myLoc.getLatLng(), ll) / 1000;
        return ZUtil.getFloat1(dis) + "km";
    }

    /**
     * Two nulls count as the same location; one null does not. Otherwise both latitude and
     * longitude must match at the fourth decimal.
     */
    public static boolean isSameLoc_4(LatLng ll1, LatLng ll2) {
        if (ll1 == null && ll2 == null) return true;
        if (ll1 == null || ll2 == null) return false;
        // 4位后3位没区别
        if (!isSameLoc_4(ll1.latitude, ll2.latitude)) return false;
        if (!isSameLoc_4(ll1.longitude, ll2.longitude)) return false;
        return true;
    }

    public static boolean isSameLoc_4(double d1, double d2) {
        // The int cast truncates toward zero. 39.90871 and 39.90879 both give 399087 and match,
        // but 39.90869 and 39.90871 give 399086 and 399087 and do not match, although they are
        // closer together.
        int i1 = (int) (d1 * 10000);
        int i2 = (int) (d2 * 10000);
        return i1 == i2;
    }

    // 图2高德
    public static LatLng loc_img2amap(LatLng gpsLatLong) {
        // Null in gives null out. Otherwise the SDK converter treats the point as raw GPS and
        // returns the AMap (GCJ) equivalent; it is the inverse direction of loc_amap2img.
        if (gpsLatLong == null) return null;
        CoordinateConverter converter = new CoordinateConverter(app);
        converter.from(CoordinateConverter.CoordType.GPS);// CoordType.GPS 待转换坐标类型
        converter.coord(gpsLatLong);
        return converter.convert();
    }

    // 高德 → 图
    public static LatLng loc_amap2img(LatLng gcjLatLong) {
        // Delegates to GPSConverterUtils.gcj_To_Gps84. A null argument throws
        // NullPointerException, because there is no null check here, unlike loc_img2amap.
        GPSConverterUtils.GPS gps = GPSConverterUtils.gcj_To_Gps84(gcjLatLong.latitude, gcjLatLong.longitude);
        LatLng latLng = new LatLng(gps.getLat(), gps.getLon());
        return latLng;
    }

    public static LatLng loc_amap2img_x(LatLng gcjLatLong) {
        //高德地图坐标转真实GPS坐标
        double amapLatitude = gcjLatLong.latitude;
        double amapLongitude = gcjLatLong.longitude;
        // The shift terms are computed on coordinates taken relative to longitude 105 and latitude
        // 35; transformLat and transformLon receive longitude first, then latitude.
        double amapA = amapLongitude - 105.0;
        double amapB = amapLatitude - 35.0;
        double amapDlat = transformLat(amapA, amapB);
        double amapDlon = transformLon(amapA, amapB);
        // The sine of the latitude feeds both divisors below, which turn the unscaled shifts into
        // degrees; the longitude divisor also shrinks with cos(latitude).
        double amapRadlat = amapLatitude / 180.0 * Math.PI;
        double amapMagic = Math.sin(amapRadlat);
        amapMagic = 1 - 0.00669342162296594323 * amapMagic * amapMagic;
        double amapSqrtmagic = Math.sqrt(amapMagic);
        amapDlat = (amapDlat * 180.0) / ((6378245.0 * (1 - 0.00669342162296594323)) / (amapMagic * amapSqrtmagic) * Math.PI);
        amapDlon = (amapDlon * 180.0) / (6378245.0 / amapSqrtmagic * Math.cos(amapRadlat) * Math.PI);
        // The shift is evaluated once, at the input point itself, and subtracted, with no
        // iteration.
        double gpsLatitude = amapLatitude - amapDlat;
        double gpsLongitude = amapLongitude - amapDlon;
        return new LatLng(gpsLatitude, gpsLongitude);
    }

    private static double transformLon(double lng, double lat) {
        // Returns an unscaled longitude shift: a polynomial in the offset coordinates plus sine
        // terms at several periods. Only the caller's divisors turn it into degrees.
        double ret = 300.0 + lng + 2.0 * lat + 0.1 * lng * lng + 0.1 * lng * lat + 0.1 * Math.sqrt(Math.abs(lng));
        ret += (20.0 * Math.sin(6.0 * lng * Math.PI) + 20.0 * Math.sin(2.0 * lng * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(lng * Math.PI) + 40.0 * Math.sin(lng / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(lng / 12.0 * Math.PI) + 300.0 * Math.sin(lng / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLat(double lng, double lat) {
        // Counterpart of transformLon for latitude. Its polynomial and its last sine terms use
        // latitude, where transformLon uses longitude.
        double ret = -100.0 + 2.0 * lng + 3.0 * lat + 0.2 * lat * lat + 0.1 * lng * lat + 0.2 * Math.sqrt(Math.abs(lng));
        ret += (20.0 * Math.sin(6.0 * lng * Math.PI) + 20.0 * Math.sin(2.0 * lng * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(lat * Math.PI) + 40.0 * Math.sin(lat / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(lat / 12.0 * Math.PI) + 320 * Math.sin(lat * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    //-----------------------------------------------------------分分隔线-----------------------------------------------------------

    public static List<MarkerBean> getViPts(MapView mapView, List<MarkerBean> in) {
        // Never returns null. Empty input gives an empty list, and markers with no source POI are
        // dropped rather than counted as visible.
        List<MarkerBean> out = new ArrayList<>();
        if (ZUtil.isEmpty(in)) return out;
        for (MarkerBean m : in) {
            POIBean p = m.getSrcB_poi();
            if (p == null) continue;
            if (!isPtVisible(mapView, p.getLatLng())) continue;
            out.add(m);
        }
        return out;
    }

    public static boolean isPtVisible(MapView mapView, LatLng ll) {
        int mapWidth = mapView.getWidth();
        int mapHeight = mapView.getHeight();
        if (ll == null) return false;
        // A view that has not been laid out yet has zero size, so every point is reported as not
        // visible.
        if (mapWidth <= 0 || mapHeight <= 0) return false;
        AMap aMap = mapView.getMap();
        Projection projection = aMap.getProjection();
        Point point = projection.toScreenLocation(ll);
        // The bounds are strict. With a width of 1080, x = 0 and x = 1080 count as off-screen, and
        // x = 1079 counts as visible.
        if (point.x <= 0) return false;
        if (point.x >= mapWidth) return false;
        if (point.y <= 0) return false;
        if (point.y >= mapHeight) return false;
        return true;
    }

    public static void initMap_UiSet_getPlace(AMap map) {
        // Turns off the built-in zoom buttons and rotation and turns on the scale bar. Pinch zoom
        // is centred on the map centre instead of between the fingers.
        UiSettings us = map.getUiSettings();
        us.setZoomControlsEnabled(false);//不显示默认的放大缩小
        us.setScaleControlsEnabled(true);//显示比例尺
        us.setRotateGesturesEnabled(false);
        us.setGestureScaleByMapCenter(true);
    }

    //-----------------------------------------------------------分分隔线-----------------------------------------------------------

    public static JSONArray getJa(List<NaviLatLng> curPts) {
        JSONArray ja = new JSONArray();
        // Each point becomes an object with "latitude" and "longitude" keys, in list order. A null
        // or empty list gives an empty array.
        if (ZUtil.isEmpty(curPts)) return ja;
        try {
            for (NaviLatLng nll : curPts) {
                JSONObject jo = new JSONObject();
                jo.put("latitude", nll.getLatitude());
                jo.put("longitude", nll.getLongitude());
                ja.put(jo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ja;
    }

    public static Marker addMarker(AMap aMap, LatLng ll, BitmapDescriptor des) {
        // The descriptor or resource becomes the marker icon, with the SDK's default anchor and
        // options.
        MarkerOptions mk = new MarkerOptions().position(ll).icon(des);
        return aMap.addMarker(mk);
    }

    public static Marker addMarker(AMap aMap, LatLng ll, int nRes) {
        MarkerOptions mk = new MarkerOptions().position(ll).icon(BitmapDescriptorFactory.fromResource(nRes));
        return aMap.addMarker(mk);
    }

    public static Marker addMarker_ye_char(AMap aMap, LatLng ll, String txt, boolean isSel) {
        // Picks the larger, selected label image or the normal one; both are built fresh on each
        // call.
        BitmapDescriptor des = isSel ? getBmDesc_RouteMid_sel(txt) : getBmDesc_RouteMid(txt);
        MarkerOptions mk = new MarkerOptions().position(ll).icon(des);
        return aMap.addMarker(mk);
    }

    public static String getAMap_MapImg(double lat, double lon) {
        // The static-map API wants longitude before latitude, so lat 39.9 and lon 116.4 give
        // "116.4,39.9". Zoom and image size are fixed.
        String l = lon + "," + lat;
        String url = "https://restapi.amap.com/v3/staticmap?location=" + l + "&zoom=13&size=800*573&key=YOUR_AMAP_KEY";
        return url;
    }

    public static int getDefStat(AMapNavi aMapNavi) {
        int i = 0;
        try {
            // Returns 0 if strategyConvert throws; otherwise it returns the SDK's strategy code
            // for the first flag set and the other four cleared.
            i = aMapNavi.strategyConvert(true, false, false, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    public static void zoomToSpan(AMap aMap, List<LatLng> pois) {
        try {
            // Fits every point on screen with 70 dp left and right, 110 dp top and 150 dp bottom
            // padding, passed in that order to newLatLngBoundsRect.
            LatLngBounds bounds = getLatLngBounds(pois);
            int bottom = ZUtil.dp2px(150);
            aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, ZUtil.dp2px(70), ZUtil.dp2px(70), ZUtil.dp2px(110), bottom));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static LatLngBounds getLatLngBounds(List<LatLng> pois) {
        // Grows a bounds box to include each point; for a single point the bounds are that point.
        LatLngBounds.Builder b = LatLngBounds.builder();
        for (LatLng ll : pois) {
            b.include(ll);
        }
        return b.build();
    }

    public static BitmapDescriptor getBmDesc_RouteMid(String txt) {
        Bitmap bm = ZUtil.getBm(R.mipmap.poi_mid_105);
        // A Canvas can only draw into a mutable bitmap, so the resource is copied to mutable
        // ARGB_8888 before any text is drawn.
        bm = bm.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(grayTextColor);
        paint.setTextSize(ZUtil.dp2px(14));

        float txtLength = paint.measureText(txt);
        // Centres the text horizontally: a 90 px wide image with 30 px of text gives x = 30. Text
        // wider than the image gets a negative x and is clipped on both sides. y is the text
        // baseline.
        int x = (int) ((bm.getWidth() - txtLength) / 2);
        int y = ZUtil.dp2px(21);
        canvas.drawText(txt, x, y, paint);

        return BitmapDescriptorFactory.fromBitmap(bm);
    }

    public static BitmapDescriptor getBmDesc_RouteMid_sel(String txt) {
        Bitmap bm = ZUtil.getBm(R.mipmap.poi_mid_sel_159);
        bm = bm.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(grayTextColor);
        // The selected variant uses a bigger background, 22 dp text and a baseline of 22 + 12.5 =
        // 34.5 dp.
        paint.setTextSize(ZUtil.dp2px(22));

        float txtLength = paint.measureText(txt);
        int x = (int) ((bm.getWidth() - txtLength) / 2);
        int y = ZUtil.dp2px(22 + 0.5f * 25);
        canvas.drawText(txt, x, y, paint);

        return BitmapDescriptorFactory.fromBitmap(bm);
    }

    //-----------------------------------------------------------分分隔线-----------------------------------------------------------

    public static void getWeather(IOnGetMyAddr cb) {
        // With cached weather, the callback gets the address (not the weather) at once and nothing
        // is queried.
        if (myLoc.hasWeather()) {
            if (cb != null) cb.onGetMyAddr(myLoc.address);
            return;
        }
        String city = myLoc.adCode;
        // Queries live weather for myLoc.adCode, so myLoc must already hold the region code that
        // getMyAddr fills in.
        WeatherSearchQuery q = new WeatherSearchQuery(city, WeatherSearchQuery.WEATHER_TYPE_LIVE);
        WeatherSearch ws = new WeatherSearch(app);
        ws.setOnWeatherSearchListener(new WeatherSearch.OnWeatherSearchListener() {
            @Override
            public void onWeatherLiveSearched(LocalWeatherLiveResult weatherLiveResult, int i) {
                // A null result or null live data ends here silently, and the callback is never
                // called. On success the weather is stored in myLoc before the callback gets the
                // address.
                LocalWeatherLive liveResult = weatherLiveResult == null ? null : weatherLiveResult.getLiveResult();
                if (liveResult == null) return;
                String weather = liveResult.getWeather();
                String wendu = liveResult.getTemperature();
                myLoc.setWeather(wendu, weather);
                if (cb != null) cb.onGetMyAddr(myLoc.address);
                Log.d(TAG, "debug>>ZAMapUtil_onWeatherLiveSearched_we:" + myLoc.getWendu_dw() + "," + myLoc.tianqi);
            }

            @Override
            public void onWeatherForecastSearched(LocalWeatherForecastResult localWeatherForecastResult, int i) {
                Log.d(TAG, "debug>>onWeatherForecastSearched");
            }
        });
        ws.setQuery(q);
        ws.searchWeatherAsyn();
    }

    public static void getWeather(String city, IOnGetMyAddr cb) {
        // Always queries, with no cache check, and reports the result through
        // onGetWeather(weather, temperature).
        WeatherSearchQuery q = new WeatherSearchQuery(city, WeatherSearchQuery.WEATHER_TYPE_LIVE);
        WeatherSearch ws = new WeatherSearch(app);
        ws.setOnWeatherSearchListener(new WeatherSearch.OnWeatherSearchListener() {
            @Override
            public void onWeatherLiveSearched(LocalWeatherLiveResult weatherLiveResult, int i) {
                LocalWeatherLive liveResult = weatherLiveResult == null ? null : weatherLiveResult.getLiveResult();
                if (liveResult == null) return;
                String weather = liveResult.getWeather();
                String wendu = liveResult.getTemperature();
                // The result is written into myLoc whichever city was asked for.
                myLoc.setWeather(wendu, weather);
                if (cb != null) cb.onGetWeather(weather, wendu);
            }

            @Override
            public void onWeatherForecastSearched(LocalWeatherForecastResult localWeatherForecastResult, int i) {
                Log.d(TAG, "debug>>onWeatherForecastSearched");
            }
        });
        ws.setQuery(q);
        ws.searchWeatherAsyn();
    }

    //-----------------------------------------------------------分分隔线-----------------------------------------------------------

    public static void reqLocInfo(Context ctx, LatLng loc, IOnGetAMapLoc cb) {
        // Reverse-geocodes one point into a new POIBean. cb is called without a null check, and a
        // null loc throws at the LatLonPoint below instead of returning early as the other
        // reqLocInfo does.
        GeocodeSearch geocoderSearch = new GeocodeSearch(ctx);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                RegeocodeAddress ra = regeocodeResult == null ? null : regeocodeResult.getRegeocodeAddress();
                if (ra == null) return;
                POIBean p = new POIBean();
                p.name = getShortAddr(ra);
                p.address = ra.getFormatAddress();
                p.adCode = ra.getAdCode();
                p.province = ra.getProvince();
                p.city = ra.getCity();
                p.district = ra.getDistrict();
                // The coordinates come from the requested point, not from the geocoder's answer.
                p.latitude = loc.latitude;
                p.longitude = loc.longitude;
                // Not reached when the service returns no address, so the caller may never hear
                // back.
                cb.onGetLoc(p);
                Log.d(TAG, "debug>>onRegeocodeSearched");
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                Log.d(TAG, "debug>>onGeocodeSearched");
            }
        });
        LatLonPoint lp = new LatLonPoint(loc.latitude, loc.longitude);
        // The search radius is 200 m around the point, in AMap coordinates.
        float r = 200;
        geocoderSearch.getFromLocationAsyn(new RegeocodeQuery(lp, r, GeocodeSearch.AMAP));
    }

    // 依次取兴趣面、道路、社区、乡镇、区、城市中第一个非空的名字
    public static String getShortAddr(RegeocodeAddress ra) {
        // Returns an empty string when every candidate is empty. For area lists and road lists
        // only the first entry is used.
        String addr = "";
        if (!ZUtil.isEmpty(ra.getAois())) {
            addr = ra.getAois().get(0).getAoiName();
        } else if (!ZUtil.isEmpty(ra.getRoads())) {
            addr = ra.getRoads().get(0).getName();
        } else if (!TextUtils.isEmpty(ra.getNeighborhood())) {
            addr = ra.getNeighborhood();
        } else if (!TextUtils.isEmpty(ra.getTownship())) {
            addr = ra.getTownship();
        } else if (!TextUtils.isEmpty(ra.getDistrict())) {
            addr = ra.getDistrict();
        } else if (!TextUtils.isEmpty(ra.getCity())) {
            addr = ra.getCity();
        }
        return addr;
    }

    public static void reqLocInfoEx(LatLng loc, POIBean poiB_p, IOnGetAMapLoc cb) {
        // Routes through the null-checking reqLocInfo, so a null loc means the callback never
        // fires.
        reqLocInfo(loc, new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                RegeocodeAddress ra = regeocodeResult == null ? null : regeocodeResult.getRegeocodeAddress();
                if (ra == null) return;
                // A non-null poiB_p is filled in place and handed back, so the caller's object is
                // changed. name is never set here, unlike reqLocInfo(Context, ...).
                POIBean p = poiB_p != null ? poiB_p : new POIBean();
                p.address = ra.getFormatAddress();
                p.adCode = ra.getAdCode();
                p.province = ra.getProvince();
                p.city = ra.getCity();
                p.district = ra.getDistrict();
                p.latitude = loc.latitude;
                p.longitude = loc.longitude;
                if (cb != null) cb.onGetLoc(p);
                Log.d(TAG, "debug>>ZAMapUtil_onRegeocodeSearched_city:" + myLoc.city);
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
            }
        });
    }

    //-----------------------------------------------------------分分隔线-----------------------------------------------------------

    public static void setMyLoc(LatLng loc) {
        // Moves that stay the same at the fourth decimal are ignored, so the address and weather
        // are kept.
        if (isSameLoc_4(myLoc.getLatLng(), loc)) return;
        myLoc.setLatLng(loc);
        // The old address is emptied before getMyAddr(null) so it is not reported for the new
        // point. Weather fields are left as they were.
        myLoc.address = "";
        getMyAddr(null);
    }

    public static void reqMyLoc() {
        // A new client is created on each call and destroyed in the listener after the first
        // callback.
        AMapLocationClient loc = new AMapLocationClient(app);
        loc.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A null fix or a non-success error code leaves myLoc untouched, with no retry.
                if (aMapLocation == null || aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                    loc.onDestroy();
                    return;
                }
                // Every successful fix sets myLoc directly, without the isSameLoc_4 filter that
                // setMyLoc uses, and then requests the address.
                LatLng ll = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                if (!isSameLoc_4(myLoc.getLatLng(), ll)) myLoc.address = "";
                myLoc.setLatLng(ll);
                getMyAddr(null);
                Log.d(TAG, "debug>>ZAMapUtil_onLocationChanged_loc:" + myLoc.getLatLng());
                loc.onDestroy();
            }
        });
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置为单次定位
        option.setOnceLocation(true);
        if (null != loc) {
            loc.setLocationOption(option);
            // The client is started here with purpose, mode and single-shot already set.
            loc.stopLocation();
            loc.startLocation();
        }
    }

    /**
     * Starts a client much as reqMyLoc does, but the caller's listener gets the fix and myLoc is
     * not touched.
     */
    public static void reqMyLoc_once(AMapLocationListener ls) {
        AMapLocationClient loc = new AMapLocationClient(app);
        loc.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // The caller's listener also receives failed fixes, with their error code, and
                // must check them itself.
                if (ls != null) ls.onLocationChanged(aMapLocation);
                loc.onDestroy();
            }
        });
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        if (null != loc) {
            loc.setLocationOption(option);
            loc.stopLocation();
            loc.startLocation();
        }
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置为单次定位
        option.setOnceLocation(true);
        loc.setLocationOption(option);
    }

    //找自己的位置
    public static void getMyAddr(IOnGetMyAddr cb) {
        // With an address already cached, the callback gets it at once and a weather fetch starts
        // if none is stored yet. Weather is only fetched on this path, so the first call after a
        // move needs a second call to get weather.
        if (myLoc.hasAddr()) {
            if (cb != null) cb.onGetMyAddr(myLoc.address);
            if (!myLoc.hasWeather()) getWeather(null);
            return;
        }
        // If myLoc has no point, reqLocInfo returns early and cb is never called.
        reqLocInfo(myLoc.getLatLng(), new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                RegeocodeAddress ra = regeocodeResult == null ? null : regeocodeResult.getRegeocodeAddress();
                if (ra == null) return;
                // All address fields of myLoc are overwritten together, and name is taken from
                // getShortAddr.
                myLoc.address = ra.getFormatAddress();
                myLoc.adCode = ra.getAdCode();
                myLoc.province = ra.getProvince();
                myLoc.city = ra.getCity();
                myLoc.district = ra.getDistrict();
                myLoc.name = getShortAddr(ra);
                if (cb != null) cb.onGetMyAddr(myLoc.address);
                Log.d(TAG, "debug>>ZAMapUtil_onRegeocodeSearched_city:" + myLoc.city);
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
            }
        });
    }

    public abstract static class IOnGetMyAddr {
        /**
         * Both hooks are empty, so a caller overrides only the one it needs.
         */
        public void onGetMyAddr(String addr) {
        }

        public void onGetWeather(String we, String wd) {
        }
    }

    public static void reqLocInfo(LatLng loc, GeocodeSearch.OnGeocodeSearchListener cb) {
        // A null point returns silently and the listener is never called. The context is ZApp.main
        // and the search radius is 200 m.
        if (loc == null) return;
        GeocodeSearch geocoderSearch = new GeocodeSearch(ZApp.main);
        geocoderSearch.setOnGeocodeSearchListener(cb);
        LatLonPoint lp = new LatLonPoint(loc.latitude, loc.longitude);
        float r = 200;
        geocoderSearch.getFromLocationAsyn(new RegeocodeQuery(lp, r, GeocodeSearch.AMAP));
    }

    //toLeftTop_toRightDown
    public static LatLng2 getPt2(View v, AMap aMap) {
        // Converts the view's top-left pixel (0, 0) and bottom-right pixel (width, height) into
        // coordinates and pairs them.
        Projection projection = aMap.getProjection();
        Point ul = new Point();
        LatLng llUL = projection.fromScreenLocation(ul);

        Point rd = new Point(v.getWidth(), v.getHeight());
        LatLng llRD = projection.fromScreenLocation(rd);

        LatLng2 ll2 = new LatLng2(llUL, llRD);
        return ll2;
    }

    //依据屏幕求经纬度范围
    public static PoiSearch.SearchBound getSearchBd(MapView mapView, AMap aMap) {
        // Builds a closed polygon in the order top-left, top-right, bottom-right, bottom-left,
        // then top-left again, five points in all, for a POI search limited to the visible map.
        int mapWidth = mapView.getWidth();
        int mapHeight = mapView.getHeight();
        ArrayList<LatLonPoint> ll = new ArrayList<>();
        Projection projection = aMap.getProjection();
        addLLP(ll, projection, 0, 0);
        addLLP(ll, projection, mapWidth, 0);
        addLLP(ll, projection, mapWidth, mapHeight);
        addLLP(ll, projection, 0, mapHeight);
        addLLP(ll, projection, 0, 0);
        PoiSearch.SearchBound searchBound = new PoiSearch.SearchBound(ll);
        return searchBound;
    }

    private static void addLLP(List<LatLonPoint> ll, Projection projection, int x, int y) {
        // Projects one screen pixel and appends it as a LatLonPoint.
        LatLng llLT = projection.fromScreenLocation(new Point(x, y));
        ll.add(new LatLonPoint(llLT.latitude, llLT.longitude));
    }

    public static LatLng getCenter(View v, AMap aMap) {
        Projection projection = aMap.getProjection();
        // Integer division: a 1081 px wide view gives a centre x of 540.
        Point xy = new Point(v.getWidth() / 2, v.getHeight() / 2);
        LatLng ll = projection.fromScreenLocation(xy);
        return ll;
    }

    public static LatLng2 getPt2(AMap aMap, int w, int h) {
        // Same as getPt2(View, AMap), but the bottom-right pixel comes from the given width and
        // height.
        Projection projection = aMap.getProjection();
        Point ul = new Point();
        LatLng llUL = projection.fromScreenLocation(ul);

        Point rd = new Point(w, h);
        LatLng llRD = projection.fromScreenLocation(rd);
        return new LatLng2(llUL, llRD);
    }

    //高德地图
    public static LatLng loc2LatLng(Location loc) {
        // Null in gives null out; altitude, accuracy and time are dropped.
        if (loc == null) return null;
        return new LatLng(loc.getLatitude(), loc.getLongitude());
    }

    public static boolean anim2MyLoc(AMap aMap) {
        // Returns false without moving the camera when myLoc has no valid point; the zoom level is
        // kept.
        LatLng ll = myLoc.getLatLng();
        if (!isValidLoc(ll)) return false;
        aMap.animateCamera(CameraUpdateFactory.newLatLng(ll));
        return true;
    }

    public static void anim2Loc(AMap aMap, LatLng loc) {
        if (loc == null) return;
        aMap.animateCamera(CameraUpdateFactory.newLatLng(loc));
    }

    public static void anim2Loc(AMap aMap, LatLng ll, float ziRuiDu) {
        if (ll == null) return;
        // Moves the camera and sets the zoom level to ziRuiDu; the overload above keeps the
        // current zoom.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(ll, ziRuiDu));
    }

    public static boolean isValidLoc(Location location) {
        if (location == null) return false;
        // Rejects a point only when both values are at or below zero. (0, 0) and (-33, -70) are
        // invalid, but (30, -5) and (-5, 30) are valid.
        if (location.getLatitude() <= 0 && location.getLongitude() <= 0) return false;
        return true;
    }

    public static boolean isValidLoc(LatLng ll) {
        if (ll == null) return false;
        // Same rule as the Location overload: only points with both coordinates at or below zero
        // are rejected.
        if (ll.longitude <= 0 && ll.latitude <= 0) return false;
        return true;
    }

    public static void loadImg_zuJi(Marker marker, String imgUri) {
        MkObj mkObj = (MkObj) marker.getObject();
        // The disKey is saved so it can be restored after a successful load.
        String originalDisKey = mkObj.disKey;
        boolean isLoading = ImageLoader.getInstance().isLoadingUri(imgUri);
        // If ImageLoader is already loading this URI, "fail" is appended to disKey before the new
        // load starts, and the saved key is put back on success.
        if (isLoading) {
            //没办法，被处理了，先换key再载，再换回去
            mkObj.disKey += "fail";
        }

        AbsImageLoadingLs ls = new AbsImageLoadingLs() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Counts as ok even when the bitmap is null. In that case the method returns
                // before the icon changes, so any "fail" suffix added above stays.
                t_ok_cnt++;
                if (loadedImage == null) return;
                MkObj mkObj = (MkObj) marker.getObject();
                // The selected state is read when the image arrives, not when the load was
                // requested, so the icon matches the current selection.
                boolean isSel = POIMngr.getThis().isCurPt(mkObj.key);
                loadedImage = getBm_zuJi(isSel, loadedImage);
                BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(loadedImage);
                marker.setIcon(des);
                if (isLoading) {
                    mkObj.disKey = originalDisKey;
                }
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                t_total_cnt++;
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                MkObj mkObj = (MkObj) marker.getObject();
                // Failure and cancel both append "_fail" to disKey, so repeated failures keep
                // lengthening the key.
                mkObj.disKey += "_fail";
                t_fail_cnt++;
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                MkObj mkObj = (MkObj) marker.getObject();
                mkObj.disKey += "_fail";
                t_fail_cnt++;
            }
        };
        // Loading is asynchronous; the marker's icon only changes later, in the listener.
        ImageLoader.getInstance().loadImage(imgUri, ls);
    }

    public static Bitmap getBm_zuJi(boolean isSel, Bitmap loadedImage) {
        // The mask is copied to a mutable bitmap, because it is both the Canvas target and the
        // returned icon.
        Bitmap bmBg = ZUtil.getBm(isSel ? R.mipmap.poi_zuji_mask_sel : R.mipmap.poi_zuji_def_mask);
        bmBg = bmBg.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bmBg);
        Paint paint;
        paint = new Paint();
        paint.setAntiAlias(true);//设置画笔为抗锯齿
        // With SRC_IN the photo keeps only the pixels where the mask is opaque, taking the mask's
        // shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The mask width is passed as both width and height, so the photo is centre-cropped to a
        // square the width of the mask.
        Matrix mat = ZImgUtil.getCenterCrop_mat(bmBg.getWidth(), bmBg.getWidth(), loadedImage.getWidth(), loadedImage.getHeight());
        canvas.drawBitmap(loadedImage, mat, paint);

        Bitmap bmFg = ZUtil.getBm(isSel ? R.mipmap.poi_zuji_sel : R.mipmap.poi_zuji_def);
        // DST_OVER puts the frame behind the pixels already drawn, so the masked photo stays on
        // top of it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        canvas.drawBitmap(bmFg, 0, 0, paint);

        return bmBg;
    }

    public static int getYanTuDis(int n_) {
        // n_ is clamped to 1..5 and then multiplied by 10000: 0 gives 10000, 3 gives 30000 and 9
        // gives 50000.
        if (n_ <= 0) n_ = 1;
        if (n_ > 5) n_ = 5;

        int dis = n_ * 10000;
        return dis;
    }
}
