/*
 * Keeps app settings and session data in one private SharedPreferences file named "mydata", opened
 * when the lazily created singleton is first built. Most accessors are thin static or instance
 * wrappers that read a key with a default and write it back with a synchronous commit. Some values
 * are also cached in static fields (user bean, virtual ID, IMEI, language), so repeated reads skip
 * storage or parsing, and their setters keep those caches in step. Logout clears the stored user,
 * token, openId and recent searches, then navigates and broadcasts a login-change message.
 * bootType holds its default of reopen until markVer runs at startup.
 */
package com.brivevan.chuqu.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.fasterxml.jackson.core.type.TypeReference;
import com.brivevan.chuqu.ac.home.HomeAc;
import com.brivevan.chuqu.ac.login.LoginAc;
import com.brivevan.chuqu.bean.PrivacySetBean;
import com.brivevan.chuqu.bean.UserBaseBean;
import com.brivevan.chuqu.bean.UserExBean;
import com.brivevan.chuqu.core.AcMnger;
import com.brivevan.chuqu.core.ZApp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 数据存储类
 */
public class ZStore
{
    private static final String TAG = ZStore.class.getName();

    /**
     * Creates the single instance on first use; the sp field is initialised at that moment from
     * ZApp.main, so the application instance must already be set.
     */
    public static ZStore getThis() {
        if (main == null) main = new ZStore();
        return main;
    }
    static ZStore main;
    SharedPreferences sp = ZApp.main.getSharedPreferences("mydata", Context.MODE_PRIVATE);

    public static double cacheSize;
    /**
     * Stores the size in the static cacheSize field instead of returning it, so callers read the
     * field after calling this.
     */
    public static void getCacheSize(){
        cacheSize = ZFileMnger.getCacheSize();
    }

    public String getLastVer(){
        return sp.getString("lastVer", "");
    }
    public void setLastVer(String v){
        sp.edit().putString("lastVer", v).commit();
    }

    /** 标记版本信息; 并记录启动类型*/
    public void markVer(){
        // The previous version is read before it is overwritten below; otherwise the comparison
        // would always see the current version.
        final String lastVer = getLastVer();
        String curVer = ZUtil.getVer();
        setLastVer(curVer);

        // An empty stored version means no earlier launch recorded one; for example last "1.2.0"
        // and current "1.3.0" gives compareVer > 0 and so an upgrade, while an equal or lower
        // current version counts as a reopen.
        if (TextUtils.isEmpty(lastVer)){
            bootType = BootT_NewInstall;
            Log.d(TAG, "debug>>bootT_newInstall");
        }
        else{
            if (ZUtil.compareVer(curVer, lastVer)>0){
                bootType = BootT_Upgrade;
                Log.d(TAG, "debug>>bootT_upgrade");
            }
            else{
                bootType = BootT_Reopen;
                Log.d(TAG, "debug>>bootT_reopen");
            }
        }
    }

    public static final int BootT_NewInstall = 1;//全新的首次安装
    public static final int BootT_Upgrade = 2;//版本升级
    public static final int BootT_Reopen = 3;//重启

    /**
     * Held only in memory for this process and set by markVer.
     */
    public static int bootType = BootT_Reopen;
    public static boolean isNewInstall(){
        return bootType==BootT_NewInstall;
    }

    public static boolean getShowAIBox(){
        return getThis().sp.getBoolean("ShowAIBox", true);
    }
    public static void setShowAIBox(boolean v){
        getThis().sp.edit().putBoolean("ShowAIBox", v).commit();
    }

    public String getToken(){
        return sp.getString("token", "");
    }

    /**
     * Returns the stored token, or an empty string when it is empty or null.
     */
    public String getTokenFull() {
        return TextUtils.isEmpty(getToken())?"":getToken();
    }

    public void setToken(String v) {
        sp.edit().putString("token", v).commit();
    }

    public String getOpenId(){
        return sp.getString("openId", "");
    }

    public void setOpenId(String v) {
        sp.edit().putString("openId", v).commit();
    }

    /**
     * Looks in the memory cache first, then storage, and only then generates a new ID, which is
     * persisted so later launches reuse it.
     */
    public static String getVirtualID(){
        if (!TextUtils.isEmpty(virtualID)) return virtualID;
        String re = getThis().sp.getString("VirtualID", "");
        if (TextUtils.isEmpty(re)){
            re = ZAIUtil.newVirtualID();
            setVirtualID(re);
        }
        virtualID = re;
        return re;
    }


