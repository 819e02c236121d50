/*
 * Builds resized-thumbnail URLs for stored images and uploads local images to an OSS bucket. An
 * upload first drops duplicate beans, then compresses any uncompressed images on a background
 * thread. When the last one is done, it fetches temporary credentials from the server, builds a
 * client and puts each file under a fresh time-based key. Each successful put rewrites its
 * ExImgBean in place with pixel size, remote URL and isLocal false. The caller's callback gets
 * onSuccess once all puts finish, and at most one onFail per stage.
 */
package com.brivevan.chuqu.util;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.jph.takephoto.compress.CompressImageUtil;
import com.brivevan.chuqu.bean.AliOSSKeyBean;
import com.brivevan.chuqu.bean.ExImgBean;
import com.brivevan.chuqu.bean.ZBatch;
import com.brivevan.chuqu.core.ZApp;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.AbsOnResObj;
import com.brivevan.chuqu.util.net.ZNetImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ZAliOSS {
    private static final String TAG = "ZAliOSS";

    //显示缩略图
    public static String getUrl_wh_500px(String url){
        return getUrl_wh_px(url, 500);
    }
    /**显示缩略图*/
    public static String getUrl_wh(String url, int dp_30){
        return getUrl_wh(url, dp_30,dp_30);
    }
    public static String getUrl_wh(String url, int dp_w, int dp_h){
        if(TextUtils.isEmpty(url)) return "";
        // Sizes are in dp and converted to px; only when both are zero or negative is the URL
        // returned unchanged, e.g. 30 dp on a density-2 screen requests w_60,h_60 in fill mode.
        if(dp_w<=0 && dp_h<=0) return url;
        return url + "?x-oss-process=image/resize,m_fill,w_"+ZUtil.dp2px(dp_w)+",h_"+ZUtil.dp2px(dp_h);
    }
    public static String getUrl_wh_px(String url, int px_wh){
        if(TextUtils.isEmpty(url)) return "";
        return url + "?x-oss-process=image/resize,m_fill,w_"+px_wh+",h_"+px_wh;
    }



    //---Option-----------------------------------------------------
    private static OSS newOSS(AliOSSKeyBean aliOS){
        // The client uses the STS token, key ID and secret from the server response, 15-second
        // connection and socket timeouts, up to 5 concurrent requests and 2 retries.
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                aliOS.accessKeyId,aliOS.accessKeySecret,aliOS.securityToken);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);//连接超时
        conf.setSocketTimeout(15 * 1000); //socket超时
        conf.setMaxConcurrentRequest(5); //最大并发请求数
        conf.setMaxErrorRetry(2); //失败后最大重试次数
        return new OSSClient(ZApp.main, "http://oss-cn-beijing.aliyuncs.com", credentialProvider, conf);
    }
    /**上传-单个图片*/
    public static void upFile(final ExImgBean img, final AbsOnResObj upCb){
        List<ExImgBean> lsImg = new ArrayList<>();
        lsImg.add(img);
        upFiles(lsImg,upCb);
    }
    /**去重*/
    private static List<ExImgBean> getLs_noRepeat(List<ExImgBean> lsImg){
        List<ExImgBean> lsImg_tar = new ArrayList<>();
        if(ZUtil.isEmpty(lsImg)) return lsImg_tar;
        for(ExImgBean imgB : lsImg){
            if(lsImg_tar.contains(imgB)) continue;
            lsImg_tar.add(imgB);
        }
        return lsImg_tar;
    }
    /**上传-多个图片*/
    public static void upFiles(final List<ExImgBean> lsImg, final AbsOnResObj upCb){
        final List<ExImgBean> paths = getLs_noRepeat(lsImg);
        // With nothing to upload, the callback succeeds at once on the calling thread, with no
        // compression or credential request.
        if(ZUtil.isEmpty(paths) ) { upCb.onSuccess(null); return; }
        final CompressImageUtil comp = new CompressImageUtil(ZApp.main, ZPhotoUtil.Def_Comp);
        new Thread(){
            @Override
            public void run() {
                final ZBatch batchB = new ZBatch(ZUtil.getSize(paths));
                // A one-element array is a mutable flag the anonymous callbacks can share and
                // lock, so only the first compression failure reports onFail and shows the toast.
                final boolean[] isFail = {false};//避免 重复调用
                for(final ExImgBean tmpB : paths){
                    // Already-compressed images count straight toward the batch; afterComp runs
                    // from whichever path makes addOk return true.
                    if(tmpB.hasCompress()) {
                        //压缩过得 不再压缩
                        if(batchB.addOk()) afterComp(paths, upCb);
                        Log.d(TAG,"debug>>upFiles_hasComp_"+batchB.cnt_ok);
                        continue;
                    }
                    ZImgUtil.fillImg_LocTime(tmpB);
                    comp.compress(tmpB.url, new CompressImageUtil.CompressListener() {
                        @Override
                        public void onCompressSuccess(String newPath) {
                            // The bean's url now points to the compressed file, which is what
                            // upFile_in_x later uploads and measures.
                            tmpB.url = newPath;
                            if(batchB.addOk()) afterComp(paths, upCb);
                            Log.d(TAG,"debug>>upFiles_doComp_"+batchB.cnt_ok+"__path:"+tmpB.url);
                        }
                        @Override
                        public void onCompressFailed(String origPath, String msg) {
                            synchronized (isFail) {
                                if(isFail[0]) return;
                                isFail[0] = true;
                            }
                            upCb.onFail();
                            ZToast.show("压缩图片失败:"+msg);
                        }
                    });
                }
            }
        }.start();
    }
    private static void afterComp(final List<ExImgBean> paths, final AbsOnResObj upCb) {
        if(ZConfig.isDebug) ZToast.show("t_压缩完成");
        ZNetImpl.getAliOSS_Key(new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject jData) {
                // Credentials are requested for every upload batch, and a new client is built from
                // them each time.
                AliOSSKeyBean aliOS = ZJson.parse(jData.toString(), AliOSSKeyBean.class);
                upFiles_in(newOSS(aliOS), aliOS,paths, upCb);
                Log.d(TAG,"debug>>onSuccess");
            }
        });
    }
    private static void upFiles_in(final OSS oss, final AliOSSKeyBean aliOS, final List<ExImgBean> lsImg, final AbsOnResObj upCb){
        // Successes are counted under a lock across the asynchronous put callbacks; with three
        // images, the third success calls upCb.onSuccess(null).
        final int[] cnt = new int[1];
        final boolean[] isReturn = {false};//避免 重复调用
        final int lsSize = ZUtil.getSize(lsImg);
        for(ExImgBean img : lsImg){
            upFile_in_x(oss, aliOS, img, new AbsOnResObj() {
                @Override
                public void onSuccess(Object obj) {
                    synchronized (cnt) {
                        cnt[0]++;
                        if(cnt[0] >= lsSize) upCb.onSuccess(null);
                    }
                }
                @Override
                public void onFail() {
                    // The first failed put reports onFail once; later failures return early.
                    synchronized (isReturn) {
                        if(isReturn[0]) return;
                        isReturn[0] = true;
                    }
                    upCb.onFail();
                }
            });
        }
    }
    private static void upFile_in_x(OSS oss, AliOSSKeyBean aliOS, final ExImgBean pathB, final AbsOnResObj upCb){
        // Each put gets its own key from newKey, so within one process run no two uploads share a
        // key.
        String key = newKey();
        PutObjectRequest put = new PutObjectRequest(ZConfig.Ali_BucketName, key, pathB.url);
        // 文件上传进度
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        // 异步上传时可以设置回调
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                //填充图片属性
                String path = pathB.url;//必须 在覆盖前 取出
                String key = request.getObjectKey();
                BitmapFactory.Options option = ZUtil.getImgSize(path);
                pathB.width = option.outWidth;
                pathB.height = option.outHeight;
                pathB.url = getOssUrl(key);
                pathB.isLocal = false;

                //completeCB
                upCb.onSuccess(key);

                Log.d("PutObject", "UploadSuccess");
            }
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // upCb.onFail runs before logging; client and service exceptions are each logged
                // only when present.
                upCb.onFail();
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }


    //newKey
    private static long lastKeyTime = 0;
    public static synchronized String newKey(){
        // Keys use strictly increasing milliseconds even for two calls in the same millisecond: at
        // time 1000 the first call gets 1000 and an immediate second call gets 1001. synchronized
        // keeps lastKeyTime consistent across threads.
        long keyTime = Math.max(new Date().getTime(), lastKeyTime + 1);
        lastKeyTime = keyTime;
        String key_date = keyTime+"";
        // A key has the form "<millis>_<number>.jpg".
        String key_rand = "_"+rand(4)+".jpg";
        return key_date + key_rand;
    }
    public static int rand(int length) {
        double num = Math.random();
        double num_tar = 0;
        double tar = Math.pow(10, length - 1);
        num_tar = num * tar;
        // num * tar is always below tar because Math.random is below 1, so tar is always added;
        // for length 4, tar is 1000 and the result lies in 1000..1999.
        if (num_tar < tar) {
            num_tar = num_tar + tar;
        }
        return (int) num_tar;
    }
    public static String getOssUrl(String key){
        // Public URL of an uploaded object, formed from the bucket name and the key.
        return "http://"+ZConfig.Ali_BucketName+".oss-cn-beijing.aliyuncs.com/"+key;
    }


}
