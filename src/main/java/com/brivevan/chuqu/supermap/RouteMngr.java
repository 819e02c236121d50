/*
 * Process-wide list of cached routes keyed by route id. It works with POIMngr, which holds the
 * current route id, and with HomeAc.main, whose route adapter and list view it refreshes after
 * each change. Adding replaces any route with the same id in place. Deleting picks the next route
 * to show, or clears the current route and shows bottom panel 0 when none remain.
 */
package com.brivevan.chuqu.supermap;

import android.text.TextUtils;

import com.amap.api.navi.model.NaviLatLng;
import com.brivevan.chuqu.ac.home.HomeAc;
import com.brivevan.chuqu.bean.CachedRouteBean;
import com.brivevan.chuqu.bean.RouteBean;
import com.brivevan.chuqu.util.ZUtil;

import java.util.ArrayList;
import java.util.List;

public class RouteMngr {

    private static RouteMngr ins;
    public List<CachedRouteBean> listRts=new ArrayList<>();
    /**
     * Created on first call and shared afterwards.
     */
    public static RouteMngr getThis(){
        if(ins == null)
            ins=new RouteMngr();
        return ins;
    }
    //-----------------------------------------------------------------
    public int getCnt(){
        return ZUtil.getSize(listRts);
    }
    //-----------------------------------------------------------------
    public void add_repSame(CachedRouteBean b) {
        // An existing id is replaced at its slot. A new id is appended and its index becomes the
        // last position.
        int index=getBeanI_byID(b.getRouteID());
        if(index < 0) {
            listRts.add(b);
            index=getCnt()-1;
        }else{
            listRts.set(index,b);
        }
        // HomeAc.main must be non-null here, since the adapter and list are read from it.
        getAc().adpRoute.notifyDataSetChanged();
        getAc().lvRoute.smoothScrollToPosition(index);
    }
    //-----------------------------------------------------------------
    public void repCurRouteB(String id,RouteBean routeB){
        CachedRouteBean cachedB=getCurRoute_CacheB();
        if(cachedB==null || routeB==null)
            return ;
        if(TextUtils.equals(cachedB.routeB.id,id)){//cache里不一定是curRoute
            cachedB.routeB=routeB;
            // Keeps POIMngr's own routeB in step with the cached copy.
            POIMngr.getThis().routeB=routeB;
        }
    }
    public RouteBean getCurRouteB(){
        CachedRouteBean bean=getBean_byID(POIMngr.getThis().getCurRouteID());
        return bean==null ? null :bean.routeB;
    }
    public CachedRouteBean getCurRoute_CacheB(){
        return getBean_byID(POIMngr.getThis().getCurRouteID());
    }
    public List<NaviLatLng> getCurRoute_Segs(){
        CachedRouteBean bean=getBean_byID(POIMngr.getThis().getCurRouteID());
        return bean==null ? null :bean.getRouteSegs();
    }
    public CachedRouteBean getBean_byID(String id){
        return ZUtil.getBean(listRts,getBeanI_byID(id));
    }
    /**
     * An empty id yields -1 at once, and otherwise the first matching index is returned.
     */
    public int getBeanI_byID(String id){
        if(TextUtils.isEmpty(id)){
            return -1;
        }
        int cnt=getCnt();
        for(int i=0;i<cnt;i++){
            CachedRouteBean routeB=listRts.get(i);
            if(TextUtils.equals(routeB.getRouteID(),id))
                return i;
        }
        return -1;
    }
    private HomeAc getAc(){return HomeAc.main;}

    public void del(int pos_adp) {
        // The next index is computed before removal because it depends on the list as it stands.
        int nextIndex=ZUtil.nextI_del(listRts,pos_adp);
        listRts.remove(pos_adp);
        getAc().adpRoute.notifyItemRemoved(pos_adp);
        // A negative index means no route is left to show, so the current route is cleared
        // everywhere.
        if(nextIndex >= 0){
            getAc().showRouteI(nextIndex);
        }else{
            POIMngr.getThis().delRoute();
            getAc().setCurRouteB(null);
            getAc().showBot(0);
        }
    }
}
