/*
 * Activity for a user's profile page, chosen by the "uid" extra and falling back to the signed-in
 * user's ID when that is empty. One header view holds the avatar, counts, match text and radar
 * chart, and is handed to two list adapters: a paged DynamicBean list and an unpaged LvXingBean
 * view. The ZRefLv swaps between these adapters as the header buttons are tapped. onCreate sends
 * the user-info, dynamics, lvxing and club requests together, and each callback redraws only its
 * own part of the header. The isDongTaiOrLx flag decides which list a pull-to-refresh reloads and
 * which list controls the empty placeholder.
 */
package com.brivevan.chuqu.ac.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.club.UserClubLsAc;
import com.brivevan.chuqu.ac.me.msg.MsgDlgAc;
import com.brivevan.chuqu.ac.me.other.AdpLvXing;
import com.brivevan.chuqu.ac.me.other.AdpUserHome;
import com.brivevan.chuqu.ac.post.PostProxyAc;
import com.brivevan.chuqu.bean.ClubBean;
import com.brivevan.chuqu.bean.DynamicBean;
import com.brivevan.chuqu.bean.LvXingBean;
import com.brivevan.chuqu.bean.SimpleUserBean;
import com.brivevan.chuqu.bean.UserBaseBean;
import com.brivevan.chuqu.bean.UserExBean;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.ZImgUtil;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZStore;
import com.brivevan.chuqu.util.ZToast;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.AbsOnResArr;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.brivevan.chuqu.widget.ZRefLv;
import com.brivevan.chuqu.widget.ZTvImgAvaterV;
import com.brivevan.chuqu.widget.ppt.PPTAc;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rorbin.q.radarview.RadarView;

public class UserHomeAc extends BaseAc implements View.OnClickListener {
    private static final String TAG = "UserHomeAc";
    private ZTvImgAvaterV imgAvater;
    private TextView tvCityXZuo;
    private TextView tvClubCnt;
    private TextView tvDesc;
    private TextView tvFanCnt;
    private TextView tvFollowCnt;
    private TextView tvName;
    private RadarView rader;
    private ZRefLv lv;
    private ImageView btnAdd;
    public AdpUserHome adp;
    private TextView btnDongTai;
    private TextView btnLvXing;
    private View loHeader;
    /**
     * Only the dynamics requests change this list, always in place (clear and addAll), and it is
     * never reassigned after being given to AdpUserHome.
     */
    private List<DynamicBean> list = new ArrayList<>();
    private LvXingBean lvXingB;
    private AdpLvXing adpLvXing;
    private View loEmpty;
    private UserExBean userB;
    private TextView tvPiPei;
    private List<ClubBean> listClubs;
    private ImageView imgBg;
    private View loBarBtns;
    private View btnEdit;
    private View btnPost;
    /**
     * Set once in applyP before any request runs, and used by every network call and by the
     * navigation targets.
     */
    private String uid;
    /**
     * Registered for two actions in onCreate and unregistered in onDestroy. It reacts only when
     * the page belongs to the signed-in user, so a broadcast does not reload another person's
     * page.
     */
    private BroadcastReceiver rec = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("Msg_RefMyHome".equals(action)) {
                if (ZStore.isMe(uid)) {
                    reqLvXing();
                }
            } else if ("Msg_Ref_UserInfo".equals(action)) {
                if (ZStore.isMe(uid)) {
                    reqUserInfo();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_user_home, -1);
        // Must run before the adapters and requests below, because adpLvXing and every ZNetImpl
        // call read uid.
        applyP();

        btnAdd = (ImageView) findViewById(R.id.btnAdd);
        loBarBtns = findViewById(R.id.loBarBtns);
        btnEdit = findViewById(R.id.btnEdit);
        btnPost = findViewById(R.id.btnPost);
        findViewById(R.id.btnBack).setOnClickListener(this);
        btnPost.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        findViewById(R.id.btnMsg).setOnClickListener(this);
        findViewById(R.id.btnShare).setOnClickListener(this);
        btnEdit.setOnClickListener(this);

        lv = (ZRefLv) findViewById(R.id.lv);
        // isHeader true reloads the dynamics from page 0, and false asks for the next page. The
        // lvxing tab ignores isHeader and always reloads in full.
        lv.setCb(new ZRefLv.IOnRefLv() {
            @Override
            public void onRef(boolean isHeader) {
                if (isDongTaiOrLx) {
                    reqDynamics(isHeader);
                } else {
                    reqLvXing();
                }
            }
        });
        ZUtil.setPadBot(lv.lv, 20);
        // Together with the bottom padding, this lets the last row scroll clear of the bottom edge
        // instead of being clipped.
        lv.lv.setClipToPadding(false);

        // Has to come before the adapters, since both take loHeader and the header's TextViews are
        // needed by every refresh method.
        initHeader();
        adp = new AdpUserHome(this, list, loHeader);
        lv.setAdapter(adp);
        // Built now but not attached; the list starts on adp, which matches checkDongT_lx(true)
        // below.
        adpLvXing = new AdpLvXing(ac, loHeader, uid);

        // These requests are not chained, so their callbacks can arrive in any order. Because
        // refUI calls refClubs again, the club count stays correct whichever of user info or clubs
        // returns last.
        reqUserInfo();
        reqDynamics(true);
        reqLvXing();
        refBarBtns();
        checkDongT_lx(true);
        reqClubs();
        ZUtil.showOrGone(btnPost, isMe());
        ZUtil.registerBc(ac, rec, "Msg_RefMyHome");
        ZUtil.registerBc(ac, rec, "Msg_Ref_UserInfo");

        // post_yd is looked up only for the user's own page and stays null for anyone else's.
        if (isMe()) {
            initIntro();
        }
    }

