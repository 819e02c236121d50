/*
 * Shows one club notice, either an activity (isHuoD) with sign-up, fee, time and member count, or
 * a plain post, as a header above a RecyclerView of its pictures, with comment, share and sign-up
 * actions and an owner/manager menu. toAc hands a bean over through the static pendingNotice and
 * the notice id through the Intent; applyP moves them into noticeB and noticeID_in before any view
 * is built. onCreate draws whatever bean it was handed, then reqNoticeD fetches the full detail by
 * id, replaces noticeB and redraws through refUI. onResume asks the server whether sign-up is open
 * and refBtnBao merges that answer with the notice's own expiry. Payment-finished and
 * notice-posted broadcasts trigger a fresh detail request.
 */
package com.brivevan.chuqu.ac.club;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.club.other.AdpClubNoticeDetail2;
import com.brivevan.chuqu.ac.detail.POICmtsAc;
import com.brivevan.chuqu.ac.detail.other.ICmtCb;
import com.brivevan.chuqu.ac.me.UserHomeAc;
import com.brivevan.chuqu.ac.set.baoming.BaoMingAc;
import com.brivevan.chuqu.ac.set.baoming.OrderDetailAc;
import com.brivevan.chuqu.bean.ClubNoticeBean;
import com.brivevan.chuqu.bean.OrderBean;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.MsgCntUtil;
import com.brivevan.chuqu.util.ZConfig;
import com.brivevan.chuqu.util.ZImgUtil;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZShareUtil;
import com.brivevan.chuqu.util.ZToast;
import com.brivevan.chuqu.util.ZUIUtil;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.AbsOnResObj;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.brivevan.chuqu.util.net.ZNetimpl_St;
import com.brivevan.chuqu.widget.ZTvImgAvaterV;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ClubNoticeDetailAc extends BaseAc implements View.OnClickListener {
    private static final String TAG = "ClubNoticeDetailAc";
    /**
     * Static handoff slot: the two-argument toAc(Activity, ClubNoticeBean) fills it just before
     * starting the activity, and applyP takes it and clears it, so the bean goes to one new
     * instance only.
     */
    private static ClubNoticeBean pendingNotice;
    private View tvAdminTag;
    private TextView tvTitle;
    private ZTvImgAvaterV imgAvater;
    private TextView tvName;
    private TextView tvTime;
    private ImageView imgClub;
    private TextView tvClub;

    private TextView tvCmtCnt;
    private TextView tvShareCnt;

    /**
     * Boxed so it can hold three states: null until reqCanBao answers, then the server's yes or
     * no, which refBtnBao lets override the local expiry check.
     */
    private Boolean isCanBao;
    private Button btnBao;
    private View imgRight;

    private View loHeader;
    private View loTime_hd;
    private TextView tvEndTime;
    private TextView tvPrice;
    private TextView tvStartDur;
    private View loStartDur;
    private View vTop;
    private TextView tvBaoCnt;

    /**
     * Null until a bean is handed over or the detail request succeeds; most UI and click handling
     * return early while it is null.
     */
    private ClubNoticeBean noticeB;
    /**
     * Id read from the Intent; getNoticeID uses it only while noticeB is still null.
     */
    private String noticeID_in;
    private AdpClubNoticeDetail2 adp;

    private RecyclerView lv;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_club_notice, -1);

        // Must run before initLv, because initLv passes noticeB to the adapter's footer setup and
        // fills the picture list from it.
        applyP();

        setBgColor(ZUtil.getColor(R.color.black));

        tvCmtCnt = (TextView) findViewById(R.id.tvCmtCnt);
        tvShareCnt = (TextView) findViewById(R.id.tvShareCnt);
        btnBao = (Button) findViewById(R.id.btnBao);
        imgRight = findViewById(R.id.imgRight);

        btnBao.setOnClickListener(this);

        findViewById(R.id.btnBack).setOnClickListener(this);
        imgRight.setOnClickListener(this);
        findViewById(R.id.btnCmt).setOnClickListener(this);
        findViewById(R.id.btnShare).setOnClickListener(this);
        tvShareCnt.setOnClickListener(this);

        // Builds the header views and adapter that refUI writes into, so it has to come first.
        initLv();
        refUI();
        reqNoticeD();
        // Both actions only cause a detail reload; see rec below.
        ZUtil.registerBc(ac, rec, "Msg_Pay_Fin");
        ZUtil.registerBc(ac, rec, "Msg_DoPostNotice");

        ZUtil.focusOnV(loBase);

    }

    @Override
    public String getPagePath() {
        // Empty while no notice is loaded; otherwise the label depends on whether the notice is an
        // activity or a post.
        if (noticeB == null) {
            return "";
        }
        return noticeB.isHuoD() ? "活动详情" : "发言详情";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-asked on every resume, so returning from the sign-up or payment screens updates the
        // button without a full detail reload.
        reqCanBao();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(rec);
    }

    private void refUI() {
        // Every ref* helper below, except refBtnBao, reads noticeB without its own null check, so
        // this guard covers them.
        if (noticeB == null) return;
        ZUtil.showOrGone(imgRight, noticeB.isMeOrMngr());
        refTvCmtCnt();
        refShare();
        refBtnBao();
        refTvBaoCnt();
        ZUtil.showOrGone(tvAdminTag, noticeB.isMngr());
        ZUtil.showOrGone(loTime_hd, noticeB.isHuoD());

        ZUtil.setTv(tvEndTime, noticeB.getEndTime_pre());
        imgAvater.setImgName0(noticeB.getUserAvater(), noticeB.getUserName());
        ZUtil.setTv(tvName, noticeB.getUserName());
        ZUtil.setTv(tvTime, noticeB.getTimeStr());

        refTvTheme();
        ZImgUtil.setImgUrl_rd(imgClub, noticeB.getClubAvater());
        ZUtil.setTv(tvClub, noticeB.getClubName());
        refLv();
        // Gives the adapter's footer the new bean on every refresh, since the one passed in initLv
        // may have been null or stale.
        adp.refFt(noticeB);

        ZUtil.setTv(tvStartDur, noticeB.getStartT_Dur_Str());
        ZUtil.showOrGone(vTop, noticeB.isTop());
        ZUtil.showOrGone(loStartDur, noticeB.isHuoD());

        // Built on each refresh; the view's visibility follows its parent loTime_hd, shown only
        // for activities.
        ZUtil.setTv(tvPrice, "报 名 费：¥" + noticeB.getPriceStr_no0() + "/人");

    }

    private void refTvTheme() {
        // Activities show the bare theme; posts use getTheme_withTop, which is why reqTopNotice
        // calls this again after pinning or unpinning.
        ZUtil.setTv(tvTitle, noticeB.isHuoD() ? noticeB.theme : noticeB
                .getTheme_withTop());
    }

    private void initLv() {
        lv = (RecyclerView) findViewById(R.id.lv);
        lv.setLayoutManager(new LinearLayoutManager(this));
        lv.setItemAnimator(new DefaultItemAnimator());

        // Inflated against lv with attach=false so the RecyclerView's layout params apply while
        // the adapter, not this call, places the header.
        View headV = LayoutInflater.from(ac).inflate(
                R.layout.club_notice_detail_header_lv, lv, false);

        initHeader(headV);

        // The header view is given to the adapter, so every field set in initHeader lives inside
        // the list's first row.
        adp = new AdpClubNoticeDetail2(this, headV, true);
        adp.initFt(lv, noticeB);
        lv.setAdapter(adp);
        refLv();
    }

    private void refLv() {
        if (noticeB == null) {
            return;
        }
        // The adapter's rows are the notice's picture list; called once in initLv and again on
        // each refUI.
        adp.setLs(noticeB.picture);
    }

    private void reqCanBao() {
        ZNetImpl.isNotice_canBao(getNoticeID(), new AbsOnResObj() {
            @Override
            public void onSuccess(Object obj) {
                // The stored answer outlives this call and is consulted on every later refBtnBao.
                isCanBao = ZUtil.getBool(obj);
                refBtnBao();
            }

        });
    }

    private void reqNoticeD() {
        ZNetImpl.getNoticeDetail(getNoticeID(), new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject object) {
                // A new bean replaces the old one entirely, so counts changed locally (comments,
                // shares) are overwritten by the server's values.
                ClubNoticeBean noticeB = ZJson.parse(object.toString(),
                        ClubNoticeBean.class);
                ClubNoticeDetailAc.this.noticeB = noticeB;
                refUI();

                ZNetimpl_St.onResume(ac, false);
            }
        });
    }

    private void refTvBaoCnt() {
        ZUtil.setTv(tvBaoCnt, noticeB.getBaoCntStr());
        ZUtil.showOrInvi(tvBaoCnt, noticeB.isHuoD());
    }

    private void refBtnBao() {
        if (noticeB == null) {
            return;

        }
        // The button is shown only for activities; for posts nothing else is set.
        ZUtil.showOrGone(btnBao, noticeB.isHuoD());

        if (noticeB.isHuoD()) {
            // Starts from local expiry, then lets the server decide once it has answered: expired
            // locally but isCanBao=true gives an enabled button reading 我要报名; not expired but
            // isCanBao=false gives a disabled 截止报名.
            boolean isJoin0 = noticeB.isGuoQi_local();
            if (isCanBao != null) {
                isJoin0 = !isCanBao;

            }

            btnBao.setEnabled(!isJoin0);
            ZUtil.setTv(btnBao, isJoin0 ? "截止报名" : "我要报名");

        }

    }

    private void initHeader(View loHeader) {
        this.loHeader = loHeader;

        tvAdminTag = loHeader.findViewById(R.id.tvAdminTag);
        imgAvater = (ZTvImgAvaterV) loHeader.findViewById(R.id.imgAvater);
        imgClub = (ImageView) loHeader.findViewById(R.id.imgClub);
        tvClub = (TextView) loHeader.findViewById(R.id.tvClub);
        tvName = (TextView) loHeader.findViewById(R.id.tvName);
        tvTime = (TextView) loHeader.findViewById(R.id.tvTime);
        tvTitle = (TextView) loHeader.findViewById(R.id.tvTitle);
        tvBaoCnt = (TextView) loHeader.findViewById(R.id.tvBaoCnt);

        loTime_hd = loHeader.findViewById(R.id.loTime_hd);
        tvEndTime = (TextView) loHeader.findViewById(R.id.tvEndTime);
        tvPrice = (TextView) loHeader.findViewById(R.id.tvPrice);
        tvStartDur = (TextView) loHeader.findViewById(R.id.tvStartDur);
        vTop = loHeader.findViewById(R.id.vTop);
        loStartDur = loHeader.findViewById(R.id.loStartDur);

        imgClub.setOnClickListener(this);
        tvClub.setOnClickListener(this);
        imgAvater.setOnClickListener(this);
        tvBaoCnt.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Until a notice is loaded only the back button works, since every other branch
        // dereferences noticeB.
        if (noticeB == null && v.getId() != R.id.btnBack)
            return;
        switch (v.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.btnBao:
                if (ZUtil.toLogin_retUnlogin(ac))
                    return;
                reqLastOrder();
                break;
            case R.id.btnCmt:
                if (ZUtil.toLogin_retUnlogin(ac))
                    return;
                if (noticeB == null)
                    return;
                // Opens the comment list for this notice; the callback lets that screen read and
                // adjust the local comment count.
                POICmtsAc.toAc(ac, true, "notice", noticeB.id,
                        new ICmtCb() {

                            @Override
                            public void addCnt(int deta) {
                                // add_ge0 adds the delta to the comment count; the name suggests a
                                // floor at zero. The button label is then redrawn.
                                noticeB.commentNum = ZUtil.add_ge0(
                                        noticeB.commentNum, deta);
                                refTvCmtCnt();
                            }

                            @Override
                            public int getCmtCnt() {
                                return noticeB.commentNum;

                            }
                        });
                break;
            case R.id.btnShare:
            case R.id.tvShareCnt:
                // The listener is put in a static slot on ZShareUtil before the share sheet opens;
                // each time it is called the local share count rises by one and the label is
                // redrawn.
                ZShareUtil.onShare_ex = new ZShareUtil.IOnShare() {

                    @Override
                    public void onShare() {
                        noticeB.sharedNum++;
                        refShare();
                    }
                };
                ZShareUtil.showShare_notice(ac, noticeB);

                break;

            case R.id.imgAvater:
                // The three cases below serve the header views that initHeader wired to this
                // listener.
                UserHomeAc.toAc(ac, noticeB.getUID());
                break;
            case R.id.imgClub:
            case R.id.tvClub:
                ClubHomeAc.toAc(ac, noticeB.getClubB());
                break;
            case R.id.imgRight:
                showDlg_menu();
                break;
            case R.id.tvBaoCnt:
                if (ZUtil.toLogin_retUnlogin(ac))
                    return;
                HuoDongMemsAc.toAc(ac, noticeB);
                break;

            default:
                break;
        }
    }

    private void reqLastOrder() {
        // A progress dialog covers the request; both onSuccess and onFail close it.
        ZUIUtil.showDlg(ac);
        ZNetImpl.getOrder_huod(noticeB.id, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject object) {
                ZUIUtil.finishDlg();
                // With an unpaid order for this activity the user must choose between paying it
                // and starting over; otherwise sign-up opens at once.
                if (object.optBoolean("unpaidStatus")) {// 有未支付的订单
                    showDlg_cancelOrders();
                } else {
                    toBaoMingAc();
                }
            }

            @Override
            public void onFail() {
                ZUIUtil.finishDlg();
            }
        });

    }

    private void toBaoMingAc() {
        BaoMingAc.toAc(ac, noticeB);

    }

    private void showDlg_cancelOrders() {
        // The first button (完成支付) calls reqOptOrders(false) to pay the old order; the second
        // (重新报名) calls reqOptOrders(true) to cancel it and sign up again.
        ZUIUtil.showDlg_confirm(ac, "报名订单未支付", "重新报名取消未支付的报名订单", "完成支付",
                "重新报名", true, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        reqOptOrders(false);
                    }
                }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        reqOptOrders(true);
                    }
                });
    }

    private void reqOptOrders(final boolean isCancelOrContinue_last) {
        ZUIUtil.showDlg(ac);
        ZNetImpl.optOrder(noticeB.id,
                isCancelOrContinue_last ? 1 : 2, new AbsOnRes() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        ZUIUtil.finishDlg();
                        // After cancelling, sign-up starts fresh; otherwise the response is parsed
                        // as the pending order and its detail screen opens for payment.
                        if (isCancelOrContinue_last) {
                            toBaoMingAc();
                        } else {// 去支付
                            OrderBean orderB = ZJson.parse(object.toString(),
                                    OrderBean.class);
                            OrderDetailAc.toAc(ac, orderB);
                        }

                    }

                    @Override
                    public void onFail() {
                        ZUIUtil.finishDlg();
                    }
                });
    }

    /**
     * Registered in onCreate for Msg_Pay_Fin and Msg_DoPostNotice and unregistered in onDestroy.
     */
    private BroadcastReceiver rec = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String sAction = intent.getAction();
            if ("Msg_Pay_Fin".equals(sAction)) {
                // Only a payment result of 0 reloads the detail; other results leave the screen as
                // it is.
                if (ZConfig.getMsgRst_Pay(intent) == 0)
                    reqNoticeD();

            } else if ("Msg_DoPostNotice".equals(sAction)) {
                reqNoticeD();
            }
        }
    };

    @SuppressWarnings("unused")
    private void showConfirm_UnBao() {
        ZUIUtil.showDlg_confirm(ac, "取消报名", "是否取消报名?",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        reqJoinHuoD(false);
                    }
                });
    }

    @SuppressWarnings("unused")
    private void reqJoinHuoD(final boolean toBao) {
        ZUIUtil.showDlg(ac);
        ZNetImpl.joinHuoDong(toBao, noticeB.id, noticeB.getClubID(),
                new AbsOnRes() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        ZUIUtil.finishDlg();
                        noticeB.joinStatus = toBao;
                        noticeB.addBaoCnt(toBao);
                        refTvBaoCnt();
                        refBtnBao();
                        ZToast.show(toBao ? "报名成功" : "已取消报名");
                    }

                    @Override
                    public void onFail() {
                        ZUIUtil.finishDlg();
                    }
                });
    }

    private void refTvCmtCnt() {
        // setAndShow_Invi takes the raw comment count.
        ZUtil.setAndShow_Invi(tvCmtCnt, noticeB.commentNum);
    }

    private void refShare() {
        // With shares, e.g. sharedNum=5, the label reads "5", sits at the top and moves up 2dp;
        // with none it reads 分享, centred, no offset. requestLayout applies the changed margin.
        boolean hasNum = noticeB.hasSharedNum();
        ZUtil.setTv(tvShareCnt, hasNum ? noticeB.sharedNum + "" : "分享");
        tvShareCnt.setGravity(hasNum ? Gravity.TOP : Gravity.CENTER_VERTICAL);
        ((LinearLayout.LayoutParams) tvShareCnt.getLayoutParams()).topMargin = ZUtil
                .dp2px(hasNum ? -2.0F : 0.0F);
        tvShareCnt.requestLayout();

    }

    private void showDlg_menu() {
        if (noticeB == null)
            return;
        boolean isMe = noticeB.isMe();
        // Manager status here comes from MsgCntUtil by club id, not from the bean, so it can
        // differ from isMeOrMngr, which controls whether this menu button is shown.
        boolean isMngr = MsgCntUtil.isClubMngr(noticeB.getClubID());

        // 1 when the viewer owns the notice or manages the club; it picks delete over report
        // below.
        int rengan = (isMngr || isMe) ? 1 : 0;

        final boolean toTop = !noticeB.isTop();
        final List<String> items = new ArrayList<String>();
        // Editing is offered only to the author of an activity; posts have no edit entry.
        if (isMe && noticeB.isHuoD()) {
            items.add("编辑");

        }

        if (isMngr) {
            // toTop is fixed when the menu is built, so the label and the request sent on tap
            // always agree.
            items.add(toTop ? "置顶" : "取消置顶");
        }
        if (rengan != 0) {
            items.add("删除");

        } else {
            items.add("举报");
        }

        ZUIUtil.showMenu(ac, items.toArray(new String[] {}),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The list differs per user, so taps are dispatched by label text rather
                        // than by position.
                        String item = items.get(which);
                        if (TextUtils.equals(item, "编辑")) {
                            PostNoticeAc.toAc(ac, noticeB);
                        } else if (TextUtils.equals(item, "置顶")
                                || TextUtils.equals(item, "取消置顶")) {
                            reqTopNotice(toTop);
                        } else if (TextUtils.equals(item, "删除")) {
                            showDlg_confirmDel();
                        } else if (TextUtils.equals(item, "举报")) {
                            showDlg_juBao();
                        }
                        dialog.dismiss();

                    }
                });

    }

    private void showDlg_confirmDel() {
        // The notice's type text is passed for the confirmation; deletion runs only if the user
        // confirms.
        ZUIUtil.showDlg_confirmDel_zheTiao(ac, noticeB.getTypeStr(),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        reqDelNotice();
                    }
                });
    }

    private void reqTopNotice(final boolean toTop) {
        ZNetImpl.topNotice(toTop, noticeB.id, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject object) {
                ZToast.show(toTop ? "置顶成功" : "取消置顶成功");
                // Updated locally instead of reloading; only the title depends on the top flag
                // here. The broadcast lets notice lists refresh.
                noticeB.setTop(toTop);
                refTvTheme();
                ZUtil.sendBc("Msg_Ref_Notices");
            }
        });
    }


    private void showDlg_juBao() {
        ZUIUtil.showDlg_juBao(ac, "notice", noticeB.id, noticeB.getUID());
    }


    private void reqDelNotice() {
        ZNetImpl.delNotice(noticeB.id, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject object) {
                ZToast.show(R.string.cm_delOk);
                // Lists are told to refresh before this screen closes, since the notice no longer
                // exists.
                ZUtil.sendBc("Msg_Ref_Notices");
                onBackPressed();
            }
        });
    }

    private String getNoticeID() {
        // Prefers the loaded bean's id, falling back to the Intent's id before any bean is
        // available.
        return noticeB != null ? noticeB.id : noticeID_in;

    }

    /**
     * Shows the passed bean at once while the full detail loads; the id still travels in the
     * Intent for the request.
     */
    public static void toAc(Activity ac, ClubNoticeBean noticeB) {
        Intent in = new Intent(ac, ClubNoticeDetailAc.class);
        in.putExtra("noticeID", noticeB.id);
        pendingNotice = noticeB;
        ac.startActivity(in);

    }

    /**
     * Only the id is passed, so the screen stays mostly empty until reqNoticeD succeeds.
     */
    public static void toAc(Activity ac, String sNoticeID) {
        Intent in = new Intent(ac, ClubNoticeDetailAc.class);
        in.putExtra("noticeID", sNoticeID);
        ac.startActivity(in);

    }

    private void applyP() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            noticeID_in = bundle.getString("noticeID");
        }
        // Taken and cleared together so a later launch does not show this bean again.
        noticeB = pendingNotice;
        pendingNotice = null;

    }
}
