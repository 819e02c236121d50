/*
 * Contract for an item in unified search results: each implementer reports one of the SType codes,
 * plus image, icon, name, detail and highlight strings.
 */
package com.brivevan.chuqu.bean;

import java.util.List;

public interface ISearchAll {

    public static final int SType_Area = 1;
    public static final int SType_POI = 2;
    public static final int SType_Route = 3;
    public static final int SType_User = 4;
    public static final int SType_AMap = 5;

    public int getSe_type();
    public String getSe_img();
    public int getSe_icon();
    public String getSe_name();
    public String getSe_detail();
    public List<String> getHigh();



}
