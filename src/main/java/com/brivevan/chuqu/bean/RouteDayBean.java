/*
 * Represents one day of a route schedule and builds the flat list a day-by-day route view is drawn
 * from. flatLs first pads the schedule so that each day index below totalDay has an entry. It then
 * walks the days in order, emitting each RouteDayBean followed by its stations. The start station
 * comes right after the first day header, and the end station follows the last day's stations.
 * Along the way it numbers stations with a running index, assigns gap records and sets each day's
 * addr label.
 */
package com.brivevan.chuqu.bean;

import android.text.TextUtils;

import com.brivevan.chuqu.util.ZUtil;

import java.util.ArrayList;
import java.util.List;

public class RouteDayBean {
    public static final String Str_OnRoad = "在路上";
    /**
     * Zero-based day index; getDayStr shows it one-based, so 0 becomes "1".
     */
    public int day;
    public String description;
    public List<POIBean> stationList;
    public String addr;

    public boolean hasDesc(){
        return !TextUtils.isEmpty(description);
    }

    public String getDayStr(){
        return (day+1)+"";
    }

    public boolean hasPOIs(){
        return !ZUtil.isEmpty(stationList);
    }

    public POIBean getB0() {
        return ZUtil.isEmpty(stationList)?null:stationList.get(0);
    }
    public POIBean getBLast() {
        return ZUtil.isEmpty(stationList)?null:stationList.get(stationList.size()-1);
    }

    /**
     * Returns a raw list that mixes RouteDayBean and POIBean items, and changes its inputs:
     * scheduleList is rebuilt, and each emitted station's index and gap and each day's addr are
     * overwritten. The result is empty when totalDay is 0, and also when the schedule is null or
     * empty, since addMissDay leaves an empty list empty.
     */
    public static List flatLs(int totalDay, List<RouteDayBean> scheduleList,
                              POIBean start, POIBean end, List<StationGapBean> gaps){
        if(totalDay == 0){
            return new ArrayList<>();
        }
        if(scheduleList == null){
            scheduleList = new ArrayList<>();
        }
        RouteDayBean.addMissDay(scheduleList,totalDay);

        List items = new ArrayList<>();
        int dayCnt = ZUtil.getSize(scheduleList);
        int index = 0;
        // gap index only advances for stations not repeating the previous one
        int gapIndex = 0;
        POIBean poi1St = null;

        for (int i=0;i<dayCnt;i++){
            RouteDayBean dayDt = scheduleList.get(i);

            items.add(dayDt);
            boolean isOrigin  = i==0;
            boolean isLast  = i==dayCnt-1;
            boolean isOrigin_midL  = isOrigin || isLast;

            if(isOrigin){
                start.index = index;
                index++;
                items.add(start);
            }

            List<POIBean> pois = dayDt.stationList;
            if(!ZUtil.isEmpty(pois)){

                for (POIBean poiEx : pois) {

                    poiEx.index = index;

                    // Because poi1St carries over between days, the key comparison also applies
                    // across a day boundary. Example: stations A, A, B with gaps [g0, g1] give A →
                    // g0, the second A → a new empty gap, and B → g1.
                    if(poi1St != null && TextUtils.equals(poiEx.getKey(),poi1St.getKey())){
                        poiEx.gap = new StationGapBean();
                    }else{
                        poiEx.gap = ZUtil.getItem(gaps,gapIndex);
                        gapIndex++;
                    }
                    items.add(poiEx);
                    index++;
                    poi1St = poiEx;
                }
            }

            if(isLast){
                end.gap = ZUtil.getBean(gaps,gapIndex);
                end.index = index;
                items.add(end);
            }

            // The first and last days, and any day with stations, get a from-to label: from the
            // start station or the day's first station, to the day's last station or the end
            // station. An intermediate day with no stations is labelled Str_OnRoad.
            if(isOrigin_midL || dayDt.hasPOIs()){
                dayDt.addr = RouteDayBean.getAddr2_g(POIBean.getRouteAddr(isOrigin?start:dayDt.getB0())
                        ,POIBean.getRouteAddr(isLast?end:dayDt.getBLast()));
            }else {
                dayDt.addr = Str_OnRoad;
            }
        }

        return items;
    }
    /**
     * 天数补全
     */
    public static void addMissDay(List<RouteDayBean> days, int totalDay) {
        if(ZUtil.isEmpty(days)){
            return;
        }
        List<RouteDayBean> lsFull = new ArrayList<>();
        for(int i=0;i<totalDay;i++){
            RouteDayBean first = ZUtil.getFirstB(days);
            if(first!=null&&first.day == i){
                lsFull.add(first);
                days.remove(0);
            }else{
                lsFull.add(new RouteDayBean(i));
            }
        }
        days.clear();
        days.addAll(lsFull);
    }

    public RouteDayBean(){

    }
    public RouteDayBean(int day){
        this.day = day;
    }

    /**
     * If one side is empty, the other is returned, with null turned into a string by getStrNoNull.
     * Equal names collapse to one, so ("A", "A") gives "A", while ("A", "B") gives "A-B".
     */
    public static String getAddr2_g(String start, String end){
        boolean isOrin_empty = TextUtils.isEmpty(start);
        boolean isEnd_empty = TextUtils.isEmpty(end);

        if(isOrin_empty || isEnd_empty){
            return isOrin_empty?ZUtil.getStrNoNull(end):start;
        }

        if(TextUtils.equals(start,end)){
            return start;
        }else {
            return start +"-"+end;
        }
    }
}
