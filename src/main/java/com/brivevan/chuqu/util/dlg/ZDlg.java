/*
 * Builds the app's dialogs. Three factory methods give a full-width bottom sheet, an empty
 * transparent dialog and a dialog without window background; the show methods fill layouts for a
 * route tip, a delete confirmation and a gathering-point name editor. The delete dialog reports
 * the user's choice to the caller's listener and may also send a request to delete the route item.
 * The name editor returns the typed text or its hint through ZUIUtil.IEditDlg. HuoD_Locs holds the
 * default place names that getHuoDLoc_def picks by type.
 */
package com.brivevan.chuqu.util.dlg;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.bean.DynamicBean;
import com.brivevan.chuqu.bean.RtsRouteZhiNanBean;
import com.brivevan.chuqu.util.ZImgUtil;
import com.brivevan.chuqu.util.ZUIUtil;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.lv.ZNoLv;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.ZNetImpl;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ZDlg {
    /**
     * Default gathering-point names, indexed by location type from 0 to 4; getHuoDLoc_def maps any
     * other type to the first entry.
     */
    public static List<String> HuoD_Locs= Arrays.asList("活动营地","服务中心","免费停车场","住宿地点","餐饮地点");

    /**
     * h is in dp; when it is 0 or less the height from the layout is kept, while the width always
     * spans the screen in pixels.
     */
    public static Dialog getBotDlg(Context ctx, View v, int h)
    {
        Dialog dlg=new Dialog(ctx, R.style.BottomDialog);
        dlg.setContentView(v);

        // The params are read after setContentView, which gives the view layout params when it had
        // none; a view inflated without a parent has none before that.
        ViewGroup.LayoutParams layoutParams=v.getLayoutParams();
        layoutParams.width=ctx.getResources().getDisplayMetrics().widthPixels;
        if(h>0)
            layoutParams.height= ZUtil.dp2px(h);
        v.setLayoutParams(layoutParams);
        dlg.getWindow().setGravity(Gravity.BOTTOM);
        dlg.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dlg.setCanceledOnTouchOutside(true);

        return dlg;
    }

    /**
     * Returns a dialog in the transparent style with no content, so the caller must set its
     * content view before showing it.
     */
    public static Dialog getDlg_fl(Context ctx)
    {
        Dialog d=new Dialog(ctx,R.style.Dlg_Trans0);
        d.setCanceledOnTouchOutside(false);

        return d;
    }

    public static Dialog getDlg_cm(Context ctx,View root)
    {
        Dialog d=new Dialog(ctx);
        d.getWindow().setWindowAnimations(R.style.Dlg_LoadAI);
        d.setContentView(root);
        d.setCanceledOnTouchOutside(false);
        // With the window background removed, the root layout's own background defines how the
        // dialog looks.
        d.getWindow().setBackgroundDrawable(null);

        return d;
    }

    public static void showDlg_routeTip(Context ctx,RtsRouteZhiNanBean bean)
    {
        View root=LayoutInflater.from(ctx).inflate(R.layout.dlg_routetip,null);
        // A height of 0 keeps the sheet at the layout's own height.
        Dialog dlg=getBotDlg(ctx,root, 0);

        ImageView imgIcon=root.findViewById(R.id.img);
        TextView tvTitle=root.findViewById(R.id.tvTitle);
        TextView tvCt=root.findViewById(R.id.tvCt);

        ZUtil.setTv(tvTitle,bean.title);
        ZUtil.setTv(tvCt,bean.getCts());

        // The icon view is hidden when the tip has no icon, but the URL is still handed to the
        // image loader.
        ZUtil.showOrGone(imgIcon, bean.hasIcon());
        ZImgUtil.setImgUrl(imgIcon,bean.icon);

        root.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });

        dlg.show();
    }

    /**
     * Returns the dialog already shown, so the caller can close it; the checkbox for also deleting
     * the route item appears only when the item is a travel.
     */
    public static Dialog showDlg_delDyn(Context ctx,DynamicBean dynB,DialogInterface.OnClickListener onConfirm)
    {
        boolean isRoute=dynB.isTravel();

        final View root=LayoutInflater.from(ctx).inflate(R.layout.dlg_tip_del_route,null,false);
        TextView tvTitle=root.findViewById(R.id.tvTitle_dlg);
        TextView tvCt=root.findViewById(R.id.tvCt_dlg);
        CheckBox cbDelRouteZJ=root.findViewById(R.id.cbDelRouteZJ);
        TextView btnCancel=root.findViewById(R.id.btnCancel);
        TextView btnOk=root.findViewById(R.id.btnOk);

        ZUtil.setTv(tvTitle,"删除");
        ZUtil.setTv(tvCt,ZUIUtil.getDelStr(dynB.getTypeStr()));
        ZUtil.showOrGone(cbDelRouteZJ,isRoute);
        final Dialog dlg=getDlg_cm(ctx,root);

        dlg.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                if(onConfirm!=null)
                {
                    // The checkbox is read before the listener runs, and the extra delete request
                    // is sent only after it; with no listener neither happens, even when the box
                    // is ticked.
                    boolean delRouteZj=cbDelRouteZJ.isChecked();
                    onConfirm.onClick(dlg, DialogInterface.BUTTON_POSITIVE);

                    if(isRoute && delRouteZj)
                    {
                        reqDel_routeZj(dynB.getRouteB().id);
                    }
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });

        return dlg;
    }

    /**
     * The request's success body is ignored and no failure handler is supplied here.
     */
    private static void reqDel_routeZj(String routeId)
    {
        ZNetImpl.delRouteZj(routeId, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject obj) {
            }
        });
    }

    public static String getHuoDLoc_def(int ty)
    {
        // Example: type 2 gives the third name, while a type that ZUtil.isInRange rejects, such as
        // 7, gives the first.
        if(!ZUtil.isInRange(HuoD_Locs,ty))
            ty=0;

        return HuoD_Locs.get(ty);
    }

    /**
     * curName fills the field and the default name for locType becomes its hint, so pressing OK
     * passes whatever ZUtil.getEtOrHint picks from the text and the hint.
     */
    public static void showDlg_clubLoc(Context ctx, String curName, int locType, ZUIUtil.IEditDlg cb)
    {
        View root= LayoutInflater.from(ctx).inflate(R.layout.dlg_ye,null);
        TextView tvTitle=root.findViewById(R.id.tvTitle);
        View btnOk=root.findViewById(R.id.btnOk);
        ZNoLv lv=root.findViewById(R.id.lvCt);

        ZUtil.setTv(tvTitle,"集结点");
        EditText et=lv.addLine_kv(R.layout.ye_edit_dlg_et_item,"名称","","活动营地");
        et.setHint(getHuoDLoc_def(locType));
        ZUtil.setTv(et,curName);

        final Dialog dlg=new Dialog(ctx,R.style.Dlg_Trans0);
        dlg.setContentView(root);
        dlg.show();

        root.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the dialog is dismissed; with no callback OK just
                // closes it.
                if(cb!=null)
                {
                    cb.onOk(ZUtil.getEtOrHint(et));
                }
                dlg.dismiss();
            }
        });

        // The cursor move and keyboard request run 100 ms after show(). new Handler() binds to the
        // calling thread's looper, so this method must be called on a thread that has one, such as
        // the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ZUtil.endCursor(et);
                ZUtil.showKb(et);
            }
        },100);
    }
}
