/*
 * Keeps one shared registry of map points and the AMap markers drawn for them. listMain holds the
 * point beans, map_Key2Mk holds the live marker for each key, and refUI makes the markers match
 * the list. Most mutators (current, start, end and pinned points, new POI sets, route on or off)
 * change the keys or the list first and then call refUI, so marker z-order and icons follow from
 * the new state. It also draws navigation route overlays, splits route steps into per-station
 * distance and time gaps, and turns the pinned points into JSON.
 */
package com.brivevan.chuqu.supermap;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.amap.api.navi.view.RouteOverLay;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.bean.PRouteSearchBean;
import com.brivevan.chuqu.bean.RouteBean;
import com.brivevan.chuqu.bean.StationGapBean;
import com.brivevan.chuqu.bean.UserDimBean;
import com.brivevan.chuqu.core.ZApp;
import com.brivevan.chuqu.iface.IMarkerBean;
import com.brivevan.chuqu.util.ZAMapUtil;
import com.brivevan.chuqu.util.ZUIUtil;
import com.brivevan.chuqu.util.ZUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class POIMngr {
    /**
     * Suffix types for getAsPath: plain icon, selected icon, and selected icon while a route is
     * shown.
     */
    public static final int SuffT_Normal = 0;
    public static final int SuffT_Cur = 1;
    public static final int SuffT_Cur_RT = 2;
    private static final String TAG = "POIMngr";
    /**
     * Keys that take their icon from the map_poi folder even when a new-style marker is asked for.
     */
    private static Set<String> Cm_Dim;
    private static POIMngr ins;

    static {
        Cm_Dim   = new HashSet<>();
        Cm_Dim.add("start");
        Cm_Dim.add("end");
        Cm_Dim.add("pin");
    }



    /**
     * Pinned points in pin order; area pins stay here but never get a marker of their own.
     */
    public List<IMarkerBean> pt_mids = new ArrayList<>();
    /**
     * Beans that should have a marker; refUI reads it and map_Key2Mk mirrors it by key.
     */
    public List<MarkerBean> listMain = new ArrayList<>();
    @Deprecated
    public List<MarkerBean> listALShan = new ArrayList<>();
    public RouteBean routeB;
    private Map<String, Marker> map_Key2Mk = new HashMap<>();
    private int t_ref_cnt = 0;
    public  AMap map;
    private Bitmap bmLine    = ZUtil.getBm(R.mipmap.amap_navi_blue);
    private Bitmap bmLine_to = ZUtil.getBm(R.mipmap.amap_navi_green);
    private List<RouteOverLay> listLines = new ArrayList<>();

    public  String curPt_key;
    public  String startPt_key, endPt_key;
    /**
     * Static step totals that fillDisTimeGap adds to; fillDisTimeGap_arr resets them first, and
     * they are only logged.
     */
    private static int     t_totalDis, t_totalDur;
    /**
     * The single line-to overlay; showLineTo replaces it and delLineTo removes it.
     */
    public RouteOverLay    ol_to;

    public static POIMngr getThis() {
        if (ins == null)     ins = new POIMngr();
        return ins;
    }


    /**
     * Builds an asset path from the key, folder and suffix; for example ("pin", SuffT_Cur_RT,
     * true) gives "map_poi/pin_sel.png" and ("foo", SuffT_Normal, true) gives "yxh_poi/foo.png".
     */
    public static String getAsPath(String poiKey, int suffType, boolean isNewMarker) {
        String uri = (isNewMarker && !Cm_Dim.contains(poiKey) ? "yxh_poi/" : "map_poi/") + poiKey;
        if (suffType == SuffT_Cur) {
            uri += "_sel.png";
        } else if (suffType == SuffT_Cur_RT) {
            uri += isNewMarker ? "_sel.png" : "_rt.png";
        } else {
            uri += ".png";
        }
        return uri;
    }



    /**
     * Adds the POI's bean only if the map does not yet hold its key, and records it in the map so
     * later calls skip that key.
     */
    private static void addPt_toNewTmp(Map<String, MarkerBean> map_old, List<MarkerBean> listNew, POIBean poiB) {
        if (poiB == null)     return;
        String key = poiB.getKey();
        MarkerBean bNew = MarkerBean.fromPOI(poiB);
        if (!map_old.containsKey(key)) {
            ZUtil.addB(listNew, bNew);
            map_old.put(key, bNew);
        }
    }
    /**
     * Copies a bean from the second map into the list only when the first map lacks the key; it
     * writes the bean into the first map so the key is not added twice.
     */
    private static void addOldFix(Map<String, MarkerBean> map_old, Map<String, MarkerBean> map_new, List<MarkerBean> listNew, String key) {
        if (!map_old.containsKey(key) && map_new.containsKey(key)) {
            MarkerBean bNew = map_new.get(key);
            ZUtil.addB(listNew, bNew);
            map_old.put(key, bNew);
        }
    }
    /**
     * Adds up length and time over every path and collects the gaps from all paths, in order, into
     * one list on the route.
     */
    public static void fillDisTimeGap_arr(RouteBean routeB, List<AMapNaviPath> listNaviPath) {
        t_totalDis = t_totalDur = 0;
        int idx = 0, t_Path_totalDis = 0, t_Path_totalDur = 0;
        List<StationGapBean> listGap = new ArrayList<>();
        for (int size = ZUtil.getSize(listNaviPath); idx < size; idx++) {
            AMapNaviPath pathB = listNaviPath.get(idx);
            t_Path_totalDis += pathB.getAllLength();
            t_Path_totalDur += pathB.getAllTime();
            fillDisTimeGap(pathB, routeB, listGap);
        }
        // Integer division drops the remainder, e.g. 2500 becomes 2.
        routeB.totalDistance = t_Path_totalDis/1000;
        // Only fills a missing day count: a total of 90000 seconds gives ceil(90000/86400) = 2
        // days.
        if (routeB.totalDay <= 0)     routeB.totalDay = (int) Math.ceil((double) t_Path_totalDur / (24 * 3600));
        routeB.listGaps      = listGap;
        Log.d(TAG, "debug>>fillDisTimeGap_arr_totalDis_ok:"+t_Path_totalDis+",totalDis:"+t_totalDis+",totalDur:"+t_totalDur+",gaps:"+ZUtil.getSize(listGap)+",stations:"+ZUtil.getSize(routeB.stationList));
    }
    /**
     * Sums step lengths and times until a step ends at the next waypoint index, then stores that
     * sum as one gap and starts again. After the last waypoint the target becomes the last step's
     * end index, so a path with n waypoints yields n+1 gaps. Example: waypoints {5} and steps
     * ending at 2, 5 and 9 give a gap after step 5 and one after step 9. A waypoint index that
     * matches no step end never produces its gap.
     */
    public static void fillDisTimeGap(AMapNaviPath pathB, RouteBean routeBean, List<StationGapBean> listGap) {
        int[] midPts = pathB.getWayPointIndex();
        List<AMapNaviStep> listSteps = pathB.getSteps();
        if (ZUtil.isEmpty(listSteps))     return;
        int idx_wayPoint = 0, totalDis = 0, totalDur = 0,
                iPt = !ZUtil.isEmpty(midPts) ? midPts[0] : (!ZUtil.isEmpty(listSteps) ? ZUtil.getLastB(listSteps).getEndIndex() : 0);
        for (AMapNaviStep itemN : listSteps) {
            t_totalDis += itemN.getLength();
            t_totalDur += itemN.getTime();
            totalDis   += itemN.getLength();
            totalDur   += itemN.getTime();
            if (iPt == itemN.getEndIndex()) {
                listGap.add(new StationGapBean(totalDis, totalDur));
                idx_wayPoint++;
                totalDis = totalDur = 0;
                iPt = ZUtil.isInRange(midPts, idx_wayPoint) ? midPts[idx_wayPoint] : ZUtil.getLastB(listSteps).getEndIndex();
            }
        }
        Log.d(TAG, "debug>>fillDisTimeGap");
    }

    /**
     * Falls back to a descriptor built from a null bitmap when the asset cannot be loaded.
     */
    public static BitmapDescriptor getBmDesc(String uri) {
        Bitmap bm_as = ZUtil.getBm_as(uri);
        if (bm_as == null) return BitmapDescriptorFactory.fromBitmap(null);
        return BitmapDescriptorFactory.fromBitmap(bm_as);
    }

    /**
     * Puts the bean into listMain without a refresh, then relies on setCurPt_key to call refUI.
     */
    public void setCurPt_addIfNo(IMarkerBean b) {
        addPOI(MarkerBean.fromIM(b), false);
        setCurPt_key(b.getKey());
    }
    public void setCurPt_key(String key) {
        // Setting the same key again does nothing, so the marker refresh and the line-to removal
        // run only on a real change.
        if (TextUtils.equals(this.curPt_key, key))     return;
        String oldKey = this.curPt_key;
        // This lookup runs before the key changes; a YeDian point that was only shown because it
        // was current loses its bean and its marker.
        MarkerBean b = getBeanByKey(oldKey);
        if (b != null && b.isYeDian() && !isSpecPt(oldKey)) {
            delMk_map(oldKey);
        }
        this.curPt_key = key;
        refUI();
        delLineTo();
    }
    public void clearCurPt_key() {
        setCurPt_key("");
    }
    /**
     * Removes the key from both the bean list and the live markers, so the next refUI will not
     * draw it again.
     */
    public void delMk_map(String key) {
        MarkerBean.delKey(listMain, key);
        Marker mk = map_Key2Mk.remove(key);
        if (mk != null)     mk.remove();
    }

    public boolean hasMid() {
        return getMidCnt() > 0;
    }
    public int getMidCnt() {
        return ZUtil.getSize(pt_mids);
    }
    /**
     * Replaces all pins, and then adds only the non-area ones to listMain and refreshes the
     * markers.
     */
    public void setMidPts(List<IMarkerBean> ls) {
        pt_mids.clear();
        ZUtil.addAll(pt_mids, ls);
        addPOIs(MarkerBean.fromIMs(IMarkerBean.getBeans_noArea(pt_mids)), true);
    }
    /**
     * Removes only the pin entry; listMain and the markers stay as they are until something calls
     * refUI.
     */
    public void delMid(String midKey) {
        int index = IMarkerBean.getIndex(pt_mids, midKey);
        if (index >= 0)     pt_mids.remove(index);
    }



    /**
     * Rebuilds listMain from listALShan and the new beans, then adds points that must stay
     * visible: the current point, route stations, route start and end, non-area pins, and the
     * chosen start and end. map_new tracks the keys already taken so that none of these adds a
     * second bean for a key.
     */
    public void setNewPOIs(List<MarkerBean> listNew) {
        Map<String, MarkerBean> map_new = list2map(listNew);
        Map<String, MarkerBean> map_old = list2map(listMain);
        List<MarkerBean> listTmp = new ArrayList<>();
        ZUtil.addAll(listTmp, listALShan);
        ZUtil.addAll(listTmp, listNew);
        if (!map_new.containsKey(curPt_key) && map_old.containsKey(curPt_key)) {
            MarkerBean curB = map_old.get(curPt_key);
            ZUtil.addB(listTmp, curB);
            map_new.put(curPt_key, curB);
        }
        if (hasRoute()) {
            List<POIBean> listMids = routeB.stationList;
            if (!ZUtil.isEmpty(listMids)) {
                List<MarkerBean> listMids_b = MarkerBean.fromPOIs(listMids);
                for (MarkerBean b_rtPt : listMids_b) {
                    String tPtKey = b_rtPt.getKey();
                    if (!map_new.containsKey(tPtKey)) {
                        ZUtil.addB(listTmp, b_rtPt);
                        map_new.put(tPtKey, b_rtPt);
                    }
                }
            }
            addPt_toNewTmp(map_new, listTmp, routeB.startStation);
            addPt_toNewTmp(map_new, listTmp, routeB.endStation);
        }
        List<IMarkerBean> list_ptPin = pt_mids;
        if (!ZUtil.isEmpty(list_ptPin)) {
            for (IMarkerBean b : list_ptPin) {
                if (IMarkerBean.isArea(b))     continue;
                String key = b.getKey();
                if (!map_new.containsKey(key)) {
                    MarkerBean b_tmp = MarkerBean.fromIM(b);
                    ZUtil.addB(listTmp, b_tmp);
                    map_new.put(key, b_tmp);
                }
            }
        }
        // The arguments are swapped on purpose: this copies the old start or end bean back when
        // the new set lacks that key.
        addOldFix(map_new, map_old, listTmp, startPt_key);
        addOldFix(map_new, map_old, listTmp, endPt_key);
        // The list is cleared and refilled in place instead of being replaced, so any holder of a
        // reference to listMain sees the new contents.
        listMain.clear();
        listMain.addAll(listTmp);
        refUI();
    }
    public List<IMarkerBean> getLs_IM() {
        List<IMarkerBean> list = new ArrayList<>();
        for (MarkerBean b : listMain) {
            list.add(b.srcB);
        }
        return list;
    }








    /**
     * Raises the route points above every existing marker: with a highest z of 2 and three route
     * points, they get 3, 4 and 5, and the current marker then gets 6.
     */
    public void bringOutRtPt() {
        if (!hasRoute_Mids())     return;
        float lastMaxZ = getMaxZ_sanDian();
        List<POIBean> b_rtPts = routeB.getAllPts_b();
        float max_z = lastMaxZ;
        for (POIBean b_rtPt : b_rtPts) {
            Marker mk = getMk_map(b_rtPt.getKey());
            if (mk == null)     continue;
            mk.setZIndex(++max_z);
        }
        if (hasCurPt()) {
            Marker mk = getCurMk();
            mk.setZIndex(++max_z);
        }
        Log.d(TAG, "debug>>bringOutRtPt_maxZ:"+max_z+"_lastMaxZ:"+lastMaxZ);
    }

    /**
     * Highest z among the live markers, or 0 when there are none.
     */
    private float getMaxZ_sanDian() {
        float max_z = 0;
        for (Map.Entry<String, Marker> en : map_Key2Mk.entrySet()) {
            String tKey = en.getKey();
            Marker mk_old_tmp = map_Key2Mk.get(tKey);
            float tmpZ = mk_old_tmp.getZIndex();
            Log.d(TAG, "debug>>getMaxZ_sanDian_tmpZ:"+tmpZ);
            max_z = tmpZ > max_z ? tmpZ : max_z;
        }
        return max_z;
    }


    public boolean hasRoute() {
        return routeB != null;
    }
    public boolean hasRoute_Mids() {
        return routeB != null && !ZUtil.isEmpty(routeB.stationList);
    }



    /**
     * Duplicates are checked against a snapshot of listMain taken before the loop, so only keys
     * already in the list are skipped.
     */
    public void addPOIs(List<MarkerBean> ls, boolean isAutoRef) {
        if (ZUtil.isEmpty(ls))     return;
        Map<String, MarkerBean> map_old = list2map(listMain);
        for (MarkerBean b : ls) {
            if (!map_old.containsKey(b.getKey()))     listMain.add(b);
        }
        if (isAutoRef)     refUI();
    }
    /**
     * Returns true only when the key was new and the bean was added.
     */
    public boolean addPOI(MarkerBean poi, boolean isAutoRef) {
        boolean bAdd = false;
        if (!MarkerBean.hasKey(listMain, poi.getKey())) {
            listMain.add(poi);
            bAdd = true;
        }
        if (isAutoRef)     refUI();
        return bAdd;
    }


    /**
     * When keys repeat, the later bean wins.
     */
    public Map<String, MarkerBean> list2map(List<MarkerBean> ls) {
        Map<String, MarkerBean> map = new HashMap<>();
        if (ZUtil.isEmpty(ls))     return map;
        for (MarkerBean b : ls) {
            map.put(b.getKey(), b);
        }
        return map;
    }



    /**
     * Matches the live markers to listMain. Existing markers are taken out of map_Key2Mk and
     * refreshed, and missing ones are created. Whatever is still in map_Key2Mk afterwards has no
     * bean and gets removed from the map. The map built in this pass then becomes the live set.
     */
    public void refUI() {
        ZAMapUtil.t_fail_cnt = ZAMapUtil.t_ok_cnt = ZAMapUtil.t_total_cnt = 0;
        Log.d(TAG, "debug>>refUI_"+(t_ref_cnt++));
        int iSame = 0, i_new = 0, t_del = 0;
        Map<String, Marker> map_newMk = new HashMap<>();
        // Walking backward keeps the lower indices valid when refMk deletes the current bean from
        // listMain. For a repeated key only the last entry gets a marker, because the earlier one
        // finds it in map_newMk.
        for (int i = ZUtil.getSize(listMain) - 1; i >= 0; i--) {
            MarkerBean b = listMain.get(i);
            String key = b.getKey();
            if (hasMk_map(key)) {
                iSame++;
                Marker mk = popMk_map(key);
                refMk(mk, b.getDisKey());
                // refMk may have dropped this bean and its marker, so a marker is kept only if its
                // key is still listed.
                if (hasInListMain(key))     map_newMk.put(key, mk);
            } else if (!map_newMk.containsKey(key)) {
                i_new++;
                LatLng loc = b.loc;
                Marker mk = addMarker(map, key, loc, b.getDisKey());
                if (hasInListMain(key))     map_newMk.put(key, mk);
            }
        }
        // Counts only the leftover markers, which are exactly the ones removed next.
        t_del = map_Key2Mk.size();
        clearMk_map(map_Key2Mk);//清除无用mark
        map_Key2Mk.putAll(map_newMk);
        Log.d(TAG, "debug>>refUI_ls:"+ZUtil.getSize(listMain) + "_mk:"+map_Key2Mk.size()+"__same:"+iSame+"_new:"+i_new+"_del:"+t_del);
    }
    public boolean isRouteMid(String key) {
        return getRouteMidI(key) >= 0;
    }
    /**
     * Index in the route's station list, or -1 for an empty key, no route, or no match.
     */
    public int getRouteMidI(String key) {
        if (TextUtils.isEmpty(key) || !hasRoute()) return -1;
        List<POIBean> listMids = getRouteMids();
        for (int i = 0, isize = ZUtil.getSize(listMids); i < isize; i++) {
            if (TextUtils.equals(listMids.get(i).getKey(), key)) {
                return i;
            }
        }
        return -1;
    }
    public boolean isInRt(String key) {
        if (!hasRoute())    return false;
        if (isStartPt(key)) return true;
        if (isRouteMid(key) || isEndPt(key))    return true;
        return false;
    }
    public boolean isStart_rt(String key) {
        // Assumes a route always has a start station; a null startStation would throw here.
        return hasRoute() && TextUtils.equals(routeB.startStation.getKey(), key);
    }
    public boolean isEnd_rt(String key) {
        return hasRoute() && TextUtils.equals(routeB.endStation.getKey(), key);
    }
    public boolean isStartPt(String key)     { return isStart_rt(key) || TextUtils.equals(startPt_key, key); }
    public boolean isEndPt(String key)       { return isEnd_rt(key)   || TextUtils.equals(endPt_key, key);   }
    /**
     * The previous start is saved for the route search before the key changes; null clears the
     * start.
     */
    public void setStartMk(IMarkerBean b_base) {
        IMarkerBean start_bMLast = getStartB_IB();
        if (hasRoute())    PRouteSearchBean.getThis().lastStart = start_bMLast;
        String key = b_base == null ? "" : b_base.getKey();
        startPt_key = key;
        if (!TextUtils.isEmpty(startPt_key) && !hasInListMain(startPt_key)) {
            listMain.add(MarkerBean.fromIM(b_base));
        }
        refUI();
    }
    public void setEndMk(IMarkerBean b_base) {
        IMarkerBean end_bMLast = getEndB_IB();
        if (hasRoute())     PRouteSearchBean.getThis().lastEnd = end_bMLast;
        String key = b_base == null ? "" : b_base.getKey();
        endPt_key = key;
        if (!TextUtils.isEmpty(endPt_key) && !hasInListMain(endPt_key)) {
            listMain.add(MarkerBean.fromIM(b_base));
        }
        refUI();
    }
    public boolean hasInListMain(String key) {
        return MarkerBean.hasKey(listMain, key);
    }
    public boolean hasStartPt() {
        return !TextUtils.isEmpty(startPt_key);
    }
    public boolean isPinPt(String key) {
        return IMarkerBean.containB(pt_mids, key);
    }
    public void pinPt(IMarkerBean b_mk) {
        // Adds only keys not yet pinned; refUI runs either way so z indexes pick up the change.
        if (!isPinPt(b_mk.getKey()))     ZUtil.addImg_0(pt_mids, b_mk);
        refUI();
    }
    public void unpinPt(String key) {
        if (TextUtils.isEmpty(key))     return;
        IMarkerBean b = IMarkerBean.getBeanByID(pt_mids, key);
        if (b != null)     pt_mids.remove(b);
        refUI();
    }

    private List<POIBean> getRouteMids() {
        return routeB == null ? null : routeB.stationList;
    }
    public String getCurRouteID() {
        return hasRoute() ? routeB.id : "";
    }
    /**
     * Station beans stay in listMain; refUI only recomputes their z and icons now that they are no
     * longer route points.
     */
    public void delRoute() {
        if (!hasRoute())       return;
        if (!ZUtil.isEmpty(listLines))     clearLines();
        routeB = null;
        refUI();
    }
    private void clearLines() {
        for (RouteOverLay rto_item : listLines) {
            rto_item.removeFromMap();
        }
        listLines.clear();
    }
    /**
     * Clearing the current point also removes the line-to. Gaps are computed before any drawing,
     * and listNaviPath must not be null because the loop walks it directly.
     */
    public void showRoute(RouteBean routeBean, List<AMapNaviPath> listNaviPath) {
        clearCurPt_key();
        this.routeB = routeBean;
        fillDisTimeGap_arr(routeB, listNaviPath);
        clearLines();
        for (AMapNaviPath pathB : listNaviPath) {
            listLines.add(newLine(map, pathB, bmLine));
        }
        ZAMapUtil.zoomToSpan(map, routeBean.getAllPts());
        ZUIUtil.finishDlg_AI();
    }
    /**
     * Draws on another map without keeping the overlays, so clearLines and delRoute never remove
     * them.
     */
    public void showRoute_map(AMap tMap, RouteBean routeBean, List<AMapNaviPath> listNaviPath) {
        for (AMapNaviPath pathB : listNaviPath) {
            newLine(tMap, pathB, bmLine);
        }
        ZAMapUtil.zoomToSpan(tMap, routeBean.getAllPts());
    }
    public RouteOverLay showLineTo(AMap map, AMapNaviPath pathB_to) {
        delLineTo();
        ol_to = newLine(map, pathB_to, bmLine_to);
        return ol_to;
    }
    public void delLineTo() {
        if (ol_to != null) {
            ol_to.removeFromMap();
            ol_to = null;
        }
    }
    /**
     * Hides every built-in route icon and the traffic styling, and paints both normal and fairway
     * sections with the given bitmap at 18dp width.
     */
    private RouteOverLay newLine(AMap map, AMapNaviPath pathB_to, Bitmap resNormalRoute) {
        RouteOverLay overlay = new RouteOverLay(map, pathB_to, ZApp.main);
        overlay.setStartPointBitmap(null);
        overlay.setEndPointBitmap(null);
        overlay.setWayPointBitmap(null);
        overlay.setTrafficLine(false);
        overlay.setTrafficLightsVisible(false);
        overlay.setLightsVisible(false);
        overlay.setCartoFootBitmap(null);
        RouteOverlayOptions options = new RouteOverlayOptions();
        options.setNormalRoute(resNormalRoute);
        options.setFairWayRes(resNormalRoute);
        options.setLineWidth(ZUtil.dp2px(18.0F));
        overlay.setRouteOverlayOptions(options);
        overlay.addToMap();
        return overlay;
    }
    public MarkerBean getBeanByKey(String key) {
        return MarkerBean.getBeanByKey(listMain, key);
    }
    public IMarkerBean getBeanByKey_IB(String key) {
        MarkerBean b = MarkerBean.getBeanByKey(listMain, key);
        return b == null ? null : b.srcB;
    }
    public MarkerBean getCurB() {
        return getBeanByKey(curPt_key);
    }
    public IMarkerBean getCurB_IM() {
        return getBeanByKey_IB(curPt_key);
    }
    public Marker getCurMk()  { return map_Key2Mk.get(curPt_key); }
    public boolean hasCurPt() { return !TextUtils.isEmpty(curPt_key); }
    public MarkerBean getStartB() {
        return getBeanByKey(startPt_key);
    }
    public IMarkerBean getStartB_IB() {
        return getIB_byKey(startPt_key);
    }
    public POIBean getStartB_PoiB() {
        return getPoiB_byKey(startPt_key);
    }
    public MarkerBean getEndB() {
        return getBeanByKey(endPt_key);
    }
    public IMarkerBean getEndB_IB() {
        return getIB_byKey(endPt_key);
    }
    public POIBean getEndB_PoiB() {
        return getPoiB_byKey(endPt_key);
    }
    public boolean hasEndPt() { return !TextUtils.isEmpty(endPt_key); }
    private IMarkerBean getIB_byKey(String key) {
        MarkerBean b = getBeanByKey(key);
        return b == null ? null : b.srcB;
    }
    /**
     * Returns null when the key has no bean or the bean has no source.
     */
    public POIBean getPoiB_byKey(String key) {
        MarkerBean b = getBeanByKey(key);
        IMarkerBean ib = b == null ? null : b.srcB;
        return ib != null ? ib.toPOIBean() : null;
    }


    /**
     * A point is special if it is a start, end, route station or pin; special points get a higher
     * z and keep their marker in setCurPt_key.
     */
    public boolean isSpecPt(String key) {
        if (isStartPt(key))  return true;
        if (isEndPt(key))    return true;
        if (isRouteMid(key)) return true;
        if (isPinPt(key))    return true;
        return false;
    }
    /**
     * MkObj starts with an empty display key, so refMk sees a change and sets the real icon.
     * Image-type keys first get a placeholder icon.
     */
    public Marker addMarker(AMap map, String poiKey, LatLng latLng, MkDisKey disK) {
        int z = getZIndex(poiKey);
        MarkerOptions markerOption = new MarkerOptions().position(latLng);//添加自定义Marker
        markerOption.zIndex(z);
        if (disK.isImg()) {
            markerOption.icon(BitmapDescriptorFactory.fromResource(R.mipmap.poi_zuji_def));
        }
        Marker mk = map.addMarker(markerOption);
        mk.setObject(new MkObj(poiKey, ""));
        refMk(mk, disK);
        return mk;
    }
    /**
     * The current point wins over special: 2 for current, 1 for special, 0 otherwise.
     */
    private int getZIndex(String key) {
        int z = 0;
        if (isSpecPt(key))  z = 1;
        if (isCurPt(key))   z = 2;
        return z;
    }
    public void refMk(Marker mk, MkDisKey disk) {
        MkObj obj = (MkObj) mk.getObject();
        // A YeDian png key removes the point entirely instead of showing it.
        if (UserDimBean.isDisKey_YeDianPng(disk.uri)) {
            delMk_map(obj.key);
            mk.remove();
            return;
        }
        int z = getZIndex(obj.key);
        mk.setZIndex(z);
        // z is set on every call, but the icon is reloaded only when the display key changes.
        if (obj.isDisKey(disk.getDisKey()))     return;
        obj.disKey = disk.getDisKey();

        // Type 0 loads an asset icon and type 1 a route-station icon; type 2 hands the marker
        // itself to ZAMapUtil.loadImg_zuJi.
        switch (disk.type) {
            case 0:
                BitmapDescriptor bmd = POIMngr.getBmDesc(disk.uri);
                mk.setIcon(bmd);
                break;

            case 1:
                BitmapDescriptor bm = ZAMapUtil.getBmDesc_RouteMid(disk.uri);
                mk.setIcon(bm);
                break;

            case 2:
                ZAMapUtil.loadImg_zuJi(mk, disk.uri);
                break;

            default: break;
        }
    }
    public boolean isCurPt(String key) {
        return TextUtils.equals(curPt_key, key);
    }


    private void clearMk_map(Map<String, Marker> mapMark) {
        for (Map.Entry<String, Marker> en : mapMark.entrySet()) {
            Marker mk = en.getValue();
            if (mk == null)     continue;
            mk.remove();
        }
        mapMark.clear();
    }
    /**
     * Removes and returns the marker, or returns null if the key has none.
     */
    private Marker popMk_map(String key) {
        Marker mk = null;
        if (hasMk_map(key)) {
            mk = map_Key2Mk.get(key);
            map_Key2Mk.remove(key);
        }
        return mk;
    }
    public boolean hasMk_map(String key) {
        return map_Key2Mk.containsKey(key);
    }
    public Marker getMk_map(String key) {
        return map_Key2Mk.get(key);
    }
    public void addMk_map(String key, Marker mk) {
        // The first marker stored for a key is kept; later ones are ignored.
        if (hasMk_map(key))     return;
        map_Key2Mk.put(key, mk);
    }





    /**
     * The current point's ID first, then every pin that has one; a pinned current point appears
     * twice.
     */
    public JSONArray getJa_exPt() {
        JSONArray ja = new JSONArray();
        IMarkerBean b_cur = getCurB_IM();
        if (b_cur != null) {
            String id = b_cur.getID();
            if (!TextUtils.isEmpty(id))     ja.put(id);
        }
        List<IMarkerBean> list_ptPin = pt_mids;
        for (IMarkerBean b_pin : list_ptPin) {
            if (b_pin.hasID())     ja.put(b_pin.getID());
        }
        return ja;
    }
    public JSONArray getJa_pin_pt() {
        JSONArray ja = new JSONArray();
        // Newest-last order is reversed, and area pins are skipped.
        for (int i = ZUtil.getSize(pt_mids) - 1; i >= 0; i--) {
            IMarkerBean b = pt_mids.get(i);
            if (IMarkerBean.isArea(b))     continue;
            ja.put(b.getJo_route());
        }
        return ja;
    }
    /**
     * JSONObject.put can throw, hence the catch; for a repeated adcode the lower-index pin,
     * written last, wins.
     */
    public JSONObject getJa_pin_area() {
        JSONObject jo = new JSONObject();
        try {
            for (int i = ZUtil.getSize(pt_mids) - 1; i >= 0; i--) {
                IMarkerBean b = pt_mids.get(i);
                if (!IMarkerBean.isArea(b))     continue;
                jo.put(b.getPin_AdCode_IM(), b.getPin_Name_IM());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo;
    }
    public JSONArray getJa_pin_maiDian() {
        JSONArray ja = new JSONArray();
        for (int i = ZUtil.getSize(pt_mids) - 1; i >= 0; i--) {
            ja.put(pt_mids.get(i).getJo_maiDian());
        }
        return ja;
    }


    /**
     * Unlike getJa_pin_area, this includes every pin, area or not, in list order.
     */
    public JSONObject getMap_adcode2Name_pin() {
        List<IMarkerBean> ls_pt = pt_mids;
        JSONObject map = new JSONObject();
        try {
            for (IMarkerBean b : ls_pt) {
                map.put(b.getPin_AdCode_IM(), b.getPin_Name_IM());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
