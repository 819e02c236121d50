/*
 * Extended user profile that wraps the base profile with portrait scores, a label, activity
 * counts, a match percentage string and a collect flag. zGetDimRadar reads the dimensionNumber
 * scores and returns an empty list when the portrait or those scores are missing.
 */
package com.brivevan.chuqu.bean;

import com.brivevan.chuqu.util.ZUtil;

import java.util.ArrayList;
import java.util.List;

public class UserExBean {
    public String userMatching;
    public UserBaseBean personal;
    public UserPotraitBean userPortrait;
    public UserLabel userLabel;
    public int openTravelCount;
    public int draftTravelCount;
    public int collectTravelCount;
    public int focusUserCount;
    public int fansUserCount;
    public int collectPoiCount;
    public int clubNum;
    public int trendCount;
    public int arrivalNum;
    public int commentCount;

    public int isCollectC;

    public String tips;

    public void setCollectC(boolean isCollect) {
        // Stored as 1 or 0, while isCollectC treats any positive value as collected.
        isCollectC = isCollect ? 1 : 0;
    }

    public boolean isCollectC() {
        return isCollectC > 0;
    }

    public List<Float> zGetDimRadar() {
        List<Float> list = new ArrayList<>();

        if (userPortrait == null || userPortrait.dimensionNumber == null)
            return list;

        UserDimBean dim = userPortrait.dimensionNumber;
        return dim != null ? dim.getDimRader_f1() : list;

    }

    public String getMatchStr() {
        // userMatching is a string and goes through ZUtil.getStrNoNull before the percent sign is
        // appended.
        return "匹配 " + ZUtil.getStrNoNull(userMatching) + "%";
    }

    public static boolean hasUserBaseB(UserExBean userExBean) {
        // Lets callers check for the base profile without first testing the wrapper for null.
        return userExBean != null && userExBean.personal != null;
    }


    /**
     * Holds two score sets: zGetDimRadar reads dimensionNumber, and dimensionRate is not read in
     * this class.
     */
    public static class UserPotraitBean {
        public UserDimBean dimensionNumber;
        public UserDimBean dimensionRate;
    }
}
