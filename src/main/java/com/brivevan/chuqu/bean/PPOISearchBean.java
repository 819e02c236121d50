/*
 * Keeps the user's search state for two tabs, the home (discovery) tab and the track tab. Each tab
 * has its own selected index and dimension list. Methods that take isHome pick which tab's pair
 * they read or change, and setDim replaces a list with a single entry. fillJo builds the home-tab
 * request and fillJo_zuJi the track-tab one; both fall back to a recommend array when nothing is
 * selected.
 */
package com.brivevan.chuqu.bean;

import android.text.TextUtils;

import com.brivevan.chuqu.ac.home.HomeAc;
import com.brivevan.chuqu.supermap.POIMngr;
import com.brivevan.chuqu.util.ZUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PPOISearchBean {

    public String userInputTag;
    private static JSONArray Dim_Def = ZUtil.arr2ja(new String[]{"recommend"});
    private static JSONArray Dim_Def_zuji = ZUtil.arr2ja(new String[]{"recommend"});
    public List<String> userInputDim = new ArrayList<>();
    public List<String> userInputDim_zuJi = new ArrayList<>();

    public int curI_faXian=0;
    public int curI_zuJi=0;

    public boolean isShow_ALaShan(){
        return HomeAc.isTab_faXianOrZuJi();
    }



    /**
     * Looks only at the first home-tab dimension and returns true when it is collect or arrival.
     */
    public boolean isLikeOrGone_poi() {
        if(ZUtil.isEmpty(userInputDim)){
            return false;
        }
        String s1=userInputDim.get(0);
        return TextUtils.equals(s1,"collect")||TextUtils.equals(s1,"arrival");
    }

    public void setCurI(boolean isHome, int curI) {
        if(isHome){
            this.curI_faXian=curI;
        }else{
            this.curI_zuJi=curI;
        }
    }

    public boolean isCurTagNeedLogin(boolean isHome) {
        List<String> curDim=isHome?userInputDim:userInputDim_zuJi;
        return HomeTagBean.isNeedLogin(curDim);
    }


    public String getCurTag0_fx(){
        return ZUtil.isEmpty(userInputDim)?"":userInputDim.get(0);
    }


    public boolean isCurTag_CanTing_fx(){
        return TextUtils.equals("CanTing", getCurTag0_fx());
    }
    public boolean isCurTag_ZhuSu_fx(){
        return TextUtils.equals("JiuDian", getCurTag0_fx());
    }


    /**
     * Returns both tabs to index 0 with no dimension selected.
     */
    public void resetDim(){
        curI_faXian=0;
        curI_zuJi=0;
        userInputDim.clear();
        userInputDim_zuJi.clear();
    }

    public int getCurI(boolean isHome) {
        return isHome?curI_faXian:curI_zuJi;
    }

    public void setDim(boolean isHome,String str){
        if(isHome){
            userInputDim.clear();
            userInputDim.add(str);
        }else{
            userInputDim_zuJi.clear();
            userInputDim_zuJi.add(str);
        }
    }

    public boolean hasDim(boolean isHome){
        return !ZUtil.isEmpty(isHome?userInputDim:userInputDim_zuJi);
    }
    public void fillJo(JSONObject jo) {
        //"userInputDim": ["weidao","haiwang"],
        //"userInputTag": "桂林", // 用户输入文本
        //excludeIdList : ['id1','id2'] // 排除已有

        try {
            // Falls back to Dim_Def when the list is empty or starts with recommend, so a
            // selection of recommend followed by other entries still sends only the default. The
            // same array fills both userInputDim and tagList.
            JSONArray ja=ZUtil.isEmpty(userInputDim)||userInputDim.get(0).equals("recommend")?Dim_Def:ZUtil.arr2ja(userInputDim);
            jo.put("userInputDim", ja);
            jo.put("userInputTag", userInputTag);

            //"tagList": ["JiaoTong","GouWu","keting","chufang"],
            jo.put("tagList", ja);

            // excludeIdList is filled from POIMngr's getJa_exPt.
            jo.put("excludeIdList", POIMngr.getThis().getJa_exPt());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fillJo_zuJi(JSONObject jo) {
        try {
            // Unlike fillJo, any non-empty track-tab list is sent as it is, even one that starts
            // with recommend.
            JSONArray ja=hasDim(false)?ZUtil.arr2ja(userInputDim_zuJi):Dim_Def_zuji;
            jo.put("tagList", ja);

            jo.put("userInputTag", userInputTag);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
