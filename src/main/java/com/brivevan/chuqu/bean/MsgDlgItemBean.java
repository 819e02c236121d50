/*
 * Represents one message inside a conversation, with the sender in owner and the payload as a JSON
 * string in content. initCtB parses that string into ctB, either for one item or for a whole list.
 * The accessors return empty strings when owner or ctB is null. isMe compares the sender's openId
 * with the UID stored by ZStore.
 */
package com.brivevan.chuqu.bean;

import android.text.TextUtils;

import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZStore;
import com.brivevan.chuqu.util.ZUtil;

import java.util.List;

public class MsgDlgItemBean {
    public static final String Type_img="img";
    public static final String Type_txt="txt";


    public String id;
    public long createTime;
    public String dialogId;//dialog_id 会话ID
    public SimpleUserBean owner;
    public String type;
    public String content;
    public DlgCtBean ctB;


    public String getAvater() {
        return owner==null?"":owner.avatar;
    }

    public String getName() {
        return owner==null?"":owner.nickName;
    }
    public String getUID(){
        return owner==null?"":owner.openId;
    }

    public boolean isMe(){
        return TextUtils.equals(getUID(), ZStore.getMyUID());
    }

    public String getCt_Txt(){
        return ctB==null?"":ctB.txt;
    }



    /**
     * type is compared exactly, so any other value, including null, makes both type checks false.
     */
    public boolean isType_txt(){
        return TextUtils.equals(type,Type_txt);
    }

    public boolean isType_Img(){
        return TextUtils.equals(type,Type_img);
    }

    public boolean hasCtB(){
        return ctB!=null;
    }

    public static void initCtB(MsgDlgItemBean dat){
        if(dat==null||TextUtils.isEmpty(dat.content)){
            return;
        }
        dat.ctB= ZJson.parse(dat.content,DlgCtBean.class);
    }

    /**
     * Items with empty content are skipped and keep their previous ctB.
     */
    public static void initCtB(List<MsgDlgItemBean> datLs){
        if(ZUtil.isEmpty(datLs)){
            return;
        }
        for (MsgDlgItemBean dat : datLs) {
            if(TextUtils.isEmpty(dat.content)){
                continue;
            }
            dat.ctB= ZJson.parse(dat.content,DlgCtBean.class);
        }
    }

}
