/*
 * Vertical LinearLayout that builds rows by inflating a layout and adding it straight in, with no
 * recycling. clear removes every row. addLine fills a gift row with image, name and price.
 * addLine_kv fills a label-and-edit row from a caller's layout and returns its EditText for later
 * reading.
 */
package com.brivevan.chuqu.util.lv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.bean.GiftBean;
import com.brivevan.chuqu.util.ZImgUtil;
import com.brivevan.chuqu.util.ZUtil;

public class ZNoLv extends LinearLayout {
    private Context ac;

    public ZNoLv(Context ctx) {
        super(ctx);

        initIn();
    }

    public ZNoLv(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);

        initIn();
    }

    private void initIn() {
        ac = getContext();
        setOrientation(LinearLayout.VERTICAL);
    }

    public void clear() {
        removeAllViews();
    }

    /**
     * 添加一行礼物~
     */
    public void addLine(GiftBean entityBean , View.OnClickListener listener) {
        // Inflating without attaching lets this layout's params apply before addView.
        View v = LayoutInflater.from(ac).inflate(R.layout.noticed_gift_item, this, false);
        addView(v);
        ImageView img = (ImageView) v.findViewById(R.id.img);
        TextView tv = (TextView) v.findViewById(R.id.tv);
        TextView tvPrice = (TextView)v.findViewById(R.id.tvPrice);
        final String imgUrl = entityBean.getImg_pre() ;
        ZImgUtil.setImgUrl_corner(img, imgUrl);
        // The click listener receives this ImageView, and its tag holds the URL of the image
        // tapped.
        img.setTag(imgUrl);
        ZUtil.setTv(tv , entityBean.name);
        ZUtil.setTv(tvPrice , entityBean.getPriceStr_k());

        img.setOnClickListener(listener);
    }

    /**
     * add a line ;设置 key/edText/hint
     */
    public EditText addLine_kv(int res, String key, String etVal, String hint){
        // The layout must contain tvK and etV; without etV, the setHint call throws a
        // NullPointerException.
        View v = LayoutInflater.from(ac).inflate(res, this, false);

        addView(v);

        TextView tvK = (TextView) v.findViewById(R.id.tvK);
        EditText et = (EditText) v.findViewById(R.id.etV);
        ZUtil.setTv(tvK, key);
        ZUtil.setTv(et, etVal);
        et.setHint(ZUtil.getStrNoNull(hint));

        return et;
    }


}
