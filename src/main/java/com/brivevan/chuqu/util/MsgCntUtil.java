/*
 * Keeps process-wide counters for club badges and notice and dialog messages in static fields.
 * setClubInfo fills the club count and two club-ID lists from a ClubBean list, setMsgCnt_dlg
 * stores the two message counts, and the query methods read them back. clearMsg resets everything
 * to null or zero, so the setters must run again before the queries reflect real data.
 */
package com.brivevan.chuqu.util;

import com.brivevan.chuqu.bean.ClubBean;

import java.util.List;

/**
 * 处理消息数（ 俱乐部红点、通知消息数）
 */
public class MsgCntUtil {

    private static List<String> listClub_isMngr;
    private static List<String> listClub_my;
    public static int msgCnt_club;

    public static int MsgCnt_noticeNum;
    public static int MsgCnt_dialogNum;//对话 -私聊消息、@

    /**清除传值 此值不可持久化保存 */
    public static void clearMsg(){
        listClub_isMngr = null;
        listClub_my = null;

        MsgCntUtil.msgCnt_club = 0;
        MsgCnt_noticeNum = 0;
        MsgCnt_dialogNum = 0;
    }

    /**设置俱乐部数据*/
    public static void setClubInfo(List<ClubBean> ls){
        MsgCntUtil.msgCnt_club = ClubBean.getMsgCnt(ls);
        listClub_isMngr = ClubBean.getClubID_mngr(ls);
        listClub_my = ClubBean.getClubID(ls);
    }

    /**设置消息数的回调*/
    public static void setMsgCnt_dlg(int cnt_notice, int cnt_dialog){
        MsgCnt_noticeNum = cnt_notice;
        MsgCnt_dialogNum = cnt_dialog;
    }
    public static int getMsgCnt_dlg(){
        // Sum of the notice and dialog counts, e.g. 3 notices and 2 dialogs give 5; hasMsg_all
        // tests this sum.
        return MsgCnt_noticeNum + MsgCnt_dialogNum;
    }

    /**是否有俱乐部*/
    public static boolean hasClub(){
        return !ZUtil.isEmpty(listClub_my);
    }
    public static boolean hasClubMsg(){
        return msgCnt_club > 0;
    }
    /**是否有所有消息*/
    public static boolean hasMsg_all(){
        boolean hasDlgMsg = MsgCntUtil.getMsgCnt_dlg() > 0;
        return hasDlgMsg || MsgCntUtil.hasClubMsg();
    }
    /**获取我的俱乐部数*/
    public static int getMyClubCnt(){
        return ZUtil.getSize(listClub_my);
    }
    /**是否为此俱乐部的管理员*/
    public static boolean isClubMngr(String cId) {
        // contains runs only after ZUtil.isEmpty reports the list non-empty, so before setClubInfo
        // or after clearMsg no ID matches.
        return !ZUtil.isEmpty(listClub_isMngr) && listClub_isMngr.contains(cId);
    }

}
