/*
 * Shows a paged list of a club's members, with a right-side button that asks to leave the club.
 * The club is handed in through toAc and read by applyP. onCreate then builds the list and starts
 * an automatic refresh, whose listener calls reqClubMems(true); load-more calls
 * reqClubMems(false). reqClubMems fills the list that the adapter shares and tracks the next page
 * to fetch in page. Confirming the dialog calls reqJoinClub(false), which updates the club, calls
 * ClubMemBean.delMe on the list and leaves the screen.
 */
package com.brivevan.chuqu.ac.club;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fasterxml.jackson.core.type.TypeReference;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.club.other.AdpClubMember;
import com.brivevan.chuqu.bean.ClubBean;
import com.brivevan.chuqu.bean.ClubMemBean;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZToast;
import com.brivevan.chuqu.util.ZUIUtil;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ClubMembersAc extends BaseAc {

    AdpClubMember adp;
    SmartRefreshLayout loRef;
    RecyclerView lv;
    /**
     * The adapter is given this same list, so every change to it must be followed by
     * notifyDataSetChanged.
     */
    List<ClubMemBean> list = new ArrayList<>();
    private ClubBean clubB;
    /**
     * Index of the next page to request on load-more. It advances only when a response returns
     * rows.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lo_ref_lv);
        // applyP must run first, because the null check and every later step read clubB. With no
        // club handed in, the screen closes at once.
        applyP();
        if (clubB == null) {
            finish();
            return;
        }
        setTopbarBg_Color(ZUtil.getColor(R.color.black));
        setBgColor(ZUtil.getColor(R.color.gray_333_30));
        showBtnRight("取消关注", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDlg_unfocus();
            }
        });
        initLv();
        refTvTitle();
        refBtnR();
        // Starts the first load through the refresh listener, so no separate initial request is
        // made.
        loRef.autoRefresh(0);
    }

    private void initLv() {
        loRef = findViewById(R.id.loRef);
        lv = findViewById(R.id.lv);
        lv.setLayoutManager(new LinearLayoutManager(ac));
        lv.setItemAnimator(new DefaultItemAnimator());
        ZUtil.setPadT(lv, 10);
        adp = new AdpClubMember(ac, list);
        lv.setAdapter(adp);
        // Lets load-more fire even when the first page doesn't fill the screen.
        loRef.setEnableLoadmoreWhenContentNotFull(true);
        loRef.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                reqClubMems(true);
            }
        });
        loRef.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                reqClubMems(false);
            }
        });
    }

    private void showDlg_unfocus() {
        ZUIUtil.showDlg_confirm(ac, "取消关注", "确定取消对" + clubB.name + "关注?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int ii) {
                reqJoinClub(false);
            }
        });
    }

    private void reqJoinClub(final boolean toJoin) {
        ZNetImpl.joinClub(toJoin, clubB.id, false, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject data) {
                ZToast.show("取消关注成功");
                // Runs only on success, so a failed request leaves the join state, member count
                // and list as they were.
                clubB.setJoin(toJoin);
                clubB.addMemCnt(toJoin);
                ClubMemBean.delMe(list);
                onBackPressed();
            }
        });
    }

    private void refBtnR() {
        // The button is visible only for a club whose isJoin is true.
        ZUtil.showOrGone(btnRight, clubB.isJoin());
    }

    private void refTvTitle() {
        setTitle(clubB.memberNum + "人");
    }

    public void reqClubMems(final boolean reload) {
        // Example: after two loaded pages, page is 2, so load-more asks for page 2. An empty
        // answer leaves page at 2, and the next load-more asks for it again.
        final int reqPage = reload ? 0 : page;
        ZNetImpl.getClubMembers(reqPage, false, clubB.id, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject data) {
                ZUtil.finishRef(loRef);
                List<ClubMemBean> _list = ZJson.parse(data.optJSONArray("content").toString(), new TypeReference<List<ClubMemBean>>() {
                });
                // Clearing happens in the callback rather than before the request, so old rows
                // stay visible until the new data arrives. A reload resets page to 0, then sets it
                // to 1 if rows came back.
                if (reload) { list.clear(); page = 0; }
                if (!ZUtil.isEmpty(_list)) page++;
                ZUtil.addAll(list, _list);
                adp.notifyDataSetChanged();
            }

            @Override
            public void onFail() {
                // Both callbacks call finishRef, so the layout is handed back its refresh state
                // whether or not the request succeeds.
                ZUtil.finishRef(loRef);
            }
        });
    }

    /*---------------------------------------------------打开当前界面的接口---------------------------------------------------*/

    private static ClubBean pendingClub;

    public static void toAc(Activity ac, ClubBean _clubB) {
        Intent it = new Intent(ac, ClubMembersAc.class);
        // The club travels through a static field instead of the intent, and applyP takes and
        // clears it in the new screen's onCreate.
        pendingClub = _clubB;
        ac.startActivity(it);
    }

    /** A screen recreated by a turn keeps what it was showing. */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return clubB;
    }

    private void applyP() {
        // clubB comes from the static field set by toAc and must be read before initLv, refTvTitle
        // and refBtnR, which all use it. The field is cleared after handoff; a recreated screen
        // keeps its own club.
        getIntent().getExtras();
        Object kept = getLastCustomNonConfigurationInstance();
        clubB = kept != null ? (ClubBean) kept : pendingClub;
        pendingClub = null;
    }

}
