/*
 * Copies a match result onto a route: the overall percentage goes into travelMatching, and
 * per-station scores keyed by onlyId go into each station's matching field. Stations missing from
 * the map keep their old value.
 */
package com.brivevan.chuqu.bean;

import com.brivevan.chuqu.util.ZUtil;

import java.util.List;
import java.util.Map;

public class RouteMatchBean {
    public int travelMatching;
    public Map<String,Float> poiMatching;

    public void fillRoute(RouteBean route){
        route.travelMatching = travelMatching;

        List<POIBean> pois = route.getAllPts_b_noSame2End();
        if(ZUtil.isEmpty(pois) || ZUtil.isEmpty(poiMatching)){
            return;
        }

        for (POIBean poi : pois) {
            String oId = poi.onlyId;
            if(poiMatching.containsKey(oId)){
                poi.matching = poiMatching.get(oId);
            }
        }
    }
}
