/*
 * Static helpers for bitmaps, image loading and EXIF metadata. Bitmaps are shrunk to fit a bound
 * and written as JPEG files into the image loader's cache directory. URLs are shown in ImageViews
 * through the Universal Image Loader singleton, with rounded, circular, fading or plain
 * displayers. Local files are decoded with subsampling and turned upright by their EXIF
 * orientation. GPS points move between map LatLng values and EXIF degree/minute/second rationals,
 * converted through ZAMapUtil between the map frame and the image frame, and capture time is read
 * or written as EXIF date time.
 */
package com.brivevan.chuqu.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.location.Location;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.model.LatLng;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.bean.ExImgBean;
import com.brivevan.chuqu.core.ZApp;
import com.brivevan.chuqu.util.img.ZCircleBitmapDisplayer;
import com.brivevan.chuqu.util.img.ZRoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ZImgUtil {
    private static final String TAG = "ZImgUtil";

    /* support */
    public static File saveImage(Bitmap bm){
        // Bounds both sides by the 800-pixel defaults declared further down.
        return saveImage(bm, Def_MaxW, Def_MaxH);
    }
    /**
     * The file is named by the current millisecond, so two saves in the same millisecond target
     * one file. The File is returned even when compressing or writing failed, so callers may get a
     * path to a missing or partial file.
     */
    public static File saveImage(Bitmap bm, int maxW, int maxH){
        File cacheDir = StorageUtils.getCacheDirectory(ZApp.main);
        // mkdir creates only the last level; if it fails, opening the stream below throws and the
        // error is caught and printed.
        if(!cacheDir.exists() )
            cacheDir.mkdir();
        String imgPath = System.currentTimeMillis() + ".jpg";
        File file = new File(cacheDir, imgPath);
        // Downscales first so the JPEG never exceeds maxW x maxH; smaller images keep their own
        // size.
        bm = scaleBm(bm, maxW, maxH);
        try{
            FileOutputStream fos = new FileOutputStream(file);
            // JPEG quality 90 out of 100.
            bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
        }catch(FileNotFoundException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }
        return file;
    }
    /**
     * Picks one factor from the larger overshoot so the aspect ratio is kept. A 1600x1200 bitmap
     * with bounds 800x800 gives wTimes 2.0 and hTimes 1.5, so the scale is 0.5 and the result is
     * 800x600. Images already inside both bounds are returned as the same object and are never
     * enlarged.
     */
    public static Bitmap scaleBm(Bitmap bm, int maxW, int maxH){
        float wTimes = bm.getWidth()/(float)maxW;
        float hTimes = bm.getHeight()/(float)maxH;
        float scale = wTimes > hTimes ? 1/wTimes : 1/hTimes;
        if(scale >= 1)
            return bm;
        else
            return scaleBm(bm, scale);
    }
    /**
     * Builds a new filtered bitmap; the source is not recycled here, so the caller owns both
     * bitmaps.
     */
    public static Bitmap scaleBm(Bitmap bm, float scale){
        Matrix mat = new Matrix();
        mat.postScale(scale, scale);
        Bitmap bm2 = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), mat, true);
        return bm2;
    }
    public static String getLocalImg(String imgPath){
        if(TextUtils.isEmpty(imgPath))
            return "";
        if(imgPath.indexOf("file://") < 0)
            return "file://" + imgPath;
        else
            return imgPath;
    }
    
    public static void setImgUrl_club(final ImageView imgV, final String url){
        // The URL is stored as a tag before loading, so a callback from an older request that
        // finishes after the view was rebound is dropped by the check below. An empty URL still
        // resets the tag, so pending results for this view are ignored.
        imgV.setTag(R.id.img, url);
        if(TextUtils.isEmpty(url))
            return;
        
        // loadImage does not bind the view, so the view keeps its current image until the masked
        // bitmap is set.
        ImageLoader.getInstance().loadImage(url, new AbsImageLoadingLs(){
            public void onLoadingComplete(String arg0, View arg1, Bitmap bm) {
                if(bm == null || !url.equals(imgV.getTag(R.id.img)))return;
                Bitmap bmClub = getBm_club(bm);
                imgV.setImageBitmap(bmClub);
            }
        });
    }
    /**
     * Masks the avatar into the shape of the background resource. The background is copied as a
     * mutable ARGB_8888 bitmap so a Canvas can draw on it. SRC_IN then keeps avatar pixels only
     * where the background is opaque and uses the background's alpha. The avatar is center-cropped
     * to the background size first.
     */
    public static Bitmap getBm_club(Bitmap bm){
        Bitmap bg = ZUtil.getBm(R.mipmap.club_avater_bg_w181h193);
        bg = bg.copy(Bitmap.Config.ARGB_8888, true);
        Canvas cv = new Canvas(bg);
        Paint pa = new Paint();
        pa.setAntiAlias(true);
        pa.setStyle(Paint.Style.FILL);
        pa.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Matrix mat = getCenterCrop_mat(bg.getWidth(), bg.getHeight(), bm.getWidth(), bm.getHeight());
        cv.drawBitmap(bm, mat, pa);
        return bg;
    }
    /* full crop */
    public static Matrix getCenterCrop_mat(float dstW, float dstH, float srcW, float srcH){
        // Scales the source to cover the destination completely and shifts it so the overflow is
        // centered on one axis. For dst 100x100 and src 400x200, the source ratio 2.0 beats 1.0,
        // so scale = 100/200 = 0.5. The scaled width is 200, so xMargin = (200 - 100) / 2 = 50,
        // and the image moves 50 left.
        Matrix mat = new Matrix();
        float scale;
        float xMargin = 0;
        float yMargin = 0;
        if(srcW / srcH > dstW / dstH){
            scale = dstH / srcH;
            xMargin = (srcW * scale - dstW)/2;
        }else{
            scale = dstW / srcW;
            yMargin = (srcH * scale - dstH)/2;
        }
        // Scales before it translates, because the margins are measured in scaled pixels.
        mat.postScale(scale, scale);
        mat.postTranslate(-xMargin, -yMargin);
        return mat;
    }
    
    /**
     * Default pixel bounds used by saveImage(Bitmap).
     */
    public static final int Def_MaxW = 800;
    public static final int Def_MaxH = 800;
    /**
     * Uses the imgCorner_5 dimension resource as the corner radius.
     */
    public static void setImgUrl_corner(ImageView imgV, String url){
        setImgUrl_corner(imgV, url, R.dimen.imgCorner_5, null);
    }
    public static void setImgUrl_corner(ImageView imgV, String url, int diid){
        setImgUrl_corner(imgV, url, diid, null);
    }
    /**
     * diid is a dimension resource id that ZUtil.getDimen turns into the corner radius. Images are
     * cached in memory and on disk and decoded at a power-of-two subsample of the view size; ll
     * may be null.
     */
    public static void setImgUrl_corner(ImageView imgV, String url, int diid, ImageLoadingListener ll){
        DisplayImageOptions dio = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .displayer(new ZRoundedBitmapDisplayer(ZUtil.getDimen(diid)))
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
        ImageLoader.getInstance().displayImage(url, imgV, dio, ll);
    }
    
    /**
     * Same caching and subsampling as the corner variant, but with a circular displayer.
     */
    public static void setImgUrl_rd(ImageView imgV, String url){
        DisplayImageOptions dio = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .displayer(new ZCircleBitmapDisplayer())
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
        ImageLoader.getInstance().displayImage(url, imgV, dio);
    }
    /**
     * drawId is shown both when loading fails and when the URL is null or empty; successful loads
     * fade in over 200 ms.
     */
    public static void setImgUrl_def(ImageView imgV, String url, int drawId){
        DisplayImageOptions dio = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(200))
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .showImageOnFail(drawId)
                .showImageForEmptyUri(drawId)
                .build();
        ImageLoader.getInstance().displayImage(url, imgV, dio);
    }
    /**
     * One emptiness test decides both whether to load and the flag passed to ZUtil.showOrGone.
     */
    public static void setOrGone_corner(ImageView imgV, String img, int crnSizeId){
        boolean isSet = !TextUtils.isEmpty(img);
        if(isSet)
            setImgUrl_corner(imgV, img, crnSizeId);
        ZUtil.showOrGone(imgV, isSet);
    }
    
    public static void setImgUrl(ImageView img, String url){
        // Uses the loader's default display options.
        ImageLoader.getInstance().displayImage(url, img);
    }    
    public static void setImgUrl_scaleH_sW(final ImageView imgV, String url){
        // Sets the bitmap directly, then calls ZUtil.scaleImgByW_wM once the real image size is
        // known.
        ImageLoader.getInstance().displayImage(url, imgV, new AbsImageLoadingLs() {
            public void onLoadingComplete(String imgUrl, View v,
                    Bitmap bmp) {
                imgV.setImageBitmap(bmp);
                ZUtil.scaleImgByW_wM(imgV);
            }
        });
    }
    /**
     * Same caching and subsampling as the other setters, but no displayer is set, so the loader's
     * default display applies.
     */
    public static void setImgUrl_noDis(ImageView imgV, String url){
        DisplayImageOptions dio = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
        ImageLoader.getInstance().displayImage(url, imgV, dio);
    }
    /**
     * Decodes twice. The first pass uses inJustDecodeBounds to read only outWidth and outHeight;
     * the second is the real decode at the chosen sample size. BitmapFactory returns null if the
     * file cannot be decoded.
     */
    public static Bitmap getFitSampleBitmap(String path, int maxLen, int maxWid){
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, op);
        op.inSampleSize = getFitInSampleSize(maxLen, maxWid, op);
        op.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeFile(path, op);
        return bm;
    }
    /**
     * Returns 1 when the image already fits. Otherwise it rounds each axis ratio and takes the
     * smaller. For 3000x2000 with bounds 800x800, round(3.75) = 4 and round(2.5) = 3, so the
     * result is 3, which BitmapFactory uses as a downscale factor.
     */
    public static int getFitInSampleSize(int maxW, int maxH, BitmapFactory.Options op){
        if(op.outWidth <= maxW && op.outHeight <= maxH)
            return 1;
        int wTimes = Math.round((float)op.outWidth/maxW);
        int hTimes = Math.round((float)op.outHeight/maxH);
        return Math.min(wTimes, hTimes);
    }
    /**
     * Maps EXIF orientation to a clockwise rotation in degrees. A missing tag, flipped or
     * transposed orientations, and unreadable files all give 0.
     */
    public static int getImgDegree(String imgPath){
        int degree = 0;
        try{
            ExifInterface exifInterface = new ExifInterface(imgPath);
            int orientaion = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch(orientaion){
            case ExifInterface.ORIENTATION_NORMAL:
                degree = 0;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            }
        }catch(IOException e){
            e.printStackTrace();
        }
        return degree;
    }
    /**
     * For degree 0 the matrix is the identity, and Bitmap.createBitmap can return the source
     * object itself. That is why the loaders below recycle the source only when degree > 0.
     */
    public static Bitmap rotaingImageView(int degree, Bitmap bm){
        Bitmap returnBm;
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        returnBm = Bitmap.createBitmap(bm, 0,0, bm.getWidth(), bm.getHeight(), matrix, true);
        return returnBm;
    }
    
    /**
     * Decodes with the caller's options, then rotates by the EXIF orientation so the result is
     * upright.
     */
    public static Bitmap loadBm_rot(String path, BitmapFactory.Options opt){
        Bitmap bitmap = BitmapFactory.decodeFile(path, opt);
        int degree = getImgDegree(path);
        Bitmap nbm = rotaingImageView(degree, bitmap);
        // Once rotation has produced a new bitmap, the decoded original is no longer needed.
        if(degree > 0)
            bitmap.recycle();
        return nbm;
    }
    /**
     * Same as the variant above, but with default decode options.
     */
    public static Bitmap loadBm_rot(String path){
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        int degree = getImgDegree(path);
        Bitmap nbm = rotaingImageView(degree, bitmap);
        if(degree > 0)
            bitmap.recycle();
        return nbm;
    }
    
    /**
     * Writes a map point into the file's GPS tags. Invalid points are skipped, and the point is
     * converted from the map frame to the image frame first. Failures to open or save are printed
     * and otherwise ignored.
     */
    public static void setLoc_exif(String imgPath, LatLng loc){
        if(!ZAMapUtil.isValidLoc(loc))
            return;
        loc = ZAMapUtil.loc_amap2img(loc);
        double lat = loc.latitude;
        double lon = loc.longitude;
        Log.d(TAG, "debug>>setLoc_exif_" + lat + "__" + lon);
        ExifInterface exif = null;
        try{
            exif = new ExifInterface(imgPath);
        }catch (Exception e) {
            e.printStackTrace();
        }
        if(exif == null)
            return;
        
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, loc2exif(lat));
        // The test is strictly greater than zero, so exactly 0 gets S or W; the magnitude comes
        // from loc2exif.
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, lat > 0? "N":"S");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, loc2exif(lon));
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, lon > 0? "E": "W");
        try{
            exif.saveAttributes();
        }catch (Exception e) {
           e.printStackTrace();
        }
        
        Log.d(TAG, "debug>>setLoc_exif");
    }
    /**
     * Splits an angle into whole degrees, minutes and seconds as rationals over 1, dropping the
     * sign and truncating the seconds. For 39.9087, the degrees are 39 and 0.9087*60 = 54.522
     * gives 54 minutes. Then 0.522*60 = 31.32 gives 31 seconds, so the result is "39/1,54/1,31/1".
     */
    public static String loc2exif(double loc){
        String slope = String.valueOf(Math.abs((int)loc));
        double locD = loc % 1;
        locD *= 60;
        String slopM = String.valueOf(Math.abs((int)locD));
        double locM = locD % 1;
        int locS = (int) (locM * 60);
        // Java % keeps the sign of a negative input, so each part is made positive.
        if(locS < 0)
            locS *= -1;
        String slopS = String.valueOf(locS);
        return slope + "/1" + "," + slopM + "/1" + "," + slopS + "/1";
    }
    private static String loc2exif_x(double loc){
        // Works on the absolute value and splits Location.convert's FORMAT_SECONDS output at the
        // colons into degrees, minutes and seconds.
        loc = Math.abs(loc);
        String s = Location.convert(loc, Location.FORMAT_SECONDS);
        String[] ss = s.split(":");
        String[] ss1 = ss[2].split("\\.");
        String secondStr = ss1.length==0? ss[2]:ss1[0];
        secondStr = secondStr.replaceAll(",", "");
        return ss[0]+"/1," + ss[1]+"/1," + secondStr+"/10000";
    }
    /**
     * Returns null when the file cannot be read, when any of the four GPS tags is absent, or when
     * a part fails to parse (NumberFormatException is an IllegalArgumentException). Otherwise it
     * converts the image-frame point into the map frame.
     */
    public static LatLng getImgLoc(String imgPath){
        try{
            ExifInterface exif = new ExifInterface(imgPath);
            String latitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            String longitude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String latitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            String longitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
            
            if((latitude == null) || (latitudeRef == null) || (longitude == null) || (longitudeRef == null))
                return null;
            
            LatLng ll = null;
            try{
                double lat = convertRationalLatLonToFloat(latitude, latitudeRef);
                double lng = convertRationalLatLonToFloat(longitude, longitudeRef);
                ll = new LatLng(lat, lng);
                ll = ZAMapUtil.loc_img2amap(ll);
            }catch (IllegalArgumentException e) {
                e.printStackTrace();
                return null;
            }
            return ll;
        }catch(IOException e){
            e.printStackTrace();
            return null;
        }
    }
    public static boolean hasImgLoc(String imgPath){
        // True exactly when getImgLoc produces a point.
        LatLng ll = getImgLoc(imgPath);
        return ll != null;
    }
    
    /**
     * Fills the bean's date and location from EXIF unless it already has them. The date is set
     * before the GPS check, so a photo without GPS still gets its time. An exception keeps
     * whatever was set before it.
     */
    public static void fillImg_LocTime(ExImgBean bean){
        if(bean.hasLocTime())
            return;
        try{
            ExifInterface exif = new ExifInterface(bean.url);
            bean.createDate = ZUtil.parseTime_s_imgEx(exif.getAttribute(ExifInterface.TAG_DATETIME));
            String latStr = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            String lonStr = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String latRefStr = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            String lonRefStr = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
            if((latStr == null) ||(lonStr == null) ||(latRefStr == null) ||(lonRefStr == null))
                return;
            
            double lat = convertRationalLatLonToFloat(latStr, latRefStr);
            double lon = convertRationalLatLonToFloat(lonStr, lonRefStr);
            LatLng gpsLatLng = new LatLng(lat, lon);
            LatLng latLng = ZAMapUtil.loc_img2amap(gpsLatLng);
            bean.setLoc(latLng.latitude, latLng.longitude);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    public static void setImg_time(String imgPath, long createDate){
        try{
        // Passes createDate through ZUtil.getTimeStr_ms_imgEx into the EXIF date time tag and
        // saves the file in place.
        ExifInterface exif = new ExifInterface(imgPath);
        exif.setAttribute(ExifInterface.TAG_DATETIME, ZUtil.getTimeStr_ms_imgEx(createDate));
        exif.saveAttributes();
        }catch(Exception e){
            e.printStackTrace();//could't save time.
        }
    }
    /**
     * Parses a triple like "39/1,54/1,3132/100" into decimal degrees, negated for S or W. With ref
     * N this gives 39 + 54/60 + 31.32/3600 = 39.9087.
     */
    private static double convertRationalLatLonToFloat(String rationalString, String ref){
        String[] parts = rationalString.split(",");
        
        String[] pair;
        pair = parts[0].split("/");
        double degrees = Double.parseDouble(pair[0].trim())/Double.parseDouble(pair[1].trim());
        
        pair = parts[1].split("/");
        double minutes = Double.parseDouble(pair[0].trim())/ Double.parseDouble(pair[1].trim());
        
        pair = parts[2].split("/");
        double seconds = Double.parseDouble(pair[0].trim())/Double.parseDouble(pair[1].trim());
        
        double result = degrees + (minutes / 60) + (seconds / 3600);
        if((ref.equals("S") || ref.equals("W"))){
            return -result;
        }
        return result;
    }
    /**
     * Public counterpart that uses the same parsing and sign rule as convertRationalLatLonToFloat.
     */
    public static double exif2loc(String locStr, String locRefStr){
        String[] parts = locStr.split(",");
        
        String[] pair = parts[0].split("/");
        double deg = Double.parseDouble(pair[0].trim())/Double.parseDouble(pair[1].trim());
        
        pair = parts[1].split("/");
        double minute = Double.parseDouble(pair[0].trim()) / Double.parseDouble(pair[1].trim()); 
        
        pair = parts[2].split("/");
        double second = Double.parseDouble(pair[0].trim()) / Double.parseDouble(pair[1].trim());
        
        double result = deg + minute/60 + second/3600;
        if(locRefStr.equals("S") || locRefStr.equals("W"))
            return -result;
        return result;
    }
}
