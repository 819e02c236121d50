/*
 * Lets the user pick up to four interest tags from eight ball-shaped labels placed at fixed
 * positions. The choice is stored in PRouteSearchBean for the home screen and reported through
 * ZNetimpl_Bury. Selection lives in two places kept in step by showBtn: a ball's alpha (1
 * selected, 0 not) and its presence in listSel. The bottom bar appears only while something is
 * selected, and tapping it stores the tags, opens HomeAc and leaves this screen. On create it also
 * asks for the permissions ZPermUtil needs and requests the current location.
 */
package com.brivevan.chuqu.ac.login;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.home.HomeAc;
import com.brivevan.chuqu.bean.PRouteSearchBean;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.ZAMapUtil;
import com.brivevan.chuqu.util.ZPermUtil;
import com.brivevan.chuqu.util.ZUIUtil;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.ZNetimpl_Bury;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择兴趣标签界面
 *
 */
@Deprecated
public class SelDNAAc extends BaseAc implements View.OnClickListener {
    /**
     * Selected balls in the order they were picked; the last entry is the one evicted when the
     * limit is hit.
     */
    private List<View> listSel = new ArrayList<>();
    private RelativeLayout loCt;
    private View loBot;

    /**
     * 点击一个球形时
     */
    private View.OnClickListener onClick_ball = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A ball's current state is read from its alpha, so a tap flips it.
            boolean isShow_old = isShow(v);
            showBtn(v, !isShow_old);
        }
    };
    /**
     * Upper bound on selected balls, enforced in showBtn.
     */
    private int Max_DNA = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_dna,-1);

        loCt = (RelativeLayout) findViewById(R.id.loCt);
        loBot = findViewById(R.id.loBot);

        // 接下来按钮
        findViewById(R.id.loBot).setOnClickListener(this);

        // 添加球型btn
        addBtns();
        refBot();

        //-----申请地理位置权限
        ZPermUtil.reqNeededPerm(ac);
        ZAMapUtil.reqMyLoc();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Permission results are forwarded so ZPermUtil can react to the request made in onCreate.
        ZPermUtil.onRequestPermissionsResult(this,requestCode,permissions,grantResults);
    }

    private void refBot() {
        // The bottom bar follows whether listSel is empty, so "next" shows only once at least one
        // tag is picked.
        ZUtil.showOrInvi(loBot, !ZUtil.isEmpty(listSel));
    }

    private void addBtns() {
        addBtn("food", "美食", 19, 319.5f);
        addBtn("art", "浪漫", 128.5f, 172.5f);
        addBtn("landscape", "爱自然", 81.5f, 240.5f, 90, 17);
        addBtn("adventure", "探索", 106.5f, 346, 85, 17);
        addBtn("night", "派对", 81.5f, 429.5f);
        addBtn("entertainment", "休闲", 207, 404.5f, 81.5f, 16);
        addBtn("culture", "求知", 215.5f, 310.5f, 85, 17);
        addBtn("water", "亲水", 285, 262, 70, 14);
    }

    private void addBtn(String key, String content, float left, float top) {
        // Default ball is 70 dp wide and tall, with 14 sp text.
        addBtn(key, content, left, top, 70, 14);
    }

    private void addBtn(String key, String content, float left, float top, float size, float textSize_sp) {
        int size_px = ZUtil.dp2px(size);
        TextView tv = new TextView(ac);
        tv.setBackgroundResource(R.mipmap.ball_270);
        tv.setTextColor(ZUtil.getColor(R.color.gray_333_30));
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        tv.setTextSize(textSize_sp);
        tv.setGravity(Gravity.CENTER);

        tv.setText(content);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size_px, size_px);
        // Both offsets are subtracted in dp before conversion. For example, "food" at (19, 319.5)
        // gets margins of -22 dp and 143.5 dp.
        lp.leftMargin = ZUtil.dp2px(left - 41);
        lp.topMargin = ZUtil.dp2px(top - 176);
        tv.setLayoutParams(lp);

        loCt.addView(tv);

        tv.setOnClickListener(onClick_ball);

        // Every ball starts transparent and unselected. listSel is left alone because the view is
        // not in it yet.
        showBtn(tv, false);
        // The key stored here, not the shown text, is what getSelDims returns.
        tv.setTag(key);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loBot:
                reqBuryDim();
                break;
        }
    }

    private List<String> getSelDims() {
        List<String> listRe = new ArrayList<>();
        for (View v : listSel) {
            String dim = (String) v.getTag();
            listRe.add(dim);
        }
        return listRe;
    }

    @Override
    protected void onDestroy() {
        ZUIUtil.finishDlg_AI();
        super.onDestroy();
    }

    private void reqBuryDim() {
        // The dialog is dismissed in onDestroy, which runs once onBackPressed below closes this
        // screen.
        ZUIUtil.showDlg_AI(ac);

        List<String> listTag = getSelDims();
        // The home screen reads the picked keys from this shared bean.
        PRouteSearchBean.getThis().setListDimSel_byDNA(listTag);
        ZUtil.toAc(ac, HomeAc.class);
        onBackPressed();

        // Reporting uses the same list and starts after the screen has already been left.
        ZNetimpl_Bury.buryPt_dna(listTag);

    }

    private void showBtn(View btn, boolean isShow) {
        btn.setAlpha(isShow ? 1 : 0);

        if (isShow && !listSel.contains(btn)) {
            // At the limit the most recent pick, not the oldest, is dropped. With A, B, C and D
            // chosen, tapping E leaves A, B, C and E.
            if (ZUtil.getSize(listSel) >= Max_DNA) { // 超过最大限制
                View lastView = listSel.get(listSel.size() - 1);
                // The recursive call already sets alpha 0 and removes the view from listSel
                // through the branch below, so the next remove finds nothing.
                showBtn(lastView, false);
                listSel.remove(lastView);
            }

            listSel.add(btn);
        }

        if (!isShow && listSel.contains(btn)) {
            listSel.remove(btn);
        }

        refBot();
    }

    private boolean isShow(View btn) {
        // Exact comparison works because showBtn only ever sets alpha to 1 or 0.
        return btn.getAlpha() == 1;
    }

}
