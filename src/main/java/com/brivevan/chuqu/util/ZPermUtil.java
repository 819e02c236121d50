/*
 * Requests the location, phone state and external storage permissions together and reacts to the
 * user's answer. reqNeededPerm asks only for the missing ones under one request code. The activity
 * must forward its onRequestPermissionsResult here. If any permission was refused, a dialog that
 * cannot be dismissed sends the user to settings through ZUtil.toSetPerm and then exits the app
 * through AcMnger.
 */
package com.brivevan.chuqu.util;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.core.AcMnger;
import com.brivevan.chuqu.core.ZApp;

import java.util.ArrayList;
import java.util.List;

public class ZPermUtil {

    public static String Perm_Loc = Manifest.permission.ACCESS_FINE_LOCATION;
    public static String Perm_PhoneState = Manifest.permission.READ_PHONE_STATE;
    public static String Perm_ReadEx = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static String Perm_WriteEx = Manifest.permission.READ_EXTERNAL_STORAGE;
    
    /**
     * Request code shared by reqPerms and onRequestPermissionsResult, so this class recognises its
     * own results.
     */
    public static int Req_Req_Perm = 1000;
    
    public static boolean isGranted(String perm){
        // Checks against the application context ZApp.main, so no activity is needed.
        return ActivityCompat.checkSelfPermission(ZApp.main, perm) == PackageManager.PERMISSION_GRANTED;
    }
    
    /**
     * Returns true only when every permission is already granted. False means a system request is
     * now under way and its result arrives later through onRequestPermissionsResult.
     */
    public static boolean reqNeededPerm(Activity ac){
        boolean ok = true;
        
        List<String> lostPerms = new ArrayList<>();
        final String[] perms = new String[]{Perm_Loc, Perm_PhoneState, Perm_ReadEx, Perm_WriteEx};
        for(String perm : perms){
            if(!isGranted(perm))
                lostPerms.add(perm);
        }
        if(!ZUtil.isEmpty(lostPerms)){
            ok = false;
            reqPerms(ac, lostPerms.toArray(new String[0]));
        }
        
        return ok;
    }
    
    public static void reqPerms(Activity ac, String[] perms){
        ActivityCompat.requestPermissions(ac, perms, Req_Req_Perm);
    }
    
    public static void onRequestPermissionsResult(final Activity ac, int rqCode, String[] perms, int[] rets){
        // Results from other requests are ignored.
        if(rqCode != Req_Req_Perm)
            return;
        boolean granted = true;
        // An empty result array, which Android delivers when a request is interrupted, counts as
        // granted here.
        for(int ret : rets){
            if(ret != PackageManager.PERMISSION_GRANTED){
                granted = false;
                break;
            }
        }
        if(granted)
            return;
        AlertDialog.Builder adb = new AlertDialog.Builder(ac);
        adb.setTitle(R.string.dlg_tiShi);
        adb.setMessage(R.string.dlg_need_perm_tip);
        adb.setPositiveButton(R.string.set, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface di, int ind) {
                // This is the only button and the dialog cannot be cancelled, so the user's only
                // path is settings followed by exiting the app.
                ZUtil.toSetPerm(ac);
                AcMnger.exitApp();
            }
        });
        adb.setCancelable(false);
        adb.show();
    }
    
}