    private static String imei = "";
    /**
     * Same lookup order as the virtual ID, but a device value from ZUtil is stored only when
     * non-empty, so an empty result is looked up again on the next call.
     */
    public static String getIMEI() {
        if (!TextUtils.isEmpty(imei))return imei;
        String re = getThis().sp.getString("imei", "");
        imei = re;
        if (TextUtils.isEmpty(re)){
            re = ZUtil.getIMEI();
            imei = re;
            if (!TextUtils.isEmpty(re)){
                setIMEI(re);
            }
        }
        return imei;
    }

    private static void setIMEI(String re){
        getThis().sp.edit().putString("imei", re).commit();
    }

    private static String virtualID;
    public static void setVirtualID(String va){
        getThis().sp.edit().putString("VirtualID", va).commit();
        virtualID = va;
    }

    public static boolean hasSetLang(){
        return getThis().sp.getBoolean("hasSetLang", false);
    }
    public static void setHasSetLang(boolean v){
        getThis().sp.edit().putBoolean("hasSetLang", v).commit();
    }


    /*---------------引导页处理--------------------------*/
    public static final String Intro_MyHome_Post = "MyHome_Post";//我的后台，游记页
    /*---------------引导页处理 结束--------------------------*/

    /*-----------------启动页处理----------------*/
    public static String getSplashUrl() {
        return getThis().sp.getString("splashUrl", "");//param:splashUrl>>注意，上次的url缓存
    }
    public static void setSplashUrl(String v) {
        getThis().sp.edit().putString("splashUrl", v).commit();
    }
    /*-----------------启动页处理 结束----------------*/

    /*-----------------关于我们Url处理----------------*/
    public static String getAboutUs(){
        return getThis().sp.getString("aboutUs", "");
    }
    public static void setAboutUs(String v) {
        getThis().sp.edit().putString("aboutUs", v).commit();
    }
    /*-----------------关于我们Url处理 结束----------------*/

    /*---------------用户信息处理------------*/
    public static UserBaseBean getUser(){
        // Returns the personal section of the extended bean, or null when no user is stored or
        // parsing failed.
        UserExBean ex = getUserEx();
        if (ex == null) return null;
        UserBaseBean re = ex.personal;
        return re;
    }

