/*
 * Full user profile that also serves as a user entry in combined search results through
 * ISearchAll. Its setters for region, gender and birthday keep the paired fields consistent. The
 * follow state and matching score are stored as numbers that the boolean and scaled getters
 * interpret.
 */
package com.brivevan.chuqu.bean;

import android.text.TextUtils;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.util.ZUtil;

import java.util.List;

public class UserBaseBean implements ISearchAll {
    public String openId;
    public String nickName;
    public String avatar;
    public String backgroundUrl;
    public String province;
    public String city;
    public String signature;
    public String gender;
    public int showGender;
    public String birthday;
    public int showBirthday;
    public int isFocus;
    public int focusUserNum;
    public int fansUserNum;
    public int releaseTravelNum;
    public List<String> highLightField;

    public String summary;
    public String recommendReason;
    /**
     * hasMatch compares this value to 0, and getMatch_1 divides it by 100, so 85 becomes 0.85.
     */
    public float matching;

    public boolean hasMatch() {
        return matching > 0;
    }

    public float getMatch_1() {
        return matching / 100.0f;
    }

    public void setAddr(String[] province_city) {
        // Only a two-entry array is taken as province followed by city. Any other size clears both
        // fields to empty strings.
        if (ZUtil.getSize(province_city) == 2) {
            province = province_city[0];
            city = province_city[1];
        } else {
            province = "";
            city = "";
        }
    }

    public boolean hasAddr() {
        return !TextUtils.isEmpty(province);
    }

    public String[] getAddr_arr() {
        // hasAddr checks only province, so a set province with an empty city still yields a
        // two-item array.
        return hasAddr() ? new String[]{province, city} : null;
    }

    public boolean hasFollow() {
        return isFocus > 0;
    }
    public void follow(boolean isFollow) {
        // Stored as 1 or 0, while hasFollow treats any positive value as followed.
        isFocus = isFollow ? 1 : 0;
    }


    public String getDisFollow2() {
        return "行程 " + releaseTravelNum + "  ·  关注 " + focusUserNum + "  ·  粉丝 " + fansUserNum;
    }

    public boolean hasSex() {
        return !TextUtils.isEmpty(gender);
    }

    public void setSex(String sex) {
        gender = sex;
        // showGender follows whether a gender is set: a null or empty value gives 0 and anything
        // else gives 1.
        showGender = hasSex() ? 1 : 0;
    }

    public boolean hasBirth() {
        return !TextUtils.isEmpty(birthday);
    }

    public void setBirth(String birth) {
        birthday = birth;
        // showBirthday is set the same way, from whether birthday is empty.
        showBirthday = hasBirth() ? 1 : 0;
    }

    public boolean hasAvater() {
        return !TextUtils.isEmpty(avatar);
    }

    public boolean hasBg() {
        return !TextUtils.isEmpty(backgroundUrl);
    }


    @Override
    public String getSe_name() {
        return nickName;
    }

    @Override
    public String getSe_img() {
        return avatar;
    }

    @Override
    public String getSe_detail() {
        // User entries have no detail line, so an empty string is returned rather than null.
        return "";
    }

    @Override
    public int getSe_icon() {
        return R.mipmap.search_user_60;
    }

    @Override
    public int getSe_type() {
        // Fixed type code that separates user entries from other ISearchAll items, such as
        // SimplePOIBean, which uses 5.
        return 4;
    }

    @Override
    public List<String> getHigh() {
        return highLightField;
    }
}
