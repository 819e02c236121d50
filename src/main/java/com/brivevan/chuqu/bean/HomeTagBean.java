/*
 * Defines the tag keys for two sets of home-screen tabs, builds each set into a cached static
 * list, and offers lookups by tag. getLs_faXian and getLs_zuJi return the cached list once it
 * holds entries and otherwise build a new one. The static initializers call them to fill that
 * cache. FX_TuiJian_I and FX_WanLe_I are then computed from the cached discovery list, which works
 * only because static fields initialise in source order and that list is declared above them.
 */
package com.brivevan.chuqu.bean;

import android.text.TextUtils;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.util.ZUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页标签
 */
public class HomeTagBean {

    //----------发现

    public static final String Tag_recommend = "recommend";

    public static final String Tag_MeiJing = "landscape";//美景
    public static final String Tag_XinZhi = "knowledge";//新知
    public static final String Tag_WanLe = "havefun";//玩乐

    public static final String Tag_CanTing = "CanTing";//餐厅
    public static final String Tag_JiuDian = "JiuDian";//酒店

    public static final String Tag_collect = "collect";
    public static final String Tag_arrival = "arrival";





    //----------足迹

    public static final String Tag_new = "new";


    public static final String Tag_attention = "attention";



    public String tag;
    public String name;
    public int resIcon;


    public HomeTagBean() {
    }


    public HomeTagBean(String tag, String name) {
        this(tag, name, 0);
    }

    public HomeTagBean(String tag, String name, int resIcon) {
        this.tag = tag;
        this.name = name;
        this.resIcon = resIcon;
    }


    public boolean isValid() {
        // Beans made by the no-argument constructor have no name, so they are not valid; the
        // builders below insert them as placeholder entries.
        return !TextUtils.isEmpty(name);
    }

    public boolean hasIcon() {
        // resIcon 0 means no icon, which is what the two-argument constructor passes.
        return resIcon > 0;
    }

    public static boolean isLikeOrGone(String tag) {
        // True only for the collect and arrival tags.
        boolean is = TextUtils.equals(tag, Tag_collect) || TextUtils.equals(tag, Tag_arrival);
        return is;
    }


    public static boolean isNeedLogin(String tag) {
        // Attention, collect and arrival all require a signed-in user.
        boolean is = TextUtils.equals(tag, Tag_attention) || TextUtils.equals(tag, Tag_collect)
                || TextUtils.equals(tag, Tag_arrival);
        return is;
    }
    public static boolean isNeedLogin(List<String> lsHigh) {
        if(ZUtil.isEmpty(lsHigh)){
            // Only the first tag in the list decides; an empty or null list needs no login.
            return false;
        }
        return isNeedLogin(lsHigh.get(0));
    }




    ///////////////////////

    private static List<HomeTagBean> listTag_faXian = getLs_faXian();

    public static List<HomeTagBean> getLs_faXian() {
        // Once the cache holds entries, every call returns that same instance, so a caller that
        // changes it changes it for all callers.
        if (!ZUtil.isEmpty(listTag_faXian)) {
            return listTag_faXian;
        }
        ////////
        List<HomeTagBean> ls = new ArrayList<HomeTagBean>();

        ls.add(new HomeTagBean(Tag_recommend, ZUtil.getString(R.string.tag_znTuiJian)));

        ls.add(new HomeTagBean(Tag_MeiJing, "美景"));
        ls.add(new HomeTagBean(Tag_XinZhi, "新知"));
        ls.add(new HomeTagBean(Tag_WanLe, "玩乐"));

        ls.add(new HomeTagBean(Tag_CanTing, ZUtil.getString(R.string.tag_meishi)));
        ls.add(new HomeTagBean(Tag_JiuDian, ZUtil.getString(R.string.tag_zhusu)));

        // Two nameless placeholder entries sit between the content tags and the collect and
        // arrival tags; they fail isValid.
        ls.add(new HomeTagBean());
        ls.add(new HomeTagBean());

        ls.add(new HomeTagBean(Tag_collect, ZUtil.getString(R.string.cm_shouCang), R.drawable.sel_like_24));
        ls.add(new HomeTagBean(Tag_arrival, "去过", R.drawable.sel_star_24));
        return ls;
    }

    private static List<HomeTagBean> listTag_zuJi = getLs_zuJi();
    public static List<HomeTagBean> getLs_zuJi() {
        if (!ZUtil.isEmpty(listTag_zuJi)) {
            return listTag_zuJi;
        }
        ////////
        List<HomeTagBean> ls = new ArrayList<HomeTagBean>();

        ls.add(new HomeTagBean(Tag_recommend, ZUtil.getString(R.string.tag_znTuiJian)));
        ls.add(new HomeTagBean(Tag_new, "最新"));
        ls.add(new HomeTagBean(Tag_attention, "关注"));


        // One nameless placeholder entry here, against two in the discovery list.
        ls.add(new HomeTagBean());
        ls.add(new HomeTagBean(Tag_collect, ZUtil.getString(R.string.cm_shouCang), R.drawable.sel_like_24));
        ls.add(new HomeTagBean(Tag_arrival, "去过", R.drawable.sel_star_24));
        return ls;
    }



    ////////////////////////////////////////////////////////



    public static int getBeanI_byTag(List<HomeTagBean> ls, String tag) {
        // Returns the first index whose tag matches, or -1 for an empty list, an empty tag or no
        // match.
        if(ZUtil.isEmpty(ls) || TextUtils.isEmpty(tag)){
            return -1;
        }

        int size = ZUtil.getSize(ls);
        for (int i = 0; i < size; i++) {
            HomeTagBean beanT = ls.get(i);
            if(TextUtils.equals(beanT.tag,tag)){
                return i;
            }
        }
        return -1;//未找到
    }

    /**
     * In the discovery list recommend is at 0 and WanLe at 3, after recommend, MeiJing and XinZhi;
     * changing the order in getLs_faXian shifts these values.
     */
    public static final int FX_TuiJian_I = getBeanI_byTag(listTag_faXian,Tag_recommend);
    public static final int FX_WanLe_I = getBeanI_byTag(listTag_faXian,Tag_WanLe);

}
