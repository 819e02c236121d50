/*
 * Adapter for the AMap navigation listener in which every callback has an empty body, so a
 * subclass overrides only the events it handles. It is abstract, holds no state and calls nothing,
 * so no call order applies. Several events come in overloaded pairs or triples, such as route
 * failure, navigation text, lane info and traffic facility. Each overload is a separate no-op that
 * a subclass must override on its own. Any event a subclass leaves alone is silently dropped.
 */
package com.brivevan.chuqu.iface;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;

/**
 * Description: 导航接口
 */
public abstract class AbsOnAMapNavi implements AMapNaviListener{
    /**
     * 初始化失败。
     */
    @Override
    public void onInitNaviFailure() {

    }

    /**
     * 初始化成功
     */
    @Override
    public void onInitNaviSuccess() {

    }


    /**
     * 启动导航后回调函数
     */
    @Override
    public void onStartNavi(int type) {

    }

    /**
     * 到达目的地后回调函数
     */
    @Override
    public void onArriveDestination() {
    }


    /**
     * 路线计算失败
     * @param errorCode 错误码
     */
    @Override
    public void onCalculateRouteFailure(int errorCode) {
    }

    /**
     * 路线计算成功，展示路线后回调函数
     */
    @Override
    public void onCalculateRouteSuccess(int [] routeIds) {
    }


    /**
     * parallelRoadType is ignored here, and the existing comment is the only content.
     */
    @Override
    public void notifyParallelRoad(int parallelRoadType) {
        //主副路之间切换

    }


    /**
     * 导航过程中的位置回调
     */
    @Override
    public void onLocationChange(AMapNaviLocation location) {
    }


    /**
     * Receives an array of camera infos. Nothing is done with it.
     */
    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] infos) {
    }

    /**
     * Takes two camera infos plus a state code, all unused.
     */
    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo info1, AMapNaviCameraInfo info2, int state) {
    }

    /**
     * No-op, so service-area arrays are dropped unless overridden.
     */
    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) {
    }

    /**
     * Paired with hideCross below, and both are empty.
     */
    @Override
    public void showCross(AMapNaviCross cross) {

    }

    @Override
    public void hideCross() {//收起路口提示
    }

    /**
     * The model-cross show and hide pair, also left empty.
     */
    @Override
    public void showModeCross(AMapModelCross cross) {
    }

    @Override
    public void hideModeCross() {
    }


    /**
     * The aimless-mode statistics and congestion callbacks are both ignored.
     */
    @Override
    public void updateAimlessModeStatistics(AimLessModeStat stat) {
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info) {
    }




    /**
     * 导航引导信息播报
     */
    @Override
    public void onGetNavigationText(int type, String text) {
    }

    /**
     * 导航引导信息
     */
    @Override
    public void onGetNavigationText(String text) {

    }

    /**
     * The enabled flag is dropped, so GPS on and off changes go unnoticed unless overridden.
     */
    @Override
    public void onGpsOpenStatus(boolean enabled) {

    }


    /**
     * 重新计算路线回调
     */
    @Override
    public void onReCalculateRouteForYaw() {
    }

    /**
     * 重新计算路线回调
     */
    @Override
    public void onReCalculateRouteForTrafficJam() {
    }



    /**
     * wayPointIndex is unused here.
     */
    @Override
    public void onArrivedWayPoint(int wayPointIndex) {
        //经过途经点

    }

    /**
     * 播放导航音回调
     * @param soundID 语音编号
     */
    @Override
    public void onPlayRing(int soundID) {

    }



    /**
     * Overload of onCalculateRouteFailure that takes a result object instead of the int code.
     * Overriding one does not route calls to the other.
     */
    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult result) {
        //路线错误回调
    }



    /**
     * 结束模拟导航
     */
    @Override
    public void onEndEmulatorNavi() {
    }



    /**
     * Three OnUpdateTrafficFacility overloads take a single info, an array or the tbt
     * TrafficFacilityInfo. Each is empty and must be overridden separately.
     */
    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {

    }
    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo info) {
    }

    /**
     * Lane info has a hide callback and two show overloads, and all are no-ops.
     */
    @Override
    public void hideLaneInfo() {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] infos, byte[] bgInfo, byte[] recommendInfo) {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo info) {
    }

    /**
     * Route notify data is ignored.
     */
    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData data) {
    }

    /**
     * onNaviInfoUpdated and onNaviInfoUpdate are different methods with different parameter types,
     * so a subclass must override the one it needs.
     */
    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviinfo) {
    }

    /**
     * Has no parameters and does nothing.
     */
    @Override
    public void onTrafficStatusUpdate() {
    }
}
