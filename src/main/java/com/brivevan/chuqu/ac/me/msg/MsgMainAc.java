package com.brivevan.chuqu.ac.me.msg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.MsgCntUtil;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.brivevan.chuqu.widget.ZTabLayout;

import org.json.JSONObject;

/**
 * 消息 主界面
 */
public class MsgMainAc extends BaseAc {

    private TextView tvMsgCnt_msg;
    private TextView tvMsgCnt_noti;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ttab, R.layout.topbar_white);
        setTitle("消息中心");

        tvMsgCnt_noti = (TextView) findViewById(R.id.tvMsgCnt_noti);
        tvMsgCnt_msg = (TextView) findViewById(R.id.tvMsgCnt_msg);

        initTab();
        // Shows the counts already held in MsgCntUtil at once; onResume then refreshes them from
        // the server.
        refUI();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume so the counts reflect messages read in other screens.
        reqMsgCnt();
    }

    private void initTab() {
        tab = ((ZTabLayout) findViewById(R.id.tab));
        vp = (ViewPager) findViewById(R.id.vp);

        adpVp = new Adp(getSupportFragmentManager());
        vp.setAdapter(adpVp);
        tab.setupWithViewPager(vp);
        tab.zInit(titles);
    }

    class Adp extends FragmentPagerAdapter {

        public Adp(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return frags[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }


        @Override//已复写标题
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    /**
     * titles and frags must stay the same length and order: getCount uses titles.length while
     * getItem indexes frags.
     */
    String[] titles = {"通知", "私信"};
    /**
     * The fragments are created once, with the activity, and the adapter returns these same
     * instances.
     */
    Fragment[] frags = {new FragNotify(), new FragMsgDlg()};


    private ViewPager vp;
    private ZTabLayout tab;
    private Adp adpVp;


    private void refUI() {
        ZUtil.setAndShowIfHas(tvMsgCnt_noti, MsgCntUtil.MsgCnt_noticeNum);
        ZUtil.setAndShowIfHas(tvMsgCnt_msg, MsgCntUtil.MsgCnt_dialogNum);
    }

    private void reqMsgCnt() {
        ZNetImpl.getMsgCnt(new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject jo) {
                // optInt gives 0 when a field is missing from the reply.
                MsgCntUtil.setMsgCnt_dlg(jo.optInt("noticeNum"), jo.optInt("dialogNum"));
                refUI();
            }
        }, false);
    }

}
