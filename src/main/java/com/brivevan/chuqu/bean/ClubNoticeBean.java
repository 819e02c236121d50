/*
 * Models a club post that is a plain notice or an activity depending on type, with content items,
 * gifts, location points, author and owning club. Getters turn raw fields into display values:
 * relative and absolute times, prices formatted through ZUtil, a pinned icon, and the first text
 * or image from the content list. The user and club string getters return an empty string when
 * that nested object is null. Author checks compare with ZStore's current user id, and getJo packs
 * the editable fields into a JSON object.
 */
package com.brivevan.chuqu.bean;

import android.text.Spannable;
import android.text.TextUtils;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.util.MsgCntUtil;
import com.brivevan.chuqu.util.ZAliOSS;
import com.brivevan.chuqu.util.ZStore;
import com.brivevan.chuqu.util.ZUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ClubNoticeBean implements Serializable {

    public String id;
    public String theme;
    public long createTime;
    //Type_notice or Type_activity
    public String type;
    public boolean joinStatus;
    /**
     * Epoch milliseconds; isGuoQi_local compares it with the device clock, and it drives the
     * registration deadline text.
     */
    public long endDate;
    public long startDate;
    //回帖数
    public int commentNum;
    public int sharedNum;
    public int delFlag;
    //1=不置顶, 2=置顶
    public int status;
    public int dateNum;
    public int count;
    public float price;
    /**
     * Compared with ClubBean.Role_Mngr by isMngr.
     */
    public int rule;
    public String openId;
    public int collectedNumber;

    public SimpleClubBean club;
    public SimpleUserBean user;
    public List<CNoticeItemBean> picture;
    //Gift
    public List<GiftBean> goodList;

    public List<HuoDongLocBean> pointList;

    public List<CNoticeItemBean> getLsCt() {
        return picture;
    }

    public boolean hasID() {
        return !TextUtils.isEmpty(id);
    }

    public int getLocCnt() {
        return ZUtil.getSize(pointList);
    }

    public boolean hasLoc() {
        return !ZUtil.isEmpty(pointList);
    }

    public boolean hasGift() {
        return !ZUtil.isEmpty(goodList);
    }

    /**
     * True only when some gift reports hasCnt(), whereas hasGift just checks that the list is
     * non-empty.
     */
    public boolean hasGift_sel() {

        if (ZUtil.isEmpty(goodList)) {
            return false;
        }
        for (GiftBean bean : goodList) {
            if (bean.hasCnt()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the device's current time, so a wrong device clock changes the result.
     */
    public boolean isGuoQi_local() {
        Date now = new Date();
        Date tmp = new Date(endDate);
        return now.after(tmp);
    }

    //==============gift

    public GiftBean getGift(int idx) {
        // Index bounds are handled by ZUtil.getBean.
        return ZUtil.getBean(goodList, idx);
    }

    //=================活动
    public String getStartTime_pre() {
        return BaoMingBean.getStartTime_pre(startDate);
    }

    public String getStartT_Dur_Str() {
        return ZUtil.getTimeStr_m_cn(startDate) + "  持续" + dateNum + "天";
    }

    public String getEndTime_pre() {
        return BaoMingBean.getEndTime_pre(endDate);
    }

    /**
     * Shows the closed text once the deadline has passed; otherwise it shows the relative time
     * from getRelTime_ms_baomEndT plus a closing suffix.
     */
    public String getEndTime_suf() {
        String str = "";
        if (isGuoQi_local()) {
            str = "报名已截止";
        } else {
            str = getRelTime_ms_baomEndT(endDate) + " 截止报名";
        }
        return str;
    }

    /**
     * Buckets the remaining seconds by integer division. A week or more shows an absolute date;
     * less than that shows whole days, hours or minutes; zero or less shows the closed text. For
     * example, 90000 s gives 90000 / 86400 = 1 day and 5400 s gives 5400 / 3600 = 1 hour.
     */
    public static String getRelTime_ms_baomEndT(long ms_t) {
        String strRe = "";
        long dTmp = ms_t;
        long dNow = new Date().getTime();
        //s
        long tGap = (dTmp - dNow) / 1000;
        if (tGap >= 7 * 24 * 3600) {
            strRe = ZUtil.getTimeStr_d_cn(ms_t);
        } else if (tGap >= 24 * 3600) {
            strRe = tGap / (24 * 3600) + "天后";
        } else if (tGap >= 3600) {
            strRe = tGap / 3600 + "小时后";
        } else if (tGap > 0) {
            strRe = tGap / 60 + "分钟后";
        } else {
            strRe = "报名已截止";
        }
        return strRe;
    }

    public int getDur() {
        return dateNum;
    }

    public String getDur_str() {
        return ZUtil.getString(R.string.huod_huod_chixu_cl) + dateNum + " 天";
    }


    /**
     * Zero or a negative price counts as free.
     */
    public boolean isFree() {
        return price <= 0;
    }

    public String getPriceStr_sp() {
        return "¥ " + ZUtil.getFloat_no0(price);
    }

    public String getPriceStr_no0() {
        return ZUtil.getFloat_no0(price);
    }

    /**
     * Multiplies first, then formats, e.g. price 12.5 and cnt 3 pass 37.5 to getFloat_no0.
     */
    public String getPriceStr_cnt(int cnt) {
        return "¥" + ZUtil.getFloat_no0(price * cnt);
    }

    public float getPrice_cnt(int cnt) {
        return price * cnt;
    }

    public float price0() {
        return price;
    }


    /**
     * Moves the sign-up count by one, up for true and down for false, with no bounds.
     */
    public void addBaoCnt(boolean YN) {
        if (YN) {
            this.count++;
        } else {
            this.count--;
        }
    }

    public boolean isMngr() {
        return rule == ClubBean.Role_Mngr;
    }

    public boolean hasSharedNum() {
        return sharedNum > 0;
    }

    public static final String Type_activity = "activity";
    public static final String Type_notice = "notice";

    /**
     * Gives the type string that isHuoD later compares against.
     */
    public static String getType(boolean isHuoD) {
        return isHuoD ? Type_activity : Type_notice;
    }

    public String getTypeStr() {
        return isHuoD() ? "活动" : "发言";
    }

    //=================置顶
    public static final int St_Top = 2;
    public static final int St_NotTop = 1;

    public boolean isTop() {
        return status == St_Top;
    }

    public boolean isHuoD() {
        return TextUtils.equals(type, Type_activity);
    }

    /**
     * Pinned is stored as status 2 and unpinned as 1.
     */
    public void setTop(boolean YN) {
        status = YN ? St_Top : St_NotTop;
    }

    public String getBaoCntStr() {
        return count + " 人报名";
    }

    //@Top
    public Spannable getTheme_withTop() {
        // Only a pinned notice gets the top icon; otherwise 0 is passed as the resource.
        return ZUtil.getImgSp_end(theme, isTop() ? R.mipmap.top_84 : 0);
    }

    /**
     * Joins getHtml() of the image items in list order and skips the others.
     */
    public String getCt_html() {
        String str = "";
        if (ZUtil.isEmpty(picture)) {
            return "";
        }
        for (CNoticeItemBean itemBean : picture) {
            if (itemBean.isImg()) {
                str += itemBean.getHtml();
            }
        }
        return str;
    }

    public String getTxt0_trim() {
        // true is passed where the description is read; false is passed where a url is read, as in
        // getImg0, getImgBs, hasImg and getImgCnt.
        CNoticeItemBean b0 = CNoticeItemBean.getB0(picture, true);
        return ZUtil.trimStr(b0 == null ? "" : b0.description);
    }

    public String getImg0_60dp() {
        return ZAliOSS.getUrl_wh(getImg0(), 60);
    }

    public String getImg0() {
        CNoticeItemBean b0 = CNoticeItemBean.getB0(picture, false);
        return b0 == null ? "" : b0.url;
    }

    public List<CNoticeItemBean> getImgBs() {
        return CNoticeItemBean.getBeans(picture, false);
    }

    public boolean hasImg() {
        return CNoticeItemBean.getB0(picture, false) != null;
    }

    public int getImgCnt() {
        return CNoticeItemBean.getBeanCnt(picture, false);
    }

    public String getUID() {
        String uid = "";
        if (user != null) {
            uid = user.openId;
        }
        return uid;
    }

    public String getUserAvater() {
        return user == null ? "" : user.avatar;
    }

    public String getUserName() {
        return user == null ? "" : user.nickName;
    }

    public String getTimeStr() {
        // createTime is in milliseconds and is divided down to seconds before formatting.
        return ZUtil.getRelTime_s(createTime / 1000);
    }


    public String getClubName() {
        return club == null ? "" : club.name;
    }

    public String getClubID() {
        return club == null ? "" : club.id;
    }

    public String getClubAvater() {
        return club == null ? "" : club.avatar;
    }

    public ClubBean getClubB() {
        return club == null ? null : club.toClubB();
    }

    public boolean isMe() {
        return TextUtils.equals(ZStore.getMyUID(), getUID());
    }

    public boolean isMeOrMngr() {
        // True for the author, or when MsgCntUtil.isClubMngr accepts this notice's club id.
        return isMe() || MsgCntUtil.isClubMngr(getClubID());
    }

    public boolean isJoin() {
        return joinStatus;
    }

    public boolean isFaQi_orJoin() {
        return isMe() || isJoin();
    }


    public static class SimpleClubBean implements Serializable {
        public String id;
        public String name;
        public String avatar;
        public String description;

        /**
         * Copies only id, name and avatar, so the result has rule 0, isMngr() false and memberNum
         * 0.
         */
        public ClubBean toClubB() {
            ClubBean clubBean = new ClubBean();
            clubBean.id = this.id;
            clubBean.name = this.name;
            clubBean.avatar = this.avatar;
            return clubBean;
        }
    }

    public List<ExImgBean> getLocalImgs_gift() {
        return GiftBean.getLocalImgs(goodList);
    }

    /**
     * price is written as a string, while the dates stay numeric. Any exception is printed and the
     * partly filled object is still returned.
     */
    public JSONObject getJo() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("id", this.id);
            jo.put("type", this.type);
            jo.put("theme", theme);
            jo.put("price", "" + price);
            jo.put("startDate", startDate);
            jo.put("dateNum", dateNum);
            jo.put("endDate", endDate);
            jo.put("goodList", GiftBean.getJa(goodList));
            jo.put("pointList", HuoDongLocBean.getJa(pointList));
            jo.put("picture", CNoticeItemBean.getJa_notice(picture));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo;
    }
}
