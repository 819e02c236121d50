/*
 * Holds one notification entry and derives what the list shows for it. Only newFans and
 * systemNotice get their own icon and type label. For every other type getMsgTypeName is empty, so
 * isFullCt is false and getCt_sp puts the sender's name in bold in front of the content through
 * ZUtil.getSpan_bold_c0.
 */
package com.brivevan.chuqu.bean;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.util.ZUtil;

public class NotifyBean {
    public static final String Type_newFans = "newFans";
    //消息类型
    //行程评论travel_comment,足迹评论track_comment，行程收藏：travel_collect，足迹收藏：track_collect，新增粉丝：newFans，系统消息systemNotice
    //要区分 新增粉丝和系统消息
    public static final String Type_systemNotice = "systemNotice";

    public static final String Type_travel_comment = "travel_comment";

    public static final String Type_track_comment = "track_comment";

    public static final String Type_travel_collect = "travel_collect";

    public static final String Type_track_collect = "track_collect";


    public String id;
    public SimpleUserBean owner;
    public String noticeType;
    public String t;
    public long latestTime;
    public int num;
    public String content;

    public String getTimeStr() {

        // latestTime is divided by 1000 before formatting, so milliseconds are passed on as whole
        // seconds; for example 1500 becomes 1.
        return ZUtil.getRelTime_s(latestTime/1000);
    }

    public int getMsgImgRes() {
        // Stays 0 for every type other than the two matched below.
        int res=0;
        if(Type_newFans.equals(noticeType)){
            res= R.mipmap.msg_follow_138;
        }else if(Type_systemNotice.equals(noticeType)){
            res= R.mipmap.msg_sys_138;
        }
        return res;
    }

    public String getMsgTypeName() {
        String res="";
        if(Type_newFans.equals(noticeType)){
            res= "新粉丝";
        }else if(Type_systemNotice.equals(noticeType)){
            res= "系统通知";
        }
        return res;
    }

    /**
     * Only zeroes this object's count.
     */
    public void clearCnt() {
        num=0;
    }

    public boolean isFullCt() {
        return !TextUtils.isEmpty(getMsgTypeName());
    }

    /**
     * For newFans and systemNotice the content is shown plain; for other types the sender's name,
     * or an empty string when there is no owner, is shown in bold before it.
     */
    public Spannable getCt_sp() {
        Spannable sp;
        if(isFullCt()){
            sp=new SpannableString(content);
        }else{
            sp= ZUtil.getSpan_bold_c0(ZUtil.getStrNoNull(getUserName()),content);
        }
        return sp;
    }

    public String getUserAvater() {
        return owner!=null? owner.avatar:"";
    }

    public String getUserName() {

        return owner!=null?owner.nickName:"";
    }
}
