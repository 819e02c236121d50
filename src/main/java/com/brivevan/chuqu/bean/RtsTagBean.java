/*
 * Topic tag record in which the recommended tag is marked by the fixed topicTag value that
 * newB_tui sets and isTuiJian compares against.
 */
package com.brivevan.chuqu.bean;

import android.text.TextUtils;

public class RtsTagBean {

    public static final String Tag_TuiJian = "推荐";

    public String id;
    public String topicTag;
    public String imageUrl;
    public String theme;//话题

    public boolean isTuiJian() {
        // TextUtils.equals accepts nulls, so a tag whose topicTag is null is simply not
        // recommended.
        return TextUtils.equals(topicTag, Tag_TuiJian);
    }

    public static RtsTagBean newB_tui() {
        RtsTagBean rtsTagBean = new RtsTagBean();
        rtsTagBean.topicTag = Tag_TuiJian;
        return rtsTagBean;
    }
}
