/*
 * Wraps an event member's user with a sign-up status, a role and an admin rule flag, and exposes
 * user fields that stay safe when user is null. Follow state is kept in status: 2 means following,
 * and setFollow writes only 2 or 1.
 */
package com.brivevan.chuqu.bean;

import android.text.TextUtils;

import com.brivevan.chuqu.util.ZStore;
import com.brivevan.chuqu.util.ZUtil;

import java.util.List;

public class HuoDongMemBean {
    public SimpleUserBean user;

    public int status;//1-报名，2-关注
    public int role;
    public int rule;//1表示管理员


    public int num;


    public HuoDongMemBean() {
    }

    public HuoDongMemBean(SimpleUserBean user, int role, int status) {
        this.user = user;
        this.status = status;
        this.role = role;
    }

    public boolean isValid(){
        // A member with no user, or with an empty openId, is invalid.
        return !TextUtils.isEmpty(getUID());
    }

    public String getBaoMCnt_kh() {
        // For example, num 5 gives "（5人）", with full-width parentheses.
        String cnt_str = "（" + this.num + "人）";
        return cnt_str;
    }


    public boolean isMngr(){
        // Only a rule of 1 marks an admin; role is not checked.
        return this.rule == 1;
    }


    public String getUID() {
        return this.user!=null ? this.user.openId : "";
    }

    public String getUserAvater() {
        return this.user == null ? "" : this.user.avatar;
    }

    public String getUserName() {
        return this.user == null ? "" : this.user.nickName;
    }

    public boolean isMe(){
        return TextUtils.equals(getUID(), ZStore.getMyUID());
    }

    public boolean hasFollow() {
        boolean has = 2==this.status;
        return has;
    }

    public void setFollow(boolean hasFol) {
        this.status = hasFol?2:1;
    }



    /////////////////////////



    //第0项无效时替换为传入的成员
    public static void replaceFaQi0_ifNO(List<HuoDongMemBean> ls_mem, HuoDongMemBean user_first) {
        HuoDongMemBean user_0 = ZUtil.getBean(ls_mem,0);
        // Only a first entry that is present but has no user id gets replaced; a valid first
        // member is kept.
        if(user_0!=null && !user_0.isValid() ){
            ls_mem.set(0,user_first);
        }
    }


}
