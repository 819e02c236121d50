/*
 * Describes one conversation in the message list. Its content string is JSON that initCtB parses
 * into ctB, and getCt_Txt reads that text. Until initCtB runs, or when content is empty, ctB stays
 * null and the text is empty. The peer helpers pick the other participant by comparing openIds
 * with the UID stored by ZStore.
 */
package com.brivevan.chuqu.bean;

import android.text.TextUtils;

import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZStore;
import com.brivevan.chuqu.util.ZUtil;

import java.util.List;

public class MsgDlgBean {
    public static final String Type_address="address";

    public String type;
    public String id;
    public String content;
    public long latestTime;
    public int num;
    public List<SimpleUserBean> participants;

    public DlgCtBean ctB;
    public String getCt_Txt() {
        return ctB==null?"":ctB.txt;
    }

    /**
     * Needs at least two participants, otherwise returns null. It returns the first participant
     * unless that one's openId equals the current user's; in that case it returns the second.
     */
    public SimpleUserBean getPeerB(){
        if(ZUtil.getSize(participants)<2){
            return null;
        }
        String myUID= ZStore.getMyUID();
        SimpleUserBean b1=participants.get(0);
        if(!TextUtils.equals(b1.openId,myUID)){
            return b1;
        }
        return participants.get(1);
    }

    public String getAvater(){
        SimpleUserBean b1=getPeerB();
        return b1==null?"":b1.avatar;
    }

    public String getPeerID(){
        SimpleUserBean b1=getPeerB();
        return b1==null?"":b1.openId;
    }

    public String getPeerName(){
        SimpleUserBean b1=getPeerB();
        return b1==null?"":b1.nickName;
    }

    public String getTimeStr(){
        return ZUtil.getRelTime_ms(latestTime);
    }


    public static void initCtB(MsgDlgBean dat){
        if(dat==null|| TextUtils.isEmpty(dat.content)){
            return;
        }
        dat.ctB= ZJson.parse(dat.content,DlgCtBean.class);
    }

    /**
     * Entries whose content is empty are skipped and keep whatever ctB they already had.
     */
    public static void initCtB(List<MsgDlgBean> datLs){
        if(ZUtil.isEmpty(datLs)){
            return;
        }
        for (MsgDlgBean dat : datLs) {
            if(TextUtils.isEmpty(dat.content)){
                continue;
            }
            dat.ctB= ZJson.parse(dat.content,DlgCtBean.class);
        }
    }
}
