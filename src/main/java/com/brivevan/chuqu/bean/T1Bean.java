/*
 * Plain data holder for a place record with id, name, float coordinates, region, address, matching
 * value, dimension labels, score and state, and no behavior.
 */
package com.brivevan.chuqu.bean;

public class T1Bean {
    public String id;
    public String name;
    public float latitude;
    public float longitude;
    public String province;
    public String city;
    public String district;
    public String address;
    public String adCode;
    public int matching;
    public String worthRecommend;
    public String mainDimensionV2;
    public String mainDimension;
    public int score;
    public String state;
    public String onlyId;
}
