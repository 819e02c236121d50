/*
 * Avatar made of two full-size layers in a frame: a centred TextView showing the first character
 * of a name from ZUtil.getChar0, and an ImageView above it loaded from a URL by ZImgUtil, so the
 * letter remains visible wherever no image covers it. The club variant also swaps the background.
 */
package com.brivevan.chuqu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.util.ZImgUtil;
import com.brivevan.chuqu.util.ZUtil;

public class ZTvImgAvaterV extends FrameLayout {

    private final String TAG = ZTvImgAvaterV.class.getSimpleName();
    private TextView tv;
    private ImageView img;
    private Context ctx;

    public static final int TvSize_15 = 15;
    public static final int TvSize_12_w20 = 12;
    public static final int TvSize_17_w45 = 17;

    public ZTvImgAvaterV(Context context) {
        super(context);
        zInit();
    }

    public ZTvImgAvaterV(Context context, AttributeSet attrs) {
        super(context, attrs);
        zInit();
    }

    private void zInit() {
        ctx = getContext();
        tv = new TextView(ctx);
        // -1 is MATCH_PARENT for both sizes; the text is added first so the image, added later,
        // draws on top of it.
        addView(tv, -1, -1);

        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TvSize_15);
        tv.setTextColor(ZUtil.getColor(android.R.color.black));

        img = new ImageView(ctx);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(img, -1, -1);

        setBackgroundResource(R.drawable.sh_rd_be);
    }

    public void setTextSize(float size) {
        tv.setTextSize(size);
    }

    public void setImgName0_club(String url, String name) {
        ZImgUtil.setImgUrl_club(img, url);
        ZUtil.setTv(tv, ZUtil.getChar0(name));

        // Club avatars replace the background set in zInit.
        setBackgroundResource(R.mipmap.club_avater_bg_w181h193);
    }

    public void setImgName0(String url, String name) {
        ZImgUtil.setImgUrl_rd(img, url);
        ZUtil.setTv(tv, ZUtil.getChar0(name));
    }

    public void setImgRes(int imgResId) {
        img.setImageResource(imgResId);
    }
}
