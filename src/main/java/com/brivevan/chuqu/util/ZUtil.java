package com.brivevan.chuqu.util;

// The app's own static helpers (collections, strings, time, resources, views, keyboard,
// navigation, broadcasts, device), written from what its callers need. ZApp.main is the app
// context and ZApp.hd the main-thread Handler.

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevan.chuqu.core.AcMnger;
import com.brivevan.chuqu.core.ZApp;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.json.JSONArray;

import java.io.InputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ZUtil {

    private ZUtil() {
    }

    private static Context app() {
        return ZApp.main;
    }

    private static Handler hd() {
        return ZApp.hd != null ? ZApp.hd : new Handler(Looper.getMainLooper());
    }

    //---------------- numbers

    /** v + delta, never below 0. */
    public static int add_ge0(int v, int delta) {
        return Math.max(0, v + delta);
    }

    /** v + 1 when add, else v - 1, never below 0. */
    public static int add_ge0(int v, boolean add) {
        return add_ge0(v, add ? 1 : -1);
    }

    public static int bool2int(boolean b) {
        return b ? 1 : 0;
    }

    /** Compares dotted versions part by part as numbers: > 0 when a is newer than b. */
    public static int compareVer(String a, String b) {
        String[] pa = TextUtils.isEmpty(a) ? new String[0] : a.trim().split("\\.");
        String[] pb = TextUtils.isEmpty(b) ? new String[0] : b.trim().split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            int va = i < pa.length ? verPart(pa[i]) : 0;
            int vb = i < pb.length ? verPart(pb[i]) : 0;
            if (va != vb) return va > vb ? 1 : -1;
        }
        return 0;
    }

    private static int verPart(String s) {
        String d = s.replaceAll("[^0-9]", "");
        if (d.isEmpty()) return 0;
        try {
            return Integer.parseInt(d);
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    private static float round(float v, int scale) {
        if (Float.isNaN(v) || Float.isInfinite(v)) return v;
        return new BigDecimal(Float.toString(v)).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /** One decimal, e.g. 12.34f gives "12.3". */
    public static String getFloat1(float v) {
        return String.format(Locale.US, "%.1f", round(v, 1));
    }

    public static float getFloat1_f(float v) {
        return round(v, 1);
    }

    public static float getFloat3(float v) {
        return round(v, 3);
    }

    /** Up to two decimals without trailing zeros: 12f gives "12", 12.5f gives "12.5". */
    public static String getFloat_no0(float v) {
        BigDecimal d = new BigDecimal(Float.toString(round(v, 2))).stripTrailingZeros();
        if (d.signum() == 0) return "0";
        return d.toPlainString();
    }

    /** True when s reads as the number 0 (e.g. "0.0"). */
    public static boolean is0_f(String s) {
        if (TextUtils.isEmpty(s)) return false;
        try {
            return Float.parseFloat(s.trim()) == 0f;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static float parseFloat(String s) {
        if (TextUtils.isEmpty(s)) return 0f;
        try {
            return Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static int parseInt(String s) {
        if (TextUtils.isEmpty(s)) return 0;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Float.parseFloat(s.trim());
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    /** Two digits: 1 gives "01". */
    public static String getNum2(int i) {
        return String.format(Locale.US, "%02d", i);
    }

    /** Height for width newW keeping w:h; 0 when w is 0. */
    public static int getScaleH(int w, int h, int newW) {
        if (w == 0) return 0;
        return Math.round((float) h * newW / w);
    }

    //---------------- collections

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean isEmpty(int[] arr) {
        return arr == null || arr.length == 0;
    }

    public static boolean isEmpty(JSONArray ja) {
        return ja == null || ja.length() == 0;
    }

    public static int getSize(Collection<?> c) {
        return c == null ? 0 : c.size();
    }

    public static int getSize(Object[] arr) {
        return arr == null ? 0 : arr.length;
    }

    public static int getSize(int[] arr) {
        return arr == null ? 0 : arr.length;
    }

    public static int getSize(JSONArray ja) {
        return ja == null ? 0 : ja.length();
    }

    public static int getSize(CharSequence s) {
        return s == null ? 0 : s.length();
    }

    public static boolean isInRange(List<?> ls, int i) {
        return i >= 0 && i < getSize(ls);
    }

    public static boolean isInRange(Object[] arr, int i) {
        return i >= 0 && i < getSize(arr);
    }

    public static boolean isInRange(int[] arr, int i) {
        return i >= 0 && i < getSize(arr);
    }

    /** list.get(i), or null when i is out of range. */
    public static <T> T getBean(List<T> ls, int i) {
        return isInRange(ls, i) ? ls.get(i) : null;
    }

    public static <T> T getBean(T[] arr, int i) {
        return isInRange(arr, i) ? arr[i] : null;
    }

    public static <T> T getItem(List<T> ls, int i) {
        return getBean(ls, i);
    }

    public static <T> T getFirstB(List<T> ls) {
        return getBean(ls, 0);
    }

    public static <T> T getLastB(List<T> ls) {
        return getBean(ls, getSize(ls) - 1);
    }

    /** Adds b unless the list or b is null. */
    public static <T> void addB(List<T> ls, T b) {
        if (ls == null || b == null) return;
        ls.add(b);
    }

    public static <T> void addAll(List<T> dst, List<? extends T> src) {
        if (dst == null || src == null) return;
        dst.addAll(src);
    }

    /** Inserts b at the front. */
    public static <T> void addImg_0(List<T> ls, T b) {
        if (ls == null || b == null) return;
        ls.add(0, b);
    }

    /** Inserts all of src at the front, keeping their order. */
    public static <T> void addImg_0(List<T> ls, List<? extends T> src) {
        if (ls == null || src == null) return;
        ls.addAll(0, src);
    }

    /** Clears dst and fills it with src, keeping dst's instance. */
    public static <T> void setTo(List<T> dst, List<? extends T> src) {
        if (dst == null) return;
        if (dst == src) return;
        dst.clear();
        addAll(dst, src);
    }

    public static <T> void delBean(List<T> ls, int i) {
        if (isInRange(ls, i)) ls.remove(i);
    }

    public static <T> void replaceB(List<T> ls, int i, T b) {
        if (isInRange(ls, i)) ls.set(i, b);
    }

    @SafeVarargs
    public static <T> List<T> newLs(T... arr) {
        List<T> ls = new ArrayList<>();
        if (arr != null) {
            for (T t : arr) addB(ls, t);
        }
        return ls;
    }

    /** The first n elements (all when shorter), as a new list. */
    public static <T> List<T> subLs(List<T> ls, int n) {
        List<T> re = new ArrayList<>();
        if (ls == null) return re;
        re.addAll(ls.subList(0, Math.max(0, Math.min(n, ls.size()))));
        return re;
    }

    /**
     * The index to show after removing pos, computed before the removal: the same index (now the
     * next item), or the previous one when pos was last; -1 when the list becomes empty.
     */
    public static int nextI_del(List<?> ls, int pos) {
        int size = getSize(ls);
        if (size <= 1) return -1;
        return pos < size - 1 ? pos : size - 2;
    }

    public static JSONArray arr2ja(List<String> ls) {
        JSONArray ja = new JSONArray();
        if (ls != null) {
            for (String s : ls) ja.put(s);
        }
        return ja;
    }

    public static JSONArray arr2ja(String[] arr) {
        return arr2ja(arr == null ? null : Arrays.asList(arr));
    }

    //---------------- strings

    /** Joins the non-empty items with sep. */
    public static String combineStr(List<String> ls, String sep) {
        StringBuilder sb = new StringBuilder();
        if (ls == null) return "";
        for (String s : ls) {
            if (TextUtils.isEmpty(s)) continue;
            if (sb.length() > 0) sb.append(sep);
            sb.append(s);
        }
        return sb.toString();
    }

    /** The lines of ls, one per line. */
    public static String join(List<String> ls) {
        return combineStr(ls, "\n");
    }

    public static String getStrNoNull(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    public static String getStrOr(String s, String def) {
        return TextUtils.isEmpty(s) ? def : s;
    }

    public static String trimStr(String s) {
        return s == null ? "" : s.trim();
    }

    /** First character ("" when empty), e.g. for a letter avatar. */
    public static String getChar0(String s) {
        if (TextUtils.isEmpty(s)) return "";
        return s.substring(0, Character.charCount(s.codePointAt(0)));
    }

    /** pre + s, or "" when s is empty. */
    public static String getPreStr_orEmp(String s, String pre) {
        if (TextUtils.isEmpty(s)) return "";
        return getStrNoNull(pre) + s;
    }

    /** a + sep + b, leaving out the separator when either is empty. */
    public static String getStr2(String a, String b, String sep) {
        if (TextUtils.isEmpty(a)) return getStrNoNull(b);
        if (TextUtils.isEmpty(b)) return a;
        return a + sep + b;
    }

    /** a and b on two lines, leaving out an empty one (and its line break). */
    public static String getStr2_2line(String a, String b) {
        if (TextUtils.isEmpty(a)) return getStrNoNull(b);
        if (TextUtils.isEmpty(b)) return a;
        if (a.endsWith("\n")) return a + b;
        return a + "\n" + b;
    }

    public static boolean getBool(Object o) {
        if (o instanceof Boolean) return (Boolean) o;
        if (o instanceof String) return "true".equalsIgnoreCase(((String) o).trim());
        if (o instanceof Number) return ((Number) o).intValue() != 0;
        return false;
    }

    /** Every occurrence of each word of highs in s gets colour c. */
    public static Spannable getSpan(String s, List<String> highs, int c) {
        String str = getStrNoNull(s);
        SpannableString sp = new SpannableString(str);
        if (highs == null) return sp;
        for (String h : highs) {
            if (TextUtils.isEmpty(h)) continue;
            int from = 0;
            int i;
            while ((i = str.indexOf(h, from)) >= 0) {
                sp.setSpan(new ForegroundColorSpan(c), i, i + h.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = i + h.length();
            }
        }
        return sp;
    }

    /** pre + mid + post with mid in colour c. */
    public static SpannableString getSpan(String pre, String mid, String post, int c) {
        String a = getStrNoNull(pre), m = getStrNoNull(mid), b = getStrNoNull(post);
        SpannableString sp = new SpannableString(a + m + b);
        sp.setSpan(new ForegroundColorSpan(c), a.length(), a.length() + m.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /** bold (black) a followed by b. */
    public static Spannable getSpan_bold_c0(String a, String b) {
        String s0 = getStrNoNull(a);
        SpannableString sp = new SpannableString(s0 + getStrNoNull(b));
        sp.setSpan(new StyleSpan(Typeface.BOLD), 0, s0.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, s0.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /** s followed by the image resImg (none when resImg is 0). */
    public static Spannable getImgSp_end(String s, int resImg) {
        String str = getStrNoNull(s);
        if (resImg == 0) return new SpannableString(str);
        SpannableStringBuilder sb = new SpannableStringBuilder(str).append(" ");
        int st = sb.length();
        sb.append("img");
        Drawable d = ContextCompat.getDrawable(app(), resImg);
        if (d != null) {
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            sb.setSpan(new ImageSpan(d), st, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    //---------------- time

    private static String fmt(String pattern, long ms) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
    }

    public static long getTime_s() {
        return System.currentTimeMillis() / 1000;
    }

    /** "刚刚", "N分钟前", "N小时前", "N天前", then the date, from a time in seconds. */
    public static String getRelTime_s(long s) {
        long gap = getTime_s() - s;
        if (gap < 60) return "刚刚";
        if (gap < 3600) return gap / 60 + "分钟前";
        if (gap < 24 * 3600) return gap / 3600 + "小时前";
        if (gap < 7 * 24 * 3600) return gap / (24 * 3600) + "天前";
        return getTimeStr_Day(s * 1000);
    }

    public static String getRelTime_ms(long ms) {
        return getRelTime_s(ms / 1000);
    }

    public static String getTimeStr_Day(long ms) {
        return fmt("yyyy-MM-dd", ms);
    }

    public static String getTimeStr_m(long ms) {
        return fmt("yyyy-MM-dd HH:mm", ms);
    }

    public static String getTimeStr_d_cn(long ms) {
        return fmt("M月d日", ms);
    }

    public static String getTimeStr_m_cn(long ms) {
        return fmt("M月d日 HH:mm", ms);
    }

    public static String getTimeStr_tm(long ms) {
        return fmt("yyyy-MM-dd HH:mm:ss", ms);
    }

    public static String getTimeStr_ts(long ms) {
        return fmt("yyyy-MM-dd HH:mm:ss", ms);
    }

    /** EXIF DateTime form "yyyy:MM:dd HH:mm:ss". */
    public static String getTimeStr_ms_imgEx(long ms) {
        return fmt("yyyy:MM:dd HH:mm:ss", ms);
    }

    /** Parses an EXIF DateTime into milliseconds; 0 when absent or malformed. */
    public static long parseTime_s_imgEx(String s) {
        if (TextUtils.isEmpty(s)) return 0;
        try {
            return new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.CHINA).parse(s.trim()).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Parses s with fmt; the epoch (never null) when s does not parse. */
    public static Date parseDate_day(String s, String fmt) {
        try {
            if (!TextUtils.isEmpty(s)) return new SimpleDateFormat(fmt, Locale.CHINA).parse(s.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Date(0);
    }

    //---------------- resources and screen

    public static int dp2px(float dp) {
        return (int) (dp * app().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float dp2px_f(float dp) {
        return dp * app().getResources().getDisplayMetrics().density;
    }

    public static int px2dp(float px) {
        return (int) (px / app().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getColor(int res) {
        return ContextCompat.getColor(app(), res);
    }

    public static int getDimen(int res) {
        return app().getResources().getDimensionPixelSize(res);
    }

    public static String getString(int res) {
        return app().getString(res);
    }

    public static Bitmap getBm(int res) {
        return BitmapFactory.decodeResource(app().getResources(), res);
    }

    /** A bitmap from the assets path; null when missing. */
    public static Bitmap getBm_as(String path) {
        if (TextUtils.isEmpty(path)) return null;
        InputStream in = null;
        try {
            in = app().getAssets().open(path);
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** Width and height of an image file without decoding its pixels. */
    public static BitmapFactory.Options getImgSize(String path) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, op);
        return op;
    }

    public static int getScreenW() {
        return app().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidth() {
        return getScreenW();
    }

    public static int getScreenH() {
        return app().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenH_noSBar() {
        return getScreenH() - getStatusBarHeight();
    }

    public static int getStatusBarHeight() {
        int id = app().getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? app().getResources().getDimensionPixelSize(id) : dp2px(24);
    }

    //---------------- device and app

    public static String getVer() {
        try {
            PackageInfo pi = app().getPackageManager().getPackageInfo(app().getPackageName(), 0);
            return pi.versionName == null ? "" : pi.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The device id, or "" when it cannot be read (no permission, no telephony). */
    @SuppressWarnings("deprecation")
    public static String getIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isNetAvail() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    /** True when this process is the app's main process (named after the package). */
    public static boolean isInMainProc() {
        Context c = app();
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> ls = am == null ? null : am.getRunningAppProcesses();
        if (ls == null) return true;
        for (ActivityManager.RunningAppProcessInfo pi : ls) {
            if (pi.pid == pid) return c.getPackageName().equals(pi.processName);
        }
        return true;
    }

    public static boolean suppN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Called when the saved server changes: forgets the stored version, so the next start runs as
     * a fresh install against the new server.
     */
    public static void t_modVer() {
        ZStore.getThis().setLastVer("");
    }

    private static long lastClick;

    /** True when called again within 500 ms of the last accepted call. */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClick < 500) return true;
        lastClick = now;
        return false;
    }

    private static long lastBack;

    /** The first back press shows a hint; a second one within 2 s exits the app. */
    public static void exit_on2Back(Activity ac) {
        long now = System.currentTimeMillis();
        if (now - lastBack < 2000) {
            lastBack = 0;
            AcMnger.exitApp();
        } else {
            lastBack = now;
            ZToast.show("再按一次退出程序");
        }
    }

    public static void setClipboard(String s) {
        ClipboardManager cm = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) cm.setPrimaryClip(ClipData.newPlainText("text", getStrNoNull(s)));
    }

    //---------------- navigation and broadcasts

    public static void toAc(Context c, Class<?> cls) {
        Intent i = new Intent(c, cls);
        if (!(c instanceof Activity)) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(i);
    }

    /**
     * Goes back to the top-most open activity of cls by finishing those above it; starts cls when
     * none is open.
     */
    public static void popTo(Context c, Class<?> cls) {
        List<Activity> ls = AcMnger.listAc;
        int found = -1;
        for (int i = getSize(ls) - 1; i >= 0; i--) {
            if (cls.isInstance(ls.get(i))) {
                found = i;
                break;
            }
        }
        if (found < 0) {
            toAc(c, cls);
            return;
        }
        for (int i = ls.size() - 1; i > found; i--) {
            ls.get(i).finish();
        }
    }

    /** Opens the login screen when nobody is logged in; true when it did. */
    public static boolean toLogin_retUnlogin(Activity ac) {
        return ZStore.toLogin_ifNeed(ac);
    }

    private static void view(Activity ac, Uri uri) {
        try {
            ac.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            ZToast.show("没有可以打开的应用");
        }
    }

    public static void toUrl(Activity ac, String url) {
        if (TextUtils.isEmpty(url)) return;
        view(ac, Uri.parse(url));
    }

    /** Opens an office file (e.g. a sign-up sheet) by its url in a viewer app. */
    public static void toUrl_officeFile(Activity ac, String url) {
        toUrl(ac, url);
    }

    public static void toAppMarket(Activity ac) {
        view(ac, Uri.parse("market://details?id=" + ac.getPackageName()));
    }

    public static void toSetPerm(Activity ac) {
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", ac.getPackageName(), null));
        try {
            ac.startActivity(i);
        } catch (ActivityNotFoundException e) {
            ac.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    /** The app's own broadcasts only (not exported where the platform asks). */
    public static void registerBc(Activity ac, BroadcastReceiver rec, String action) {
        if (Build.VERSION.SDK_INT >= 33) ac.registerReceiver(rec, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        else ac.registerReceiver(rec, new IntentFilter(action));
    }

    public static void sendBc(String action) {
        app().sendBroadcast(new Intent(action));
    }

    /** The int travels as the "data" extra. */
    public static void sendBc(String action, int data) {
        app().sendBroadcast(new Intent(action).putExtra("data", data));
    }

    /** The string travels as the "data" extra. */
    public static void sendBc(String action, String data) {
        app().sendBroadcast(new Intent(action).putExtra("data", data));
    }

    /** Runs r once the activity's enter transition is over (the view is laid out). */
    public static void runAfterTransAc(View v, Runnable r) {
        v.postDelayed(r, 300);
    }

    //---------------- views

    public static void setTv(TextView tv, CharSequence s) {
        if (tv != null) tv.setText(s == null ? "" : s);
    }

    /** Text from a string resource. */
    public static void setTv(TextView tv, int res) {
        if (tv != null) tv.setText(res);
    }

    public static String getTv(TextView tv) {
        if (tv == null || tv.getText() == null) return "";
        return tv.getText().toString().trim();
    }

    /** The text, or the hint when the text is empty. */
    public static String getEtOrHint(TextView tv) {
        String s = getTv(tv);
        if (!s.isEmpty() || tv == null) return s;
        return getStrNoNull(tv.getHint());
    }

    public static float getTv_f(EditText et) {
        return parseFloat(getTv(et));
    }

    public static float getFloat(EditText et) {
        return getTv_f(et);
    }

    public static int getTv_int(EditText et) {
        return parseInt(getTv(et));
    }

    public static void showOrGone(View v, boolean show) {
        if (v != null) v.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** a shown and b gone when show; the reverse otherwise. */
    public static void showOrGone(View a, View b, boolean show) {
        showOrGone(a, show);
        showOrGone(b, !show);
    }

    /** Both views shown or both gone. */
    public static void showOrGone2(View a, View b, boolean show) {
        showOrGone(a, show);
        showOrGone(b, show);
    }

    public static void showOrInvi(View v, boolean show) {
        if (v != null) v.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public static void showOrInvi(View[] vs, boolean show) {
        if (vs == null) return;
        for (View v : vs) showOrInvi(v, show);
    }

    /** child visible, every other child of parent gone. */
    public static void showV_only(ViewGroup parent, View child) {
        if (parent == null) return;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View c = parent.getChildAt(i);
            showOrGone(c, c == child);
        }
    }

    public static boolean isShow(View v) {
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    /** Text set and view visible when non-empty, gone otherwise. */
    public static void setAndShowIfHas(TextView tv, String s) {
        setTv(tv, s);
        showOrGone(tv, !TextUtils.isEmpty(s));
    }

    /** Sets text on tv and shows container only when the text is non-empty. */
    public static void setAndShowIfHas(TextView tv, String s, View container) {
        setTv(tv, s);
        showOrGone(container, !TextUtils.isEmpty(s));
    }

    /** Shows text on tv only when check is non-empty. */
    public static void setAndShowIfHas(TextView tv, String check, String text) {
        boolean has = !TextUtils.isEmpty(check);
        setTv(tv, has ? text : "");
        showOrGone(tv, has);
    }

    /** A count shown only when above 0. */
    public static void setAndShowIfHas(TextView tv, int cnt) {
        setTv(tv, String.valueOf(cnt));
        showOrGone(tv, cnt > 0);
    }

    public static void setAndShowIfHas_invi(TextView tv, int cnt) {
        setTv(tv, String.valueOf(cnt));
        showOrInvi(tv, cnt > 0);
    }

    public static void setAndShow_Invi(TextView tv, String s) {
        setTv(tv, s);
        showOrInvi(tv, !TextUtils.isEmpty(s));
    }

    public static void setAndShow_Invi(TextView tv, int cnt) {
        setAndShowIfHas_invi(tv, cnt);
    }

    /** A count shown only when above 1. */
    public static void setAndShowIfGT1(TextView tv, int cnt) {
        setTv(tv, String.valueOf(cnt));
        showOrGone(tv, cnt > 1);
    }

    public static void setAndShowIf_GT1(TextView tv, int cnt) {
        setAndShowIfGT1(tv, cnt);
    }

    /** Drawable on the left (leftOrRight) or right; 0 removes it. */
    public static void setDrLR(TextView tv, int res, boolean leftOrRight) {
        Drawable d = res == 0 ? null : ContextCompat.getDrawable(app(), res);
        setDrLR(tv, d, leftOrRight);
    }

    /** Bitmap on the left (leftOrRight) or right; null removes it. */
    public static void setDrLR(TextView tv, Bitmap bm, boolean leftOrRight) {
        Drawable d = bm == null ? null : new BitmapDrawable(app().getResources(), bm);
        setDrLR(tv, d, leftOrRight);
    }

    private static void setDrLR(TextView tv, Drawable d, boolean leftOrRight) {
        if (tv == null) return;
        if (d != null) d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        if (leftOrRight) tv.setCompoundDrawables(d, null, null, null);
        else tv.setCompoundDrawables(null, null, d, null);
    }

    public static void setOnClickLs(View v, View.OnClickListener ls) {
        if (v != null) v.setOnClickListener(ls);
    }

    /** Takes the focus onto v, so no EditText gets it (and no keyboard pops up). */
    public static void focusOnV(View v) {
        if (v == null) return;
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
    }

    /** focusable false keeps a nested list from taking the focus (and scrolling to itself). */
    public static void setFocus2(View v, boolean focusable) {
        if (v == null) return;
        v.setFocusable(focusable);
        v.setFocusableInTouchMode(focusable);
    }

    /** px height; -1 means MATCH_PARENT. */
    public static void setHeightPx(View v, int px) {
        if (v == null) return;
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp == null) {
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px));
            return;
        }
        lp.height = px;
        v.setLayoutParams(lp);
    }

    /** Width and height (px) on the view's existing layout params. */
    public static void setSize_hasLp(View v, int w, int h) {
        if (v == null || v.getLayoutParams() == null) return;
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = w;
        lp.height = h;
        v.setLayoutParams(lp);
    }

    private static ViewGroup.MarginLayoutParams mlp(View v) {
        if (v == null) return null;
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        return lp instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) lp : null;
    }

    public static void setMarginLR(View v, float dp) {
        ViewGroup.MarginLayoutParams lp = mlp(v);
        if (lp == null) return;
        int px = Math.round(dp2px_f(dp));
        lp.leftMargin = px;
        lp.rightMargin = px;
        v.setLayoutParams(lp);
    }

    public static void setMarginT(View v, int dp) {
        setMarginT_px(v, dp2px(dp));
    }

    public static void setMarginT_px(View v, int px) {
        ViewGroup.MarginLayoutParams lp = mlp(v);
        if (lp == null) return;
        lp.topMargin = px;
        v.setLayoutParams(lp);
    }

    public static void setPad(View v, int dp) {
        if (v == null) return;
        int px = dp2px(dp);
        v.setPadding(px, px, px, px);
    }

    public static void setPadBot(View v, int dp) {
        if (v == null) return;
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), dp2px(dp));
    }

    public static void setPadLR(View v, int dp) {
        if (v == null) return;
        int px = dp2px(dp);
        v.setPadding(px, v.getPaddingTop(), px, v.getPaddingBottom());
    }

    public static void setPadT(View v, int dp) {
        setPadT_px(v, dp2px(dp));
    }

    public static void setPadT_px(View v, int px) {
        if (v == null) return;
        v.setPadding(v.getPaddingLeft(), px, v.getPaddingRight(), v.getPaddingBottom());
    }

    /** Height from the shown bitmap's ratio at the view's current (else the screen) width. */
    public static void scaleImgByW(ImageView img) {
        if (img == null) return;
        int w = img.getWidth() > 0 ? img.getWidth() : getScreenW();
        scaleImgByW(img, w);
    }

    /** Width w (px) and the height that keeps the shown bitmap's ratio. */
    public static void scaleImgByW(ImageView img, int w) {
        if (img == null || img.getDrawable() == null) return;
        Drawable d = img.getDrawable();
        int h = getScaleH(d.getIntrinsicWidth(), d.getIntrinsicHeight(), w);
        if (h <= 0) return;
        ViewGroup.LayoutParams lp = img.getLayoutParams();
        if (lp == null) lp = new ViewGroup.LayoutParams(w, h);
        lp.width = w;
        lp.height = h;
        img.setLayoutParams(lp);
    }

    /** Width MATCH_PARENT and the height that keeps the bitmap's ratio at the parent's width. */
    public static void scaleImgByW_wM(ImageView img) {
        if (img == null || img.getDrawable() == null) return;
        View p = (View) img.getParent();
        int w = p != null && p.getWidth() > 0 ? p.getWidth() : getScreenW();
        Drawable d = img.getDrawable();
        int h = getScaleH(d.getIntrinsicWidth(), d.getIntrinsicHeight(), w);
        if (h <= 0) return;
        ViewGroup.LayoutParams lp = img.getLayoutParams();
        if (lp == null) lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = h;
        img.setLayoutParams(lp);
    }

    /** Ends the refresh and load-more spinners. */
    public static void finishRef(RefreshLayout ref) {
        if (ref == null) return;
        ref.finishRefresh();
        ref.finishLoadmore();
    }

    //---------------- keyboard and input

    public static boolean isEnterUp(KeyEvent e) {
        return e != null && e.getKeyCode() == KeyEvent.KEYCODE_ENTER && e.getAction() == KeyEvent.ACTION_UP;
    }

    public static void endCursor(EditText et) {
        if (et == null) return;
        et.setSelection(et.getText() == null ? 0 : et.getText().length());
    }

    public static void hideKb(View v) {
        if (v == null) return;
        InputMethodManager imm = (InputMethodManager) app().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static void showKb(EditText et) {
        if (et == null) return;
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) app().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }

    private static void showKb_after(final EditText et, long ms) {
        hd().postDelayed(new Runnable() {
            @Override
            public void run() {
                showKb(et);
            }
        }, ms);
    }

    public static void showKb_delay(EditText et) {
        showKb_after(et, 500);
    }

    public static void showKb_delay_200(EditText et) {
        showKb_after(et, 200);
    }

    private static void enableOn(final EditText et, final Runnable check) {
        check.run();
        et.addTextChangedListener(new AbsTvWacher() {
            @Override
            public void afterTextChanged(Editable s) {
                check.run();
            }
        });
    }

    /** btn enabled only while et has text. */
    public static void addTvWatcher_DisEt(final EditText et, final View btn) {
        enableOn(et, new Runnable() {
            @Override
            public void run() {
                btn.setEnabled(getTv(et).length() > 0);
            }
        });
    }

    /** btn enabled only while et holds at least minLen characters. */
    public static void addTvWatcher_minLen(final EditText et, final View btn, final int minLen) {
        enableOn(et, new Runnable() {
            @Override
            public void run() {
                btn.setEnabled(getTv(et).length() >= minLen);
            }
        });
    }

    /** btn enabled only while et holds an 11-digit mobile number. */
    public static void addTvWatcher_mobile11(final EditText et, final View btn) {
        enableOn(et, new Runnable() {
            @Override
            public void run() {
                btn.setEnabled(getTv(et).matches("\\d{11}"));
            }
        });
    }

    /** As above; imgDel (shown while et has text) empties et when clicked. */
    public static void addTvWatcher_mobile11(final EditText et, final View imgDel, final View btn) {
        enableOn(et, new Runnable() {
            @Override
            public void run() {
                String s = getTv(et);
                btn.setEnabled(s.matches("\\d{11}"));
                showOrInvi(imgDel, s.length() > 0);
            }
        });
        setOnClickLs(imgDel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et.setText("");
            }
        });
    }
}
