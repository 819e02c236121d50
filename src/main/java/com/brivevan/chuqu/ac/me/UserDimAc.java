/*
 * Shows a user's travel profile: avatar, match text and tips, counts of places visited, trips,
 * saved points and clubs, and a radar chart of per-dimension values. toAc passes the UserExBean
 * through a static field and the club count as an intent extra. applyP takes both when onCreate
 * runs, and onRetainCustomNonConfigurationInstance keeps the bean across recreation. Tapping the
 * base layout goes back, and both opening and closing use a fade.
 */
package com.brivevan.chuqu.ac.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.bean.UserBaseBean;
import com.brivevan.chuqu.bean.UserExBean;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.ZAnimUtil;
import com.brivevan.chuqu.util.ZConfig;
import com.brivevan.chuqu.util.ZStore;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.widget.ZTvImgAvaterV;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rorbin.q.radarview.RadarData;
import rorbin.q.radarview.RadarView;

public class UserDimAc extends BaseAc {
    private TextView tvNameEx, tvMatch, tvMatchDesc, tvQuGuos;

    private RadarView rader;
    private ZTvImgAvaterV imgAvater;
    private View loMatch;

    private UserExBean user;
    private int clubCnt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_dim, -1);
        // Must run before user is read below. user comes from toAc, or on recreation from the last
        // bean applied.
        applyP();
        if (user == null) {
            // Without a bean there is nothing to show, so the screen closes before any view is
            // touched.
            finish();
            return;
        }

        imgAvater = (ZTvImgAvaterV) findViewById(R.id.imgAvater);
        rader = (RadarView) findViewById(R.id.rader);

        tvMatch = (TextView) findViewById(R.id.tvMatch);
        tvMatchDesc = (TextView) findViewById(R.id.tvMatchDesc);
        tvNameEx = (TextView) findViewById(R.id.tvNameEx);
        tvQuGuos = (TextView) findViewById(R.id.tvQuGuos);
        loMatch = findViewById(R.id.loMatch);

        // A tap on the base layout acts as back.
        loBase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        UserBaseBean userInfo = user.personal;
        imgAvater.setImgName0(userInfo.avatar, userInfo.nickName);
        ZUtil.setTv(tvNameEx,  userInfo.nickName + "的旅行属性");
        ZUtil.setTv(tvMatch, user.getMatchStr());
        ZUtil.setTv(tvMatchDesc, user.tips);

        int qu = user.arrivalNum;
        int xing = user.openTravelCount;
        int shouCang = user.collectPoiCount;
        // With 3 visits, 2 trips, 5 saved points and 1 club, the line reads "3去过  2行程  5", then
        // the cm_shouCang string, then "  1俱乐部".
        String s5 = qu + "去过  " + xing + "行程  " + shouCang + ZUtil.getString(R.string.cm_shouCang) + "  " + clubCnt + "俱乐部";
        ZUtil.setTv(tvQuGuos, s5);

        // The match block is hidden when the shown user is the signed-in one.
        ZUtil.showOrGone(loMatch, !ZStore.isMe(userInfo.openId));
        initRader();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the superclass back handling, so closing fades out to match the fade in toAc.
        ZAnimUtil.overFadeIn(ac, false);
    }

    private void initRader(){
        // The values come from the bean and are paired by position with the titles in
        // ZConfig.Dims_Radar, one per vertex.
        List<Float> tmp = user.zGetDimRadar();
        RadarData rd = new RadarData(tmp).setShowInt(true);
        rd.setColor(ZUtil.getColor(R.color.black));
        rader.addData(rd);

        String[] Dim_Titles = ZConfig.Dims_Radar;
        rader.setVertexText(Arrays.asList(Dim_Titles));

        ArrayList<Integer> tmpi = new ArrayList<>();
        // Eight icon entries, all the same resource, one for each vertex.
        Collections.addAll(tmpi, R.mipmap.back, R.mipmap.back, R.mipmap.back, R.mipmap.back,
                R.mipmap.back, R.mipmap.back, R.mipmap.back, R.mipmap.back);
        rader.setVertexIconResid(tmpi);
        rader.setVertexIconMargin(ZUtil.dp2px(-10f));
        rader.setVertexTextOffset(ZUtil.dp2px(30f));

        rader.setVertexTextSize(ZUtil.dp2px(20f));
        rader.setVertexTextColor(ZUtil.getColor(R.color.white));

        rader.setLayerLineColor(ZUtil.getColor(R.color.ye_e91));
        rader.setVertexLineColor(ZUtil.getColor(R.color.ye_ab_fa1));
        rader.setVertexTextColor(ZUtil.getColor(R.color.black));
        rader.setTvTopColor(ZUtil.getColor(R.color.gray_333_30));
        rader.setRotationEnable(false);
    }

    /** A screen recreated by a turn keeps what it was showing. */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return user;
    }

    /**
     * Takes the bean handed over by toAc and clears the static, so a later start cannot pick it up
     * again; a recreated screen keeps its own bean.
     */
    private void applyP(){
        Bundle b = getIntent().getExtras();
        // clubCnt is stored in the intent, so a recreated screen reads it again from the same
        // extras.
        clubCnt = b.getInt("clubCnt");
        Object kept = getLastCustomNonConfigurationInstance();
        user = kept != null ? (UserExBean) kept : pendingUserB;
        pendingUserB = null;
    }

    // hands the user bean over to the next instance started by toAc
    private static UserExBean pendingUserB;
    public static void toAc(Activity ctx, UserExBean b, int clubCnt){
        if (b == null){
            return;
        }

        Intent i = new Intent(ctx, UserDimAc.class);
        i.putExtra("clubCnt", clubCnt);
        // Set just before startActivity; the new instance's applyP reads it and clears it.
        pendingUserB = b;

        ctx.startActivity(i);
        ZAnimUtil.overFadeIn(ctx, true);
    }

}
