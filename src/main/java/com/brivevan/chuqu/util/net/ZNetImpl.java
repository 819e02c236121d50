/*
 * Builds the JSON request bodies for the app's server endpoints and sends each one through ZNet,
 * so every public method adapts app values or beans to exactly one request path. Methods that fill
 * a body do so inside a try that only prints failures, then still call ZNet.doPost or doGet, so a
 * failed put sends a partial body instead of throwing. Several methods choose between two
 * endpoints from a boolean or hand off to a sibling method. getPOIs and getClubs wrap the caller's
 * callback to reshape the response first. Some bodies read shared state from ZStore,
 * PRouteSearchBean.getThis() or ZAMapUtil.myLoc.
 */
package com.brivevan.chuqu.util.net;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.androidnetworking.common.ANRequest;
import com.brivevan.chuqu.ac.custom.other.ZTuiParam;
import com.brivevan.chuqu.bean.BaoMingMemBean;
import com.brivevan.chuqu.bean.ClubBean;
import com.brivevan.chuqu.bean.ClubNoticeBean;
import com.brivevan.chuqu.bean.DlgCtBean;
import com.brivevan.chuqu.bean.ExImgBean;
import com.brivevan.chuqu.bean.GiftBean;
import com.brivevan.chuqu.bean.LatLng2;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.bean.PPOISearchBean;
import com.brivevan.chuqu.bean.PRouteSearchBean;
import com.brivevan.chuqu.bean.PrivacySetBean;
import com.brivevan.chuqu.bean.RouteBean;
import com.brivevan.chuqu.bean.UserBaseBean;
import com.brivevan.chuqu.util.ZAMapUtil;
import com.brivevan.chuqu.util.ZAlbumUtil;
import com.brivevan.chuqu.util.ZStore;
import com.brivevan.chuqu.util.ZUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZNetImpl {

    private static final String TAG = "ZNetImpl";

    /**
     * Puts val under key only when TextUtils.isEmpty is false, so a null or zero-length string
     * leaves the key out of the body entirely instead of sending an empty value. A put failure is
     * printed and swallowed, so the caller keeps going.
     */
    public static void addIfHas(JSONObject jo, String key, String val) {
        if (!TextUtils.isEmpty(val)) {
            try {
                jo.put(key, val);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Puts val only when it is strictly positive. For example, 0 or -1 is skipped and 2 is sent,
     * so zero cannot be sent through this helper.
     */
    public static void addIfGT0(JSONObject jo, String key, int val) {
        if (val > 0) {
            try {
                jo.put(key, val);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    ///////////////// other
    public static void feedback(String cont, String phone, List<String> imgs, AbsOnRes cb) {
        // The contact text goes under contactInformation and the image list is converted with
        // ZUtil.arr2ja into a JSON array under urls before posting.
        JSONObject jo = new JSONObject();
        try {
            jo.put("msg", cont);
            jo.put("contactInformation", phone);
            jo.put("urls", ZUtil.arr2ja(imgs));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/system/feedback", jo, cb);
    }

    ///////////////////// acc
    public static void loginWx(String code, AbsOnRes cb) {
        // Sends a fixed type of wechat with the authorization code. Like the other login calls it
        // goes through doPost_storeCookie rather than plain doPost.
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", "wechat");
            jo.put("code", code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost_storeCookie("/login/other", jo, cb);
    }

    /**
     * One endpoint serves both login modes, and isPwd picks the body key. With isPwd true the
     * secret goes under password, otherwise under code, so the same argument carries either a
     * password or a verification code.
     */
    public static void loginIn(boolean isPwd, String phone, String pwdCode, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("account", phone);
            jo.put(isPwd ? "password" : "code", pwdCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost_storeCookie("/login", jo, cb);
    }

    /**
     * Sends phone, password, nickname and verification code together through doPost_storeCookie,
     * the same path that loginIn uses.
     */
    public static void register(String phone, String pwd, String nickName, String code, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("account", phone);
            jo.put("password", pwd);
            jo.put("nickName", nickName);
            jo.put("code", code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost_storeCookie("/login", jo, cb);
    }

    /**
     * Sends only nickName and leaves reading the answer to the callback.
     */
    public static void isNameExist(String name, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("nickName", name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/nickname/exist", jo, cb);
    }

    public static void getPrivacySet(AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        ZNet.doPost("/app/user/privacy/status", jo, cb);
    }

    /**
     * Copies the three privacy fields from the bean one to one: point, travel and track status.
     */
    public static void setPrivacySet(PrivacySetBean psb, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("pointStatus", psb.pointStatus);
            jo.put("travelStatus", psb.travelStatus);
            jo.put("trackStatus", psb.trackStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/user/privacy", jo, cb);
    }

    /**
     * Reads the current user's openId from ZStore and reuses getUserInfo, so both calls hit the
     * same detail endpoint.
     */
    public static void getMyInfo(AbsOnRes cb) {
        getUserInfo(ZStore.getThis().getOpenId(), cb);
    }

    public static void getUserInfo(String userId, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("openId", userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/user/detail", jo, cb);
    }

    /**
     * Optional fields go through addIfHas or addIfGT0, so empty strings and non-positive flags are
     * left out and the server sees only the fields that have values. signature is put
     * unconditionally after ZUtil.getStrNoNull.
     */
    public static void editMyInfo(UserBaseBean ubb, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            addIfGT0(jo, "showGender", ubb.showGender);
            addIfHas(jo, "gender", ubb.gender);
            addIfHas(jo, "avatar", ubb.avatar);
            addIfHas(jo, "backgroundUrl", ubb.backgroundUrl);
            jo.put("signature", ZUtil.getStrNoNull(ubb.signature));
            addIfHas(jo, "birthday", ubb.birthday);
            addIfGT0(jo, "showBirthday", ubb.showBirthday);
            addIfHas(jo, "nickName", ubb.nickName);
            // province and city are sent as a pair only when hasAddr() is true, so a profile
            // without an address leaves both keys out.
            if (ubb.hasAddr()) {
                jo.put("province", ZUtil.getStrNoNull(ubb.province));
                jo.put("city", ZUtil.getStrNoNull(ubb.city));
            }
            addIfHas(jo, "avatar", ubb.avatar);
            addIfHas(jo, "backgroundUrl", ubb.backgroundUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/user/personal/editInfo", jo, cb);
    }

    public static void logout(AbsOnRes cb) {
        // Posts an empty HashMap rather than a JSONObject, so the Map overload of ZNet.doPost is
        // the one chosen.
        ZNet.doPost("/app/logout", new HashMap<>(), cb);
    }

    /**
     * showDlg is passed straight through as the extra argument of ZNet.doPost, and the body stays
     * empty.
     */
    public static void checkVer(AbsOnRes cb, boolean showDlg) {
        JSONObject jo = new JSONObject();
        ZNet.doPost("/app/system/version", jo, cb, showDlg);
    }

    /**
     * The callback type is AbsOnResObj rather than AbsOnRes, so the response is handed on as a
     * plain Object.
     */
    public static void isUserExist(String phone, AbsOnResObj cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("account", phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/account/exist", jo, cb);
    }

    /**
     * account and verifyCode describe the number currently bound and go under the original keys.
     * mobile and code describe the replacement and go under the fresh keys. type is fixed to
     * mobile.
     */
    public static void changeMobile(String account, String verifyCode, String mobile, String code, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("freshAccount", mobile);
            jo.put("freshCode", code);
            jo.put("originalAccount", account);
            jo.put("originalCode", verifyCode);
            jo.put("type", "mobile");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/bind/change", jo, cb);
    }

    /**
     * Selectors for getCode. Each value picks both the request path and the key the account is
     * sent under.
     */
    public static final int CodeT_Login = 0;
    public static final int CodeT_ChangePwd = 1;
    public static final int CodeT_ChangeMobile_Old = 2;
    public static final int CodeT_ChangeMobile_New = 3;

    /**
     * For CodeT_Login the account goes under mobile with no type. The other three cases send it
     * under account with type sms or mobile. Any codeType outside these four matches no case, so
     * url stays an empty string and the body stays empty.
     */
    public static void getCode(int codeType, String account, AbsOnResObj cb) {
        JSONObject jo = new JSONObject();
        String url = "";
        try {
            switch (codeType) {
                case CodeT_ChangePwd:
                    url = "/reset/apply";
                    jo.put("type", "sms");
                    jo.put("account", account);
                    break;
                case CodeT_ChangeMobile_Old:
                    url = "/app/bind/change/apply";
                    jo.put("type", "mobile");
                    jo.put("account", account);
                    break;
                case CodeT_Login:
                    url = "/mobile/code";
                    jo.put("mobile", account);
                    break;
                case CodeT_ChangeMobile_New:
                    url = "/app/bind/apply";
                    jo.put("type", "mobile");
                    jo.put("account", account);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost(url, jo, cb);
    }

    /**
     * Sends account, new password and the verification code together in one body.
     */
    public static void resetPwd(String phone, String pwd, String verifyCode, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("account", phone);
            jo.put("password", pwd);
            jo.put("code", verifyCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/reset", jo, cb);
    }

    public static final int OptOrder_CancelLast = 1;
    public static final int OptOrder_GetLast = 2;

    ////////// map
    public static ANRequest getZuJis(final PPOISearchBean bean, LatLng2 rect, final AbsOnRes cb) {
        // The visible map rectangle is sent as two corners: top-left becomes leftLat/leftLng and
        // bottom-right becomes rightLat/rightLng. The search bean adds its own filters through
        // fillJo_zuJi, and pageSize is fixed at 30. The request object returned by doPost is
        // passed back to the caller.
        LatLng topLeft = rect.lTop, botRight = rect.rBot;
        JSONObject jo = new JSONObject();
        try {
            jo.put("leftLat", topLeft.latitude);
            jo.put("leftLng", topLeft.longitude);
            jo.put("rightLat", botRight.latitude);
            jo.put("rightLng", botRight.longitude);

            bean.fillJo_zuJi(jo);
            jo.put("pageSize", 30);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ZNet.doPost("/app/track/findNear", jo, cb);
    }

    public static void getZuJiDetail(final String id, final AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/track/simple", jo, cb);
    }

    ////////////////////////// poi
    public static ANRequest getPOIs(final PPOISearchBean bean, LatLng2 rect, final AbsOnResArr cb) {
        // Sends the same corner fields as getZuJis, with filters from bean.fillJo.
        LatLng topLeft = rect.lTop, botRight = rect.rBot;
        JSONObject jo = new JSONObject();
        try {
            jo.put("leftLat", topLeft.latitude);
            jo.put("leftLng", topLeft.longitude);
            jo.put("rightLat", botRight.latitude);
            jo.put("rightLng", botRight.longitude);
            bean.fillJo(jo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // isLikeOrGone_poi selects both the endpoint and the response shape. The box endpoint's
        // data is a JSONObject whose list array is forwarded, and it arrives as null when list is
        // missing. The other endpoint's data is cast directly to JSONArray. Both fail callbacks
        // are forwarded unchanged, so the caller sees only the array form.
        final boolean isBox = bean.isLikeOrGone_poi();
        return ZNet.doPost(isBox ? "/app/poi/box" : "/app/search/poi/choose", jo, new AbsOnResObj() {
            @Override
            public void onSuccess(Object data) {
                if (isBox) {
                    cb.onSuccess(((JSONObject) data).optJSONArray("list"));
                } else {
                    cb.onSuccess((JSONArray) data);
                }
            }

            @Override
            public void onFail(int code) {
                cb.onFail(code);
            }

            @Override
            public void onFail() {
                cb.onFail();
            }
        });
    }

    /**
     * maxDistance is derived from rad through ZAMapUtil.getYanTuDis. The route points become a
     * JSON array through ZAMapUtil.getJa under geoLocationList.
     */
    public static void getYanTu(int rad, List<NaviLatLng> pnts, AbsOnResArr cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("maxDistance", ZAMapUtil.getYanTuDis(rad));
            jo.put("geoLocationList", ZAMapUtil.getJa(pnts));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/search/recommend/scenery", jo, cb);
    }

    /**
     * The body is the POI's own getJo_route() object with nothing added, so its fields are exactly
     * what the bean produces.
     */
    public static void addYeDian(POIBean poi, AbsOnRes cb) {
        JSONObject jo = poi.getJo_route();
        ZNet.doPost("/app/wild/add", jo, cb);
    }


    /**
     * Dispatches on type. area goes to getAreaD. Any other value, null included, becomes a boolean
     * that is true only for Type_POI. So poi reaches the POI detail endpoint, and wild or any
     * unknown string reaches getYeDianDetail.
     */
    public static void getPOIDetail(String type, String id, AbsOnRes cb) {
        if ("area".equals(type)) {
            getAreaD(id, cb);
        } else {
            getPOIDetail(Type_POI.equals(type), id, cb);
        }
    }

    public static void getAreaD(String id, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/area/detail", jo, cb);
    }

    /**
     * When isQ is false the call is handed to getYeDianDetail and returns, so only the true case
     * builds this body. It sends objectId plus a fixed tagLength of 60.
     */
    public static void getPOIDetail(boolean isQ, String id, AbsOnRes cb) {
        if (!isQ) {
            getYeDianDetail(id, cb);
            return;
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("objectId", id);
            int footL = 60;
            jo.put("tagLength", footL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/poi/detail", jo, cb);
    }

    public static void getYeDianDetail(String id, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/wild/detail", jo, cb);
    }

    /**
     * Reads filters from the shared PRouteSearchBean singleton, so whatever the route search
     * screens last wrote there shapes this request. create selects the endpoint and sets
     * isDiceClicked to 0, while a false value sets it to 1. The same flag is passed to fillJo so
     * the bean can vary its fields.
     */
    public static void getRoute(boolean create, AbsOnRes cb) {
        PRouteSearchBean bean = PRouteSearchBean.getThis();

        JSONObject jo = new JSONObject();
        try {
            jo.put("isDiceClicked", create ? 0 : 1);

            bean.fillJo(create, jo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ZNet.doPost(create ? "/app/travel/option/detail" : "/app/travel/recommend/new", jo, cb);
    }

    /**
     * type is sent as the string 0, not a number, alongside the travel id.
     */
    public static void getRouteMatch(String id, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", "0");
            jo.put("travelId", id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ZNet.doPost("/app/travel/matching/tips", jo, cb);
    }

    /**
     * Uses the same corner-to-key mapping as getZuJis: lTop becomes the left pair and rBot the
     * right pair.
     */
    public static void getTags_tuiJian(LatLng2 ld, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("leftLat", ld.lTop.latitude);
            jo.put("leftLng", ld.lTop.longitude);
            jo.put("rightLat", ld.rBot.latitude);
            jo.put("rightLng", ld.rBot.longitude);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ZNet.doPost("/app/search/tag/suggestion", jo, cb);
    }

    /**
     * searchType is always 0 here. The returned request lets the caller hold on to it while the
     * user keeps typing.
     */
    public static ANRequest searchAll(String content, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("searchType", 0);
            jo.put("userInputContent", content);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ZNet.doPost("/app/search/all", jo, cb);
    }

    /**
     * The POI's own coordinates become the search centre. Both id and onlyId are sent so the
     * server gets both identifiers.
     */
    public static ANRequest getPoiTui(POIBean p, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("id", p.id);
            jo.put("centerLng", p.longitude);
            jo.put("centerLat", p.latitude);
            jo.put("onlyId", p.onlyId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ZNet.doPost("/app/search/recommend/poi/travel/user", jo, cb);
    }

    /**
     * Paged by pageNum with searchType 0, and the request object is returned to the caller.
     */
    public static ANRequest searchPOI(int page, String content, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("pageNum", page);
            jo.put("searchType", 0);
            jo.put("userInputContent", content);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ZNet.doPost("/app/search/poi/by/tag/name", jo, cb);
    }

    /**
     * Takes the same fields as searchPOI but posts to the road search path and returns nothing.
     */
    public static void searchRoute(int page, String content, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("pageNum", page);
            jo.put("searchType", 0);
            jo.put("userInputContent", content);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ZNet.doPost("/app/search/road", jo, cb);
    }

    /**
     * Uses the same paged search body as searchRoute, sent to the user search path.
     */
    public static void searchUser(int page, String content, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("pageNum", page);
            jo.put("searchType", 0);
            jo.put("userInputContent", content);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ZNet.doPost("/app/search/user", jo, cb);
    }

    /**
     * Unlike the other search calls, this one sends no searchType, only the page and the input.
     */
    public static ANRequest searchCustomPOI(int page, String content, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("pageNum", page);
            jo.put("userInputContent", content);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ZNet.doPost("/app/search/area/poi", jo, cb);
    }

    /**
     * Type_POI is the value getPOIDetail compares against and the type doQuGuo and postZuJi send.
     */
    public static final String Type_POI = "poi";
    public static final String Type_Wild = "wild";

    /**
     * Takes no parameters and sends an empty body.
     */
    public static void getBindInfo(AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        ZNet.doPost("/app/bind/status", jo, cb);
    }

    /**
     * One body for both directions: yes picks the add path, otherwise the remove path.
     */
    public static void follow(boolean yes, String openId, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("openId", openId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost(yes ? "/app/user/focus/add" : "/app/user/focus/remove", jo, cb);
    }

    /**
     * isF picks the list kind, focus when true and fans when false, for the given user.
     */
    public static void getFollowOrFans(int pageNum, boolean isF, String userId, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", isF ? "focus" : "fans");
            jo.put("openId", userId);
            jo.put("pageNum", pageNum);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ZNet.doPost("/app/user/list", jo, cb);
    }

    /**
     * Home recommendations are paged 20 at a time.
     */
    public static void getTuiUsers_home(int page, AbsOnResArr cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("pageNum", page);
            jo.put("pageSize", 20);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ZNet.doPost("/app/user/infoList", jo, cb);
    }

    /**
     * Type_temp is the pointType postZuJi sends for points where isYeDian() is true.
     */
    public static final String Type_ZuJi = "track";
    public static final String Type_Travel = "travel";
    public static final String Type_Cmt = "trend";
    public static final String Type_temp = "temp";
    public static final String Type_notice = "notice";

    /**
     * Marks a POI as visited using the fixed type Type_POI and the POI id as objectId.
     */
    public static void doQuGuo(String poiId, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", Type_POI);
            jo.put("objectId", poiId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ZNet.doPost("/app/user/arrival", jo, cb);
    }

    /**
     * Pages the records attached to one POI, keyed by objectId.
     */
    public static void getSubZuJis(int pageNum, String poiId, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("objectId", poiId);
            jo.put("pageNum", pageNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/track/list/objectId", jo, cb);
    }

    /**
     * Builds a record from the POI p, with optional detail d and images.
     */
    public static void postZuJi(String id, POIBean p, POIBean d, List<ExImgBean> list, float rating, String cont, boolean isPrivate, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            // id is included only when non-empty, so a null or empty id sends no id key at all.
            if (!TextUtils.isEmpty(id)) {
                jo.put("id", id);
            }

            // The POI id is sent twice, as objectId and as poiId, together with its address and
            // region fields.
            jo.put("objectId", p.id);
            jo.put("score", rating);
            jo.put("body", cont);
            jo.put("isPrivacy", isPrivate);
            jo.put("poiId", p.id);
            jo.put("address", p.address);
            jo.put("latitude", p.latitude);
            jo.put("longitude", p.longitude);
            jo.put("province", p.province);
            jo.put("city", p.city);
            jo.put("district", p.district);
            jo.put("adCode", p.adCode);
            // pointType is Type_temp when the POI reports isYeDian(), otherwise Type_POI.
            jo.put("pointType", p.isYeDian() ? Type_temp : Type_POI);
            jo.put("imageList", ExImgBean.getJa(list));
            // The first image's location is used only when ZAMapUtil.isValidLoc accepts it. It is
            // sent as a two-element array with longitude first. For example, latitude 30.1 and
            // longitude 120.2 become [120.2, 30.1].
            LatLng ll = ExImgBean.getLoc0(list);
            if (ZAMapUtil.isValidLoc(ll)) {
                JSONArray ja = new JSONArray();
                ja.put(ll.longitude);
                ja.put(ll.latitude);
                jo.put("lon_lat", ja);
            }
            // d is optional. When present, its getJo_route() object is nested under poiProfileDTO.
            if (d != null) {
                jo.put("poiProfileDTO", d.getJo_route());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ZNet.doPost("/app/track/add", jo, cb);
    }

    /**
     * Deletes by record id, while delZuJi_poi deletes by POI id on a different path.
     */
    public static void delZuJi(String id, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/track/deleteById", jo, cb);
    }

    /**
     * Keyed by poiId rather than record id, so it targets the records linked to that POI.
     */
    public static void delZuJi_poi(String poiId, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("poiId", poiId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/track/delete", jo, cb);
    }

    /**
     * The id is appended to the path string as a query parameter, and the params map stays empty.
     */
    public static void delReply(String id, AbsOnRes cb) {
        HashMap<String, String> params = new HashMap<>();
        ZNet.doGet("/app/newComment/delete?id=" + id, params, cb);
    }

    /**
     * The user id comes from ZStore.getMyUID(), not from a parameter. One path serves both adding
     * and removing.
     */
    public static void collect(String type, String objId, boolean add, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", type);
            jo.put("objectId", objId);
            jo.put("openId", ZStore.getMyUID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/user/collect/addOrDel", jo, cb);
    }

    /**
     * One string carries the comment content. type goes under dataType to tell the server what
     * kind of object objectId refers to.
     */
    public static void doCmt(String type, String id, String score_cont, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("dataType", type);
            jo.put("objectId", id);
            jo.put("content", score_cont);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/newComment/add", jo, cb);
    }

    /**
     * Uses the same dataType/objectId pair as doCmt, plus the page number.
     */
    public static void getCmts(int pageNum, String type, String id, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("dataType", type);
            jo.put("objectId", id);
            jo.put("pageNum", pageNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/newComment/list", jo, cb);
    }

    /**
     * Same delete path as delReply, but here the id travels in the params map given to ZNet.doGet.
     */
    public static void delTrackCmt(String id, AbsOnRes cb) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        ZNet.doGet("/app/newComment/delete", map, cb);
    }

    public static void getRouteDetail(String routeId, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("travelId", routeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/travel/detail", jo, cb);
    }

    /**
     * Copies a route by travelId, and the response comes back as a plain Object.
     */
    public static void cloneRoute(String id, AbsOnResObj cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("travelId", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/travel/clone", jo, cb);
    }

    public static void delRoute(String id, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("travelId", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/travel/remove", jo, cb);
    }

    // report type
    public static final String JuBaoT_noticeComment = "noticeComment";
    public static final String JuBaoT_notice = "notice";
    public static final String JuBaoT_trackComment = "trackComment";
    public static final String JuBaoT_track = "track";
    public static final String JuBaoT_travelComment = "travelComment";
    public static final String JuBaoT_travel = "travel";

    /**
     * kind is sent as dataType. The JuBaoT_ constants above are the type strings defined for it.
     * userId, objId and reason go into the same body.
     */
    public static void juBao(String kind, String userId, String objId, String reason, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("dataType", kind);
            jo.put("reason", reason);
            jo.put("objectId", objId);
            jo.put("userId", userId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ZNet.doPost("/app/userExpose/expose", jo, cb);
    }

    /**
     * Sends an empty body. The callback receives whatever the upload endpoint returns.
     */
    public static void getAliOSS_Key(AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        ZNet.doPost("/app/upload/sts", jo, cb);
    }

    /**
     * The distance parameter is sent as a float under totalDistance.
     */
    public static void upRouteDis(String travelId, float km, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("travelId", travelId);
            jo.put("totalDistance", km);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/travel/mileage", jo, cb);
    }

    /**
     * Starts from the notice bean's own JSON and adds the selected club ids, taken from
     * ClubBean.getSelIDs. hasID() picks the change path for an existing notice and the new path
     * otherwise.
     */
    public static void postNotice(ClubNoticeBean cnb, List<ClubBean> beans, AbsOnResArr cb) {
        JSONObject jo = cnb.getJo();
        try {
            jo.put("objectIds", ZUtil.arr2ja(ClubBean.getSelIDs(beans)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        ZNet.doPost(cnb.hasID() ? "/app/club/notice/change" : "/app/club/notice/new", jo, cb);
    }

    /**
     * A non-empty uid hands off to getClubs_uid, which ignores pageNum and does no paging.
     * Otherwise the list is paged 20 at a time, and the wrapper forwards only the list array from
     * the response object.
     */
    public static void getClubs(int pageNum, String uid, final AbsOnResArr cb) {
        if (!TextUtils.isEmpty(uid)) {
            getClubs_uid(uid, cb);
            return;
        }

        JSONObject jo = new JSONObject();
        try {
            jo.put("pageNum", pageNum);
            jo.put("pageSize", 20);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/club/page/list", jo, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject data) {
                cb.onSuccess(data.optJSONArray("list"));
            }

            @Override
            public void onFail() {
                cb.onFail();
            }
        });
    }

    /**
     * Looks up one user's clubs by openId with no page fields.
     */
    public static void getClubs_uid(String id, AbsOnResArr cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("openId", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/club/page/someone", jo, cb);
    }

    /**
     * Defaults the mask flag to true for the three-argument overload.
     */
    public static void getClubHome(int pageNum, AbsOnResArr cb) {
        getClubHome(pageNum, cb, true);
    }

    /**
     * mask is passed straight through as the extra argument of ZNet.doPost.
     */
    public static void getClubHome(int pageNum, AbsOnResArr cb, boolean mask) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("pageNum", pageNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/club/page/home", jo, cb, mask);
    }

    /**
     * rule is sent only when joining, as 1 if open_verify is true and 2 otherwise. Exiting sends
     * just clubId to the exit path.
     */
    public static void joinClub(boolean join, String id, boolean open_verify, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("clubId", id);
            if (join) {
                jo.put("rule", open_verify ? 1 : 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost(join ? "/app/club/join" : "/app/club/exit", jo, cb);
    }

    /**
     * role 1 is added only when mem is false. Paging is fixed at 20 per page.
     */
    public static void getClubMembers(int pageNum, boolean mem, String id, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            if (!mem) {
                jo.put("role", 1);
            }
            jo.put("pageNum", pageNum);
            jo.put("pageSize", 20);
            jo.put("clubId", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/club/member/list", jo, cb);
    }

    /**
     * An empty club id falls back to getHuoDs_Square, which ignores isHuodong. Otherwise
     * ClubNoticeBean.getType turns isHuodong into the type value sent.
     */
    public static void getNotices(boolean isHuodong, int pageNum, String id, AbsOnRes cb) {
        if (TextUtils.isEmpty(id)) {// 没有 Club ,则获取所有的 活动
            getHuoDs_Square(pageNum, cb);
            return;
        }

        JSONObject jo = new JSONObject();
        try {
            jo.put("type", ClubNoticeBean.getType(isHuodong));
            jo.put("pageNum", pageNum);
            jo.put("clubId", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/club/notice/list", jo, cb);
    }

    /**
     * Pages the plaza activities using only pageNum.
     */
    public static void getHuoDs_Square(int pageNum, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("pageNum", pageNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/club/plaza/act", jo, cb);
    }

    public static void getClubDetail(String clubId, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("clubId", clubId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/club/detail", jo, cb);
    }

    /**
     * Checks an activity by activityId, and the result comes back as a plain Object.
     */
    public static void isNotice_canBao(String id, AbsOnResObj cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("activityId", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/club/activity/survive", jo, cb);
    }

    /**
     * The same id body serves both paths, and isTop picks between them.
     */
    public static void topNotice(boolean isTop, String id, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost(isTop ? "/app/club/notice/top" : "/app/club/notice/top/del", jo, cb);
    }

    /**
     * Fetches one notice by noticeId.
     */
    public static void getNoticeDetail(String nId, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("noticeId", nId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/club/look/notice", jo, cb);
    }

    /**
     * Deletes one notice using the same noticeId key as getNoticeDetail.
     */
    public static void delNotice(String nId, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("noticeId", nId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/club/notice/delete", jo, cb);
    }

    /**
     * The id key depends on direction. Joining sends huodongId as activityId, leaving sends it as
     * id. The join path is shared with baoMing when isNew is true.
     */
    public static void joinHuoDong(boolean isJoin, String huodongId, String clubId, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("clubId", clubId);
            jo.put(isJoin ? "activityId" : "id", huodongId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ZNet.doPost(isJoin ? "/app/club/activity/add" : "/app/club/activity/del", jo, cb);
    }

    /**
     * Pages an activity's members 20 at a time. The activity goes under id.
     */
    public static void getHuoDongMems(int pageNum, String huodongId, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("pageNum", pageNum);
            jo.put("pageSize", 20);
            jo.put("id", huodongId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ZNet.doPost("/app/club/activity/members", jo, cb);
    }

    /**
     * Looks up an activity's creator by activityId.
     */
    public static void getFaQiRen(String id, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("activityId", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/club/activity/creator", jo, cb);
    }

    /**
     * Posts to the same add path as joinHuoDong when isNew is true, otherwise to the suite path.
     * The member and gift lists are serialized by their beans' own helpers, and gifts go through
     * getJa_wCnt.
     */
    public static void baoMing(boolean isNew, String huodId, String clubId, String userName, int prop, List<BaoMingMemBean> mems, List<GiftBean> gifts, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("activityId", huodId);
            jo.put("clubId", clubId);
            // 基础信息
            jo.put("count", userName);
            // prop is sent as an int under carNum.
            jo.put("carNum", prop);
            // 成员信息
            jo.put("list", BaoMingMemBean.getJa(mems));
            jo.put("goodList", GiftBean.getJa_wCnt(gifts));
        } catch (Exception e) {
            e.printStackTrace();
        }

        ZNet.doPost(isNew ? "/app/club/activity/add" : "/app/club/activity/suite", jo, cb);
    }

    /**
     * Fetches this user's applications for one activity by activityId.
     */
    public static void getMyBaoMing(String id, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("activityId", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/club/activity/myApplyList", jo, cb);
    }

    /**
     * Checks an activity's order status by activityId.
     */
    public static void getOrder_huod(String id, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("activityId", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/order/activity/status", jo, cb);
    }

    /**
     * code is sent unchanged as option, and the server interprets it.
     */
    public static void optOrder(String huodId, int code, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("option", code);
            jo.put("activityId", huodId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/order/order/option", jo, cb);
    }

    /**
     * Pages the user's orders by pageNum.
     */
    public static void getOrders(int pageNum, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("pageNum", pageNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/order/myList", jo, cb);
    }

    /**
     * The orderId argument is sent under activityId, with the fixed type APP.
     */
    public static void cancelOrders(String orderId, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", "APP");
            jo.put("activityId", orderId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/pay/closeBill", jo, cb);
    }

    /**
     * Fetches one order, sending its id under id.
     */
    public static void getOrderD(String orderId, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("id", orderId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/order/detail", jo, cb);
    }

    /**
     * Requests the sign-up sheet for an activity. The response comes back as a plain Object.
     */
    public static void getBaoMingDan(String huodId, AbsOnResObj cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("activityId", huodId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/order/activity/excel", jo, cb);
    }

    /**
     * Sends the shared object's type and id so the server can count the share.
     */
    public static void shareEnc(String ty, String obj, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", ty);
            jo.put("objectId", obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/share/sharedNum/inc", jo, cb);
    }

    /**
     * Pages the dynamics from followed users.
     */
    public static void getFocusDynamics(int pageNum, AbsOnResArr cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("pageNum", pageNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/newTrend/focus/list", jo, cb);
    }

    /**
     * The id is concatenated into the query string, as in delReply, and the params map stays
     * empty.
     */
    public static void delDynamic(String id, AbsOnRes cb) {
        HashMap<String, String> params = new HashMap<>();
        ZNet.doGet("/app/newTrend/delete?id=" + id, params, cb);
    }

    /**
     * Deletes by travelId instead of record id, on its own path.
     */
    public static void delRouteZj(String id, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("travelId", id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ZNet.doPost("/app/track/deleteByTravelId", jo, cb);
    }

    /**
     * Takes no parameters and sends an empty body, with the response handled as an array.
     */
    public static void getPOIs_YXHui(AbsOnResArr cb) {
        JSONObject jo = new JSONObject();
        ZNet.doPost("/app/poi/hero/point", jo, cb);
    }

    /**
     * Pages one user's dynamics. The id goes under userId, not openId.
     */
    public static void getDynamics(int pageNum, String uid, AbsOnResArr cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("pageNum", pageNum);
            jo.put("userId", uid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ZNet.doPost("/app/newTrend/someone/list", jo, cb);
    }

    /**
     * Notifications are paged 10 at a time, smaller than the 20 used elsewhere.
     */
    public static void getNotifies(int pageNum, AbsOnResArr cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("pageNum", pageNum);
            jo.put("pageSize", 10);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ZNet.doPost("/app/notice/list", jo, cb);
    }

    /**
     * A GET with an empty params map. mask is passed straight through as doGet's extra argument.
     */
    public static void getMsgCnt(AbsOnRes cb, boolean mask) {
        ZNet.doGet("/app/dialog/num", new HashMap<>(), cb, mask);
    }

    /**
     * Posts the notice id to the change path.
     */
    public static void clearMsgCnt(String id, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/notice/change", jo, cb);
    }

    /**
     * Pages the dialog list by pageNum.
     */
    public static void getMsgDlgs(int pageNum, AbsOnResArr cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("pageNum", pageNum);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ZNet.doPost("/app/dialog/list", jo, cb);
    }

    /**
     * time is the reference timestamp and direction is fixed to up. The server uses these to pick
     * which messages around time to return.
     */
    public static void getMsgDlg(String id, long time, AbsOnResArr cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("receiver", id);
            jo.put("time", time);
            jo.put("direction", "up");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ZNet.doPost("/app/message/list", jo, cb);
    }

    /**
     * createTime is the device clock in milliseconds since the epoch, taken when the call is made.
     * The content is the bean's getCt_joStr() string, not a nested object.
     */
    public static void sendMsg(String openId, DlgCtBean dlgCtBean, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("createTime", new Date().getTime());
            jo.put("type", dlgCtBean.type);
            jo.put("content", dlgCtBean.getCt_joStr());
            jo.put("receiver", openId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ZNet.doPost("/app/message/add", jo, cb);
    }

    /**
     * Fetches one user's travel page by openId.
     */
    public static void getUserH_lvxing(String openId, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("openId", openId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/user/page/travel", jo, cb);
    }

    /**
     * Private, and reached only through getUser_xiangQu when isXiangQu is false.
     */
    private static void getUser_quGuos(int pageNum, String openId, AbsOnResArr cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("openId", openId);
            jo.put("pageNum", pageNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/usr/arrivals/poi", jo, cb);
    }

    /**
     * isXiangQu true posts to the collected POI list. false delegates to getUser_quGuos, and both
     * take the same openId and page.
     */
    public static void getUser_xiangQu(boolean isXiangQu, int pageNum, String openId, AbsOnResArr cb) {
        if (!isXiangQu) {
            getUser_quGuos(pageNum, openId, cb);
            return;
        }

        JSONObject jo = new JSONObject();
        try {
            jo.put("openId", openId);
            jo.put("pageNum", pageNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/user/collect/poi/list", jo, cb);
    }

    /**
     * Pages the records a user has collected, by openId.
     */
    public static void getUser_zujis(int pageNum, String openId, AbsOnResArr cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("openId", openId);
            jo.put("pageNum", pageNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/usr/collect/track/list", jo, cb);
    }

    /**
     * showTuJian picks the collected route list, otherwise the user's own routes. Both send the
     * same body.
     */
    public static void getUser_Routes(boolean showTuJian, int pageNum, String openId, AbsOnResArr cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("openId", openId);
            jo.put("pageNum", pageNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost(showTuJian ? "/app/user/collect/travel/list" : "/app/user/travel/list", jo, cb);
    }

    /**
     * The body is entirely the bean's getJo_up() output.
     */
    public static void postRoute(RouteBean bean, AbsOnRes cb) {
        ZNet.doPost("/app/travel/new/save", bean.getJo_up(), cb);
    }

    public static void f1(AbsOnRes cb) {
        ZNet.doPost("", new JSONObject(), cb);
    }

    /**
     * Sends the fixed type APP with the order id.
     */
    public static void wxPayInfo(String orderId, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", "APP");
            jo.put("orderId", orderId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/pay/unifiedOrder", jo, cb);
    }

    /**
     * Image beans are serialized by ZAlbumUtil.ImgBean.getJa under userImages.
     */
    public static void upAllImgs(List<ZAlbumUtil.ImgBean> imgs, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("userImages", ZAlbumUtil.ImgBean.getJa(imgs));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/userImage/add", jo, cb);
    }

    /**
     * The centre comes from ZAMapUtil.myLoc.getLoc_IM() at call time. If that throws, the catch
     * leaves the body without the centre keys.
     */
    public static void getSquare(int pageNum, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("pageNum", pageNum);
            jo.put("pageSize", 20);
            LatLng ll = ZAMapUtil.myLoc.getLoc_IM();
            jo.put("centerLat", ll.latitude);
            jo.put("centerLng", ll.longitude);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ZNet.doPost("/app/search/recommend/track/in/square", jo, cb);
    }

    /**
     * isAdjust is converted with ZUtil.bool2int. dimensionRate is sent only when hasDim() is true,
     * and pageSize is fixed at 30.
     */
    public static void getTuiPOIs_cust(ZTuiParam param, double lat, double lng, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("tightnessDegree", param.tightnessDegree);
            jo.put("isAdjust", ZUtil.bool2int(param.isAdjust));
            jo.put("centerLng", lng);
            jo.put("centerLat", lat);
            jo.put("day", param.day);
            if (param.hasDim()) {
                jo.put("dimensionRate", param.dimensionRate);
            }
            jo.put("pageSize", 30);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ZNet.doPost("/app/search/recommend/destination/poi", jo, cb);
    }

    /**
     * Sends only the centre coordinates, as numbers.
     */
    public static void getTuiPOIs_postzj(double lat, double lng, AbsOnResArr cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("centerLat", lat);
            jo.put("centerLng", lng);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ZNet.doPost("/app/search/recommend/near/poi", jo, cb);
    }

    /**
     * Paged 20 at a time, with pageNum and pageSize as the only body keys.
     */
    public static void getTuiUsers_Square(int page, final AbsOnResArr cb) {
        JSONObject jo = new JSONObject();
        try {
            ZAMapUtil.myLoc.getLoc_IM();
            jo.put("pageNum", page);
            jo.put("pageSize", 20);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/search/recommend/user/in/square", jo, cb);
    }

    /**
     * Paged 20 at a time with no location fields.
     */
    public static void getTuiClubs_Square(int page, AbsOnResArr cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("pageNum", page);
            jo.put("pageSize", 20);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost("/app/search/recommend/club/in/square", jo, cb);
    }

    // 是否被屏蔽
    public static void isBlock(String uid, AbsOnResObj cb) {
        // The other user's id is sent under distrust.
        JSONObject jo = new JSONObject();
        try {
            jo.put("distrust", uid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ZNet.doPost("/app/blackList/check", jo, cb);
    }

    /**
     * Uses the same distrust body as isBlock, and add picks between the add and delete paths.
     */
    public static void blockUser(boolean add, String uid, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("distrust", uid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ZNet.doPost(add ? "/app/blackList/add" : "/app/blackList/delete", jo, cb);
    }

    /**
     * Sends the route id together with a url, and the response comes back as a plain Object.
     */
    public static void getPostImg_route(String routeId, String url, AbsOnResObj cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("travelId", routeId);
            jo.put("url", url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ZNet.doPost("/app/img/travel", jo, cb);
    }

    /**
     * Takes no parameters and sends an empty body, with the response handled as an array.
     */
    public static void getTags_rts(AbsOnResArr cb) {
        JSONObject jo = new JSONObject();
        ZNet.doPost("/app/banner/tags", jo, cb);
    }

    /**
     * Takes no parameters and sends an empty body.
     */
    public static void getBanners_rts(AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        ZNet.doPost("/app/banner/lastest", jo, cb);
    }

    public static void getRoutes_rts(int pageNum, String tag, AbsOnRes cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("pageNum", pageNum);
            // A tag is sent only when it is non-empty and differs from the fixed literal, and then
            // as a one-element array. For example, an empty tag or that literal sends just
            // pageNum, while a tag of hiking sends ["hiking"].
            boolean hasTag = !TextUtils.isEmpty(tag) && !TextUtils.equals(tag, "推荐");
            if (hasTag) {
                JSONArray ja = new JSONArray();
                ja.put(tag);
                jo.put("tag", ja);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ZNet.doPost("/app/banner/recommend/list", jo, cb);
    }

    /**
     * Finds routes related to the given route id.
     */
    public static void getTuiRoutes_rts(String id, AbsOnResArr cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ZNet.doPost("/app/search/recommend/travel/in/travel", jo, cb);
    }

    /**
     * The coordinates are turned into strings by concatenating them with an empty string, so
     * latitude 30.5 is sent as "30.5" and not as a number.
     */
    public static void getTuiHotels_rts(LatLng ll, AbsOnResArr cb) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("centerLat", "" + ll.latitude);
            jo.put("centerLng", "" + ll.longitude);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ZNet.doPost("/app/search/recommend/hotel/in/travel", jo, cb);
    }
}
