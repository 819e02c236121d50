/*
 * Shows a club notice as it will look once posted, from a notice bean and club list that toAc
 * hands over through static slots. onCreate takes that data through applyP, closes at once if no
 * notice arrived, then builds a RecyclerView whose header shows the signed-in user, the first
 * club, the theme, times and price, while AdpClubNoticeDetail2 renders the notice's pictures below
 * it. Pressing OK first uploads the local images with ZAliOSS and only then posts the notice with
 * ZNetImpl. One progress dialog spans both requests and is closed on either failure or on post
 * success.
 */
package com.brivevan.chuqu.ac.club;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.club.other.AdpClubNoticeDetail2;
import com.brivevan.chuqu.bean.ClubBean;
import com.brivevan.chuqu.bean.ClubNoticeBean;
import com.brivevan.chuqu.bean.ExImgBean;
import com.brivevan.chuqu.bean.UserBaseBean;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.ZAliOSS;
import com.brivevan.chuqu.util.ZImgUtil;
import com.brivevan.chuqu.util.ZStore;
import com.brivevan.chuqu.util.ZToast;
import com.brivevan.chuqu.util.ZUIUtil;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnResArr;
import com.brivevan.chuqu.util.net.AbsOnResObj;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.brivevan.chuqu.widget.ZTvImgAvaterV;

import java.util.List;

import org.json.JSONArray;

public class PreviewWenAc extends BaseAc implements View.OnClickListener {

    /**
     * Handoff slots between toAc and applyP. They are cleared on read, so each launch takes the
     * data only once; a recreated screen takes its own from getLastCustomNonConfigurationInstance.
     */
    private static ClubNoticeBean baomB_bridge;
    private static List<ClubBean> listClubs_bridge;

    private RecyclerView lv;
    private AdpClubNoticeDetail2 adp;
    private ClubNoticeBean baomB;
    private List<ClubBean> listClubs;

    private ZTvImgAvaterV imgAvater;
    private ImageView imgClub;
    private TextView tvClub, tvName, tvTime, tvTitle;
    private View tvAdminTag;
    private TextView tvCmtCnt;

