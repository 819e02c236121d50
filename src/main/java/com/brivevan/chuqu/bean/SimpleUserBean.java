/*
 * Compact user profile for follow lists, carrying identity, avatar, counts and a follow status
 * that the code sets to St_NoFollow or St_Followed. It can be built from the personal part of a
 * UserExBean. It can also be parsed from a JSON array whose items each wrap a user object next to
 * a separate status field.
 */
package com.brivevan.chuqu.bean;

import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimpleUserBean implements Serializable {
    public static final int St_NoFollow = 1;
    public static final int St_Followed = 2;

    public String openId;
    public String avatar;
    public String nickName;
    public int fansUserCount;
    public int trackCount;
    /**
     * Only St_Followed counts as followed, so any other value, including the default 0, reads as
     * not followed.
     */
    public int status;

    public SimpleUserBean() {
    }

    public SimpleUserBean(String openId, String avatar, String nickName) {
        this.openId = openId;
        this.avatar = avatar;
        this.nickName = nickName;
    }


    public boolean hasFollow() {
        return St_Followed == status;
    }

    public void follow(boolean isFollow) {
        // Writes one of the two known constants, so after a call to follow the status is never 0.
        status = isFollow ? St_Followed : St_NoFollow;
    }

    public String getFanZujiStr_guanzhu() {
        return fansUserCount + "粉丝，" + trackCount + "足迹";
    }

    /**
     * Returns null when either the wrapper or its personal part is missing, and copies only
     * openId, avatar and nickName.
     */
    public static SimpleUserBean fromUserEx(UserExBean userExBean) {
        if (userExBean != null && userExBean.personal != null) {
            UserBaseBean b = userExBean.personal;
            return new SimpleUserBean(b.openId, b.avatar, b.nickName);
        }
        return null;
    }

    public static List<SimpleUserBean> parseFollows(JSONArray arr) {
        List<SimpleUserBean> ls = new ArrayList<>();
        if (ZUtil.isEmpty(arr))
            return ls;

        int size = ZUtil.getSize(arr);
        for (int i = 0; i < size; i++) {
            JSONObject obj = arr.optJSONObject(i);
            // Each item is expected to be an object with a nested user object. The nested user is
            // parsed into the bean, and the item's own status is then copied onto it.
            SimpleUserBean simpleB = ZJson.parse(obj.optJSONObject("user").toString(), SimpleUserBean.class);
            simpleB.status = obj.optInt("status");
            ls.add(simpleB);
        }

        return ls;
    }
}
