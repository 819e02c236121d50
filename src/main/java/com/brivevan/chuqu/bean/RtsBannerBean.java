/*
 * Describes a banner entry; getRouteID returns the url field as the linked route's id.
 */
package com.brivevan.chuqu.bean;

public class RtsBannerBean {
    public String id;
    public String url;
    public String imageUrl;
    public String theme;
    public String type;
    public String createTime;
    public String updateTime;

    public String getRouteID(){
        return url;
    }
}