    private View loTime_hd, loStartDur, vTop, btnOk;
    private TextView tvEndTime, tvPrice, tvStartDur;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_preview_wen, R.layout.topbar_preview_wen);
        setTitle("预览");

        applyP();
        // If neither a retained instance nor the bridge slot supplied a notice, there is nothing
        // to preview, so the screen finishes before any view code reads baomB.
        if (baomB == null) {
            finish();
            return;
        }

        findViewById(R.id.btnBack_x).setOnClickListener(this);

        initLv();

        ZUtil.focusOnV(loBase);
    }

    private void initLv() {
        lv = (RecyclerView) findViewById(R.id.lv);
        lv.setLayoutManager(new LinearLayoutManager(this));
        lv.setItemAnimator(new DefaultItemAnimator());

        // Inflating with lv as parent but not attached gives the header RecyclerView layout params
        // while leaving its attachment to the adapter, which places it at position 0.
        final View head = LayoutInflater.from(ac).inflate(R.layout.club_notice_detail_header_lv, lv, false);
        initHeader(head);

        adp = new AdpClubNoticeDetail2(this, head,false);
        // The picture list is given to the adapter before it is attached, so the first layout
        // already has the content rows.
        adp.setLs(baomB.picture);
        adp.initFt(lv,baomB);
        lv.setAdapter(adp);
    }

    private void initHeader(View head) {
        imgAvater = (ZTvImgAvaterV) head.findViewById(R.id.imgAvater);
        imgClub = (ImageView) head.findViewById(R.id.imgClub);
        tvClub = (TextView) head.findViewById(R.id.tvClub);
        tvName = (TextView) head.findViewById(R.id.tvName);
        tvTime = (TextView) head.findViewById(R.id.tvTime);
        tvTitle = (TextView) head.findViewById(R.id.tvTitle);
        tvAdminTag = head.findViewById(R.id.tvAdminTag);

        loTime_hd = head.findViewById(R.id.loTime_hd);
        tvEndTime = (TextView) head.findViewById(R.id.tvEndTime);
        tvPrice = (TextView) head.findViewById(R.id.tvPrice);

        tvStartDur = (TextView) head.findViewById(R.id.tvStartDur);
        vTop = head.findViewById(R.id.vTop);
        loStartDur = head.findViewById(R.id.loStartDur);

        // Unlike the other views here, the OK button is looked up in the activity layout, not in
        // the header.
        btnOk = findViewById(R.id.btnOk);

        tvClub.setOnClickListener(this);
        btnOk.setOnClickListener(this);

        ZUtil.setPadT(tvTitle, 0);

        // A preview has no author or post time yet, so the header shows the signed-in user and the
        // fixed text for "just now".
        UserBaseBean me = ZStore.getUser();
        imgAvater.setImgName0(me.avatar, me.nickName);

        ZUtil.setTv(tvName, me.nickName);
        ZUtil.setTv(tvTime, "刚刚");
        ZUtil.setTv(tvTitle, baomB.theme);

        // The club row is filled only when getBean yields a first club; otherwise those header
        // views keep their layout defaults.
        final ClubBean club = ZUtil.getBean(listClubs, 0);
        if (club != null) {
            ZImgUtil.setImgUrl_rd(imgClub, club.avatar);
            ZUtil.setTv(tvClub, club.name);
            ZUtil.showOrGone(tvAdminTag, club.isMngr());
        }

        // The sign-up count has no meaning before posting; it is hidden with INVISIBLE, so it
        // still keeps its space in the header.
        ZUtil.showOrInvi(head.findViewById(R.id.tvBaoCnt), false);

        // The end-time row and the start/duration row appear only for notices where isHuoD is
        // true, though their text is set in every case.
        ZUtil.showOrGone(loTime_hd, baomB.isHuoD());
        ZUtil.setTv(tvEndTime, baomB.getEndTime_pre());
        ZUtil.setTv(tvStartDur, baomB.getStartT_Dur_Str());

        ZUtil.showOrGone(vTop, baomB.isTop());

        ZUtil.showOrGone(loStartDur, baomB.isHuoD());
        ZUtil.setTv(tvPrice, "报 名 费：¥" + baomB.getPriceStr_no0() + "/人");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack_x:
                onBackPressed();
                break;
            case R.id.btnOk:
                reqUpImg();
                break;
        }
    }

    private void reqUpImg() {
        ZUIUtil.showDlg(ac);
        // The raw cast lets the picture list be read as ExImgBean items; only local images, plus
        // the gift's local images, go into the single upload call.
        List<ExImgBean> lsLocals = ExImgBean.getLocals((List<ExImgBean>) (List) baomB.picture);
        ZUtil.addAll(lsLocals, baomB.getLocalImgs_gift());
        ZAliOSS.upFiles(lsLocals, new AbsOnResObj() {
            @Override
            public void onSuccess(Object obj) {
                reqPostNotice();
            }

            @Override
            public void onFail() {
                ZUIUtil.finishDlg();
            }
        });
    }

    private void reqPostNotice() {
        ZNetImpl.postNotice(baomB, listClubs, new AbsOnResArr() {
            @Override
            public void onSuccess(JSONArray arr) {
                // The dialog is closed before leaving, and the two broadcasts let other screens
                // reload their notice lists.
                ZUIUtil.finishDlg();
                ZToast.show("发布成功!");
                onBackPressed();
                ZUtil.sendBc("Msg_Ref_Notices");
                ZUtil.sendBc("Msg_DoPostNotice");

                // An existing notice keeps its own id; a new one takes the id from the first
                // object of the response. With an empty array, optJSONObject(0) gives null, the
                // exception is caught, and id stays baomB.id.
                String id = baomB.id;
                if (!baomB.hasID()) {
                    try {
                        id = arr.optJSONObject(0).optString("id");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ClubNoticeDetailAc.toAc(ac, id);
            }

            @Override
            public void onFail() {
                ZUIUtil.finishDlg();
            }
        });
    }

    /**
     * The static slots must be filled before startActivity, because the new instance reads and
     * clears them in its own onCreate.
     */
    public static void toAc(Context ac, ClubNoticeBean b, List<ClubBean> lsClub) {
        Intent it = new Intent(ac, PreviewWenAc.class);
        baomB_bridge = b;
        listClubs_bridge = lsClub;
        ac.startActivity(it);
    }

    /** A screen recreated by a turn keeps what it was showing. */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return new Object[]{baomB, listClubs};
    }

    private void applyP() {
        Bundle b = getIntent().getExtras();
        // A retained array, when present, wins over the bridge slots. Index 0 holds the notice and
        // index 1 the clubs, matching the order in onRetainCustomNonConfigurationInstance.
        Object[] kept = (Object[]) getLastCustomNonConfigurationInstance();
        baomB = kept != null ? (ClubNoticeBean) kept[0] : baomB_bridge;
        baomB_bridge = null;
        listClubs = kept != null ? (List<ClubBean>) kept[1] : listClubs_bridge;
        listClubs_bridge = null;
    }
}