    /**
     * Parsed user cache; null forces getUserEx to parse the stored string again.
     */
    private static UserExBean userB;
    public static UserExBean getUserEx(){
        SharedPreferences sp = getThis().sp;
        if (userB == null){
            String str = sp.getString("user", "");
            if (TextUtils.isEmpty(str)) return null;

            // On a parse failure the exception is only printed and userB stays null, so this
            // returns null and the stored string is parsed again on every call.
            try{
                UserExBean re = ZJson.parse(str, UserExBean.class);
                userB = re;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        return userB;
    }

    /**
     * The string overload called next resets userB to null, so the next getUserEx parses the
     * serialized JSON again.
     */
    public void setUser(UserExBean b) {
        userB = b;
        setUser(ZJson.serialize(b));
    }

    public void setUser(String v) {
        sp.edit().putString("user", v).commit();
        userB = null;
    }

    /**
     * Login state depends only on a stored user with a non-null personal section; the token is not
     * consulted.
     */
    public static boolean isLogin(){
        ZStore store = ZStore.getThis();
        UserBaseBean user = store.getUser();
        return user != null;
    }

    /** 如果没登录，则到登录并返回是否跳转了*/
    public static boolean toLogin_ifNeed(Context ac) {
        // Returns true when it opened LoginAc, so the caller can stop its own action.
        boolean re = !ZStore.isLogin();
        if (re){
            ZUtil.toAc(ac, LoginAc.class);
        }
        return re;
    }

    public static void doLogin(){
        // Stores nothing itself and only broadcasts the change, so user data should already be
        // saved before this is called.
        ZUtil.sendBc("Msg_Ref_LoginChange");
    }

    /** 用户登出; 本方法包装了 doLogout(true) */
    public static void doLogout(){
        doLogout(true);
    }
    public static void doLogout(boolean toHome) {
        ZStore store = getThis();
        // An empty user string is treated as no user by getUserEx, which is what makes isLogin
        // false afterwards.
        store.setUser("");
        userB = null;
        store.setToken("");
        store.setOpenId("");
        setRecentSearch(null);
        // Falls back to the application context when no activity is on top, so popTo still gets a
        // context.
        ContextWrapper ac = AcMnger.topAc();
        if (ac==null)ac = ZApp.main;

        if (toHome) {
            ZUtil.popTo(ac, HomeAc.class);
        }
        // Message counts are cleared and the broadcast sent whether or not navigation happened.
        MsgCntUtil.clearMsg();

        ZUtil.sendBc("Msg_Ref_LoginChange");
    }

    public static String getMyUID(){
        boolean isLogin = isLogin();
        if (!isLogin) return "";
        UserBaseBean uBean = getUser();

        // The UID comes from the personal bean's openId, not from the separately stored openId
        // preference.
        return uBean == null?"":uBean.openId;
    }

    /** 判断是否为当前用户 */
    public static boolean isMe(String uid) {
        // When logged out getMyUID is empty, so isMe("") returns true while isMe("42") returns
        // false.
        return TextUtils.equals(getMyUID(), uid);
    }
    /*---------------用户信息处理 结束------------*/

    /*-------------多语言处理-----------*/
    private static int lang = -1;

    /** 缺省为中文*/
    public static int getLang(){
        // Loads from storage once, defaulting to Lang_CN, and afterwards returns the cached value.
        if (lang<0)
        {
            int re = getThis().sp.getInt("lang", Lang_CN);
            lang = re;
        }
        return lang;
    }


    /** 保存语言设置并立即应用*/
    public static void setLang(int lang_){
        // The cache is updated before applyLang runs so that it reads the new code.
        lang = lang_;
        getThis().sp.edit().putInt("lang", lang_).commit();

        applyLang();
    }

    public static Locale getLangLocale(){
        int lang_ = getLang();
        Locale locale;
        if (lang_ == Lang_CN) {
            locale = Locale.CHINESE;
        }
        else if(lang_ == Lang_EN) {
            locale = Locale.ENGLISH;
        }
        else
        {
            // Any code other than CN or EN, including Lang_ES, maps to Spanish for Spain.
            locale = new Locale("es", "ES");
        }

        return locale;
    }

    /**
     * Changes the application's Resources configuration in place through its locale field and
     * updateConfiguration.
     */
    public static void applyLang(){
        Resources resources = ZApp.main.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // 获取设置对象
        Configuration config = resources.getConfiguration();
        config.locale = getLangLocale();

        resources.updateConfiguration(config, dm);
    }

    public static String getSysLocale(){
        // Returns only the country part, so for Locale.CHINESE or Locale.ENGLISH, which carry no
        // country, the result is empty.
        return ZApp.main.getResources().getConfiguration().locale.getCountry();
    }

    /**
     * Maps the code to the server's language string, for example Lang_ES to "spanish"; an unknown
     * code keeps the "cn" default.
     */
    public static String getLang_ser() {
        int lang = getLang();
        String re = "cn";
        switch (lang)
        {
            case Lang_CN:
                re = "cn";
                break;

            case Lang_EN:
                re = "en";
                break;

            case Lang_ES:
                re = "spanish";
                break;
        }

        return re;
    }

    public static final int Lang_CN = 1;
    public static final int Lang_EN = 2;
    public static final int Lang_ES = 3;



    /**
     * Each guide key is shown at most this many times across launches.
     */
    public static  final int Intro_MaxCnt = 2;
    /**
     * Read, increment, write under "Intro_" + key; a count of 1 becomes 2, after which
     * shouldShowIntro returns false.
     */
    public static void addIntro(String key){
        int v = getIntro(key);
        ++v;
        getThis().sp.edit().putInt("Intro_" + key, v).commit();
    }

    public static int getIntro(String key){
        int re = getThis().sp.getInt("Intro_" + key, 0);
        return re;
    }

    /**
     * Keys already shown in this process; kept only in memory, so it is empty again after a
     * restart.
     */
    public static final Set<String> Intro_ShowInRam = new HashSet<>();
    /** 是否应该显示引导页。本次启动中，只显示一次*/
    public static boolean shouldShowIntro(String key){
        // A key shown earlier in this run is hidden regardless of its stored count.
        boolean isShow = Intro_ShowInRam.contains(key);
        if (isShow) return false;

        int re = getIntro(key);
        return re<Intro_MaxCnt;
    }

    public static void showIntro_ifNeed(String key, View intro){

        boolean shouldShow = shouldShowIntro(key);
        if (!shouldShow) {
            ZUtil.showOrGone(intro, false);
            return;
        }

        // The count and the in-memory mark change only when the guide is actually shown, so hidden
        // calls do not use up the allowance.
        ZUtil.showOrGone(intro, true);
        addIntro(key);
        Intro_ShowInRam.add(key);
    }
    /*-------------多语言处理 结束-----------*/

    /*--------隐私处理------*/

    public static final String Pri_WGoPlace = "WGoPlace"; // 是否像驴友们展示景点   Y N
    public static final String Pri_WGoRoute = "WGoRoute"; // 是否像驴友们展示路线   Y N
    public static final String Pri_WGoZuJi = "WGoZuJi"; // 是否像驴友们展示足迹   Y N
    public static final String Pri_SyncCmtSpot = "SyncCmtSpot"; // 收藏景点时，是否 同步收藏到足迹评论里去  Y N
    /** 获取隐私设置；默认Y  */
    public static boolean getPrivacy(String key){
        SharedPreferences sp = getThis().sp;
        // A key that was never stored reads as true.
        return sp.getBoolean("Pri_" + key, true);
    }
    /**
     * Writes three of the four privacy keys; SyncCmtSpot keeps its stored or default value.
     */
    public static void setPrivacy(PrivacySetBean bean){
        if (bean == null) return;
        setPrivacy(Pri_WGoPlace, bean.pointStatus);
        setPrivacy(Pri_WGoRoute, bean.travelStatus);
        setPrivacy(Pri_WGoZuJi, bean.trackStatus);
    }
    public static void setPrivacy(String key, boolean v){
        getThis().sp.edit().putBoolean("Pri_" + key, v).commit();
    }
    /*--------隐私处理 结束------*/

    /*----------帮助处理----------*/
    public static boolean getOpenHelp() {
        return getThis().sp.getBoolean("OpenHelp", false);
    }

    public static void setOpenHelp(boolean open) {
        getThis().sp.edit().putBoolean("OpenHelp", open).commit();
    }
    /*----------帮助处理 结束----------*/

    /*-------地区处理--------*/

    public static boolean hasGetCity(){
        return getThis().sp.getBoolean("hasGetCity", false);
    }
    public static void setHasGetCity(boolean v){
        getThis().sp.edit().putBoolean("hasGetCity", v).commit();
    }

    /*-------地区处理 结束--------*/

    /*-------搜索处理--------*/
    public static final int Max_RecentCityCnt = 4; // 最近访问城市的条数

    public static List<String> getRecentSearch(){
        String str = getThis().sp.getString("recent_search", "");
        // A null parse result is replaced with a new empty list, so callers never receive null.
        List<String> re = ZJson.parse(str, new TypeReference<List<String>>() {});
        if (re==null)re = new ArrayList<>();
        return re;
    }

    public static void setRecentSearch(List<String> val) {
        // A null or empty list is stored as the literal JSON "[]".
        String str = "[]";
        boolean isEmpty = ZUtil.isEmpty(val);
        if (!isEmpty) str = ZJson.serialize(val);

        getThis().sp.edit().putString("recent_search", str).commit();
    }
    /*-------搜索处理 结束--------*/

    /*----获取或设置BaseUrl_t----*/

    public static String getBaseUrl_t(){
        // Without a stored value, the built-in default address is returned.
        String re = getThis().sp.getString("BaseUrl_t", "http://android.backend.example");
        return re;
    }

    public static void setBaseUrl_t(String v){
        getThis().sp.edit().putString("BaseUrl_t", v).commit();

        // ZUtil.t_modVer runs after every save of a new base address.
        ZUtil.t_modVer();
    }
    /*----获取或设置BaseUrl_t 结束----*/


    public boolean isShowPrivacy(){
        // Defaults to true, so the privacy prompt shows until agreePrivacy stores false.
        boolean isShow = sp.getBoolean("showPrivacy", true);
        return isShow;
    }

    public void agreePrivacy(){
        sp.edit().putBoolean("showPrivacy", false).commit();
    }
}
