/*
 * Builds the Chinese tip sentences shown in a dialog TextView from the hour of day, a RouteBean's
 * type, owner and match score, or a POIBean's dimension and match score, always writing through
 * ZUtil.setTv. Small bucketing helpers map a day count, a match percentage or the current hour to
 * a phrase, each using half-open ranges checked in order. It also makes a virtual ID by hashing
 * random characters plus the current time with MD5.
 */
package com.brivevan.chuqu.util;

import android.text.TextUtils;
import android.widget.TextView;

import com.brivevan.chuqu.bean.CustDimBean;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.bean.RouteBean;
import com.brivevan.chuqu.supermap.POIMngr;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.ZNet;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.json.JSONObject;

public class ZAIUtil {

    //口头正式名称
    public static final String TipCust_Day = "滑动选择天数";
    public static final String TipCust_Mid = "你可以添加多个想去的地方";
    public static final String TipCust_XiHao = "滑动调整喜好的比例";
    //服务命名（存在嘴上）
    public static final String TipCust_Day_Auto = "你有几天的出行计划？";
    public static final String TipCust_Mid_Auto = "告诉我具体地点，让智能规划更准";
    public static final String TipCust_XiHao_Auto = "告诉我你的喜好，让智能规划更准";

    public static final String Str_YeShenLe = "夜深了";//0-5

    //dialog -part1
    public static void showTip_init(TextView tvTip){
        String timeH = getTimeStr_DayPart();
        String part2 = "";
        // Only hours 0 to 4 yield Str_YeShenLe, so at 2 a.m. the tip asks about tomorrow's plan
        // and at 9 a.m. it reads "早上好，今天想出去哪里？".
        boolean isYeShenLe = Str_YeShenLe.equals(timeH);
        if(isYeShenLe) part2 = "，定制明日计划吗？";
        else part2 = "，今天想出去哪里？";
        ZUtil.setTv(tvTip, timeH + part2);
    }

    //route---------------------------------------------------
    /**行程 测试*/
    public static void showTip_route(TextView tvTip, RouteBean routeB){
        // User-type routes fall back to the generic tip unless the route is the viewer's own and
        // has a match; every other route, and an own route with a match, goes on to the
        // day-and-match sentence.
        if(routeB.isType_user()) {
            //默认 测试 线路
            boolean isMyRout = routeB.isMe();
            if (!isMyRout) {
                ZAIUtil.showTip_route_toMap(tvTip); return;
            }else{//系统线路 是自己的
                if (!routeB.hasMatch()) { ZAIUtil.showTip_route_toMap(tvTip);return; }//无匹配
            }
        }
        //本地线路
        int dayCnt = routeB.totalDay;
        int matchPer = routeB.getMatchPer_100();

        // Without login the percentage is withheld and the tip asks the user to log in instead.
        String tip_remain = ZStore.isLogin() ? "与你的匹配度是"+matchPer+"%" : "登录查看与你的匹配度";
        ZUtil.setTv(tvTip, "这条"+ZAIUtil.getDayStr(dayCnt)+"旅程，"+tip_remain);
    }
    public static void showTip_route_toMap(TextView tvTip) {
        String tip = "这条行程看起来很棒";
        ZUtil.setTv(tvTip, tip);
    }


    //poi---------------------------------------------------
    public static void showTip_poi(TextView tvTip, POIBean poiB){
        if (poiB.isYeDian()) { showTip_yeDian(tvTip); return; }//野点
        String dim = poiB.mainDimension;
        int matchPer = poiB.getMatchPer_100();

        String end_remain = "";
        // Points that POIMngr judges special by key get no trailing invitation question.
        if (!POIMngr.getThis().isSpecPt(poiB.getKey())) {
            end_remain = "，去这里吗？";
        }
        String tip =
                "这个" + CustDimBean.getFullName_byDim(dim) + "点" +
                        getMatchStr(matchPer) + end_remain;
        ZUtil.setTv(tvTip, tip);
    }
    private static void showTip_yeDian(TextView tvTip) {
        String tip = "这个地方等待你的发现";
        ZUtil.setTv(tvTip, tip);
    }

    //poi dialog tabZJ------------------------------------------
    public static void showTip_zuji_cur(TextView tvTip) {
        String tip = "你想去这个足迹点吗？";
        ZUtil.setTv(tvTip, tip);
    }
    public static void showTip_zuji_tab(TextView tvTip) {
        String tip = "从大家发布的足迹点中寻找灵感吧";
        ZUtil.setTv(tvTip, tip);
    }

    //埋点---------------------------------------------------
    public static void buryPt(AbsOnRes absOnRes) {
        JSONObject jParam = new JSONObject();
        ZNet.doPost("", jParam, absOnRes);
    }



    //other---------------------------------------------------
    //逻辑计算
    private static String getDayStr(int dayCnt){
        // 1 day gives one-day exploration, 2 or 3 days a short trip, and every other count,
        // including 0 and 4 or more, a long trip.
        if(dayCnt==1) return  "一日探索";
        if(isIn_ge2lt( dayCnt, 2, 4)) return "短途";
        return "长途";
    }
    public static String getMatchStr( int matchPer ){
        // Ranges are tested in order with ge inclusive and lt exclusive: 19 is a challenge, 20 a
        // possible surprise, 65 worth a try, 89 a good fit, and 90 or more the closest match.
        if(isIn_ge2lt(matchPer, 0, 20)) return "对你有挑战";
        if(isIn_ge2lt(matchPer, 20, 60)) return "可能有惊喜";
        if(isIn_ge2lt(matchPer, 60, 70)) return "值得尝试";
        if(isIn_ge2lt(matchPer, 70, 90)) return "很适合你";
        return "与你非常契合";
    }
    /**
     * Uses the device's local 24-hour clock; e.g. 12 falls in [11,13) for noon, and 18 onward
     * falls through to evening.
     */
    public static String getTimeStr_DayPart() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if(isIn_ge2lt(hour, 0, 5)) return Str_YeShenLe;
        if(isIn_ge2lt(hour, 5, 11)) return "早上好";
        if(isIn_ge2lt(hour, 11, 13)) return "中午好";
        if(isIn_ge2lt(hour, 13, 18)) return "下午好";
        return "晚上好";
    }


    //生成virtualID
    public static String newVirtualID(){

        // Fifteen characters are drawn from this 30-character alphabet with a Random seeded by the
        // current millisecond, the millisecond value is appended, and the MD5 hex of the whole
        // becomes the ID.
        String str="0123456789ABCDEFGHIJKLMNOPQRST";
        StringBuilder sb=new StringBuilder();
        long time = new Date().getTime();
        Random r=new Random(new Date().getTime());
        for (int i = 0; i < 15; i++) {
            sb.append(str.charAt(r.nextInt(str.length())));
        }
        return ZAIUtil.md5(sb.append(time).toString());

    }
    public static java.lang.String md5(String string) {
        // Empty or null input returns an empty string without hashing; the same result comes back
        // if the MD5 algorithm is unavailable.
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        java.security.MessageDigest md5 = null;
        try {
            md5 = java.security.MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                // Masking with 0xff turns a negative byte into 0..255, and one-digit results get a
                // leading zero, so byte 0x0A becomes "0a" and the 16 digest bytes always give 32
                // hex characters.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    //common func
    private static boolean isIn_ge2lt(int cur, int ge, int lt){
        // Half-open test ge <= cur < lt, the shared rule behind every bucketing helper above.
        return cur>=ge && cur<lt;
    }

}
