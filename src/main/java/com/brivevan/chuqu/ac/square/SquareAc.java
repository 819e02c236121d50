/*
 * Hosts a three-tab pager with post buttons that change per tab and a club-message dot. A caller
 * starts it through toAc, which puts the tab index in the Intent and an optional track or route in
 * a static field. onCreate moves that object into the instance through applyP and, when it is a
 * track or route bean, opens the share dialog for it. Every tab except the first needs login, so
 * selecting one while logged out launches login and moves the pager back to tab 0. A broadcast and
 * each onResume refresh the club-message dot.
 */
package com.brivevan.chuqu.ac.square;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.post.PostProxyAc;
import com.brivevan.chuqu.ac.square.other.FragClubMain;
import com.brivevan.chuqu.ac.square.other.FragGuanZhu;
import com.brivevan.chuqu.ac.square.other.FragSquare;
import com.brivevan.chuqu.bean.RouteBean;
import com.brivevan.chuqu.bean.ZuJiBean;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.AbsOnPageChange;
import com.brivevan.chuqu.util.MsgCntUtil;
import com.brivevan.chuqu.util.ZShareUtil;
import com.brivevan.chuqu.util.ZStore;
import com.brivevan.chuqu.util.ZUIUtil;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.lv.VpUtil;
import com.brivevan.chuqu.util.newbie.ZNewbieMnger;

public class SquareAc extends BaseAc implements View.OnClickListener {
    private static final String TAG = "SquareAc";


    private Adp adpVp;
    private ViewPager vp;
    private TabLayout tab;
    private View btnPost_zj;
    private View vMsg_gz;
    private View btnPost_gg, vMsg_club;
    /**
     * Instance copy taken from zuji_toShare_br in applyP; only onCreate reads it.
     */
    private Object zuji_toShare; //传来的zj、路线，用于弹出分享框
    /**
     * Static hand-off written by toAc and cleared by applyP after one read, so the share dialog
     * opens only for the launch it came with; a second toAc before the activity is created
     * overwrites the first.
     */
    private static Object zuji_toShare_br; //传来的zj、路线，用于弹出分享框

    /**
     * Registered in onCreate and unregistered in onDestroy; redraws the club-message dot on each
     * Msg_Ref_MyClub broadcast.
     */
    private BroadcastReceiver rec = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String ac = intent.getAction();
            if ("Msg_Ref_MyClub".equals(ac)) {
                refMsgCnt();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_square, -1);
        // Must run before initTab, which opens the pager on the tab index read here, and before
        // the share checks below, which read zuji_toShare.
        applyP();
        btnPost_zj = findViewById(R.id.btnPost_zj);
        btnPost_gg = findViewById(R.id.btnPost_gg);
        vMsg_gz = findViewById(R.id.vMsg_gz);
        vMsg_club = findViewById(R.id.vMsg_club);
        findViewById(R.id.btnBack).setOnClickListener(this);
        btnPost_zj.setOnClickListener(this);
        btnPost_gg.setOnClickListener(this);

