/*
 * Holds one club as the client shows it, with membership and manager role kept as ints and getters
 * that read them as booleans. The latest notice is a nested ClubNoticeBean, and its theme and time
 * are used as the last-notice text. The isSel flag holds selection state on the bean itself. The
 * static helpers walk a club list to set or test that flag, collect selected beans or ids, sum
 * unread notice counts, or pick clubs the user manages. Each helper stops early on a null or empty
 * list, checked with ZUtil.isEmpty.
 */
package com.brivevan.chuqu.bean;

import com.brivevan.chuqu.util.ZUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClubBean implements Serializable{
    public String avatar;
    public String id;
    public String name;
    /**
     * A value above 0 means joined; isJoin() tests > 0 and setJoin writes 1 or 0.
     */
    public int isJoin;
    public int memberNum;
    public int newNoticeNum;
    public ClubNoticeBean newNotice;
    /**
     * Compared with Role_Mngr; setMngr only writes Role_Mngr or Role_Member, so the default 0
     * counts as neither.
     */
    public int rule;

    public static final int Role_Member = 2;
    public static final int Role_Mngr = 1;

    /**
     * Kept on the bean, so every list holding the same instance sees the same selection until it
     * is reset.
     */
    public boolean isSel=false;

    /**
     * Moves the member count by one, up when YN is true and down otherwise, with no lower bound.
     */
    public void addMemCnt(boolean YN) {
        if (YN) {
            this.memberNum++;
        } else {
            this.memberNum--;
        }
    }

    /**
     * Empty string when no latest notice is attached.
     */
    public String getLastNotice() {
        String str = "";
        if (newNotice != null) {
            str = newNotice.theme;
        }
        return str;
    }

    public String getLastNoticeTime() {
        String str = "";
        if (newNotice != null) {
            str = newNotice.getTimeStr();
        }
        return str;
    }

    public boolean isJoin() {
        return isJoin > 0 ? true : false;
    }

    public void setJoin(boolean join) {
        this.isJoin = join ? 1 : 0;
    }


    public boolean isMngr() {
        return rule == Role_Mngr;
    }

    public void setMngr(boolean mngr) {
        rule = mngr ? Role_Mngr : Role_Member;
    }

    /**
     * Sets isSel on each club in place.
     */
    public static void selAll(List<ClubBean> lsClubMngr) {
        List<ClubBean> lsRe = new ArrayList<>();
        if (ZUtil.isEmpty(lsClubMngr)) {
            return;
        }
        for (ClubBean clubBean : lsClubMngr) {
            clubBean.isSel = true;
        }
    }

    /**
     * Ids come back in list order; null or empty input gives an empty list, never null.
     */
    public static List<String> getSelIDs(List<ClubBean> lsClub) {
        List<String> uids = new ArrayList<>();
        if (ZUtil.isEmpty(lsClub)) {
            return uids;
        }
        for (ClubBean clubBean : lsClub) {
            if (clubBean.isSel) {
                uids.add(clubBean.id);
            }
        }
        return uids;
    }

    public static List<ClubBean> getSelBeans(List<ClubBean> lsClub) {
        List<ClubBean> lsRe = new ArrayList<>();
        if (ZUtil.isEmpty(lsClub)) {
            return lsRe;
        }
        for (ClubBean clubBean : lsClub) {
            if (clubBean.isSel) {
                lsRe.add(clubBean);
            }
        }
        return lsRe;
    }

    public static boolean hasSel(List<ClubBean> lsClubMngr) {
        List<ClubBean> lsRe = new ArrayList<>();
        if (ZUtil.isEmpty(lsClubMngr)) {
            return false;
        }
        for (ClubBean clubBean : lsClubMngr) {
            if (clubBean.isSel) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds up newNoticeNum over all clubs, e.g. 2, 0 and 5 give 7.
     */
    public static int getMsgCnt(List<ClubBean> lsClub) {
        int iMsg = 0;
        if (ZUtil.isEmpty(lsClub)) {
            return iMsg;
        }
        for (ClubBean clubBean : lsClub) {
            iMsg += clubBean.newNoticeNum;
        }
        return iMsg;
    }

    /**
     * True as soon as any club has rule equal to Role_Mngr.
     */
    public static boolean isClubMngr(List<ClubBean> lsClub) {
        if (ZUtil.isEmpty(lsClub)) {
            return false;
        }
        for (ClubBean clubBean : lsClub) {
            if (clubBean.isMngr()) {
                return true;
            }
        }
        return false;
    }

    public static List<ClubBean> getClub_mngr(List<ClubBean> lsClub) {
        List<ClubBean> lsRe = new ArrayList<>();
        if (ZUtil.isEmpty(lsClub)) {
            return lsRe;
        }
        for (ClubBean clubBean : lsClub) {
            if (clubBean.isMngr()) {
                lsRe.add(clubBean);
            }
        }
        return lsRe;
    }

    /**
     * Same filter as getClub_mngr, but returns only the ids.
     */
    public static List<String> getClubID_mngr(List<ClubBean> lsClub) {
        List<String> lsRe = new ArrayList<>();
        if (ZUtil.isEmpty(lsClub)) {
            return lsRe;
        }
        for (ClubBean clubBean : lsClub) {
            if (clubBean.isMngr()) {
                lsRe.add(clubBean.id);
            }
        }
        return lsRe;
    }

    public static List<String> getClubID(List<ClubBean> lsClub) {
        List<String> lsRe = new ArrayList<>();
        if (ZUtil.isEmpty(lsClub)) {
            return lsRe;
        }
        for (ClubBean clubBean : lsClub) {
            lsRe.add(clubBean.id);
        }
        return lsRe;
    }
}
