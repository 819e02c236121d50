/*
 * Describes one club member: role, join time and a nested profile, with getters that give empty
 * strings when the profile is null. delMe uses isMe to drop the current user from a member list.
 */
package com.brivevan.chuqu.bean;

import android.text.TextUtils;

import com.brivevan.chuqu.util.ZStore;
import com.brivevan.chuqu.util.ZUtil;

import java.util.List;

public class ClubMemBean {
    public String openId;
    public long joinClubTime;
    public int rule;
    public SimpleUserBean userProfileDTO;
    public boolean isCollectB;

    /**
     * Read from the nested profile, not from the top-level openId field.
     */
    public String getUID() {
        String uid = "";
        if (userProfileDTO != null) {
            uid = userProfileDTO.openId;
        }
        return uid;
    }

    public String getUserAvater() {
        return userProfileDTO == null ? "" : userProfileDTO.avatar;
    }

    public String getUserName() {
        return userProfileDTO == null ? "" : userProfileDTO.nickName;
    }

    public boolean isMngr() {
        return rule == ClubBean.Role_Mngr;
    }

    public boolean isMe() {
        return TextUtils.equals(getUID(), ZStore.getMyUID());
    }

    /**
     * Removes only the first match; returning right after remove keeps the for-each iterator from
     * running over the changed list.
     */
    public static void delMe(List<ClubMemBean> lsClubMem) {
        if (ZUtil.isEmpty(lsClubMem)) {
            return;
        }
        for (ClubMemBean clubMemBean : lsClubMem) {
            if (clubMemBean.isMe()) {
                lsClubMem.remove(clubMemBean);
                return;
            }
        }
    }
}
