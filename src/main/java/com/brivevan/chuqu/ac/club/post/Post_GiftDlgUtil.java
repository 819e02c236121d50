/*
 * Shows a dialog for entering a gift's name, price and image, either blank for a new gift or
 * pre-filled from an existing GiftBean. Image picking is left to the caller: tapping the image
 * area calls IGiftDlg.onClick_loImg, and the chosen path comes back through setImg, which stores
 * it in path and swaps the placeholder text for the picture. setImg uses the view fields that
 * showDlg_gift fills in, so it only works after a dialog has been shown. On confirm, the entered
 * values go into a new bean or the existing one, which is then passed to IGiftDlg.onOk.
 */
package com.brivevan.chuqu.ac.club.post;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.bean.GiftBean;
import com.brivevan.chuqu.util.ZChecker;
import com.brivevan.chuqu.util.ZConfig;
import com.brivevan.chuqu.util.ZImgUtil;
import com.brivevan.chuqu.util.ZToast;
import com.brivevan.chuqu.util.ZUtil;

public class Post_GiftDlgUtil {
    private Context ac;
    private IGiftDlg cb;

    public String path;
    public ViewGroup loImg;
    public TextView tvImg;
    public ImageView img;

    public Post_GiftDlgUtil(Context ac, IGiftDlg cb) {
        this.ac = ac;
        this.cb = cb;
    }

    /**
     * An empty or null path shows the tvImg placeholder. Otherwise the image is loaded from the
     * local path with rounded corners. The path is kept in the field so the OK handler can save
     * it.
     */
    public void setImg(String path){
        this.path = path;
        if(!TextUtils.isEmpty(path)) {
            ZUtil.showV_only(loImg, img);
            ZImgUtil.setImgUrl_corner(img, ZImgUtil.getLocalImg(path));
        } else {
            ZUtil.showV_only(loImg, tvImg);
        }
    }

    public void showDlg_gift() {
        showDlg_gift(null);
    }

    public void showDlg_gift(final GiftBean tmpB) {
        // True means adding (no bean was given); false means editing tmpB.
        final boolean isAddOrEdit = tmpB == null;
        // Clears any path left from an earlier dialog, so a new gift starts with no image until
        // setImg is called.
        path = "";
        View vAddDlg = LayoutInflater.from(ac).inflate(R.layout.dlg_add_gift, null);
        final EditText etName = (EditText) vAddDlg.findViewById(R.id.etName);
        final EditText etPrice = (EditText) vAddDlg.findViewById(R.id.etPrice);
        loImg = (ViewGroup)vAddDlg.findViewById(R.id.loImg);
        tvImg = (TextView)vAddDlg.findViewById(R.id.tvImg);
        img = (ImageView)vAddDlg.findViewById(R.id.img);
        // In edit mode the debug values are overwritten just below; in add mode they stay as the
        // defaults.
        if(ZConfig.isDebug){
            ZUtil.setTv(etName, "车贴");
            ZUtil.setTv(etPrice, "0.01");
        }
        if(!isAddOrEdit){//edit
            ZUtil.setTv(etName, tmpB.name);
            ZUtil.setTv(etPrice, ZUtil.getFloat_no0(tmpB.price));
            setImg(tmpB.getImg_ori());
        } else {//add
            ZUtil.showV_only(loImg, tvImg);
        }

        final Dialog dlg = new Dialog(ac, R.style.Dlg_Trans0);
        dlg.setContentView(vAddDlg);
        dlg.show();

        loImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb.onClick_loImg();
            }
        });

        vAddDlg.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        vAddDlg.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZChecker.tipEmp_rE(etName, "请填写" + ZUtil.getString(R.string.huod_xiangmLipin) + "名称"))
                    return;
                // An empty price field defaults to 0.01. A typed 0 or a negative number is
                // rejected with a toast, and the dialog stays open.
                float p = TextUtils.isEmpty(etPrice.getEditableText()) ? 0.01f: ZUtil.getTv_f(etPrice);
                if(p <= 0) {
                    ZToast.show("价格不能为￥0");
                    return;
                }
                dlg.dismiss();

                String name = ZUtil.getTv(etName);
                // When editing, the caller's own bean is changed in place by init, so any
                // reference it holds already shows the new values.
                GiftBean nB = isAddOrEdit ? new GiftBean() : tmpB;
                nB.init(name, p, path);
                cb.onOk(isAddOrEdit, nB);
            }
        });
    }

    public interface IGiftDlg{
        void onClick_loImg();
        void onOk(boolean isAddOrEdit, GiftBean newB);
    }
}