    private View post_yd;

    private void initIntro() {
        post_yd = findViewById(R.id.post_yd);
        ZStore.showIntro_ifNeed("MyHome_Post", post_yd);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.d(TAG, "debug>>dispatchTouchEvent");
        // Any touch anywhere hides the intro view first, and the event is still passed on as
        // normal.
        if (ZUtil.isShow(post_yd)) {
            ZUtil.showOrGone(post_yd, false);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(rec);
    }

    private void reqClubs() {
        // No onFail is overridden, so on failure listClubs keeps its previous value, null at
        // first.
        ZNetImpl.getClubs_uid(uid, new AbsOnResArr() {
            @Override
            public void onSuccess(JSONArray joRes) {
                listClubs = ZJson.parse(joRes.toString(), new TypeReference<List<ClubBean>>() {
                });
                refClubs();
            }
        });
    }

    private void refClubs() {
        ZUtil.setTv(tvClubCnt, ZUtil.getSize(listClubs) + "");
    }

    private void refBarBtns() {
        boolean isMe = isMe();
        // The two are exclusive: the bar buttons show on other users' pages and the edit button
        // shows on your own.
        ZUtil.showOrGone(loBarBtns, !isMe);
        ZUtil.showOrGone(btnEdit, isMe);
    }

    /**
     * Index of the next dynamics page to ask for. It goes up only after a non-empty page arrives.
     */
    private int page = 0;

    private void reqDynamics(final boolean isHeader) {
        // Example: the first load sends page 0. If it returns items, page becomes 1, so the next
        // load-more sends 1. If that returns nothing, page stays at 1 and the next load-more asks
        // for 1 again.
        final int reqPage = isHeader ? 0 : page;
        ZNetImpl.getDynamics(reqPage, uid, new AbsOnResArr() {
            @Override
            public void onSuccess(JSONArray jaRes) {
                lv.finishRef();
                List<DynamicBean> ls = DynamicBean.parseLs(jaRes);
                if (isHeader) {
                    // Clearing happens only when the response arrives, not when the request is
                    // sent, so the old rows stay visible during a refresh.
                    list.clear();
                    page = 0;
                }
                ZUtil.addAll(list, ls);
                adp.notifyDataSetChanged();
                if (!ZUtil.isEmpty(ls)) {
                    page++;
                }
                // The user may have switched tabs while the request was running, so the
                // placeholder is worked out from whichever tab is current rather than from this
                // response.
                showLoEmpty_byCurLv();
            }

            @Override
            public void onFail() {
                lv.finishRef();
            }
        });
    }

    private void reqLvXing() {
        // There is no paging here; each success replaces the whole LvXingBean. Both outcomes stop
        // the refresh spinner.
        ZNetImpl.getUserH_lvxing(uid, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject joRes) {
                lv.finishRef();
                lvXingB = ZJson.parse(joRes.toString(), LvXingBean.class);
                adpLvXing.setData(lvXingB);
                showLoEmpty_byCurLv();
            }

            @Override
            public void onFail() {
                lv.finishRef();
            }
        });
    }

    public void showLoEmpty_byCurLv() {
        // Reads the adapter's own ls for the lvxing tab, since that data lives only in adpLvXing.
        showLoEmpty(ZUtil.isEmpty(isDongTaiOrLx ? list : adpLvXing.ls));
    }

    public void showLoEmpty(boolean isShow) {
        ZUtil.showOrGone(loEmpty, isShow);
    }

    private void reqUserInfo() {
        ZNetImpl.getUserInfo(uid, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject joRes) {
                userB = ZJson.parse(joRes.toString(), UserExBean.class);
                refUI();
                // adpLvXing gets a reduced SimpleUserBean built from the loaded profile once the
                // header has been refreshed.
                adpLvXing.setUserB(SimpleUserBean.fromUserEx(userB));
            }
        });
    }

    private void refUI() {
        // Also reached through the receiver and in the order above, so it does nothing until a
        // user has been parsed.
        if (userB == null) {
            return;
        }
        UserBaseBean personal = userB.personal;
        ZUtil.setTv(tvName, personal.nickName);
        ZUtil.setTv(tvCityXZuo, personal.summary);
        imgAvater.setImgName0(personal.avatar, personal.nickName);
        ZUtil.setTv(tvFollowCnt, userB.focusUserCount + "");
        ZUtil.setTv(tvFanCnt, userB.fansUserCount + "");
        ZUtil.setTv(tvPiPei, userB.getMatchStr());
        // The match text is meaningless for yourself, so it is hidden on your own page.
        ZUtil.showOrGone(tvPiPei, !isMe());
        ZUtil.setTv(tvDesc, personal.signature);
        // R.mipmap.mybg_def is passed as the default image for this call.
        ZImgUtil.setImgUrl_def(imgBg, personal.backgroundUrl,
                R.mipmap.mybg_def);
        refBtnFollow();
        refRadar();
        refClubs();
    }

    private void initHeader() {
        // Passing lv as the parent with attachToRoot false gives the header layout params from the
        // list without adding it to the list.
        loHeader = getLayoutInflater().inflate(R.layout.user_home_header, lv,
                false);
        // The empty placeholder lives inside the header, so it scrolls with it and serves both
        // tabs.
        loEmpty = loHeader.findViewById(R.id.loEmpty);
        rader = (RadarView) loHeader.findViewById(R.id.rader);
        imgAvater = (ZTvImgAvaterV) loHeader.findViewById(R.id.imgAvater);
        tvCityXZuo = (TextView) loHeader.findViewById(R.id.tvCityXZuo);
        tvClubCnt = (TextView) loHeader.findViewById(R.id.tvClubCnt);
        tvDesc = (TextView) loHeader.findViewById(R.id.tvDesc);
        tvFanCnt = (TextView) loHeader.findViewById(R.id.tvFanCnt);
        tvFollowCnt = (TextView) loHeader.findViewById(R.id.tvFollowCnt);
        tvName = (TextView) loHeader.findViewById(R.id.tvName);

        btnDongTai = (TextView) loHeader.findViewById(R.id.btnDongTai);
        btnLvXing = (TextView) loHeader.findViewById(R.id.btnLvXing);
        tvPiPei = (TextView) loHeader.findViewById(R.id.tvPiPei);
        imgBg = (ImageView) loHeader.findViewById(R.id.imgBg);

        loHeader.findViewById(R.id.loFollow).setOnClickListener(this);
        loHeader.findViewById(R.id.loFans).setOnClickListener(this);
        loHeader.findViewById(R.id.loClub).setOnClickListener(this);
        imgAvater.setOnClickListener(this);

        btnDongTai.setOnClickListener(this);
        btnLvXing.setOnClickListener(this);
        rader.setOnClickListener(this);
        rader.showOnlyPoly();
    }

    private void refRadar() {
        if (userB == null) {
            return;
        }
        rader.setData_ifNo(userB.zGetDimRadar());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAdd:
                // Sends the opposite of the current state. Before user info loads, isFollowed() is
                // false, so a tap sends a follow request.
                reqFollow(!isFollowed());
                break;
            case R.id.loFollow:
                FollowLsAc.toAc(ac, uid, true);
                break;
            case R.id.loFans:
                FollowLsAc.toAc(ac, uid, false);
                break;
            case R.id.loClub:
                UserClubLsAc.toAc(ac, uid);
                break;
            case R.id.btnDongTai:
                // Switching tabs swaps adapters on the same list, and the shared header moves with
                // them. The flag must be set before showLoEmpty_byCurLv so the right list is
                // checked.
                lv.setAdapter(adp);
                checkDongT_lx(true);
                lv.enablePull(true);
                showLoEmpty_byCurLv();
                break;
            case R.id.btnLvXing:
                lv.setAdapter(adpLvXing);
                checkDongT_lx(false);
                // The lvxing tab calls enablePull with a second false argument, unlike the
                // dynamics tab, which has no paging to load.
                lv.enablePull(true, false);
                showLoEmpty_byCurLv();
                break;
            case R.id.imgAvater: {
                // The avatar viewer and message dialog both need userB.personal, so taps before
                // user info loads are ignored.
                if (!UserExBean.hasUserBaseB(userB)) {
                    return;
                }
                String avater = userB.personal.avatar;
                PPTAc.toAc(ac, avater);
                break;
            }
            case R.id.rader:
                UserDimAc.toAc(ac, userB, ZUtil.getSize(listClubs));
                break;
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.btnMsg: {
                if (!UserExBean.hasUserBaseB(userB)) {
                    return;
                }
                UserBaseBean personal = userB.personal;
                MsgDlgAc.toAc(ac, personal.openId, personal.nickName);
                break;
            }
            case R.id.btnEdit:
                ZUtil.toAc(ac, MyProfileAc.class);
                break;
            case R.id.btnPost:
                ZUtil.toAc(ac, PostProxyAc.class);
                break;
            default:
                break;
        }
    }

    private boolean isDongTaiOrLx = true;

    private void checkDongT_lx(boolean isDongTaiOrLx) {
        this.isDongTaiOrLx = isDongTaiOrLx;
        // The selected tab is drawn at size 22 and the other at 15.
        btnDongTai.setTextSize(isDongTaiOrLx ? 22 : 15);
        btnLvXing.setTextSize(isDongTaiOrLx ? 15 : 22);
    }

    private boolean isFollowed() {
        // Counts as not followed while no user is loaded.
        return userB != null && userB.isCollectC();
    }

    private void refBtnFollow() {
        btnAdd.setSelected(isFollowed());
    }

    private void reqFollow(final boolean toFollow) {
        ZNetImpl.follow(toFollow, uid, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject joRes) {
                // The local flag changes only after the server confirms, so a failed request
                // leaves the button as it was.
                if (userB != null) {
                    userB.setCollectC(toFollow);
                }
                refBtnFollow();
                // Shows one of two fixed toast texts, chosen by toFollow.
                ZToast.show(toFollow ? "关注成功" : "取消关注成功");
            }
        });
    }

    private boolean isMe() {
        // TextUtils.equals compares null safely, so a missing stored UID simply gives false.
        return TextUtils.equals(uid, ZStore.getMyUID());
    }

    /**
     * Passing an empty uid opens the caller's own page through the fallback in applyP.
     */
    public static void toAc(Context ac, String uid) {
        Intent it = new Intent(ac, UserHomeAc.class);
        it.putExtra("uid", uid);
        ac.startActivity(it);
    }

    private void applyP() {
        // Expects the extras bundle that toAc always supplies; a null or empty "uid" becomes the
        // stored UID of the signed-in user.
        uid = getIntent().getExtras().getString("uid");
        if (TextUtils.isEmpty(uid)) {
            uid = ZStore.getMyUID();
        }
    }
}
