/*
 * Shows one route's dimension scores as a radar chart over a dimmed screen, along with its theme,
 * days, distance and stop count, and the designer and match for a logged-in user. The route
 * arrives through a static bridge set by toAc and consumed in applyP, or through the retained
 * instance after recreation; with neither, the screen finishes at once. Opening and closing both
 * use a fade transition, and a tap anywhere on the base layout closes it.
 */
package com.brivevan.chuqu.ac.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.bean.RouteBean;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.ZAnimUtil;
import com.brivevan.chuqu.util.ZConfig;
import com.brivevan.chuqu.util.ZStore;
import com.brivevan.chuqu.util.ZUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rorbin.q.radarview.RadarData;
import rorbin.q.radarview.RadarView;

/**
 * 行程维度雷达图
 */

public class RouteDimAc extends BaseAc {
    private RadarView rader;
    private RouteBean routeB;
    private static RouteBean routeB_bridge;
    private TextView tvName;
    private TextView tvDay;
    private TextView tvUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyP();
        // With no route there is nothing to draw, so the screen closes before the layout is
        // inflated.
        if (routeB == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_route_dim, -1);
        rader = (RadarView) findViewById(R.id.rader);
        tvName = (TextView) findViewById(R.id.tvName);
        tvDay = (TextView) findViewById(R.id.tvDay);
        tvUser = (TextView) findViewById(R.id.tvUser);


        loBase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initRader();
        ZUtil.setTv(tvName, routeB.theme);
        ZUtil.setTv(tvDay, routeB.totalDay + "天 " + routeB.getTotalDis_f1() + "公里 " + routeB.getStationCnt() + "站");
        // Logged-out users see a login prompt instead of the designer name and match percentage.
        String user = ZStore.isLogin() ? "行程设计者：" + routeB.getUserName() + "   匹配度：" + routeB.getMatchPer_Str() : "登录获得你与这趟行程的综合匹配度";
        ZUtil.setTv(tvUser, user);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit fade passes false, pairing with the true fade that toAc applies when opening.
        ZAnimUtil.overFadeIn(ac, false);
    }


    private void initRader() {
        List<Float> radar = routeB.getDimRadar();
        // Values from getDimRadar become a single data set; vertex labels come from
        // ZConfig.Dims_Radar.
        RadarData radarData = new RadarData(radar).setShowInt(true);
        radarData.setColor(0xfffad961);
        rader.addData(radarData);
        String[] texts = ZConfig.Dims_Radar;
        rader.setVertexText(Arrays.asList(texts));
        ArrayList<Integer> resIds = new ArrayList<>();
        // Eight vertex icons, all the same mipmap.
        Collections.addAll(resIds, R.mipmap.back, R.mipmap.back, R.mipmap.back, R.mipmap.back, R.mipmap.back, R.mipmap.back, R.mipmap.back, R.mipmap.back);
        rader.setVertexIconResid(resIds);
        // Margins, offsets and text size go through dp2px so they scale with screen density.
        rader.setVertexIconMargin(ZUtil.dp2px(-10));
        rader.setVertexTextOffset(ZUtil.dp2px(30));
        rader.setVertexTextSize(ZUtil.dp2px(20));
        rader.setVertexTextColor(ZUtil.getColor(R.color.white));
        rader.setLayerLineColor(0xff505050);
        rader.setVertexLineColor(0xff3d4045); //中心线色
        rader.setRotationEnable(false);
    }

    public static void toAc(Activity ac, RouteBean routeB) {
        Intent i = new Intent(ac, RouteDimAc.class);
        // Passed through a static field rather than Intent extras; applyP picks it up.
        routeB_bridge = routeB;
        ac.startActivity(i);
        ZAnimUtil.overFadeIn(ac, true);
    }

    /** A screen recreated by a turn keeps what it was showing. */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return routeB;
    }

    private void applyP() {
        getIntent().getExtras();
        Object kept = getLastCustomNonConfigurationInstance();
        // A retained route wins over the bridge, and the bridge is cleared either way so a later
        // launch cannot reuse it.
        routeB = kept != null ? (RouteBean) kept : routeB_bridge;
        routeB_bridge = null;
    }
}
