/*
 * Holds a titled guide entry with an optional icon and a list of content strings, and gives
 * presence checks and single-string views of that content through ZUtil helpers.
 */
package com.brivevan.chuqu.bean;

import android.text.TextUtils;

import com.brivevan.chuqu.util.ZUtil;

import java.util.List;

public class RtsRouteZhiNanBean {

    public String title;
    public String icon;
    public List<String> content;

    public boolean hasIcon() {
        return !TextUtils.isEmpty(icon);
    }

    public boolean hasCt() {
        return !TextUtils.isEmpty(getCt0());
    }

    public String getCt0() {
        return ZUtil.getFirstB(content);
    }

    public String getCts() {
        return ZUtil.join(content);
    }
}
