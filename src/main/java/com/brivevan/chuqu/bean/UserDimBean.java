/*
 * Holds a user's scores on eight interest dimensions, along with the string keys used as point
 * types on the map. getDimRader_f1 turns the eight scores into a list in fixed order, passing each
 * value through ZUtil.getFloat1_f.
 */
package com.brivevan.chuqu.bean;

import com.brivevan.chuqu.util.ZUtil;

import java.util.ArrayList;
import java.util.List;

public class UserDimBean {
    public float adventure;// 户外冒险
    public float landscape;// 自然风光
    public float food;// 好吃的
    public float art;// 艺术体验
    public float entertainment;// 娱乐
    public float night;// 夜景、灯光
    public float water;// 水上世界
    public float culture;// 文化历史

    /**
     * Folder prefix for map point images. Joined with Type_yedian and ".png", it forms
     * DisKey_yedianPng, "map_poi/yedian.png".
     */
    public static final String Dir_map_poi = "map_poi/";
    /**
     * These type keys are written into POIBean fields such as type and mainDimension elsewhere in
     * the beans, and the eight dimension names match the score fields above.
     */
    public static final String Type_start = "start";
    public static final String Type_end = "end";
    public static final String Type_pin = "pin";
    public static final String Type_yedian = "yedian";//野店
    public static final String Type_area = "area";//区域
    public static final String Type_adventure = "adventure";
    public static final String Type_landscape = "landscape";
    public static final String Type_food = "food";
    public static final String Type_art = "art";
    public static final String Type_entertainment = "entertainment";
    public static final String Type_night = "night";
    public static final String Type_water = "water";
    public static final String Type_culture = "culture";
    public static final String Type_canting = "canting";
    public static final String Type_zhusu = "zhusu";

    public static final String DisKey_yedianPng = Dir_map_poi + Type_yedian + ".png";

    public static boolean isDisKey_YeDianPng(String disKey) {
        // Calling equals on the constant means a null key returns false.
        return DisKey_yedianPng.equals(disKey);
    }

    public List<Float> getDimRader_f1(){
        // The order is fixed as adventure, landscape, food, art, entertainment, night, water,
        // culture, and changing it changes which score sits at each index.
        List<Float> list = new ArrayList<>();
        list.add(ZUtil.getFloat1_f(adventure));
        list.add(ZUtil.getFloat1_f(landscape));
        list.add(ZUtil.getFloat1_f(food));
        list.add(ZUtil.getFloat1_f(art));
        list.add(ZUtil.getFloat1_f(entertainment));
        list.add(ZUtil.getFloat1_f(night));
        list.add(ZUtil.getFloat1_f(water));
        list.add(ZUtil.getFloat1_f(culture));
        return list;
    }

}
