/*
 * Checks the server for a newer app version, asks the user whether to update, downloads the
 * package over HTTP into the file from ZFileMnger.getUpdateApk and hands it to the system
 * installer. check parses the reply into a CheckVerBean, keeps it in CheckVerBean.newVer and may
 * open showDlg_tipUp. Confirming that prompt opens showDlg_update, which shows a progress dialog
 * and runs downApk on a new thread. The static dlgProg and isCancelled are shared between the
 * dialog on the UI thread and that download thread, so only one download can be tracked at a time.
 * After a finished download installApk starts the installer and then closes the app.
 */
package com.brivevan.chuqu.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.brivevan.chuqu.bean.CheckVerBean;
import com.brivevan.chuqu.core.AcMnger;
import com.brivevan.chuqu.core.ZApp;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.AbsOnResObj;
import com.brivevan.chuqu.util.net.ZNetImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class ZUpdater {
    static final String Tag = "ZUpdater";

    static ZApp app = ZApp.main;

    /**
     * Progress dialog of the current download; downApk writes its percentage into it, so
     * showDlg_update must create it before the download thread starts.
     */
    static ProgressDialog dlgProg;

    /**
     * Set by the cancel button on the UI thread and read by the download loop on another thread,
     * hence volatile; showDlg_update resets it to false before each download.
     */
    public static volatile boolean isCancelled;

    public static void check(Activity ac,boolean isLaunchCheck,boolean tipIsNewest)
    {
        check(ac,isLaunchCheck,tipIsNewest,null);
    }

    /**
     * The callback hears only about an offered update or a failed request; when the server reports
     * no update it is never called.
     */
    public static void check(Activity ac, boolean isLaunchCheck, boolean tipIsNewest, AbsOnResObj cb)
    {
        // The second argument to checkVer is true only for checks not run at launch.
        ZNetImpl.checkVer(new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject res) {
                CheckVerBean bean= ZJson.parse(res.toString(), CheckVerBean.class);
                // The latest result is kept in a static field whether or not an update is offered,
                // so other code can read it after this callback.
                CheckVerBean.newVer=bean;
                if(!bean.has_up()) {
                    Log.d(Tag,"No update!");

                    if(tipIsNewest)
                        ZToast.show("已经是最新版本!");
                    return;
                }

                // A check run at launch shows the prompt only when the server asks for it through
                // tip_up; a check the user starts always shows it.
                boolean tipUp=isLaunchCheck?bean.tip_up():true;

                if(tipUp)
                {
                    showDlg_tipUp(ac,bean);
                }

                if(cb!=null)
                {
                    cb.onSuccess(bean);
                }
            }

            @Override
            public void onFail() {
                if(cb!=null)
                {
                    cb.onFail();
                }
            }
        },!isLaunchCheck);
    }

    public static void showDlg_tipUp(final Activity ac, final CheckVerBean bean)
    {
        // The fifth argument is false when the update is forced, and the dialog is made
        // non-cancelable so back or an outside tap cannot close the prompt without a choice.
        ZUIUtil.showDlg_confirm(ac, "版本更新 V"+bean.version, ZUtil.getStrNoNull(bean.remark), "更新", !bean.force_up(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlgInf, int which) {
                showDlg_update(ac,bean);
            }
        }).setCancelable(false);
    }

    public static void showDlg_update(Activity ac, final CheckVerBean bean)
    {
        // Without a network the download is not started and no progress dialog is shown.
        if(!ZUtil.isNetAvail()) {
            ZToast.show("网络异常!");
            return;
        }

        // The flag is static, so a cancel left over from an earlier download must be cleared here
        // or the new loop would stop at its first chunk.
        isCancelled=false;

        dlgProg=new ProgressDialog(ac);
        dlgProg.setTitle("下载中...");
        dlgProg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//设置样式为水平进度条
        // Only optional updates get a cancel button; a forced update can only finish or fail.
        if(!bean.force_up())
            dlgProg.setButton(ProgressDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isCancelled=true;
                }
            });
        dlgProg.setCancelable(false);
        dlgProg.show();

        final String url=bean.getUrl();

        // The download runs off the UI thread, and the dialog is dismissed once downApk returns,
        // whether it finished, was cancelled or failed.
        new Thread()
        {
            public void run()
            {
                downApk(url);

                dlgProg.dismiss();
            }
        }.start();
    }

    /**
     * Streams the response into the update file in 4 KB chunks and updates dlgProg as it goes. The
     * file is installed only when the whole body was read without an exception or a cancel.
     */
    public static void downApk(String url)
    {
        File updateApk = ZFileMnger.getUpdateApk();

        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;
        boolean isSucc=false;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();

            conn.connect();
            // 这样可以检查服务端是否成功为客户端返回数据
            if (conn.getResponseCode() != 200) {
                conn.disconnect();
                Log.d(Tag, "Server returned HTTP " + conn.getResponseCode() + " " + conn.getResponseMessage());
                ZToast.showNetErr();
                return;

            }
            // 可以大概的知道 文件总大小
            int contentLength = conn.getContentLength();

            // 如果文件存在就删除
            if (updateApk.exists()) {
                updateApk.delete();
            }
            if (!updateApk.getParentFile().exists()) {
                updateApk.getParentFile().mkdirs();
            }
            is = conn.getInputStream();
            os = new FileOutputStream(updateApk);
            // 记录下载文件的大小
            long total = 0l;
            byte[] buffer = new byte[1024 * 4];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                // Cancel is checked after each read and before that chunk is written; on cancel
                // the connection and streams are closed, nothing is installed, and the partly
                // written file stays where it is.
                if(isCancelled)
                {
                    doClear(conn,is,os);
                    return;
                }
                total += len;

                // Progress is set only when the length is known, since getContentLength gives -1
                // otherwise; for example 500000 of 2000000 bytes gives 500000 * 100 / 2000000 =
                // 25.
                if (contentLength > 0) {
                    int progress = (int) ((total * 100l) / contentLength);
                    dlgProg.setProgress(progress);
                }
                os.write(buffer, 0, len);
            }
            isSucc=true;
        } catch (Exception e) {
            e.printStackTrace();
            ZToast.showNetErr();
        }

        if(isSucc)
            installApk(updateApk);

        // Reached on success and after a caught exception; only the HTTP error and cancel returns
        // skip it.
        doClear(conn,is,os);
    }

    /**
     * Disconnects first, then closes the input and output streams; null arguments are skipped, so
     * it works when a failure came before all three were opened.
     */
    static void doClear(HttpURLConnection conn,InputStream is,OutputStream os)
    {
        if (conn != null)
            conn.disconnect();

        try {
            if (is != null)
                is.close();
            if (os != null)
                os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void installApk(File file)
    {
        // The installer gets a plain file URI unless ZUtil.suppN is true; then it gets a URI from
        // the FileProvider authority in ZConfig, with read permission granted to the installer.
        Uri uri = Uri.parse("file://" + file.getAbsolutePath());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (ZUtil.suppN()) {
            // 添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //给目标应用一个临时授权
            uri = FileProvider.getUriForFile(app, ZConfig.getFileProvider(), file);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // If no activity can take the intent, the method returns and the app keeps running.
        try {
            AcMnger.topAc().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // One second after the installer starts, the app is closed on the main thread through
        // AcMnger.exitApp.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                AcMnger.exitApp();
            }
        },1000);
    }
}