        initTab();
        // Runs after initTab because it reads the pager's current item.
        refBtnPost();
        // Track and route beans get different share dialogs; any other object, or null, shows
        // nothing.
        if (zuji_toShare instanceof ZuJiBean) {
            ZShareUtil.showShare_zuji(ac, (ZuJiBean) zuji_toShare);
        }
        if (zuji_toShare instanceof RouteBean) {
            ZShareUtil.showShare_travel(ac, (RouteBean) zuji_toShare);
        }
        loBase.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 800);
        ZUtil.registerBc(ac, rec, "Msg_Ref_MyClub");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(rec);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on resume as well as on broadcast keeps the dot current after returning from
        // other screens.
        refMsgCnt();
    }

    public void refMsgCnt() {
        ZUtil.showOrGone(vMsg_club, MsgCntUtil.hasClubMsg());
    }

    private void showIntro_post() {
        ZNewbieMnger.getThis().showSquare_post(ac, btnPost_zj);
    }

    /**
     * Tab opened first; applyP fills it from the initTab extra, and it stays 0 when the intent has
     * no extras.
     */
    private int initTab = 0;

    public static final int TabI_Square = 0;
    public static final int TabI_GuanZhu = 1;
    public static final int TabI_Club = 2;
    /**
     * titles and frags are both indexed by the TabI_ constants, and getCount uses titles.length,
     * so the two arrays must keep the same length.
     */
    String[] titles = {"AI推荐", "关注", "俱乐部"};
    FragClubMain fragClub = new FragClubMain();
    /**
     * Adp.instantiateItem overwrites these entries with the fragments actually attached, so after
     * a restore they can differ from the instances created here.
     */
    Fragment[] frags = {new FragSquare(), new FragGuanZhu(), fragClub};

    private void initTab() {
        tab = (TabLayout) findViewById(R.id.tab);
        vp = (ViewPager) findViewById(R.id.vp);
        // A limit of 10 exceeds the three pages, so every fragment stays alive while paging.
        vp.setOffscreenPageLimit(10);
        adpVp = new Adp(getSupportFragmentManager());
        vp.setAdapter(adpVp);
        tab.setupWithViewPager(vp);
        vp.addOnPageChangeListener(new AbsOnPageChange() {
            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "debug>>onPageSelected_" + position);
                refBtnPost();
                // For a guest on any tab but 0, login is launched and the pager is moved back to
                // tab 0 before the return.
                if (!ZStore.isLogin() && isNeedLogin(position)) {
                    ZUtil.toLogin_retUnlogin(ac);
                    vp.setCurrentItem(0);
                    return;
                }
                // selHuoD runs only on the first visit to the club tab; clearing isFirstSel_club
                // keeps later visits from repeating it.
                if (position == TabI_Club && isFirstSel_club) {
                    fragClub.selHuoD();
                    isFirstSel_club = false;
                }
                VpUtil.selFrag(frags, position);
            }
        });
        // With a nonzero initTab and no login, the listener above redirects to login and back to
        // tab 0.
        vp.setCurrentItem(initTab);
    }

    private boolean isNeedLogin(int position) {
        return position != 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.btnPost_zj:
                ZUtil.toAc(ac, PostProxyAc.class);
                break;
            case R.id.btnPost_gg:
                ZUIUtil.showMenu_postNotice(ac, btnPost_gg);
                break;
        }
    }

    class Adp extends FragmentPagerAdapter {

        public Adp(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem can return a fragment the FragmentManager already holds
            // instead of calling getItem, so frags and fragClub are synced to it; otherwise
            // selHuoD and VpUtil.selFrag would target instances that are not shown.
            Fragment f = (Fragment) super.instantiateItem(container, position);
            frags[position] = f;
            if (position == TabI_Club) {
                fragClub = (FragClubMain) f;
            }
            return f;
        }

        @Override
        public Fragment getItem(int position) {
            Log.d(TAG, "debug>>getItem_" + position);
            return frags[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    private boolean isTab_club() {
        return vp.getCurrentItem() == TabI_Club;
    }

    /**
     * Example: on tab 2 with hasClub() false both buttons are gone; on tab 0 or 1 btnPost_zj shows
     * and btnPost_gg is gone.
     */
    public void refBtnPost() {
        boolean isTab_club = isTab_club();
        ZUtil.showOrGone(btnPost_zj, !isTab_club);
        ZUtil.showOrGone(btnPost_gg, isTab_club && MsgCntUtil.hasClub());
    }

    /**
     * Only initTab travels in the Intent extras; the object goes through the static
     * zuji_toShare_br.
     */
    public static void toAc(Context ac, int initTab, Object zuji_toShare) {
        Intent in = new Intent(ac, SquareAc.class);
        in.putExtra("initTab", initTab);
        zuji_toShare_br = zuji_toShare;
        ac.startActivity(in);
    }

    private void applyP() {
        Bundle b = getIntent().getExtras();
        // The static hand-off is read and cleared before the null-extras check, so it is consumed
        // even when the intent has no extras.
        zuji_toShare = zuji_toShare_br;
        zuji_toShare_br = null;
        if (b == null) return;
        // getInt yields 0 when the key is absent, which selects the first tab.
        initTab = b.getInt("initTab");
    }

    private boolean isFirstSel_club = true;
}
