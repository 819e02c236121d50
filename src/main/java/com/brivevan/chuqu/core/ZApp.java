/*
 * Application class that sets up third-party libraries once per process and publishes itself in
 * main and a main-thread Handler in hd. Umeng analytics and sharing, the WeChat platform,
 * AndroidNetworking, SmartRefreshLayout's default header and footer, and Universal Image Loader
 * are set up in every process. Version marking, test-server loading and the crash handler run only
 * in the main process. The crash handler is installed only when ZConfig.isDebug is false, so debug
 * builds crash the usual way.
 */
package com.brivevan.chuqu.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.brivevan.chuqu.debug.ZServerSwitch;
import com.brivevan.chuqu.util.Z3LibUtil;
import com.brivevan.chuqu.util.ZConfig;
import com.brivevan.chuqu.util.ZStore;
import com.brivevan.chuqu.util.ZUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;

public class ZApp extends MultiDexApplication {
    private static final String TAG = ZApp.class.getName();
    public static ZApp main;
    public static Handler hd;

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first so the later steps, and AcMnger.exitApp, can reach the application.
        main = this;

        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        UMConfigure.setLogEnabled(ZConfig.isDebug);
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_APP_KEY");
        UMShareAPI.get(this);

        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");

        AndroidNetworking.initialize(getApplicationContext());

        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {//静态工厂
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new ClassicsHeader(context);//指定为经典Header，默认是 贝塞尔雷达Header
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreater(new DefaultRefreshFooterCreater() {
            @NonNull
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer，默认是 BallPulseFooter
                return new ClassicsFooter(context);
            }
        });

        // Images are cached in memory and on disk, fade in over 200 ms and are decoded with
        // power-of-two subsampling.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(200))
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
        ImageLoaderConfiguration config2 = new ImageLoaderConfiguration.Builder(this)
                .imageDownloader(new BaseImageDownloader(
                        this, 60000, 60000)) // connectTimeout, readTimeout
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config2);


        boolean isRun = ZUtil.isInMainProc();
        if (isRun) {
            init_inMainProc();
        }


        // Created in onCreate, which runs on the main thread, so hd posts to the main looper.
        hd = new Handler();

        Log.d(TAG, "debug>>ZApp.onCreate_" + isRun);
    }

    void init_inMainProc() {
        ZStore.getThis().markVer();

        //加载测试服配置.
        ZServerSwitch.loadTSer();

        // Debug builds stop here and keep the default uncaught-exception behaviour.
        if (ZConfig.isDebug) return;


        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, final Throwable ex) {
                new Thread() {
                    @Override
                    public void run() {
                        // Toast needs a Looper on its thread, and the crashing thread cannot
                        // serve, so a new thread prepares one and loops to show the message.
                        Looper.prepare();
                        Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
                        Looper.loop();
                    }

                }.start();

                // 上报异常信息
                Z3LibUtil.reportCrash(ex);
                try {
                    // Gives the toast thread and the crash report a second to run before the
                    // process is killed.
                    Thread.sleep(1000);// 得等待异常处理完毕，才能继续
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Finishes every tracked activity and then kills the process, so the app does not
                // linger in a broken state.
                AcMnger.exitApp();//干掉所有Activity和进程
            }
        });
    }
}
