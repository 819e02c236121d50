/*
 * Holds one comment with its score, text, image list and author. It formats its time relatively
 * and uses ZStore to check whether the author is the current user.
 */
package com.brivevan.chuqu.bean;

import android.text.TextUtils;

import com.brivevan.chuqu.util.ZStore;
import com.brivevan.chuqu.util.ZUtil;

import java.util.List;

public class CmtBean {
    public String id;
    public int score;
    public String content;
    public SimpleUserBean user;
    public List<String> imageList;
    public long createTime;

    /**
     * createTime is milliseconds, reduced to seconds before formatting.
     */
    public String getTimeStr() {
        return ZUtil.getRelTime_s(createTime / 1000);
    }

    public String getUID() {
        String uid = "";
        if (user != null) {
            uid = user.openId;
        }
        return uid;
    }

    public boolean isMe() {
        return TextUtils.equals(ZStore.getMyUID(), getUID());
    }

}
