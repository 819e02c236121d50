/*
 * Shows a paged list of members for an event notice, with an entry for the initiator kept at the
 * head of the list. The notice bean reaches the screen through a static field set by toAc and read
 * in applyP, or through the instance retained across a configuration change. Pull-to-refresh
 * requests page 0 and also fetches the initiator when the current one is not valid, while
 * load-more requests the stored page counter. Two buttons fetch a roster link from the server: one
 * copies it to the clipboard with a toast, the other opens it through ZUtil.toUrl_officeFile.
 */
package com.brivevan.chuqu.ac.club;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fasterxml.jackson.core.type.TypeReference;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.club.other.AdpHuoDMember;
import com.brivevan.chuqu.bean.ClubNoticeBean;
import com.brivevan.chuqu.bean.HuoDongMemBean;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZToast;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.AbsOnResObj;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HuoDongMemsAc extends BaseAc implements View.OnClickListener {
    private static final String TAG = "HuoDongMemsAc";

    SmartRefreshLayout loRef;
    RecyclerView lv;

    List<HuoDongMemBean> list = new ArrayList();
    AdpHuoDMember adp;
    /**
     * Next page to request on load-more. It is reset to 0 on reload and advanced only after a
     * non-empty page, so after pages 0 and 1 returned rows it holds 2, and if page 2 comes back
     * empty it stays 2 and the next load-more asks for page 2 again.
     */
    private int page = 0;
    private View loDownYulan;
    /**
     * Starts as an empty bean so the list head has an entry before the server answers; once
     * isValid returns true, reqFaQi_ifNo skips the request.
     */
    private HuoDongMemBean faqi = new HuoDongMemBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lo_ref_lv, R.layout.topbar_huod_mem);
        // noticeB is only assigned here, so this call must precede the null check; without a bean
        // the activity closes before any view or request reads it.
        applyP();
        if (noticeB == null) {
            finish();
            return;
        }
        setTopbarBg_Color(ZUtil.getColor(R.color.black));
        this.setBgColor(ZUtil.getColor(R.color.gray_333_30));

        loDownYulan = findViewById(R.id.loDownYulan);
        findViewById(R.id.btnDown).setOnClickListener(this);
        findViewById(R.id.btnYuLan).setOnClickListener(this);
        // The download and preview bar is visible only when noticeB.isMeOrMngr() returns true.
        ZUtil.showOrGone(loDownYulan, noticeB.isMeOrMngr());

        initLv();
        setTitle(noticeB.getBaoCntStr());
        // The refresh this starts runs the listener set in initLv, so initLv must be called before
        // it; resetLs then seeds the list with the initiator entry.
        loRef.autoRefresh(0);
        resetLs();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnDown:
                reqMingDan(true);
                break;
            case R.id.btnYuLan:
                reqMingDan(false);
                break;
        }
    }

    /**
     * True copies the returned link to the clipboard, false opens it; both use the string from
     * ZUtil.getStrNoNull.
     */
    private void reqMingDan(final boolean isDownOrYulan) {
        ZNetImpl.getBaoMingDan(noticeB.id,
                new AbsOnResObj() {
                    @Override
                    public void onSuccess(Object o) {
                        String netPath = ZUtil.getStrNoNull(o);
                        if (isDownOrYulan) {
                            ZUtil.setClipboard(netPath);
                            ZToast.show("\u94fe\u63a5\u5df2\u7ecf\u590d\u5236\u5230\u7c98\u8d34\u677f\uff0c\u8bf7\u5728\u6d4f\u89c8\u5668\u4e2d\u6253\u5f00\u5e76\u4e0b\u8f7d");
                        } else
                            ZUtil.toUrl_officeFile(ac, netPath);

                    }
                });
    }

    public static void openExcel(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.ms-excel");
        context.startActivity(intent);
    }

    private void initLv() {
        loRef = (SmartRefreshLayout) findViewById(R.id.loRef);
        // Lets load-more fire even when the rows do not fill the screen.
        loRef.setEnableLoadmoreWhenContentNotFull(true);
        lv = (RecyclerView) findViewById(R.id.lv);
        lv.setLayoutManager(new LinearLayoutManager(ac));
        lv.setItemAnimator(new DefaultItemAnimator());
        ZUtil.setPadT(lv, 10);

        adp = new AdpHuoDMember(ac, list);
        lv.setAdapter(adp);

        loRef.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                reqClubMems(true);
            }
        });
        loRef.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                reqClubMems(false);
            }
        });
    }

    private void resetLs() {
        list.clear();
        list.add(faqi);
    }

    public void reqClubMems(final boolean reload) {
        // A reload always asks for page 0; a load-more asks for the stored page counter.
        final int reqPage = reload ? 0 : page;
        if (reload) {
            // The initiator request runs alongside the member request, and each callback redraws
            // the adapter on its own.
            reqFaQi_ifNo();
        }

        ZNetImpl.getHuoDongMems(reqPage, noticeB.id, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject response) {
                // The refresh or load-more indicator is stopped on success and on failure alike.
                ZUtil.finishRef(loRef);
                List retList = ZJson.parse(response.optJSONArray("content").toString(),
                        new TypeReference<List<HuoDongMemBean>>() {
                        });
                // The list is cleared only when the reload answer arrives, so old rows stay on
                // screen meanwhile, and resetLs puts the initiator back at the head.
                if (reload) {
                    resetLs();
                    page = 0;
                }
                if (!ZUtil.isEmpty(retList))
                    page++;
                ZUtil.addAll(list, retList);
                adp.notifyDataSetChanged();
            }

            @Override
            public void onFail() {
                ZUtil.finishRef(loRef);
            }
        });
    }

    private void reqFaQi_ifNo() {
        if (faqi.isValid())
            return;
        ZNetImpl.getFaQiRen(noticeB.id, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject response) {
                faqi = ZJson.parse(response.toString(), HuoDongMemBean.class);
                // Passes the list and the parsed bean to HuoDongMemBean.replaceFaQi0_ifNO, then
                // redraws.
                HuoDongMemBean.replaceFaQi0_ifNO(list, faqi);
                adp.notifyDataSetChanged();
            }
        });
    }


    /**
     * Handoff from toAc to the new instance; applyP reads it and sets it back to null.
     */
    private static ClubNoticeBean noticeB_bridge;

    public static void toAc(Activity ac, ClubNoticeBean noticeB) {
        Intent intent = new Intent(ac, HuoDongMemsAc.class);
        // Set before startActivity so the launched instance finds it in applyP.
        noticeB_bridge = noticeB;
        ac.startActivity(intent);
    }

    private ClubNoticeBean noticeB;

    /** A screen recreated by a turn keeps what it was showing. */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return noticeB;
    }

    /**
     * Must run before anything in onCreate touches noticeB. It takes the bean left by toAc and
     * clears the static field. A recreated activity keeps its own bean.
     */
    private void applyP() {
        Object kept = getLastCustomNonConfigurationInstance();
        this.noticeB = kept != null ? (ClubNoticeBean) kept : noticeB_bridge;
        noticeB_bridge = null;
    }
}
