/*
 * Static helpers that build and show the app's dialogs: a progress spinner, an animated loading
 * dialog, confirm and tip dialogs, bottom-sheet menus, text-entry dialogs, a date-and-hour picker,
 * a rate/share/feedback sheet, a navigation chooser and a report-reason menu. Most methods inflate
 * a layout, show the dialog, then wire click listeners that dismiss it before calling the caller's
 * callback, so callbacks run after the dialog has closed. The many showDlg_confirm and showMenu
 * overloads fill in defaults and funnel into one full-argument version each. Two static fields
 * track the current progress dialog and the current loading dialog, and the matching finish method
 * dismisses and clears each one.
 */
package com.brivevan.chuqu.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.aigestudio.wheelpicker.widgets.WheelDatePicker;
import com.amap.api.maps.model.LatLng;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.club.PostNoticeAc;
import com.brivevan.chuqu.ac.home.HomeAc;
import com.brivevan.chuqu.ac.set.FeedbackAc;
import com.brivevan.chuqu.amap.MapNaviUtils;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.bean.PRouteSearchBean;
import com.brivevan.chuqu.iface.IMarkerBean;
import com.brivevan.chuqu.iface.IOnCb;
import com.brivevan.chuqu.iface.IOnInnerClick;
import com.brivevan.chuqu.util.dlg.ZDlg;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.brivevan.chuqu.util.net.ZNetimpl_Bury;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ZUIUtil {
    /**
     * Subject nouns passed to getDelStr or showDlg_confirmDel_zheTiao to build the
     * delete-confirmation sentence.
     */
    public static final String DelStr_Dyn = "动态", DelStr_ZuJi = "足迹", DelStr_XingCheng = "行程";
    /**
     * Loading dialog last shown by showDlg_AI and cleared by finishDlg_AI; only the latest is
     * kept, so a second showDlg_AI before finishing overwrites the reference without dismissing
     * the earlier dialog.
     */
    static Dialog dlg_ai;

    public static void showDlg(Context context) {
        // Dismisses any tracked progress dialog first so two spinners never stack; the field then
        // points at the new one.
        if (dlg != null)
            dlg.dismiss();
        dlg = ProgressDialog.show(context, null, ZUtil.getString(R.string.loading_3dot));
        // The back key can cancel it but an outside touch cannot; after a cancel the field still
        // holds the dialog until finishDlg or the next showDlg.
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(false);
    }

    /**
     * Progress dialog shared by showDlg and finishDlg; null when none is tracked.
     */
    static ProgressDialog dlg;

    /**
     * Does nothing when no progress dialog is tracked, so callers can call it unconditionally.
     */
    public static void finishDlg() {
        if (dlg != null) {
            dlg.dismiss();
            dlg = null;
        }
    }

    /**
     * Fixed-text delete confirmation with a cancel button; the listener runs only when OK is
     * tapped.
     */
    public static void showDel_routePOI(Context context, DialogInterface.OnClickListener listener) {
        showDlg_confirm(context, "确定删除", "", "删除", true, listener);
    }

    public static void showDlg_fb(Activity ac) {
        View v = LayoutInflater.from(ac).inflate(R.layout.fb_dlg, null);
        // Rounds the launcher icon with a 15dp corner radius.
        ZRoundedDrawable.setRoundedImg((ImageView) v.findViewById(R.id.imgLogo), R.mipmap.ic_launcher_m, ZUtil.dp2px(15));
        Dialog dlg = ZDlg.getDlg_fl(ac);
        dlg.setContentView(v);
        dlg.show();
        // Every button dismisses the sheet before acting, so the market page, share panel or
        // feedback screen opens after the dialog is gone.
        v.findViewById(R.id.btnRate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                ZUtil.toAppMarket(ac);
            }
        });
        v.findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                ZShareUtil.showShare_app(ac);
            }
        });
        v.findViewById(R.id.btnFb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                ZUtil.toAc(ac, FeedbackAc.class);
            }
        });
        v.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });
    }

    /**
     * Only POI or footprint markers are turned into a POIBean for the "navigate" tracking point;
     * other markers pass null, so no tracking event is sent for them.
     */
    public static void showDlg_navi(Context context, IMarkerBean bean, IOnCb<String> cb) {
        POIBean poiB_bury = null;
        if (bean.isPoiOrZuji())
            poiB_bury = bean.toPOIBean();
        showDlg_navi(context, bean.getLoc_IM(), bean.getName_IM(), poiB_bury, cb);
    }

    /**
     * Short form with no tracking and no route callback, so the menu holds only the two map-app
     * entries.
     */
    public static void showDlg_navi(Context context, LatLng loc, String nameOrAddr) {
        showDlg_navi(context, loc, nameOrAddr, null, null);
    }

    public static void showDlg_navi(final Context ac, final LatLng loc, final String nameOrAddr, final POIBean poiB_bury, IOnCb<String> cb) {
        // Entries are matched by text rather than by index because the route entry exists only
        // when cb is non-null and shifts the positions: with cb, index 0 is the route entry;
        // without it, index 0 is the first map app.
        final List<String> ls = new ArrayList<>();
        if (cb != null)
            ls.add("显示路线");
        ls.add("高德地图");
        ls.add("百度地图");

        showMenu(ac, ls.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                final String item = ls.get(i);
                if ("高德地图".equals(item))
                    MapNaviUtils.openGaoDeNavi(ac, loc.latitude, loc.longitude, nameOrAddr);
                else if ("百度地图".equals(item))
                    MapNaviUtils.openBaiDuNavi(ac, loc.latitude, loc.longitude, nameOrAddr);
                else if ("显示路线".equals(item)) {
                    if (cb != null)
                        cb.onCb(item);
                }
                // Whenever a POIBean was supplied, the tracking point is sent after any entry is
                // picked, including the route entry.
                if (poiB_bury == null)
                    return;

                ZNetimpl_Bury.buryPt("navigate", poiB_bury);
            }
        });
    }


    /**
     * Receives the typed text when the user confirms an edit dialog.
     */
    public interface IEditDlg {
        void onOk(String s);
    }

    /**
     * Bottom-sheet text editor: the text is prefilled, OK dismisses and then passes the field's
     * text to onOK if it is non-null, and cancel only dismisses.
     */
    public static void showDlg_et(Context context, String text, IEditDlg onOK) {
        final View v = LayoutInflater.from(context).inflate(R.layout.et_dlg, null);
        final EditText et_dlg = v.findViewById(R.id.et_dlg);
        ZUtil.setTv(et_dlg, text);

        final BottomSheetDialog dlg = new BottomSheetDialog(context);
        dlg.setContentView(v);
        dlg.show();

        v.findViewById(R.id.btnCancel_dlg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });
        v.findViewById(R.id.btnOk_dlg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                CharSequence s = et_dlg.getEditableText().toString();
                if (onOK != null)
                    onOK.onOk(s.toString());
            }
        });
        // Runs 100 ms later, after show() has been called, to move the cursor to the end of the
        // text and request the soft keyboard for the field.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ZUtil.endCursor(et_dlg);
                ZUtil.showKb(et_dlg);
            }
        }, 100);
    }

    /**
     * AlertDialog variant with a single-line field; a null hint or null text is replaced through
     * getStrNoNull. onOK must be non-null, because both the OK button and the Enter key call it
     * without a check.
     */
    public static void showEditDlg(final Context context, String title, String hint, String text, final IEditDlg onOK) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        final EditText et = new AppCompatEditText(context);
        et.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        et.setSingleLine();
        et.setHint(ZUtil.getStrNoNull(hint));
        et.setText(ZUtil.getStrNoNull(text));
        LinearLayout l = new LinearLayout(context);
        l.addView(et);
        // Padding is given in raw pixels, not dp.
        l.setPadding(60, 50, 60, 50);
        builder.setView(l);

        builder.setPositiveButton(R.string.dlg_queDing, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onOK.onOk(et.getText().toString());
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        final AlertDialog dlg = builder.show();
        // Releasing Enter submits and dismisses just like tapping OK; returning false lets the
        // EditText still handle the key itself.
        et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (ZUtil.isEnterUp(event)) {
                    onOK.onOk(et.getText().toString());
                    dlg.dismiss();
                }
                return false;
            }
        });

        new Handler().postDelayed(new Runnable() {
            public void run() {
                ZUtil.endCursor(et);
                ZUtil.showKb(et);
            }
        }, 100);
    }


    /**
     * Uses the shared tip string as the title, default button labels, and a visible cancel button.
     */
    public static void showDlg_confirm(Context context, String content, DialogInterface.OnClickListener listener) {
        showDlg_confirm(context, ZUtil.getString(R.string.dlg_tiShi), content, null, true, listener);
    }

    public static void showDlg_confirm(Context context, String title, String content, DialogInterface.OnClickListener listener) {
        showDlg_confirm(context, title, content, null, true, listener);
    }

    /**
     * One-button notice; the cancel button is hidden and the listener fires only on OK.
     */
    public static void showTip(Context context, String title, String content, String okText, final DialogInterface.OnClickListener listener) {
        showDlg_confirm(context, title, content, okText, false, listener);
    }

    /**
     * Without a listener, OK only dismisses; the Dialog is returned so the caller can close it or
     * attach its own listeners.
     */
    public static Dialog showTip_zdl(Context context, String title, String content, String okText) {
        return showDlg_confirm(context, title, content, okText, false, null);
    }

    /**
     * Passing an empty cancelText keeps the layout's default cancel label.
     */
    public static Dialog showDlg_confirm(Context context, String title, String content, String okText, boolean showCancel, DialogInterface.OnClickListener listener) {
        return showDlg_confirm(context, title, content, okText, "", showCancel, listener);
    }

    public static Dialog showDlg_confirm(Context context, String title, String content, String okText, String cancelText, boolean showCancel, final DialogInterface.OnClickListener listener) {
        return showDlg_confirm(context, title, content, okText, cancelText, showCancel, listener, null);
    }

    /**
     * Full version: an empty okText or cancelText leaves the layout's button label, and showCancel
     * hides or shows the cancel button. An outside touch does not close it, but the back key does,
     * and then neither listener fires.
     */
    public static Dialog showDlg_confirm(Context context, String title, String content, String okText, String cancelText, boolean showCancel, final DialogInterface.OnClickListener onConfirm_listener, final DialogInterface.OnClickListener onCancel_listener) {
        View v = LayoutInflater.from(context).inflate(R.layout.cm_dlg, null, false);
        TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle_dlg);
        TextView tvContent = (TextView) v.findViewById(R.id.tvCt_dlg);
        final TextView btnCancel = (TextView) v.findViewById(R.id.btnCancel), btnOk = (TextView) v.findViewById(R.id.btnOk);

        ZUtil.setTv(tvTitle, title);
        ZUtil.setAndShowIfHas(tvContent, content);
        if (!TextUtils.isEmpty(okText))
            ZUtil.setTv(btnOk, okText);
        if (!TextUtils.isEmpty(cancelText))
            ZUtil.setTv(btnCancel, cancelText);
        ZUtil.showOrGone(btnCancel, showCancel);
        Dialog dlg = new Dialog(context);
        dlg.getWindow().setWindowAnimations(R.style.Dlg_LoadAI);
        dlg.setContentView(v);
        dlg.setCanceledOnTouchOutside(false);
        // With the window background removed, only the inflated layout's own background is drawn.
        dlg.getWindow().setBackgroundDrawable(null);
        dlg.show();

        // Each button dismisses first, then calls its listener with BUTTON_POSITIVE or
        // BUTTON_NEGATIVE as the which code.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                if (onConfirm_listener != null)
                    onConfirm_listener.onClick(dlg, DialogInterface.BUTTON_POSITIVE);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                if (onCancel_listener != null)
                    onCancel_listener.onClick(dlg, DialogInterface.BUTTON_NEGATIVE);
            }
        });

        return dlg;
    }


    /**
     * No title, with the cancel button shown.
     */
    public static void showMenu(Context context, String[] items, final DialogInterface.OnClickListener listener) {
        showMenu(context, items, "", true, listener);
    }

    public static void showMenu(Context context, String[] items, String title, boolean showCancelBtn, final DialogInterface.OnClickListener cb) {
        final BottomSheetDialog dlg = new BottomSheetDialog(context, R.style.BottomSheetDialog);
        View v = LayoutInflater.from(context).inflate(R.layout.menu_dlg, null);
        TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle_dlg);
        View vLine_title = v.findViewById(R.id.vLine_title);
        View btnCancel = v.findViewById(R.id.btnCancel_dlg);
        RecyclerView rv = (RecyclerView) v.findViewById(R.id.lv_dlg);

        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setItemAnimator(new DefaultItemAnimator());
        // Arrays.asList wraps the caller's array instead of copying it.
        List<String> ls = Arrays.asList(items);

        ZUtil.setAndShowIfHas(tvTitle, title);
        ZUtil.showOrGone(vLine_title, !TextUtils.isEmpty(title));

        // list height grows with the item count, up to INIT_LINE rows
        int cnt = ZUtil.getSize(items);
        final int INIT_LINE = 7;
        if (cnt > INIT_LINE)
            cnt = INIT_LINE;
        // Each row counts as 60dp: 3 items give 180dp, while 10 items are capped at 7 rows, 420dp,
        // and the rest scroll inside the list.
        int h = ZUtil.dp2px(60) * cnt;
        rv.getLayoutParams().height = h;

        // The adapter position is passed to cb as which, so callers map it back to their own array
        // by index, as showDlg_navi does with ls.get(i).
        rv.setAdapter(new AdpMenuDlg(context, ls, showCancelBtn, new IOnInnerClick() {
            @Override
            public void onClickItem(View view, int pos) {
                dlg.dismiss();
                if (cb != null)
                    cb.onClick(dlg, pos);
            }
        }));

        dlg.setContentView(v);
        dlg.show();
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }


    /**
     * Loading dialog that the back key can close.
     */
    public static void showDlg_AI(Context context) {
        showDlg_AI(context, true);
    }

    public static void showDlg_AI(Context context, boolean cancelable) {
        View v = LayoutInflater.from(context).inflate(R.layout.dlg_load_ai, null, false);
        TextView tvType = (TextView) v.findViewById(R.id.tvType),
                tvAddr = (TextView) v.findViewById(R.id.tvAddr), tvWenDu = (TextView) v.findViewById(R.id.tvWenDu);
        ImageView imgBo_dlg = (ImageView) v.findViewById(R.id.imgBo_dlg);
        TextView tvDayCnt = (TextView) v.findViewById(R.id.tvDayCnt);

        // Starts the background rotation on vBg before the dialog is created.
        ZAnimUtil.startAnim(v.findViewById(R.id.vBg), R.anim.rot_loadai_bg);

        Dialog dialog = new Dialog(context, R.style.Dlg_LoadAI);
        dialog.getWindow().setWindowAnimations(R.style.Dlg_LoadAI);
        dialog.setContentView(v);
        dialog.setCancelable(cancelable);
        // Clears the repeating wave animation whichever way the dialog closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                imgBo_dlg.clearAnimation();
            }
        });
        dialog.show();

        // Stored after show(), replacing any earlier reference without dismissing that dialog.
        dlg_ai = dialog;

        ZAnimUtil.startAnim_rep(imgBo_dlg, R.anim.wave_shift);

        final PRouteSearchBean bean = PRouteSearchBean.getThis();
        // Shows the day count from the shared route-search bean, or the "any" label when the bean
        // has none.
        ZUtil.setTv(tvDayCnt, bean.hasDayCnt() ? "" + bean.dayCnt : "任意");

        // Temperature and address are filled in asynchronously once the dialog is up; the callback
        // reads ZAMapUtil.myLoc rather than its own addr argument.
        ZAMapUtil.getWeather(new ZAMapUtil.IOnGetMyAddr() {
            @Override
            public void onGetMyAddr(String addr) {
                POIBean loc = ZAMapUtil.myLoc;
                ZUtil.setAndShow_Invi(tvWenDu, loc.getWendu_dw());
                ZUtil.setTv(tvAddr, loc.getNameOrAddr());
            }
        });
    }

    /**
     * Also stops the home screen's dice animation, even when no loading dialog is tracked.
     */
    public static void finishDlg_AI() {
        if (dlg_ai != null) {
            dlg_ai.dismiss();
            dlg_ai = null;
        }
        HomeAc.stopDiceAnim();
    }

    /**
     * Wraps the single view in an array; a null view stays null.
     */
    public static void showMenu_postNotice(Context context, View vHide) {
        showMenu_postNotice(context, vHide == null ? null : new View[]{vHide}, null);
    }

    public static void showMenu_postNotice(final Context ac, View[] vHide, DialogInterface.OnClickListener cb_inMain) {
        View v = LayoutInflater.from(ac).inflate(R.layout.dlg_post_notice, null);
        final Dialog dlg = new BottomSheetDialog(ac);
        dlg.setContentView(v);
        // Makes the bottom-sheet container transparent so that only the inflated layout's shape
        // shows.
        dlg.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        dlg.show();
        // Hides the given views while the sheet is open; the dismiss listener shows them again
        // however the sheet closes.
        ZUtil.showOrInvi(vHide, false);
        // Each post button dismisses, opens PostNoticeAc with true or false, then reports to
        // cb_inMain with code 0 or 2 respectively.
        v.findViewById(R.id.btnHuoD_dlg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                PostNoticeAc.toAc(ac, true);
                if (cb_inMain != null)
                    cb_inMain.onClick(dlg, 0);
            }
        });
        v.findViewById(R.id.btnFaYan_dlg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                PostNoticeAc.toAc(ac, false);
                if (cb_inMain != null)
                    cb_inMain.onClick(dlg, 2);
            }
        });
        // A tap on the root view anywhere outside the buttons closes the sheet.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ZUtil.showOrInvi(vHide, true);
            }
        });
    }

    public static void showDlg_confirmDel_zheTiao(Context context, String s, DialogInterface.OnClickListener listener) {
        showDlg_confirm(context, "删除", getDelStr(s), "删除", true, listener);
    }

    /**
     * For example, getDelStr(DelStr_ZuJi) yields "您确定删除这条足迹吗?".
     */
    public static String getDelStr(String s) {
        return "您确定删除这条" + s + "吗?";
    }

    /**
     * Report reasons in menu order; the menu position maps straight to a reason through
     * getJuBao_str.
     */
    public static String[] listJuBao = new String[]{"辱骂攻击", "色情低俗", "垃圾广告", "政治敏感", "血腥暴恐", "其他"};

    /**
     * Shows the reasons under a title with showCancelBtn false; picking one sends a report
     * carrying the type, item id and peer id.
     */
    public static void showDlg_juBao(Context context, final String type, final String bID, final String peerID) {
        ZUIUtil.showMenu(context, listJuBao, "选择举报类型", false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // showMenu has already dismissed the sheet before calling back, so this second
                // dismiss has no further effect.
                dialog.dismiss();
                String reason = getJuBao_str(which);
                reqJuBao(type, bID, peerID, reason);
            }
        });
    }

    private static void reqJuBao(String type, String bID, String peerID, String reason) {
        // The argument order differs from this method's own: peerID comes before bID. The toast is
        // shown only in onSuccess; failures get AbsOnRes's handling.
        ZNetImpl.juBao(type, peerID, bID, reason, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject aJson) {
                ZToast.show("举报成功");
            }
        });
    }

    /**
     * An out-of-range index returns an empty string instead of throwing: index 5 gives the last
     * reason, and index 6 gives "".
     */
    public static String getJuBao_str(int index) {
        if (!ZUtil.isInRange(listJuBao, index))
            return "";
        return listJuBao[index];
    }

    /**
     * A ms value of zero or less starts the pickers at the current time; cb receives the picked
     * value as a Date.
     */
    public static void showDlg_date(Context context, long ms, final IOnCb cb) {
        final Calendar cal = Calendar.getInstance();
        if (ms > 0)
            cal.setTimeInMillis(ms);
        View v = LayoutInflater.from(context).inflate(R.layout.date_h_dlg, null);
        final Dialog dlg = ZDlg.getBotDlg(context, v, 0);
        final WheelDatePicker wpDate = (WheelDatePicker) v.findViewById(R.id.wpDate);
        final WheelPicker wpH = (WheelPicker) v.findViewById(R.id.wpH);

        wpDate.setCurved(true);
        wpDate.setAtmospheric(true);
        wpDate.setSelectedItemTextColor(Color.BLACK);
        wpDate.setItemTextColor(0xffaaaaaa);
        wpH.setSelectedItemTextColor(Color.BLACK);
        wpH.setItemTextColor(0xffaaaaaa);

        wpH.setData(getHours());
        // The hour list has one entry per hour, so the hour-of-day value is also the wheel
        // position, for example 14 selects the fifteenth row.
        wpH.setSelectedItemPosition(cal.get(Calendar.HOUR_OF_DAY));
        wpDate.setSelectedYear(cal.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based while the picker takes a one-based month, so March goes
        // from 2 to 3.
        wpDate.setSelectedMonth(1 + cal.get(Calendar.MONTH));
        wpDate.setSelectedDay(cal.get(Calendar.DAY_OF_MONTH));

        v.findViewById(R.id.btnOk_dlg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                // The hour wheel's position becomes the hour of the picked date: position 9 sets
                // the hour to 9.
                Date date = wpDate.getCurrentDate();
                date.setHours(wpH.getCurrentItemPosition());
                cb.onCb(date);
            }
        });

        dlg.show();
    }

    /**
     * Builds 24 labels, ZUtil.getNum2 of 0 through 23, so each list index equals its hour.
     */
    private static List<String> getHours() {
        List<String> ls = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            ls.add(ZUtil.getNum2(i));
        }
        return ls;
    }
}
