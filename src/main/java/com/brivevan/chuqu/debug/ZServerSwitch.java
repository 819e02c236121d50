/*
 * Debug helper for switching the app's server base URL at runtime. A small red TextView shows the
 * test or deploy label chosen by ZConfig.isUrl_deploy. The view is either added to the
 * bottom-right of loBase or bound to an existing one. Tapping it opens a single-choice URL dialog,
 * and a real change applies the URL, persists it in ZStore, logs out and toasts. The static
 * loadTSer reapplies the persisted URL, but only when ZConfig.isDebug_canSwitchSer is set.
 */
package com.brivevan.chuqu.debug;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.util.ZConfig;
import com.brivevan.chuqu.util.ZStore;
import com.brivevan.chuqu.util.ZToast;
import com.brivevan.chuqu.util.ZUtil;

import java.util.Arrays;

public class ZServerSwitch {
    public static final String StrSer_Test="测试服";
    public static final String StrSer_Deploy="正式服";

    private Activity ac;
    private TextView tvTSer;

    public ZServerSwitch(Activity ac) {
        this.ac = ac;
    }

    public void addTv_2loBase(){
        ViewGroup loBase=(ViewGroup)ac.findViewById(R.id.loBase);
        tvTSer=new TextView(ac);
        tvTSer.setTextColor(Color.RED);
        tvTSer.setTextSize(12);
        ZUtil.setPad(tvTSer,10);
        loBase.addView(tvTSer);
        // loBase must be a FrameLayout, because addView without params gives the child the
        // parent's default params, and this cast expects FrameLayout.LayoutParams.
        FrameLayout.LayoutParams lp=(FrameLayout.LayoutParams) tvTSer.getLayoutParams();
        lp.width=lp.WRAP_CONTENT;
        lp.height=lp.WRAP_CONTENT;
        lp.gravity= Gravity.BOTTOM|Gravity.RIGHT;
        tvTSer.requestLayout();
        initTSer(tvTSer);
    }

    public void initTSer(int resID){
        initTSer(ac.findViewById(resID));
    }
    /**
     * v must be a TextView or the cast throws. The label is hidden when switching is disabled.
     */
    public void initTSer(View v){
        tvTSer=(TextView)v;
        tvTSer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDlg_selSer();
            }
        });
        ZUtil.showOrGone(tvTSer,ZConfig.isDebug_canSwitchSer);
        refTvTSer();
    }



    private void showDlg_selSer(){
        AlertDialog.Builder dlg=new AlertDialog.Builder(ac);
        final String arr[]=new String[]{"https://online.app-server.example","https://android.app-server.example","http://192.168.1.219:8080"};
        // lastI is -1 when the current base URL is not in the list, so no item starts checked and
        // any pick counts as a change.
        final int lastI= Arrays.asList(arr).indexOf(ZConfig.baseUrl);
        dlg.setSingleChoiceItems(arr, lastI, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ZConfig.setBaseUrls(arr[which]);
                refTvTSer();
                // Re-picking the checked item only dismisses the dialog and refreshes the label.
                // Storage, logout and the toast happen only on a real switch.
                if(lastI!=which){
                    ZStore.setBaseUrl_t(ZConfig.baseUrl);
                    ZStore.doLogout();
                    ZToast.show("切换至<" + getStrSer() + ">");
                }
            }
        });
        dlg.show();
    }
    private void refTvTSer(){
        ZUtil.setTv(tvTSer, getStrSer());
    }
    private String getStrSer(){
        if(ZConfig.isUrl_deploy())
            return StrSer_Deploy;
        else
            return StrSer_Test;
    }

    public static void loadTSer(){
        if(!ZConfig.isDebug_canSwitchSer)
            return ;
        // Reads back the URL that the dialog saved through setBaseUrl_t.
        String baseUrl_t = ZStore.getBaseUrl_t();
        ZConfig.setBaseUrls(baseUrl_t);
    }
}
