/*
 * Turns a deep link into a pending jump and later opens the matching detail screen on top of the
 * home activity. parseUri_retHas reads the type and id from the link's path into the shared
 * singleton, and toTarPage consumes them once. For a known type, toTarPage shows a loading dialog,
 * requests the item's details, and clears the pending jump. Each response callback closes the
 * dialog, and a successful one parses the JSON into a bean and opens its screen. The type and id
 * are shared state, so a later setTo overwrites an earlier unconsumed jump.
 */
package com.brivevan.chuqu.ac.home.other;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.brivevan.chuqu.ac.club.ClubNoticeDetailAc;
import com.brivevan.chuqu.ac.detail.POIDetailAc;
import com.brivevan.chuqu.ac.detail.RouteDetailAc;
import com.brivevan.chuqu.ac.detail.ZuJiDetailAc;
import com.brivevan.chuqu.ac.home.HomeAc;
import com.brivevan.chuqu.bean.ClubNoticeBean;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.bean.RouteBean;
import com.brivevan.chuqu.bean.ZuJiBean;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZUIUtil;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.ZNetImpl;

import java.util.List;

import org.json.JSONObject;

public class ZJumpMngr {
    private static final String TAG = ZJumpMngr.class.getSimpleName();
    public static final String ToType_temp = "temp";
    public static final String ToType_poi = "poi";
    public static final String ToType_track = "track";
    public static final String ToType_travel = "travel";
    public static final String ToType_club = "club";

    public String type;
    public String id;
    private static ZJumpMngr ins;

    /**
     * Creates the instance lazily on first call and returns that same instance afterwards.
     */
    public static ZJumpMngr getThis() {
        if (ins == null) {
            ins = new ZJumpMngr();
        }
        return ins;
    }

    /**
     * Returns false only when the intent has no data URI. With fewer than three path segments it
     * returns true but records nothing. For example, the path /x/poi/42 gives the segments [x,
     * poi, 42], so the type is "poi" and the id is "42". The values go into the singleton even if
     * this method is called on some other instance.
     */
    public boolean parseUri_retHas(Intent aIntent){
        Uri uri = aIntent.getData();
        if (uri == null) {
            return false;
        }
        List<String> list = uri.getPathSegments();
        if (ZUtil.getSize(list) < 3) {
            return true;
        }
        String type = list.get(1);
        String id = list.get(2);

        getThis().setTo(type, id);
        Log.d(TAG, "debug>>onCreate_" + list);
        return true;
    }

    /**
     * Does nothing if either value is empty, so any jump already pending stays in place.
     */
    public void setTo(String aType, String aId){
        if (TextUtils.isEmpty(aType) || TextUtils.isEmpty(aId)) {return;}
        type = aType;
        id = aId;
    }
    private boolean hasJump() {
        return !TextUtils.isEmpty(type);
    }
    private void clearJump() {
        type = "";
        id = "";
    }

    /**
     * Returns true whenever a jump was pending, even for an unknown type, where the dialog it just
     * opened is closed at once. The pending state is cleared right after the request is sent, not
     * after the reply. This is safe because each request method already holds its own copy of the
     * id.
     */
    public boolean toTarPage() {
        if (!hasJump()) {
            return false;
        }
        Activity homeAc = getHomeAc();
        ZUIUtil.showDlg(homeAc);
        if (ToType_poi.equals(type)) {
            reqPOIDetail(true, id);
        }else if (ToType_temp.equals(type)) {
            reqPOIDetail(false, id);
        }else if (ToType_track.equals(type)) {
            reqZuJiDetail(id);
        }else if (ToType_travel.equals(type)) {
            reqRouteDetail(id);
        }else if (ToType_club.equals(type)) {
            reqNoticeD(id);
        }else {
            ZUIUtil.finishDlg();
        }
        clearJump();
        return true;
    }

    /**
     * Read again inside each response callback, so the screen opens on whatever home activity is
     * current when the reply arrives.
     */
    private Activity getHomeAc() {
        return HomeAc.main;
    }

    /**
     * The flag is true for the poi type and false for the temp type. It is passed straight through
     * to the network call.
     */
    private void reqPOIDetail(boolean ok_poi, final String id) {
        ZNetImpl.getPOIDetail(ok_poi, id, new AbsOnRes(){
            @Override
            public void onSuccess(JSONObject data) {
                ZUIUtil.finishDlg();
                POIBean bean = ZJson.parse(data.toString(), POIBean.class);
                POIDetailAc.toAc(getHomeAc(), bean, false);
            }
            @Override
            public void onFail() {
                ZUIUtil.finishDlg();
            }
        });
    }

    private void reqZuJiDetail(final String id) {
        ZNetImpl.getZuJiDetail(id, new AbsOnRes(){
            @Override
            public void onSuccess(JSONObject data) {
                ZUIUtil.finishDlg();
                ZuJiBean bean = ZJson.parse(data.toString(), ZuJiBean.class);
                ZuJiDetailAc.toAc(getHomeAc(), bean, false);
            }
            @Override
            public void onFail() {
                ZUIUtil.finishDlg();
            }
        });
    }

    private void reqNoticeD(final String id) {
        ZNetImpl.getNoticeDetail(id, new AbsOnRes(){
            @Override
            public void onSuccess(JSONObject data) {
                ZUIUtil.finishDlg();
                ClubNoticeBean bean = ZJson.parse(data.toString(), ClubNoticeBean.class);
                ClubNoticeDetailAc.toAc(getHomeAc(), bean);
                Log.d(TAG, "debug>>onSuccess");
            }
            @Override
            public void onFail() {
                ZUIUtil.finishDlg();
            }
        });
    }

    private void reqRouteDetail(final String id) {
        ZNetImpl.getRouteDetail(id, new AbsOnRes(){
            @Override
            public void onSuccess(JSONObject data) {
                ZUIUtil.finishDlg();
                RouteBean bean = ZJson.parse(data.toString(), RouteBean.class);
                RouteDetailAc.toAc(getHomeAc(), bean, false);
            }
            @Override
            public void onFail() {
                ZUIUtil.finishDlg();
            }
        });
    }

}
