/*
 * Defines eight travel-preference dimensions, each with names, a color, a type key used for assets
 * and JSON, and an angle endAg in degrees on a circle. A static list listDim_All is built when the
 * class loads. Selections are derived from it, and their angles are either spread evenly or
 * extended by putting a new entry into the widest gap. Neighbours are found with wraparound.
 * getDim_jo turns each dimension's arc from its predecessor into a weight keyed by type, or falls
 * back to equal weights. Beans taken from listDim_All are shared instances, so angle changes on
 * them show in every list that holds them.
 */
package com.brivevan.chuqu.bean;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.util.ZUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CustDimBean {
    public String name;
    public String fullName;
    public String desc;
    //取值 key
    public String type;
    public int color;
    public float endAg;
    /**
     * Place in the predefined sequence, set by newNext; addRemain_inOrder uses it to keep that
     * sequence.
     */
    private int order;
    /**
     * getLs resets this counter to 0 before each build, so orders run 0 to 7 every time.
     */
    private static int tmpI;

    /**
     * Shallow copy in which bm is shared, so a clone reuses a bitmap that is already loaded.
     */
    public CustDimBean zClone() {
        CustDimBean bean = new CustDimBean();
        bean.order = this.order;
        bean.name = this.name;
        bean.fullName = fullName;
        bean.desc = desc;
        bean.type = type;
        bean.color = color;
        bean.endAg = endAg;
        bean.bm = bm;
        return bean;
    }

    public static List<CustDimBean> zClone(List<CustDimBean> lsDim) {
        List<CustDimBean> lsRe = new ArrayList<>();
        if (ZUtil.isEmpty(lsDim)) {
            return lsRe;
        }
        for (CustDimBean beanI : lsDim) {
            lsRe.add(beanI.zClone());
        }
        return lsRe;
    }


    /**
     * color is a resource id, resolved to a color value through ZUtil.getColor.
     */
    public CustDimBean(String name, String fullName, String desc, String type, int color) {
        this.name = name;
        this.fullName = fullName;
        this.desc = desc;
        this.type = type;
        this.color = ZUtil.getColor(color);
    }

    /**
     * 135 for the large size and 90 otherwise, e.g. type food with isS true gives
     * cust_poi/food_135.png.
     */
    public String getAsPath(boolean isS) {
        int size = isS ? 135 : 90;
        return "cust_poi/" + type + "_" + size + ".png";
    }

    public String getAsPath_60() {
        return "cust_poi/" + type + "_60.png";
    }

    public void resetEndAg() {
        endAg = 0;
    }

    /**
     * Plain absolute difference, e.g. endAg 45 and touch 50 give 5, which is inside the 15-degree
     * window.
     */
    public boolean isInAngle(float ag_touch) {
        return Math.abs(endAg - ag_touch) < 15;
    }

    public CustDimBean() {
    }

    private Bitmap bm;

    /**
     * Loads the 60-size asset once and caches it on the bean.
     */
    public Bitmap getBm() {
        if (bm == null) {
            bm = ZUtil.getBm_as(getAsPath_60());
        }
        return bm;
    }

    public static List<CustDimBean> listDim_All;
    /**
     * Degrees past a neighbour at which addP5 places a new bean.
     */
    private static float Ag_p5 = 18;
    /**
     * Lazily built list used only for name lookups, so angle changes on listDim_All do not affect
     * it.
     */
    private static List<CustDimBean> cacheTypes;

    static {
        // Built when the class loads; getLs spaces these eight beans 45 degrees apart.
        listDim_All = getLs();
    }

    public static List<CustDimBean> getLs() {
        tmpI = 0;
        List<CustDimBean> lsRe = new ArrayList<>();
        lsRe.add(newNext("娱乐", "休闲娱乐", "旅行就是轻松享乐", "entertainment", R.color.cust_entertainment));
        lsRe.add(newNext("自然", "自然风光", "一切美好的风景", "landscape", R.color.cust_landscape));
        lsRe.add(newNext("亲水", "亲水", "体验湖泊与童年的溪流", "water", R.color.cust_water));
        lsRe.add(newNext("探索", "户外探索", "迎接一段未知的探险", "adventure", R.color.cust_adventure));
        lsRe.add(newNext("浪漫", "文艺浪漫", "带上最柔软的心出发吧", "art", R.color.cust_art));
        lsRe.add(newNext("美食", "美食", "用味蕾体验最美滋味", "food", R.color.cust_food));
        lsRe.add(newNext("派对", "夜生活派对", "城市的霓虹与乡野的星光", "night", R.color.cust_night));
        lsRe.add(newNext("新知", "文化新知", "感受当地引以为傲的文化", "culture", R.color.cust_culture));
        junFenAg(lsRe);
        return lsRe;
    }

    private static List<CustDimBean> getCacheTypes() {
        if (ZUtil.isEmpty(cacheTypes)) {
            cacheTypes = getLs();
        }
        return cacheTypes;
    }

    public static String getFullName_byDim(String type) {
        String str = "";
        List<CustDimBean> lsType = getCacheTypes();
        int size = ZUtil.getSize(lsType);
        for (int i = 0; i < size; i++) {
            CustDimBean bean = lsType.get(i);
            if (TextUtils.equals(bean.type, type)) {
                return bean.fullName;
            }
        }
        return str;
    }


    private static CustDimBean newNext(String name, String fullN, String desc, String type, int color) {
        CustDimBean bean = new CustDimBean(name, fullN, desc, type, color);
        bean.order = tmpI;
        tmpI++;
        return bean;
    }

    /**
     * Keeps the order of listDim_All, not of lsTypes. It then rewrites endAg on these shared
     * beans, e.g. two matches get 0 and 180.
     */
    public static List<CustDimBean> getLs_byDNA(List<String> lsTypes) {
        List<CustDimBean> lsRe = new ArrayList<>();
        if (ZUtil.isEmpty(lsTypes)) {
            return lsRe;
        }
        for (CustDimBean bean : listDim_All) {
            if (lsTypes.contains(bean.type)) {
                lsRe.add(bean);
            }
        }
        junFenAg(lsRe);
        return lsRe;
    }

    /**
     * Returns every dimension whose type is not in lsDim; null or empty input returns all eight.
     */
    public static List<CustDimBean> getLs_remain(List<CustDimBean> lsDim) {
        List<CustDimBean> listDim_All = CustDimBean.listDim_All;
        List<CustDimBean> lsRe = new ArrayList<>();
        if (ZUtil.isEmpty(lsDim)) {
            lsRe.addAll(listDim_All);
            return lsRe;
        }
        for (CustDimBean beanI : listDim_All) {
            if (!(containB(lsDim, beanI.type))) {
                lsRe.add(beanI);
            }
        }
        return lsRe;
    }

    public static boolean containB(List<CustDimBean> lsDim, String typeI) {
        if (ZUtil.isEmpty(lsDim)) {
            return false;
        }
        for (CustDimBean beanI : lsDim) {
            if (TextUtils.equals(beanI.type, typeI)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the angle to i * 360 / size, e.g. 8 beans get 0, 45, ..., 315 and 3 beans get 0, 120,
     * 240.
     */
    public static void junFenAg(List<CustDimBean> listDim_me) {
        if (ZUtil.isEmpty(listDim_me)) {
            return;
        }
        int size = listDim_me.size();
        float gap_junFen = 360.0f / size;
        for (int i = 0; i < size; i++) {
            CustDimBean bean = listDim_me.get(i);
            bean.endAg = i * gap_junFen;
        }
    }

    /**
     * Inserts before the first bean with a larger order, or appends, so a list already sorted by
     * order stays sorted.
     */
    public static void addRemain_inOrder(List<CustDimBean> lsFinal, CustDimBean beanAdd) {
        int size = ZUtil.getSize(lsFinal);
        for (int i = 0; i < size; i++) {
            CustDimBean beanI = lsFinal.get(i);
            if (beanI.order > beanAdd.order) {
                lsFinal.add(i, beanAdd);
                return;
            }
        }
        lsFinal.add(beanAdd);
    }


    /**
     * With no beans, the new one goes at 0; with one bean, it sits 18 degrees past it. Otherwise
     * the widest gap from a bean to its successor is chosen, with ties keeping the first. For
     * example, angles 0, 90 and 180 give gaps 90, 90 and 180, so the new bean is inserted at index
     * 3 with angle 198.
     */
    public static void addP5(List<CustDimBean> listDim_me, CustDimBean beanPreP5) {
        CustDimBean beanI, beanI_next;
        int size = listDim_me.size();
        if (ZUtil.isEmpty(listDim_me)) {
            beanPreP5.resetEndAg();
            listDim_me.add(beanPreP5);
            return;
        }
        if (size == 1) {
            beanPreP5.endAg = listDim_me.get(0).endAg + Ag_p5;
            listDim_me.add(beanPreP5);
            return;
        }

        float maxGap = 0.0f;
        int idxMaxGap = 0;

        for (int i = 0; i < size; i++) {
            beanI = listDim_me.get(i);
            beanI_next = getNextB(listDim_me, i);
            float gapI = getAgGap_360(beanI.endAg, beanI_next.endAg);
            if (gapI > maxGap) {
                idxMaxGap = i;
                maxGap = gapI;
            }
        }

        beanPreP5.endAg = listDim_me.get(idxMaxGap).endAg + Ag_p5;
        listDim_me.add(idxMaxGap + 1, beanPreP5);
    }

    //=================suports

    public static CustDimBean getLastB(List<CustDimBean> lsSource, CustDimBean beanI) {
        int idxBean = getBeanI(lsSource, beanI);
        if (idxBean < 0) {
            return null;
        }
        return getLastB(lsSource, idxBean);
    }


    /**
     * Previous bean with wraparound, where index 0 gives the last bean; null for lists of fewer
     * than two.
     */
    public static CustDimBean getLastB(List<CustDimBean> lsSource, int idxBean) {
        int size = ZUtil.getSize(lsSource);
        if (size <= 1) {
            return null;
        }
        int idxLast = idxBean == 0 ? size - 1 : idxBean - 1;
        return lsSource.get(idxLast);
    }

    public static CustDimBean getNextB(List<CustDimBean> lsSource, CustDimBean beanI) {
        int idxBean = getBeanI(lsSource, beanI);
        if (idxBean < 0) {
            return null;
        }
        return getNextB(lsSource, idxBean);
    }

    /**
     * Next bean with wraparound, where the last index gives 0; null for lists of fewer than two.
     */
    public static CustDimBean getNextB(List<CustDimBean> lsSource, int idxBean) {
        int size = ZUtil.getSize(lsSource);
        if (size <= 1) {
            return null;
        }
        int idxNext = idxBean == size - 1 ? 0 : idxBean + 1;
        return lsSource.get(idxNext);
    }

    /**
     * Compares by reference, so a zClone copy is not found in the original list and -1 comes back.
     */
    public static int getBeanI(List<CustDimBean> lsSource, CustDimBean beanI) {
        int size = ZUtil.getSize(lsSource);
        for (int i = 0; i < size; i++) {
            CustDimBean beanX = lsSource.get(i);
            if (beanX == beanI) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Arc from the previous bean to this one as a share of the circle, e.g. 8 even beans each get
     * 45 / 360 = 0.125, and a lone bean gets 1. When angles rise along the list, the shares add up
     * to 1.
     */
    public static float getRate1(List<CustDimBean> lsFinal, CustDimBean beanI) {
        int size = ZUtil.getSize(lsFinal);
        if (size == 1) {
            return 1;
        }
        CustDimBean beanLast = getLastB(lsFinal, beanI);
        float rate = getAgGap_360(beanLast.endAg, beanI.endAg) / 360f;
        return rate;
    }

    /**
     * Clockwise distance from agMax to agMin, wrapped into the range 0 to 360, e.g. from 315 to 0
     * gives -315 + 360 = 45.
     */
    public static float getAgGap_360(float agMax, float agMin) {
        float gapMax = agMin - agMax;
        if (gapMax < 0) {
            gapMax += 360;
        }
        return gapMax;
    }


    /**
     * Takes the smart flag from the shared PRouteSearchBean instance.
     */
    public static JSONObject getDim_jo(List<CustDimBean> lsFinal) {
        return getDim_jo(lsFinal, PRouteSearchBean.getThis().isSmart);
    }

    public static JSONObject getDim_jo(List<CustDimBean> lsFinal, boolean isSmart) {

        JSONObject jo = new JSONObject();
        // Smart mode or an empty selection falls back to equal weights for all dimensions.
        if (ZUtil.isEmpty(lsFinal) || isSmart) {
            return getDef_jo();
        }
        try {
            for (CustDimBean beanI : lsFinal) {
                float rate = getRate1(lsFinal, beanI);
                jo.put(beanI.type, rate);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * Each of the eight types gets 1/8 = 0.125.
     */
    public static JSONObject getDef_jo() {
        JSONObject jo = new JSONObject();
        int size = ZUtil.getSize(listDim_All);
        try {
            float rate_dim = 1.0f / size;
            for (CustDimBean beanI : listDim_All) {
                jo.put(beanI.type, rate_dim);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo;
    }

}
