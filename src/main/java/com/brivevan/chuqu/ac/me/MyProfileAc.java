/*
 * Edits the signed-in user's profile. The fields are filled from the user held by ZStore and
 * changed through dialogs for sex, birthday and province/city, then saved to the server when the
 * user presses back. A new avatar or background photo is first uploaded through ZAliOSS and then
 * saved at once with its URL. Both save paths go through reqEdit, which sends a UserBaseBean via
 * ZNetImpl.editMyInfo, redraws the images on success and broadcasts Msg_Ref_UserInfo. When isBack
 * is set, the screen closes after the request ends, whether it succeeded or failed.
 */
package com.brivevan.chuqu.ac.me;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.aigestudio.wheelpicker.widgets.WheelDatePicker;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.bean.ExImgBean;
import com.brivevan.chuqu.bean.UserBaseBean;
import com.brivevan.chuqu.core.BasePhotoAc;
import com.brivevan.chuqu.util.AbsTvWacher;
import com.brivevan.chuqu.util.AreaBean;
import com.brivevan.chuqu.util.ZAliOSS;
import com.brivevan.chuqu.util.ZImgUtil;
import com.brivevan.chuqu.util.ZStore;
import com.brivevan.chuqu.util.ZUIUtil;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.AbsOnResObj;
import com.brivevan.chuqu.util.net.ZNetImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class MyProfileAc extends BasePhotoAc implements View.OnClickListener{
    private EditText etName, etSign;
    private ImageView imgAvater, imgBg;
    private TextView tvBirth, tvSex, tvSignCnt, tvAddr;
    private WheelPicker wpSheng, wpCity;

    /**
     * Both the length filter on etSign and the counter text use this value, so they stay at the
     * same cap.
     */
    private int MaxLen_Sign = 32;

    /**
     * Positions on the province wheel are used as indices into this list to find a province id.
     */
    private List<AreaBean> listShengs = AreaBean.getShengs();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile, R.layout.topbar_white);
        setTitle("我的资料");
        initV();
    }

    private void refTvSignCnt() {
        // Counts the characters in the signature; with 5 typed, the counter reads 5/32.
        int cnt = etSign.getEditableText().length();
        String s = cnt + "/" + MaxLen_Sign;
        ZUtil.setTv(tvSignCnt, s);
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen straight away. It saves what is on screen, and reqEdit
        // calls the superclass back handling once the request finishes or fails.
        reqEdit(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgAvater:
                // Set before the photo dialog opens, because zOnGetPhoto reads it later to decide
                // which image the picked photo replaces.
                isAvaterOrBg = true;
                zphoto.showDlg_img(false, false); break;
            case R.id.imgBg:
                isAvaterOrBg = false;
                zphoto.showDlg_img(false, false); break;

            case R.id.tvSex:    showDlg_sex(); break;
            case R.id.tvBirth:  showDlg_birthday(); break;
            case R.id.tvAddr:   showDlg_selCity(); break;
        }
    }

    // =============== 城市
    private void showDlg_selCity(){
        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.city_dlg, null);

        wpSheng = (WheelPicker) contentView.findViewById(R.id.wpSheng);
        wpCity = (WheelPicker) contentView.findViewById(R.id.wpCity);
        contentView.findViewById(R.id.btnOk_dlg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheels' current positions are turned back into province and city names.
                // setTmpAddr keeps them as the tag on tvAddr for the next save.
                String[] tmp_addr_arr = AreaBean.getNamesByPos(wpSheng.getCurrentItemPosition(), wpCity.getCurrentItemPosition());
                setTmpAddr(tmp_addr_arr);
                bottomDialog.dismiss();
            }
        });

        wpSheng.setCyclic(false); wpCity.setCyclic(false);
        wpSheng.setData(AreaBean.getShengStrs());

        UserBaseBean user = ZStore.getUser();
        // If the stored province and city are found, both wheels start on them; otherwise the city
        // wheel lists the first province's cities.
        int[] pos = AreaBean.getPosByNames(user.province, user.city);
        if (pos != null){
            int p0 = pos[0];
            wpSheng.setSelectedItemPosition(p0);
            // The city list must be loaded for the selected province before the city position is
            // set, since that position indexes into it.
            List<String> cityStrs = AreaBean.getCityStrs(listShengs.get(p0).id);
            wpCity.setData(cityStrs);
            wpCity.setSelectedItemPosition(pos[1]);
        } else {
            wpCity.setData(AreaBean.getCityStrs(listShengs.get(0).id));
        }

        wpSheng.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                Log.d(TAG, "debug>>onSel_sheng_" + position);
                AreaBean selSheng = listShengs.get(position);
                // Changing the province reloads its cities and jumps back to the first one, so a
                // city index from another province is not kept.
                wpCity.setData(AreaBean.getCityStrs(selSheng.id));
                wpCity.setSelectedItemPosition(0);
            }
        });

        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Stretches the sheet to the full screen width.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.show();
    }

    private void setTmpAddr(String[] area){
        String addr = "";
        // Only a two-element array produces text, joined with a space; anything else shows an
        // empty address. The array itself is still stored as the tag, null included, and
        // fillBeanByUI passes it on as it is.
        if (ZUtil.getSize(area) == 2){
            addr = ZUtil.getStr2(area[0], area[1], " ");
        }
        ZUtil.setTv(tvAddr, addr);
        tvAddr.setTag(area);
    }

    // ------------- 上传头像/背景 :
    private void reqUpImg(final String tmp, final boolean isAvaterOrBg){
        // On success this dialog is closed by reqEdit's callbacks, which is why reqEdit is called
        // with showDlg false. If the upload fails, onFail closes it.
        ZUIUtil.showDlg(ac);
        final List<ExImgBean> list = new ArrayList<>();
        list.add(new ExImgBean(true, tmp));

        ZAliOSS.upFiles(list, new AbsOnResObj() {
            @Override
            public void onSuccess(Object bean) {
                UserBaseBean toReq = new UserBaseBean();

                // The URL is read from the same bean that was handed to upFiles, after the upload
                // succeeds.
                String realUrl = list.get(0).url;
                // The current signature goes along with the new image URL; the bean's other fields
                // stay unset.
                toReq.signature = ZUtil.getTv(etSign);
                if (isAvaterOrBg)   toReq.avatar = realUrl;
                else                toReq.backgroundUrl = realUrl;

                reqEdit(false, false, toReq);
            }
            @Override
            public void onFail() {
                ZUIUtil.finishDlg();
            }
        });
    }

    @Override
    public void zOnGetPhoto(List<String> list) {
        // Only the first picked path is uploaded.
        String tmp = ZUtil.getFirstB(list);
        reqUpImg(tmp, isAvaterOrBg);
    }

    private boolean isAvaterOrBg;// true:avater  false:bg

    // ------------- birth
    private void setTmpBirth(String birth){ZUtil.setTv(tvBirth, birth); }

    private void showDlg_birthday(){
        String s_birthday = tvBirth.getText().toString();
        // The text on tvBirth is parsed as yyyy-MM-dd; a time of 0 leaves the calendar at the
        // current date.
        long time = ZUtil.parseDate_day(s_birthday, "yyyy-MM-dd").getTime();
        final Calendar cal = Calendar.getInstance();
        if (time != 0) cal.setTimeInMillis(time);

        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.date_dlg, null);
        final WheelDatePicker wpDate = (WheelDatePicker) contentView.findViewById(R.id.wpDate);
        wpDate.setCurved(true); wpDate.setAtmospheric(true);

        wpDate.setSelectedItemTextColor(Color.BLACK);
        wpDate.setItemTextColor(Color.parseColor("#aaaaaa"));
        wpDate.setSelectedYear(cal.get(Calendar.YEAR));
        // Calendar months count from 0 and the picker's from 1, so March is 2 in Calendar and is
        // passed as 3.
        wpDate.setSelectedMonth(cal.get(Calendar.MONTH) + 1);
        wpDate.setSelectedDay(cal.get(Calendar.DAY_OF_MONTH));

        contentView.findViewById(R.id.btnOk_dlg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                Date date = wpDate.getCurrentDate();
                // Formatted by getTimeStr_Day for display on tvBirth; on save, setBirth reads this
                // text back.
                String s = ZUtil.getTimeStr_Day(date.getTime());
                setTmpBirth(s);
            }
        });

        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.show();
    }

    // ------------- sex
    private void setTmpSex(String sex){ZUtil.setTv(tvSex, sex); }

    private static final String TAG = MyProfileAc.class.getSimpleName();

    private void showDlg_sex(){
        final String sexs[] = {"男", "女"};
        ZUIUtil.showMenu(ac, sexs, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index of the tapped entry: 0 for 男 and 1 for 女.
                setTmpSex(sexs[which]);
            }
        });
    }

    private void reqEdit(boolean isBack){
        reqEdit(isBack, true, null);
    }

    private void setAvater(String avater){
        ZImgUtil.setImgUrl_rd(imgAvater, avater);
    }

    private void setBg(String bg){
        ZImgUtil.setImgUrl(imgBg, bg);
    }

    private void reqEdit(final boolean isBack, final boolean showDlg, UserBaseBean toReq){
        if (toReq == null){
            // Without a prepared bean, every editable field on screen is collected into a new one.
            toReq = new UserBaseBean();
            fillBeanByUI(toReq);
        }

        if (showDlg){ ZUIUtil.showDlg(ac); }

        final UserBaseBean finalToReq = toReq;
        ZNetImpl.editMyInfo(toReq, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject resp) {
                ZUIUtil.finishDlg();
                // The images are redrawn only when the sent bean reports an avatar or background.
                if (finalToReq.hasAvater()){
                    setAvater(finalToReq.avatar);
                }
                if (finalToReq.hasBg()){
                    setBg(finalToReq.backgroundUrl);
                }

                // Sent on every successful save, including image uploads.
                ZUtil.sendBc("Msg_Ref_UserInfo");

                // MyProfileAc.super reaches the superclass handling directly, skipping this
                // class's override, which would start another save.
                if (isBack) MyProfileAc.super.onBackPressed();
            }
            @Override
            public void onFail() {
                ZUIUtil.finishDlg();
                // When leaving was requested, a failed save still closes the screen.
                if (isBack) MyProfileAc.super.onBackPressed();
            }
        });
    }

    private void initUIByBean(){
        UserBaseBean me = ZStore.getThis().getUser();

        ZUtil.setTv(etName, me.nickName);
        ZUtil.setTv(etSign, me.signature);
        ZUtil.setTv(tvSex, me.gender);
        ZUtil.setTv(tvBirth, me.birthday);

        setAvater(me.avatar);
        setBg(me.backgroundUrl);
        setTmpAddr(me.getAddr_arr());
    }

    private void fillBeanByUI(UserBaseBean toReq){
        // Sex and birthday go through setters on the bean rather than being copied as plain text.
        toReq.nickName = etName.getEditableText().toString();
        toReq.signature = etSign.getEditableText().toString();
        toReq.setSex(tvSex.getText().toString());
        toReq.setBirth(tvBirth.getText().toString());

        Object obj = tvAddr.getTag();
        // The tag set by setTmpAddr holds the address array; with no tag, a null area is passed.
        String[] area = obj == null ?  null : (String[]) obj;
        toReq.setAddr(area);
    }

    private void initV(){
        etName = (EditText) findViewById(R.id.etName);
        etSign = (EditText) findViewById(R.id.etSign);

        imgAvater = (ImageView) findViewById(R.id.imgAvater);
        imgBg = (ImageView) findViewById(R.id.imgBg);

        tvBirth = (TextView) findViewById(R.id.tvBirth);
        tvSex = (TextView) findViewById(R.id.tvSex);

        tvSignCnt = (TextView) findViewById(R.id.tvSignCnt);
        tvAddr = (TextView) findViewById(R.id.tvAddr);

        imgBg.setOnClickListener(this);
        imgAvater.setOnClickListener(this);
        tvSex.setOnClickListener(this);
        tvBirth.setOnClickListener(this);
        tvAddr.setOnClickListener(this);
        // The watcher and the length filter are attached before initUIByBean fills the fields from
        // the stored user.
        etSign.addTextChangedListener(new AbsTvWacher(){
            @Override
            public void afterTextChanged(Editable s) {
                refTvSignCnt();
            }
        });

        etSign.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MaxLen_Sign)});
        initUIByBean();
        ZUtil.focusOnV(loBase);
    }

}
