/*
 * Hosts three child pages in a ViewPager linked to a TabLayout, and opens on the third page. The
 * view vMsg_club_join works as a badge: refMsgCnt shows it only while MsgCntUtil.hasClubMsg() is
 * true. refMsgCnt runs on every onResume and whenever the "Msg_Ref_MyClub" broadcast arrives.
 * Page-visibility events reach ZNetimpl_St under pageName from two sources: the fragment lifecycle
 * and onSelFrag. The receiver is registered in onCreateView and unregistered in onDestroy.
 */
package com.brivevan.chuqu.ac.square.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.club.other.FragAllClub;
import com.brivevan.chuqu.ac.club.other.FragClubHuoD;
import com.brivevan.chuqu.ac.club.other.FragMyClub;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.MsgCntUtil;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.ZNetimpl_St;
import com.brivevan.chuqu.util.tab.IFrag;

public class FragClubMain extends Fragment implements IFrag {
    private static final String TAG = "FragClubMain";
    private String                   pageName = "俱乐部首页";
    /**
     * Only reacts to "Msg_Ref_MyClub". It touches vMsg_club_join, which is set in onCreateView.
     */
    private BroadcastReceiver        rec      = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("Msg_Ref_MyClub".equals(intent.getAction())) {
                refMsgCnt();
            }
        }
    };
    private BaseAc ac;
    private TabLayout tab;
    private View vMsg_club_join;
    private ViewPager vp;
    private Adp adpVp;
    /**
     * These are indexes into titles and frags: 1 is the second page and 2 is the third.
     */
    private int TabI_JiaRu = 1;
    private int TabI_HuoD  = 2;

    /**
     * titles and frags are parallel arrays. Adp takes its count from titles, so both must keep the
     * same length and order.
     */
    String[]   titles = {"全部", "加入", "活动"};
    Fragment[] frags  = {new FragAllClub(), new FragMyClub(), new FragClubHuoD()};
    
    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host activity must be a BaseAc, or this cast throws ClassCastException.
        ac = ((BaseAc) getActivity());

        View lo = LayoutInflater.from(ac).inflate(R.layout.frag_club_main, container, false);
        vMsg_club_join = lo.findViewById(R.id.vMsg_club_join);
        
        initTab(lo);
        // Pairs with the unregisterReceiver call in onDestroy.
        ZUtil.registerBc(ac, rec, "Msg_Ref_MyClub");
        return lo;
    }

    @Override
    public void onSelFrag(boolean sel) {
        if (sel) {
            ZNetimpl_St.onResume(pageName);
        }else {
            ZNetimpl_St.onPause(pageName);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The badge is rechecked on each resume, so a state change made while the fragment was
        // paused still shows.
        refMsgCnt();
        ZNetimpl_St.onResume(pageName);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        ZNetimpl_St.onPause(pageName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // ac is set in onCreateView, so this relies on the view having been created.
        ac.unregisterReceiver(rec);
    }

    public void refMsgCnt(){
        ZUtil.showOrGone(vMsg_club_join, MsgCntUtil.hasClubMsg());
    }
    
    private void initTab(View lo) {
        tab = (TabLayout) lo.findViewById(R.id.tab);
        vp = (ViewPager) lo.findViewById(R.id.vp);
        // The limit of 100 is far above the three pages, so every page stays alive once created.
        vp.setOffscreenPageLimit(100);
        // The child fragment manager ties the pages to this fragment's lifecycle.
        adpVp = new Adp(getChildFragmentManager());
        vp.setAdapter(adpVp);
        tab.setupWithViewPager(vp);
        // The pager starts on the TabI_HuoD page, index 2.
        selHuoD();
    }

    public void selHuoD(){
        // vp is null until onCreateView has run, so calls made earlier are ignored.
        if (vp == null) return;
        vp.setCurrentItem(TabI_HuoD);
    }
    
    public void selJiaRu(){
        if (vp == null) return;
        vp.setCurrentItem(TabI_JiaRu);
    }

    class Adp extends FragmentPagerAdapter {

        public Adp(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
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
}
