/*
 * Shows the detail screen for one place: an image pager, ratings, match percentage, tags, a
 * footprint timeline and a list of footprint comments, all held in one RecyclerView whose header
 * is one of two layouts. The place arrives through the static poiB_bridge set by toAc, or through
 * the retained instance after a configuration change, and applyP must run before any view setup
 * because poiB decides which header is built. reqAll fetches the place detail and the comments;
 * their callbacks replace poiB or refill listCmts and then redraw through refInfo and
 * refTvZuJiCnt. Stay time, image swipes and description expansion are collected and reported when
 * the user goes back.
 */
package com.brivevan.chuqu.ac.detail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.detail.other.Add2RouteUtil;
import com.brivevan.chuqu.ac.detail.other.AdpImgs;
import com.brivevan.chuqu.ac.detail.other.AdpPOIDetail;
import com.brivevan.chuqu.ac.detail.other.AdpQuGuo_PoiD;
import com.brivevan.chuqu.ac.detail.other.DetailTuiUtil;
import com.brivevan.chuqu.ac.home.HomeAc;
import com.brivevan.chuqu.ac.map.POIMapAc;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.bean.ZuJiBean;
import com.brivevan.chuqu.core.AcMnger;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.iface.IOnCb;
import com.brivevan.chuqu.util.AbsOnPageChange;
import com.brivevan.chuqu.util.ZAMapUtil;
import com.brivevan.chuqu.util.ZAnimUtil;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZShareUtil;
import com.brivevan.chuqu.util.ZToast;
import com.brivevan.chuqu.util.ZUIUtil;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.brivevan.chuqu.util.net.ZNetimpl_Bury;
import com.brivevan.chuqu.widget.ExpandableTextView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class POIDetailAc extends BaseAc implements View.OnClickListener {

    private final String TAG = POIDetailAc.class.getSimpleName();
    /**
     * Read from the "isUp" intent extra; when true, both entering and leaving play the bottom-up
     * transition.
     */
    private boolean isUp;
    /**
     * Re-requests the detail and the comments whenever a "Msg_Ref_ZuJi" broadcast arrives, so
     * footprint edits made on other screens show here. It is registered at the end of onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver rec = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("Msg_Ref_ZuJi".equals(intent.getAction())) {
                reqAll();
            }
        }
    };
    /**
     * Start of the visit in milliseconds. onBackPressed turns the elapsed time into seconds for
     * the behavior report.
     */
    private long bury_startT;
    /**
     * Counts every image page selection in the header pager, including swipes back to earlier
     * pages.
     */
    private int bury_slideCnt = 0;
    /**
     * Set once the description is expanded and never cleared, so the report only says whether it
     * was opened at least once.
     */
    private boolean bury_openDesc = false;
    private Add2RouteUtil add2route = new Add2RouteUtil(ac);
    private RecyclerView lvMain;
    /**
     * Filled in place by reqPOICmts and given to adpMain in initLvMain; refTvZuJiCnt counts
     * footprints from its size.
     */
    private List<ZuJiBean> listCmts = new ArrayList<>();
    private AdpPOIDetail adpMain;
    private ImageView btnShare, btnBack;
    // poi详情头
    private View loHeader;
    // 景点信息
    private ViewPager vpImgs;
    private AdpImgs adpImgs;
    private TextView tvName, tvFen, tvImgCnt, tvZuJiCnt, tvOpenTime, tvPrice, tvMobile;
    /**
     * Holds the last "temperature°C weather" text from reqWeather. It stays empty until that
     * callback fires, and until then only the distance is shown.
     */
    private String tmpWeather = "";
    private TextView tvWetherDis;
    private View tbar, tbar_def;
    private TextView tvStayTime;
    private View btnMap, loMatch, loXQ;
    private View imgCloseTag;
    private TagFlowLayout flow;
    private POIBean poiB;
    private DetailTuiUtil tui = new DetailTuiUtil();
    private Button btnXiangQu, btnQuGuo;
    private RecyclerView lvQuGuo;
    private AdpQuGuo_PoiD adpQuGuo;
    private TextView tvFrom;
    private ExpandableTextView tvDesc;
    private TextView tvMatch;
    private TextView tvZuJiCnt_You;
    private TextView tvAddr;
    private RatingBar rbarMain;
    private ProgressBar pgMatch;
    private int scH = ZUtil.getScreenH_noSBar();
    /**
     * Height of the header image pager. The scroll listener uses it to decide when the solid title
     * bar replaces the transparent one.
     */
    private int vpH = ZUtil.getDimen(R.dimen.poiD_vpH);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poidetail_main, -1);

        // poiB has to be resolved before anything else, since initLvMain picks the header layout
        // from it and every refresh reads it; without a place the screen closes at once.
        applyP();
        if (poiB == null) {
            finish();
            return;
        }

        bury_startT = System.currentTimeMillis();
        // to 页头
        tbar_def = findViewById(R.id.tbar_def);
        tbar = findViewById(R.id.tbar);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnShare = (ImageView) findViewById(R.id.btnShare);

        btnBack.setOnClickListener(this);
        findViewById(R.id.btnMap).setOnClickListener(this);
        btnShare.setOnClickListener(this);

        findViewById(R.id.btnBack_tb).setOnClickListener(this);
        findViewById(R.id.btnMap_tb).setOnClickListener(this);
        findViewById(R.id.btnShare_tb).setOnClickListener(this);

        initLvMain();
        // Both network requests start before refInfo draws the passed-in bean, so the screen shows
        // the known data right away and redraws when the full detail returns.
        reqAll();
        refInfo();
        ZUtil.registerBc(ac, rec, "Msg_Ref_ZuJi");

        reqWeather();


        // Unlisted points get dark back and share icons in place of the defaults.
        if (poiB.isYeDian()) {
            btnBack.setImageResource(R.mipmap.back_black_60);
            btnShare.setImageResource(R.mipmap.share_black_60);
        }
    }

    @Override
    public String getPagePath() {
        // Area is tested before unlisted point, so a bean that is both is reported as an area
        // page.
        String rtn = "poi详情";
        if (poiB.isArea()) rtn = "区域详情";
        else if (poiB.isYeDian()) rtn = "野点详情";
        return rtn;
    }

    private void reqWeather() {
        ZAMapUtil.getWeather(poiB.adCode, new ZAMapUtil.IOnGetMyAddr() {
            @Override
            public void onGetWeather(String weather, String temperature) {
                // For example, temperature "25" and weather "晴" give "25°C 晴".
                tmpWeather = temperature + "°C " + weather;
                refWeatherDis();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is only registered when poiB was resolved, because onCreate returns early
        // otherwise. The same test keeps this from unregistering a receiver that was never
        // registered.
        if (poiB != null) unregisterReceiver(rec);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onBackPressed() {
        onBackPressed(isUp);
    }

    public void onBackPressed(boolean isUp) {
        // Finishes through the base class first, then plays the closing animation if the screen
        // came in from the bottom, then sends the stay report. For example, 12500 ms elapsed
        // becomes 12.5 seconds.
        super.onBackPressed();
        if (isUp) ZAnimUtil.overBotUp(ac, false);
        // bury
        float stayS = (System.currentTimeMillis() - bury_startT) / 1000f;
        ZNetimpl_Bury.buryPt_behavior(poiB, stayS, bury_slideCnt, bury_openDesc);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
            case R.id.btnBack_tb:
                onBackPressed();
                break;

            case R.id.btnMap:
            case R.id.btnMap_tb:
                // When the screen underneath is the home screen, the user is sent back there and
                // the place is shown on its map; otherwise a separate map screen opens for the
                // place.
                if (!toHome_ifLastIs()) {
                    POIMapAc.toAc(ac, poiB);
                } else {
                    HomeAc.toPOI_addIfNo(poiB);
                }
                break;

            case R.id.btnShare:
            case R.id.btnShare_tb:
                ZShareUtil.showShare_poi(ac, poiB);
                break;

            case R.id.btnXiangQu:
                if (ZUtil.toLogin_retUnlogin(ac)) return;
                reqXiangQu();
                break;

            case R.id.btnQuGuo:
                // A place that already has the user's footprints asks to delete all of them, and
                // one without footprints opens the posting screen instead.
                if (ZUtil.toLogin_retUnlogin(ac)) return;
                if (poiB.hasZuJi()) {
                    showDlg_delAllMy();
                } else {
                    PostZuJiAc.toAc(ac, poiB, null);
                }
                break;

            case R.id.btnNavi:
                // The navigation dialog's callback opens the map in route mode, or on the home map
                // adds the place if it is missing and draws the line to it.
                ZUIUtil.showDlg_navi(ac, poiB, new IOnCb<String>() {
                    @Override
                    public void onCb(String a) {
                        if (!toHome_ifLastIs()) {
                            POIMapAc.toAc(ac, poiB, true);
                        } else {
                            HomeAc.toPOI_addIfNo(poiB);
                            HomeAc.main.showLineTo();
                        }
                    }
                });
                break;

            case R.id.btnPin:
                if (ZUtil.toLogin_retUnlogin(ac)) return;
                add2route.showDlg_add2route(poiB);
                break;

            case R.id.btnPost:
                if (ZUtil.toLogin_retUnlogin(ac)) return;
                PostZuJiAc.toAc(ac, poiB, null);
                break;
            case R.id.tvFrom:
                ZUtil.toUrl(ac, poiB.getSourceUrl());
                break;
        }
    }

    private boolean toHome_ifLastIs() {
        // Only the activity returned by AcMnger.getAcRev(1) is checked. A true result means the
        // stack has already been popped to HomeAc with the closing animation, so the caller must
        // not start another screen.
        Activity last = AcMnger.getAcRev(1);
        boolean rtn;
        if (last instanceof HomeAc) {
            rtn = true;
            ZUtil.popTo(ac, HomeAc.class);
            ZAnimUtil.overBotUp(ac, false);
        } else rtn = false;
        return rtn;
    }

    private void showDlg_delAllMy() {
        ZUIUtil.showDlg_confirm(ac, "删除", "您是否要删除该景点下所有足迹"
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reqDelAllMy();
                    }
                });
    }

    private void reqDelAllMy() {
        ZUIUtil.showDlg(ac);
        // The loading dialog is closed on both success and failure. On success both requests are
        // repeated, so the buttons and counts reflect that no footprints remain.
        ZNetImpl.delZuJi_poi(poiB.id, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject data) {
                ZUIUtil.finishDlg();
                ZToast.show(R.string.cm_delOk);
                reqAll();
            }

            @Override
            public void onFail() {
                ZUIUtil.finishDlg();
            }
        });
    }

    private void initLoQuGuo() {
        lvQuGuo = (RecyclerView) loHeader.findViewById(R.id.lvQuGuo);
        // Horizontal list with a PagerSnapHelper, so each fling settles on a single footprint card
        // the way a pager does.
        lvQuGuo.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        lvQuGuo.setItemAnimator(new DefaultItemAnimator());

        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(lvQuGuo);

        adpQuGuo = new AdpQuGuo_PoiD(this);
        lvQuGuo.setAdapter(adpQuGuo);
        ZUtil.setFocus2(lvQuGuo, false);
    }

    private void refLoQuGuo() {
        boolean hasZuJi = poiB.hasZuJi();
        // The timeline is hidden when the place has no footprints, but the adapter still gets the
        // list. Scrolling back to 0 keeps a refresh from leaving the list parked on a card that
        // may no longer exist.
        ZUtil.showOrGone(lvQuGuo, hasZuJi);
        adpQuGuo.setLs(poiB.trackList, poiB);
        lvQuGuo.scrollToPosition(0);
    }

    private void reqXiangQu() {
        // The requested state is the opposite of the button's current selection. poiB and the
        // button only change after the server confirms, so a failed call leaves the button as it
        // was.
        final boolean toXQu = !btnXiangQu.isSelected();
        ZNetImpl.collect("poi", poiB.id, toXQu, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject data) {
                poiB.setCollect(toXQu);
                refBtnXQu();
            }
        });
        // bury
        if (toXQu) {
            ZNetimpl_Bury.buryPt("wantGo", poiB);
        }
    }

    private void reqAll() {
        reqPOIDetail();
        reqPOICmts(true);
    }

    // req poi 详情
    private void reqPOIDetail() {
        ZNetImpl.getPOIDetail(poiB.getType_noEmp(), poiB.id, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject data) {
                // The whole bean is replaced by the server's version, so later reads and the
                // retained instance see the full detail rather than the partial bean passed to
                // toAc.
                poiB = ZJson.parse(data.toString(), POIBean.class);
                refInfo();
            }
        });
    }

    private void reqPOICmts(final boolean isRef) {
        // Always requests page 0. With isRef true the old entries are cleared first, so a refresh
        // replaces the list instead of appending a duplicate page.
        ZNetImpl.getSubZuJis(0, poiB.id, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject data) {
                JSONArray jo = data.optJSONArray("content");
                List<ZuJiBean> tmpL = ZJson.parse(jo.toString(), new TypeReference<List<ZuJiBean>>() {
                });
                if (isRef) listCmts.clear();
                listCmts.addAll(tmpL);
                adpMain.notifyDataSetChanged();
                refTvZuJiCnt();
            }
        });
    }

    private void refInfo() {
        ZUtil.setTv(tvName, poiB.getNameOrAddr());
        ZUtil.setTv(tvFen, poiB.getScore5_str());
        // refTvZuJiCnt on the next line writes this view again with the comment count.
        ZUtil.setTv(tvZuJiCnt, poiB.name);
        refTvZuJiCnt();
        refBtnXQu();
        refWeatherDis();

        ZUtil.showOrGone(imgCloseTag, poiB.isClosed());

        // The unlisted-point header has no match, source, address, description, image or tag
        // views, so this branch fills only the fields that header has and returns before touching
        // the others.
        if (poiB.isYeDian_noArea()) {
            ZUtil.setTv(tvName, poiB.address);
            rbarMain.setRating(poiB.getScore5());
            refLoQuGuo();
            return;
        }

        // 匹配度
        ZUtil.setTv(tvMatch, poiB.getMatchPer_Str());
        pgMatch.setProgress(poiB.getMatchPer_100());

        rbarMain.setRating(poiB.getScore5());
        ZUtil.setAndShowIfHas(tvFrom, poiB.getSourceName());
        ZUtil.setAndShowIfHas(tvAddr, poiB.address);
        ZUtil.setAndShowIfHas(tvOpenTime, poiB.openTime);
        // Shows the sentence "人们在此处停留时间通常为" followed by the duration only when a duration is
        // present; otherwise the row is hidden.
        ZUtil.setAndShowIfHas(tvStayTime, poiB.duration, "人们在此处停留时间通常为" + poiB.duration);
        ZUtil.setAndShowIfHas(tvMobile, poiB.tel);
        ZUtil.setAndShowIfHas(tvPrice, poiB.ticket);

        tvDesc.setText(poiB.getSourceDesc());

        // 去过时间线
        refLoQuGuo();

        ZUtil.showOrGone(loMatch, poiB.hasMatch());

        // 图像列表
        List<String> imgList;
        // An area shows just its single image URL in a one-item list, while other places use their
        // full image list.
        if (poiB.isArea())
            imgList = ZUtil.newLs(poiB.getImgUrl());
        else imgList = poiB.getImgs();
        adpImgs.setLs(imgList);
        // Called after setLs so the counter uses the new image count.
        refTvImgCnt();

        // Runs before the tag adapter is built, because each tag view takes its selected state
        // from isHigh_tag.
        poiB.headHighTag();

        flow.setAdapter(new TagAdapter<String>(poiB.tagList) {
            @Override
            public View getView(FlowLayout parent, int position, String tag) {
                View rtn = getLayoutInflater().inflate(R.layout.tuijian_tag_item, parent, false);
                TextView tv = (TextView) rtn.findViewById(R.id.tv);
                tv.setSelected(poiB.isHigh_tag(tag));
                tv.setText(tag);
                return rtn;
            }
        });
    }

    private void refTvImgCnt() {
        // Both views exist only in the regular header, so with the unlisted-point header this does
        // nothing. getCurrentItem is 0-based: on the third of five images the sum 2 + 1 is
        // computed before joining the strings, which shows "3/5". The counter is hidden when there
        // is at most one image.
        if (tvImgCnt != null && vpImgs != null) {
            int cnt = adpImgs.getCount();
            ZUtil.setTv(tvImgCnt, vpImgs.getCurrentItem() + 1 + "/" + cnt);
            ZUtil.showOrGone(tvImgCnt, cnt > 1);
        }
    }

    private void refWeatherDis() {
        // The distance comes from the place's coordinates. With weather known, the text has two
        // lines, for example "25°C 晴" above the distance line.
        String dis = "距你" + ZAMapUtil.getDisTo(poiB.getLatLng());
        String tmpStr = dis;
        if (tmpWeather != null && !TextUtils.isEmpty(tmpWeather))
            tmpStr = tmpWeather + "\n" + dis;
        ZUtil.setTv(tvWetherDis, tmpStr);
    }

    private void refBtnXQu() {
        btnXiangQu.setSelected(poiB.isCollect());

        // A collected place shows the icon alone with no text and no padding; otherwise the label
        // shows with 6dp between icon and text.
        ZUtil.setTv(btnXiangQu, poiB.isCollect() ? "" : ZUtil.getString(R.string.cm_shouCang));
        btnXiangQu.setCompoundDrawablePadding(
                ZUtil.dp2px(poiB.isCollect() ? 0 : 6));

        btnQuGuo.setSelected(poiB.isArrived());
        ZUtil.setTv(btnQuGuo, poiB.isArrived() ? "已去过" : "去过");

        // Once the user has been there, the want-go button is removed and only the been-there
        // button remains.
        ZUtil.showOrGone(btnXiangQu, !poiB.isArrived());

        // Invisible rather than gone for areas, so the row keeps its space in the layout.
        ZUtil.showOrInvi(loXQ, !poiB.isArea());
    }

    public void refTvZuJiCnt() {
        // The count comes from the comments loaded so far, not from a total on poiB. For example,
        // 3 entries give "3个足迹" and "有 3 个足迹", and both views disappear at 0.
        int cnt = ZUtil.getSize(listCmts);
        boolean hasCmt = cnt > 0;
        ZUtil.setTv(tvZuJiCnt, cnt + "个足迹");
        ZUtil.showOrGone(tvZuJiCnt, hasCmt);

        ZUtil.setTv(tvZuJiCnt_You, "有 " + cnt + " 个足迹");
        ZUtil.showOrGone(tvZuJiCnt_You, hasCmt);
    }

    private void initLvMain() {
        lvMain = (RecyclerView) findViewById(R.id.lvMain);
        lvMain.setLayoutManager(new LinearLayoutManager(this));
        lvMain.setItemAnimator(new DefaultItemAnimator());

        // The header must be inflated before the adapter is created, because AdpPOIDetail and
        // tui.initLvTui both take loHeader.
        if (poiB.isYeDian_noArea()) initHd_yeDian();
        else initHd_poi();

        final View btnPost = findViewById(R.id.btnPost);
        btnPost.setOnClickListener(this);
        ZUtil.showOrGone(btnPost, !poiB.isArea());

        // Deleting an entry updates the count. Deleting one of the user's own entries also reloads
        // the detail, because the been-there state and footprint timeline on poiB depend on it.
        adpMain = new AdpPOIDetail(this, loHeader, new AdpPOIDetail.IOnPOIDetail() {
            @Override
            public void onDelItem(ZuJiBean bean) {
                refTvZuJiCnt();
                if (bean.isMe())
                    reqPOIDetail();
            }
        });
        adpMain.setLs(listCmts);
        lvMain.setAdapter(adpMain);

        lvMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // getY of the header becomes negative as it scrolls up, so absY is how far it has
                // moved off screen. With a 300px pager and a 56px bar the threshold is 244px, and
                // at 250px scrolled the solid bar shows. The unlisted-point header switches after
                // only 10dp.
                float absY = -loHeader.getY();
                float aboveY = vpH - ZUtil.getDimen(R.dimen.topbar_h);
                if (poiB.isYeDian_noArea()) aboveY = ZUtil.dp2px(10);
                showTitleBar(absY > aboveY);
            }
        });

        tui.initLvTui(ac, loHeader, poiB);
    }

    private void initHd_poi() {
        // Inflated with no parent because the adapter attaches it as the list header.
        loHeader = getLayoutInflater().inflate(R.layout.poidetail_header, null, false);
        // 景点信息
        loXQ = loHeader.findViewById(R.id.loXQ);
        tvName = (TextView) loHeader.findViewById(R.id.tvName);
        tvFen = (TextView) loHeader.findViewById(R.id.tvFen);
        tvZuJiCnt = (TextView) loHeader.findViewById(R.id.tvZuJiCnt);
        tvZuJiCnt_You = (TextView) loHeader.findViewById(R.id.tvZuJiCnt_You);
        loMatch = loHeader.findViewById(R.id.loMatch);
        tvMatch = (TextView) loHeader.findViewById(R.id.tvMatch);
        tvWetherDis = (TextView) loHeader.findViewById(R.id.tvWetherDis);
        tvFrom = (TextView) loHeader.findViewById(R.id.tvFrom);
        tvAddr = (TextView) loHeader.findViewById(R.id.tvAddr);
        tvOpenTime = (TextView) loHeader.findViewById(R.id.tvOpenTime);
        tvStayTime = (TextView) loHeader.findViewById(R.id.tvStayTime);
        tvMobile = (TextView) loHeader.findViewById(R.id.tvMobile);
        tvPrice = (TextView) loHeader.findViewById(R.id.tvPrice);
        pgMatch = (ProgressBar) loHeader.findViewById(R.id.pgMatch);
        rbarMain = (RatingBar) loHeader.findViewById(R.id.rbarMain);
        tvDesc = (ExpandableTextView) loHeader.findViewById(R.id.tvDesc);
        btnXiangQu = (Button) loHeader.findViewById(R.id.btnXiangQu);
        btnQuGuo = (Button) loHeader.findViewById(R.id.btnQuGuo);
        tvDesc.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(TextView textView, boolean isExpanded) {
                Log.d(TAG, "debug>>onExpandStateChanged_" + isExpanded);
                if (isExpanded) bury_openDesc = true;
            }
        });
        btnXiangQu.setOnClickListener(this);
        btnQuGuo.setOnClickListener(this);
        tvFrom.setOnClickListener(this);

        loHeader.findViewById(R.id.btnNavi).setOnClickListener(this);
        loHeader.findViewById(R.id.btnPin).setOnClickListener(this);

        // 图片页
        vpImgs = (ViewPager) loHeader.findViewById(R.id.vpImgs);
        adpImgs = new AdpImgs(ac);
        vpImgs.setAdapter(adpImgs);
        // Each page change counts as one slide for the report and updates the "n/total" counter.
        vpImgs.addOnPageChangeListener(new AbsOnPageChange() {
            @Override
            public void onPageSelected(int position) {
                bury_slideCnt++;
                refTvImgCnt();
            }
        });
        tvImgCnt = (TextView) loHeader.findViewById(R.id.tvImgCnt);
        // Run right after tvImgCnt is found so the counter is correct before any page change; with
        // an empty adapter it shows "1/0" and stays hidden.
        refTvImgCnt();

        // 头标签
        imgCloseTag = loHeader.findViewById(R.id.imgCloseTag);
        flow = (TagFlowLayout) loHeader.findViewById(R.id.flow);

        // 去过列表
        initLoQuGuo();
        // The score row is hidden for areas.
        boolean notArea = !poiB.isArea();
        ZUtil.showOrGone(loHeader.findViewById(R.id.loFen), notArea);
    }

    private void showTitleBar(boolean is) {
        // Exactly one of the two title bars is visible at any time.
        ZUtil.showOrGone(tbar, is);
        ZUtil.showOrGone(tbar_def, !is);
    }

    private void initHd_yeDian() {
        // lvMain is already set at this point, so the header gets the list's layout params but is
        // not attached; the adapter adds it.
        loHeader = getLayoutInflater().inflate(R.layout.poidetail_header_yedian, lvMain, false);

        loXQ = loHeader.findViewById(R.id.loXQ);
        btnQuGuo = (Button) loHeader.findViewById(R.id.btnQuGuo);
        btnXiangQu = (Button) loHeader.findViewById(R.id.btnXiangQu);
        rbarMain = (RatingBar) loHeader.findViewById(R.id.rbarMain);
        tvFen = (TextView) loHeader.findViewById(R.id.tvFen);
        tvName = (TextView) loHeader.findViewById(R.id.tvName);
        tvWetherDis = (TextView) loHeader.findViewById(R.id.tvWetherDis);
        tvZuJiCnt = (TextView) loHeader.findViewById(R.id.tvZuJiCnt);
        tvZuJiCnt_You = (TextView) loHeader.findViewById(R.id.tvZuJiCnt_You);

        btnXiangQu.setOnClickListener(this);
        btnQuGuo.setOnClickListener(this);
        loHeader.findViewById(R.id.btnNavi).setOnClickListener(this);
        loHeader.findViewById(R.id.btnPin).setOnClickListener(this);
        initLoQuGuo();
    }

    /********************************************************************/
    private static POIBean poiB_bridge;

    public static void toAc(Activity a, POIBean poiB) {
        toAc(a, poiB, false);
    }

    public static void toAc(Activity a, POIBean poiB, boolean isUp) {
        // Places from the map provider and the ALaShan places open their own detail activities;
        // only the rest come to this screen.
        if (poiB.isAMap_poi()) {
            POIDetailAc_AMap.toAc(a, poiB, isUp);
            return;
        }
        if (poiB.isALaShan()) {
            POIDetailAc_ALaShan.toAc(a, poiB, isUp);
            return;
        }
        Intent i = new Intent(a, POIDetailAc.class);
        poiB_bridge = poiB;
        i.putExtra("isUp", isUp);
        a.startActivity(i);
        // The opening animation uses true and onBackPressed uses false for the matching close.
        if (isUp) ZAnimUtil.overBotUp(a, true);
    }

    /** A screen recreated by a turn keeps what it was showing. */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return poiB;
    }

    private void applyP() {
        Bundle e = getIntent().getExtras();
        Object kept = getLastCustomNonConfigurationInstance();
        // After a configuration change the retained bean is used, which may already be the full
        // detail from reqPOIDetail, rather than whatever bean toAc last left in the bridge.
        poiB = kept != null ? (POIBean) kept : poiB_bridge;
        isUp = e.getBoolean("isUp");
    }
}
