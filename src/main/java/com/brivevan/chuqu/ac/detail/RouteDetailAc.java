/*
 * Shows one route's detail page: a RecyclerView whose header holds cover images, tags, counts, a
 * radar chart, a horizontal list of lsZhiNan items and day tabs, and whose body lists stations
 * through an adapter chosen by route type. The route arrives either as a bean passed through a
 * static field or only as an id, in which case it is fetched. Network and navigation callbacks
 * later change or replace the shared routeB field and then rerun the refresh methods. onCreate
 * must call applyP before anything reads routeB. It must also call initLvMain before any refresh,
 * because the refresh methods write to views that initLvMain looks up.
 */
package com.brivevan.chuqu.ac.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.navi.model.AMapNaviPath;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.detail.other.AdpImgs;
import com.brivevan.chuqu.ac.detail.other.AdpRouteDetail_AI;
import com.brivevan.chuqu.ac.detail.other.AdpRouteDetail_Base;
import com.brivevan.chuqu.ac.detail.other.AdpRouteDetail_User;
import com.brivevan.chuqu.ac.detail.other.ICmtCb;
import com.brivevan.chuqu.ac.home.HomeAc;
import com.brivevan.chuqu.ac.me.UserHomeAc;
import com.brivevan.chuqu.ac.post.PostRouteAc;
import com.brivevan.chuqu.ac.routed.other.RouteTuiUtil;
import com.brivevan.chuqu.bean.ExImgBean;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.bean.RouteBean;
import com.brivevan.chuqu.bean.RouteDayBean;
import com.brivevan.chuqu.bean.RouteMatchBean;
import com.brivevan.chuqu.bean.RtsRouteZhiNanBean;
import com.brivevan.chuqu.bean.StationGapBean;
import com.brivevan.chuqu.bean.ZuJiBean;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.supermap.POIMngr;
import com.brivevan.chuqu.supermap.ZNaviMngr;
import com.brivevan.chuqu.util.AbsOnPageChange;
import com.brivevan.chuqu.util.ZAnimUtil;
import com.brivevan.chuqu.util.ZConfig;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZShareUtil;
import com.brivevan.chuqu.util.ZStore;
import com.brivevan.chuqu.util.ZUIUtil;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.dlg.ZDlg;
import com.brivevan.chuqu.util.lv.ZBaseVH;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.AbsOnResArr;
import com.brivevan.chuqu.util.net.AbsOnResObj;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.brivevan.chuqu.widget.ZTvImgAvaterV;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rorbin.q.radarview.RadarView;

/**
 * Handles its own clicks for back, edit, map, switch, avatar and radar. The share, comment and
 * collect buttons go to onClick_huDong instead, which does nothing until a route is loaded.
 */
public class RouteDetailAc extends BaseAc implements View.OnClickListener
{
    private final String TAG = RouteDetailAc.class.getSimpleName();

    private ViewGroup loDay_top;
    private View loBot, btnSwitch, btnXQu;
    private View tbar_def, tbar, loBot_noLike, btnEdit;
    private TextView tvShare, tvXQu, tvCmt;
    /**
     * Fills the list inside loFooter, using the route id that is known when onCreate calls
     * initLvTui.
     */
    private RouteTuiUtil tui = new RouteTuiUtil();


    @Override
    protected void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.activity_route_detail, -1 );
        // Must come first, because it fills routeB and routeID_in, which every later step reads.
        applyP ( );

        loDay_top	= (ViewGroup) findViewById ( R.id.loDay_top );

        loBot		= findViewById ( R.id.loBot );
        btnSwitch	= findViewById ( R.id.btnSwitch );
        btnXQu		= findViewById ( R.id.btnXQu );

        tvShare 	= (TextView) findViewById ( R.id.tvShare );
        tvXQu 		= (TextView) findViewById ( R.id.tvXQu );
        tvCmt		= (TextView) findViewById ( R.id.tvCmt );

        tbar_def	= findViewById ( R.id.tbar_def );
        tbar		= findViewById ( R.id.tbar );
        loBot_noLike = findViewById ( R.id.loBot_noLike );
        btnEdit		= findViewById ( R.id.btnEdit );


        // The plain and _x variants of share and collect use the same listener, so both button
        // sets behave the same.
        btnXQu.setOnClickListener	( onClick_huDong );
        findViewById ( R.id.btnCmt ).setOnClickListener ( onClick_huDong );
        findViewById ( R.id.btnShare ).setOnClickListener ( onClick_huDong );

        btnSwitch.setOnClickListener ( this );

        findViewById ( R.id.btnShare_x ).setOnClickListener ( onClick_huDong );
        findViewById ( R.id.btnXQu_x ).setOnClickListener ( onClick_huDong );

        btnEdit.setOnClickListener ( this );

        findViewById ( R.id.btnBack ).setOnClickListener ( this );
        findViewById ( R.id.btnMap ).setOnClickListener ( this );

        findViewById ( R.id.btnBack_tb ).setOnClickListener ( this );
        findViewById ( R.id.btnMap_tb ).setOnClickListener ( this );
        // The share button in the scrolled title bar is hidden, so sharing stays on the bottom
        // bar.
        ZUtil.showOrGone ( findViewById ( R.id.btnShare_tb ), false );



        // Looks up the header views and builds the adapters. The refresh calls below write to
        // those views, so this call has to come first.
        initLvMain ( );

        // A bean that already carries stations is shown at once, and only its match data and
        // distance/time gaps are requested. Otherwise the full detail is fetched by id, and that
        // callback runs the same refresh chain again. For example, a bean with stations passed to
        // toAc never triggers reqRouteDetail.
        if (hasRouteB() && routeB. hasStationLs() ) {
            reqRouteMatch(routeB);
            reqTimeDis_userRoute ( );
        }
        else reqRouteDetail ( );

        // Each of these returns early while routeB is null, so on the id-only path they do nothing
        // until reqRouteDetail succeeds and calls most of them again.
        refInfo ( );
        setLs_andFlat ( );
        reqUpTotalDis ( );
        refUI_init ( );


        // Passes the id known now, which is routeID_in when the page was opened by id only.
        tui.initLvTui ( ac, loFooter, getRouteID ( ) );
        t_addDayDesc ( );

        ZUtil.focusOnV ( loBase );
    }


    /* P ===================================================== */
    private static RouteBean routeB_bridge;	// static 方法，不要同时进入本界面两次
    /**
     * Shared route state. applyP sets it, reqRouteDetail replaces it with a fresh bean, and the
     * match, navigation, share, comment and collect callbacks change it in place.
     */
    private RouteBean routeB;
    /**
     * Id taken from the intent, or an empty string when none was passed. getRouteID uses it only
     * while routeB is null.
     */
    private String routeID_in;
    /**
     * True when the page was opened with the bottom-up transition, so that closing plays the
     * matching animation.
     */
    private boolean isUp;
    /**
     * Opens the page with an id only, so the page fetches the route itself.
     */
    public static void toAc ( Activity ac, String routeID, boolean isUp )
    {
        Intent intent = new Intent ( ac, RouteDetailAc.class );
        intent.putExtra ( "routeID", routeID );
        intent.putExtra ( "isUp", isUp );
        ac.startActivity ( intent );
        if ( isUp ) ZAnimUtil.overBotUp ( ac, true );
    }
    /**
     * Hands the bean over through the static routeB_bridge instead of the intent, so the page
     * works on this same object. A null bean leaves out the routeID extra.
     */
    public static void toAc ( Activity ac, RouteBean routeB, boolean isUp )
    {
        routeB_bridge = routeB;
        Intent intent = new Intent ( ac, RouteDetailAc.class );
        if ( routeB != null ) intent.putExtra ( "routeID", routeB.id );
        intent.putExtra ( "isUp", isUp );
        ac.startActivity ( intent );
        if ( isUp ) ZAnimUtil.overBotUp ( ac, true );
    }
    /**
     * Reads the extras and takes the bean out of the bridge, then clears the bridge. getExtras is
     * never null when the page is started through either toAc, because both always put isUp.
     */
    private void applyP ( )
    {
        Bundle bd = getIntent ( ).getExtras ( );
        isUp = bd.getBoolean ( "isUp" );
        routeID_in	= bd.getString ( "routeID", "" );
        routeB = routeB_bridge;
        routeB_bridge = null;
    }

    public String getRouteID ( )
    {
        // A bean's id wins over the intent id.
        return routeB == null ? routeID_in : routeB.id;
    }

    @Override
    public void onBackPressed ( )
    {
        super.onBackPressed ( );
        // Plays the reverse slide only when the page was opened with isUp.
        if ( isUp ) ZAnimUtil.overBotUp ( ac, false );
    }

    @Override
    public void onClick ( View v )
    {
        switch ( v.getId ( ) )
        {
            case R.id.btnBack:
            case R.id.btnBack_tb:
                onBackPressed ( );
                break;

            // Needs a logged-in user and a loaded route. A route that passes isMe_exAI is edited
            // directly. Any other route is first cloned on the server, and the copy is what gets
            // edited.
            case R.id.btnEdit:
                if ( ZUtil.toLogin_retUnlogin ( ac ) ) return;
                if ( ! hasRouteB ( ) ) return;
                if (routeB.isMe_exAI ( ) ) {
                    PostRouteAc.toAc ( ac, routeB );
                } else {
                    reqCloneRoute ( );
                }
                break;

            // Returns to HomeAc, then broadcasts Msg_ShowRoute_AddPOI carrying this route's id.
            case R.id.btnMap:
            case R.id.btnMap_tb:
                ZUtil.popTo ( ac, HomeAc.class );
                ZAnimUtil.overBotUp ( ac, false );
                ZUtil.sendBc ( "Msg_ShowRoute_AddPOI", getRouteID ( ) );
                break;

            // Flips between the two adapter modes; isDetailOrList explains how the button's
            // selected state maps to a mode.
            case R.id.btnSwitch:
                setSwitch ( ! isDetailOrList ( ) );
                break;

            case R.id.imgAvater:
            case R.id.tvUnlogin:

                if ( ZUtil.toLogin_retUnlogin ( ac ) ) return;
                if ( hasRouteB ( ) ) UserHomeAc.toAc ( ac, routeB.getUID ( ) );
                break;

            case R.id.rader:
                // Passes the same bean object to the dimension page.
                if ( hasRouteB ( ) ) RouteDimAc.toAc ( ac, routeB );
                break;
        }
    }

    /**
     * A two-step chain: cloneRoute answers with the new route id as a String, then reqRouteD_new
     * loads that route. The dialog opened here is closed by the second step, or here when the
     * clone fails.
     */
    private void reqCloneRoute ( )
    {
        ZUIUtil.showDlg ( ac );
        ZNetImpl.cloneRoute ( getRouteID ( ), new AbsOnResObj ( )
        {
            @Override
            public void onSuccess ( Object obj )
            {
                String rID = (String ) obj;
                reqRouteD_new ( rID );
            }
            @Override
            public void onFail ( )
            {
                ZUIUtil.finishDlg ( );
            }
        } );
    }

    private void reqRouteD_new ( String newRDID )
    {
        ZNetImpl.getRouteDetail ( newRDID, new AbsOnRes ( )
        {
            @Override
            public void onSuccess ( JSONObject jo )
            {
                ZUIUtil.finishDlg ( );
                // The copy is parsed fresh from the server reply, so edits made in PostRouteAc
                // apply to it and not to routeB.
                RouteBean copyRouteB = ZJson.parse ( jo.toString ( ), RouteBean.class );

                PostRouteAc.toAc ( ac, copyRouteB );
            }
            @Override
            public void onFail ( )
            {
                ZUIUtil.finishDlg ( );
            }
        } );
    }

    /**
     * Listener for the comment, share and collect buttons. Every case needs a loaded route, so
     * taps before one arrives are ignored.
     */
    private View.OnClickListener onClick_huDong = new View.OnClickListener()
    {
        @Override
        public void onClick( View v )
        {
            if ( ! hasRouteB ( ) ) return;
            switch ( v.getId ( ) )
            {
                case R.id.btnCmt:
                    if ( ZUtil.toLogin_retUnlogin ( ac ) ) return;
                    // The callback lets the comment page read and update routeB.commentNum through
                    // ZUtil.add_ge0. onResume then redraws the count through refBtnXQu when the
                    // user comes back.
                    POICmtsAc.toAc ( ac, true, "travel", getRouteID ( )
                            , new ICmtCb ( )
                            {
                                @Override
                                public int getCmtCnt ( )
                                {
                                    return routeB.commentNum;
                                }

                                @Override
                                public void addCnt ( int add )
                                {
                                    routeB.commentNum = ZUtil.add_ge0( routeB.commentNum, add);
                                }
                            } );
                    break;

                case R.id.btnShare:
                case R.id.btnShare_x:

                    // The share hook is a static field on ZShareUtil and is overwritten on every
                    // tap. When it fires, the local share count rises by one and the bottom bar is
                    // redrawn.
                    ZShareUtil.onShare_ex = new ZShareUtil.IOnShare( )
                    {
                        @Override
                        public void onShare ( )
                        {
                            routeB.sharedNum++;
                            refBtnXQu ( );
                        }
                    };
                    ZShareUtil.showShare_travel ( ac, routeB );
                    break;

                case R.id.btnXQu:
                case R.id.btnXQu_x:
                    if ( ZUtil.toLogin_retUnlogin ( ac ) ) return;
                    reqXiangQu ( );
                    break;
            }
        }
    };


    /* routeB ===== */
    private boolean hasRouteB ( )
    {
        return routeB != null;
    }

    /**
     * Writes every header field from routeB. It can run again after each update, such as new match
     * data or a reload, because it only overwrites views and replaces the tag adapter.
     */
    private void refInfo ( )
    {
        if (!hasRouteB()) return;

        refLoUser ( );
        ZUtil.setTv(tvName, routeB.getSe_name ( ) );
        pgMatch.setProgress ( routeB.getMatchPer_100 ( ) );

        ZUtil.setTv(tvDayCnt, routeB.totalDay + "");
        ZUtil.setTv(tvPtCnt, routeB.getStationCnt ( ) + "");

        ZUtil.setTv(tvTotalDis, routeB.getTotalDis_kOrkk( ) );

        ZUtil.setTv(tvMatch, routeB.getMatchPer_Str( ) );
        ZUtil.showOrGone(loMatch, routeB.hasMatch ( ) );

        ZUtil.setTv(tvFuHeDu, routeB.getFuHeDu_Str( ) );
        ZUtil.showOrGone(tvFuHeDu, routeB.hasFuHeDu ( ) );
        refBtnXQu ( );
        ZUtil.setTv(tvDesc, routeB.getTipDesc ( ) );
        refRadar ( );


        // resizeHdImg runs after the pager gets its images, so the pager height fits the image at
        // the current index.
        adpImgs.setLs(routeB.getImgs ( ) );
        resizeHdImg ( );

        // li: tag
        routeB.headHighTag ( );
        flow.setAdapter(new TagAdapter<String>(routeB.getTags_20 ( ) )
        {
            @Override
            public View getView( FlowLayout parent, int position, String s )
            {
                View v = getLayoutInflater ( ).inflate ( R.layout.tuijian_tag_item, parent, false );
                TextView tv = (TextView) v.findViewById ( R.id.tv );
                tv.setSelected ( routeB.isHigh_tag ( s ) );
                tv.setText ( s );
                return v;
            }
        } );
        // Tapping a tag or the flow area itself toggles the expanded height. Returning true
        // consumes the tag click.
        flow.setOnTagClickListener ( new TagFlowLayout.OnTagClickListener ( )
        {
            @Override
            public boolean onTagClick( View view, int position, FlowLayout parent )
            {
                onClick_flow ( );
                return true;
            }
        } );
        flow.setOnClickListener ( new View.OnClickListener ( )
        {
            @Override
            public void onClick( View v )
            {
                onClick_flow ( );
            }
        } );

        // The edit button is shown only when isMe_exAI holds.
        ZUtil.showOrGone ( btnEdit, routeB.isMe_exAI ( ) );
        refLoTopics ( );
    }

    private void refLoTopics ( )
    {
        // loTopics is null until initLvMain has run, which is why this guard checks it as well as
        // routeB.
        if ( loTopics == null || ! hasRouteB ( ) ) return;
        ZUtil.setTv ( tvTopics, routeB.getTopics_str ( ) );
        ZUtil.showOrGone ( loTopics, routeB.hasTopics ( ) );
    }
    /* routeB ===== */


    /* lv.header ===== */
    private View loHeader, vArrow_tag, loExt, vWhitePg, loCt_ai, loMatch, loCt_user, loName, loUser;
    private ViewGroup loDay_x;

    private TextView tvCt_user, tvCt_user_x, tvUser, tvName, tvUnlogin;
    private ZTvImgAvaterV imgAvater;

    private TextView tvDayCnt, tvPtCnt, tvTotalDis, tvMatch, tvFuHeDu, tvDesc;

    private ProgressBar pgMatch;
    private RadarView rader;

    private TagFlowLayout flow;
    private ViewPager vpImgs;
    private View loVp, loGaiShu_k, loZhiNan_k, loTopics;
    private TextView tvTopics;
    private TextView tvTip_day;

    /**
     * Sets up the main list and inflates the footer and header; every header view is looked up
     * here. It also wires the cover pager and installs the scroll listener that drives the switch
     * button, title bar and pinned day bar.
     */
    private void initLvMain ( )
    {
        RecyclerView lv	= (RecyclerView) findViewById ( R.id.lvMain );
        lv.setLayoutManager ( new LinearLayoutManager ( this ) );
        lv.setItemAnimator ( new DefaultItemAnimator( ) );
        lvMain = lv;

        loFooter  = getLayoutInflater ( ).inflate ( R.layout.routed_item_footer, lvMain, false );
        // Inflated with a null parent, so the root's layout attributes are not applied here; the
        // main adapter attaches the header later.
        loHeader  = getLayoutInflater ( ).inflate ( R.layout.route_detail_header, null, false );

        loExt		= loHeader.findViewById ( R.id.loExt );
        loDay_x	= (ViewGroup) loHeader.findViewById ( R.id.loDay_x );
        vArrow_tag	= loHeader.findViewById ( R.id.vArrow_tag );

        loGaiShu_k	= loHeader.findViewById ( R.id.loGaiShu_k );
        loZhiNan_k	= loHeader.findViewById ( R.id.loZhiNan_k );
        loTopics	= loHeader.findViewById ( R.id.loTopics );
        tvTopics	= (TextView) loHeader.findViewById ( R.id.tvTopics );
        tvTip_day	= (TextView) loHeader.findViewById ( R.id.tvTip_day );

        loCt_ai		= loHeader.findViewById ( R.id.loCt_ai );
        loMatch		= loHeader.findViewById ( R.id.loMatch );

        loCt_user	= loHeader.findViewById ( R.id.loCt_user );
        tvCt_user	= (TextView) loHeader.findViewById ( R.id.tvCt_user );
        tvCt_user_x	= (TextView) loHeader.findViewById ( R.id.tvCt_user_x );
        vWhitePg	= loHeader.findViewById ( R.id.vWhitePg );
        loVp		= loHeader.findViewById ( R.id.loVp );

        pgMatch	= (ProgressBar) loHeader.findViewById ( R.id.pgMatch );

        tvName		= (TextView) loHeader.findViewById ( R.id.tvName );
        tvUser		= (TextView) loHeader.findViewById ( R.id.tvUser );
        imgAvater   = (ZTvImgAvaterV) loHeader.findViewById ( R.id.imgAvater );
        loName         = loHeader.findViewById ( R.id.loName );
        loUser         = loHeader.findViewById ( R.id.loUser );
        tvUnlogin   = (TextView) loHeader.findViewById ( R.id.tvUnlogin );

        tvDayCnt	= (TextView) loHeader.findViewById ( R.id.tvDayCnt );
        tvPtCnt		= (TextView) loHeader.findViewById ( R.id.tvPtCnt );
        tvTotalDis	= (TextView) loHeader.findViewById ( R.id.tvTotalDis );
        tvMatch		= (TextView) loHeader.findViewById ( R.id.tvMatch );
        tvFuHeDu	= (TextView) loHeader.findViewById ( R.id.tvFuHeDu );
        tvDesc		= (TextView) loHeader.findViewById ( R.id.tvDesc );

        rader		= (RadarView) loHeader.findViewById ( R.id.rader );
        rader.setOnClickListener ( this );
        rader.showOnlyPoly ( );

        tvUnlogin.setOnClickListener ( this );
        imgAvater.setOnClickListener ( this );

        loHeader.findViewById ( R.id.loShuXing ).setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick(View view) {
                onClick_flow();
            }
        } );
        flow	    = (TagFlowLayout) loHeader.findViewById ( R.id.flow );
        vpImgs		= (ViewPager) loHeader.findViewById ( R.id.vpImgs );

        adpImgs = new AdpImgs ( ac );
        vpImgs.setAdapter ( adpImgs );
        vpImgs.addOnPageChangeListener ( new AbsOnPageChange ( )
        {
            @Override
            public void onPageSelected(int position) {
                resizeHdImg();
            }
        } );

        // Builds the main adapter right away when the route already has stations. Otherwise lvMain
        // has no adapter until reqRouteDetail succeeds.
        renewAdpIfNeed ( );

        lv.addOnScrollListener ( new RecyclerView.OnScrollListener ( )
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // offBot is the screen space left below the header: screen height minus header
                // height minus header top. For example, scH 1800 with a 1500 px header at y -200
                // gives 500. That is above 70dp at 3x density (210 px), so the switch and bottom
                // bar show.
                float offBot	= scH - loHeader.getHeight() - loHeader.getY();
                float headSpace = ZUtil.dp2px (70);		// 当 lo2 露出 X 显示 switch btn
                boolean isSwi = offBot > headSpace;
                showBtnSwitch(isSwi);

                // AI routes hide the switch button even after showBtnSwitch(true). loBot still
                // follows the header rule.
                boolean isAi = hasRouteB() && routeB.isType_AI ( );
                if ( isAi ) ZUtil.showOrGone ( btnSwitch, false );

                int h_tbar = ZUtil.getDimen(R.dimen.topbar_h);
                // The title bar swaps in once the header top has scrolled past the cover height
                // minus the bar height. For example, with vpH 750 and a 150 px bar it appears when
                // offTop exceeds 600.
                float offTop = - loHeader.getY();
                showTitleBar(offTop > vpH - h_tbar);

                // day bar move
                int[] ia = new int[2];
                loDay_x.getLocationInWindow(ia);
                boolean isTopOut = ia[1] < h_tbar + ZUtil.getStatusBarHeight ( );
                boolean isTopIn = loDay_top == lvDay.getParent ( );
                if ( isAi ) {
                    if ( isTopOut && !isTopIn ) {
                        loDay_x.removeView ( lvDay );
                        loDay_top.addView ( lvDay );
                    } else if ( !isTopOut && isTopIn ) {
                        loDay_top.removeView ( lvDay );
                        loDay_x.addView(lvDay);
                    }
                }

                Log.d(TAG, "debug>>onScrolled_offTop:" + offTop + ",loDay.t:" + loDay_x.getTop() + ",h_tbar:" + h_tbar);
            }
        } );

        initLvZhiNan();
        initLvDay();
    }

    /**
     * The local isUp shadows the field of the same name and has nothing to do with the page
     * animation. The expanded state lives in flow's view tag and is inverted on each call.
     * Expanded means wrap_content height with a flipped arrow; collapsed means 75dp.
     */
    private void onClick_flow() {
        boolean isUp = !ZUtil.getBool(flow.getTag ( ));
        flow.setTag(isUp);
        flow.getLayoutParams().height = isUp ? ViewGroup.LayoutParams.WRAP_CONTENT : ZUtil.dp2px(75);
        flow.requestLayout();
        vArrow_tag.setScaleY(isUp ? -1 : 1);
    }

    private AdpImgs adpImgs;
    /**
     * Sets the cover pager to full screen width with the current image's height scaled through
     * getScaleH. It stores that height in vpH, which the scroll listener uses as the title bar
     * threshold. It falls back to 250dp when the scaled height is 0, and changes nothing when
     * there is no image at the current index.
     */
    private void resizeHdImg ( )
    {
        int cur_i = vpImgs.getCurrentItem ( );
        ExImgBean b = ZUtil.getBean(routeB. strokeCoverList, cur_i );
        if ( b == null ) return;

        int screenW = ZUtil.getScreenW ( );
        int h = ZUtil.getScaleH ( b.width, b.height, screenW );
        if ( h == 0 ) h = ZUtil.dp2px ( 250 );
        vpH = h;

        ZUtil.setHeightPx ( loVp, h );
        loVp.requestLayout ( );

        Log.d ( TAG, "debug>>resizeHdImg_i:" + cur_i + ",w:" + screenW + ",h:" + h );
    }

    private BaseQuickAdapter<RtsRouteZhiNanBean, ZBaseVH> adpZhiNan;
    private List<RtsRouteZhiNanBean> lsZhiNan = new ArrayList<>();
    private RecyclerView lvZhiNan;
    /**
     * Builds a horizontal list (orientation 0) of lsZhiNan items inside the header. Tapping an
     * item opens it in a route tip dialog.
     */
    private void initLvZhiNan ( )
    {
        RecyclerView lv	= (RecyclerView) loHeader.findViewById ( R.id.lvZhiNan );
        lv.setLayoutManager ( new LinearLayoutManager ( this, 0, false ) );
        lv.setItemAnimator ( new DefaultItemAnimator( ) );

        adpZhiNan = new BaseQuickAdapter< RtsRouteZhiNanBean, ZBaseVH>(
                R.layout.routed_zhinan_item, lsZhiNan )
        {
            @Override
            protected void convert(ZBaseVH vh, RtsRouteZhiNanBean b)
            {
                vh.setText(R.id.tvK, b.title);
                vh.setText(R.id.tvV, b.getCt0());

                vh.showOrGone(R.id.img, b.hasIcon ( ) );
                vh.setImgUrl(R.id.img, b.icon);
            }
        };
        adpZhiNan.setOnItemClickListener ( new BaseQuickAdapter.OnItemClickListener ( )
        {
            @Override
            public void onItemClick(BaseQuickAdapter adp, View v, int pos)
            {
                RtsRouteZhiNanBean b = lsZhiNan.get ( pos );
                ZDlg.showDlg_routeTip ( ac, b );
            }
        } );

        lv.setAdapter ( adpZhiNan );
        lvZhiNan = lv;
        refLvZhiNan ( );
    }


    /**
     * The adapter was built around lsZhiNan, so new items go through that list before
     * notifyDataSetChanged. The label loZhiNan_k and the list show or hide together depending on
     * whether getZhiNans_ok returned anything.
     */
    private void refLvZhiNan ( )
    {
        if (!hasRouteB()) return;

        List<RtsRouteZhiNanBean> ls = routeB.getZhiNans_ok ( );
        boolean hasData = !ZUtil.isEmpty( ls );
        ZUtil.setTo( lsZhiNan, ls );
        adpZhiNan.notifyDataSetChanged ( );

        ZUtil.showOrGone2( loZhiNan_k, lvZhiNan, hasData );
    }

    /**
     * Called only from onCreate. The radar shows only for AI routes, and the description block
     * shows when hasDesc_new holds.
     */
    private void refUI_init ( )
    {
        if ( routeB == null ) return;
        ZUtil.showOrGone ( rader, routeB.isType_AI ( ) );
        ZUtil.showOrGone ( loCt_ai, false );
        ZUtil.showOrGone ( loCt_user, false );

        ZUtil.setTv ( tvCt_user, routeB.describe );
        ZUtil.showOrGone2 ( loGaiShu_k, tvCt_user, routeB.hasDesc_new ( ) );
    }

    private void refRadar ( )
    {
        // Reads routeB without a null check; it is only reached from refInfo, after that method's
        // own guard.
        rader.setData_ifNo ( routeB.getDimRadar ( ) );
    }

    private void showTitleBar ( boolean b )
    {
        ZUtil.showOrGone ( tbar, b );
        ZUtil.showOrGone ( tbar_def, ! b );
    }

    /**
     * Logged-out users see the unlogin prompt and a stock avatar instead of the author's name and
     * picture.
     */
    private void refLoUser ( )
    {
        boolean isLogin = ZStore.isLogin ( );
        ZUtil.showOrGone ( loUser, isLogin );
        ZUtil.showOrGone ( tvUnlogin, ! isLogin );

        if ( isLogin )
        {
            imgAvater.setImgName0 ( routeB.getUserAvater ( )
                    , routeB.getUserName ( ) );
            ZUtil.setTv ( tvUser, routeB.getUserName ( ) );
        }
        else
        {
            imgAvater.setImgRes ( R.mipmap.user_black_120 );
        }
    }
    /* lv.header ===== */


    /* action ===== */
    @Override
    protected void onResume ( )
    {
        // Redraws the counters when coming back from the comment or share screens, which change
        // routeB's counts in place.
        super.onResume ( );
        refBtnXQu ( );
    }

    /**
     * Sends the opposite of the button's current selected state. Only on success are the collected
     * flag and count changed locally and the bar redrawn, so after a failed request the UI stays
     * as it was.
     */
    private void reqXiangQu ( )
    {
        boolean toXQu = ! btnXQu.isSelected ( );
        ZNetImpl.collect ( "travel", getRouteID ( ), toXQu, new AbsOnRes( )
        {
            @Override
            public void onSuccess( JSONObject jo )
            {
                routeB.setCollect ( toXQu );
                routeB.addXQuCnt ( toXQu );
                refBtnXQu ( );
            }
        } );
    }

    private void refBtnXQu ( )
    {
        if ( ! hasRouteB ( ) ) return;
        btnXQu.setSelected ( routeB.isCollect ( ) );
        ZUtil.setAndShow_Invi ( tvShare, routeB.sharedNum );
        ZUtil.setAndShow_Invi ( tvXQu, routeB.getCollectCnt ( ) );
        ZUtil.setAndShow_Invi ( tvCmt, routeB.commentNum );

        // The loBot_noLike area shows only for routes that are not of the user type and are not
        // collected.
        ZUtil.showOrGone ( loBot_noLike, ! routeB.isType_user ( ) && ! routeB.isCollect ( ) );
    }

    /* lvDay ===== */
    private List<Integer> lsDay = new ArrayList<> ( );
    private BaseQuickAdapter adpDay;
    /**
     * Index of the selected day tab, 0 until a tab is tapped.
     */
    private int curI_day;
    private RecyclerView lvDay;

    private void initLvDay ( )
    {
        RecyclerView lv	= (RecyclerView) loHeader.findViewById ( R.id.lvDay );
        lv.setLayoutManager ( new LinearLayoutManager ( ac, 0, false ) );
        lv.setItemAnimator ( new DefaultItemAnimator( ) );

        adpDay = new BaseQuickAdapter< Integer, ZBaseVH>(
                R.layout.routed_tabday_item, lsDay )
        {
            @Override
            protected void convert(ZBaseVH vh, Integer i)
            {
                // For example, index 0 is labelled DAY 1. The selected tab gets 8 bottom padding
                // and no top margin; the others get no padding and a top margin of 6.
                int day = i + 1;
                boolean isSel = curI_day == i;

                TextView tv = (TextView) vh.getView(R.id.btnDay);
                ZUtil.setTv(tv, "DAY " + day);
                tv.setSelected(isSel);

                ZUtil.setPadBot(tv, isSel ? 8 : 0);
                ZUtil.setMarginT(tv, isSel ? 0 : 6);
            }
        };
        adpDay.setOnItemClickListener ( new BaseQuickAdapter.OnItemClickListener ( )
        {
            @Override
            public void onItemClick(BaseQuickAdapter adp, View v, int pos)
            {
                // Redraws every tab so the old selection loses its highlight. For AI routes the
                // main adapter is narrowed to that day, and tvTip_day shows the day's description
                // when there is one.
                curI_day = pos;
                adpDay.notifyDataSetChanged ( );

                if ( routeB.isType_AI ( ) ) {
                    ((AdpRouteDetail_AI) adpMain).setDayI ( curI_day );
                    String tt = routeB.getDay_desc ( pos );
                    ZUtil.setAndShowIfHas(tvTip_day, tt);
                }
            }
        } );

        lv.setAdapter ( adpDay );
        lvDay = lv;
        refLvDay ( );
    }

    private void refLvDay ( )
    {
        if (!hasRouteB()) return;
        ZUtil.setTo( lsDay, routeB.getLsDayI ( ) );
        adpDay.notifyDataSetChanged ( );
    }



    /* lvDay ===== */


    /* Body.+ ===== */
    private void reqTuiHotels ( )
    {
        if (!hasRouteB()) return;

        ZNetImpl.getTuiHotels_rts ( ZUtil.getLastB ( routeB.scheduleList.get ( 0 ).stationList ).getLoc_IM ( ), new AbsOnResArr ( )
        {
            @Override
            public void onSuccess(JSONArray ja)
            {

            }
        } );
    }

    /**
     * Returns when the route already has gaps. Otherwise it computes paths for the route's
     * stations, writes the distance and time gaps into routeB, and rebuilds the list. A failure is
     * only logged.
     */
    private void reqTimeDis_userRoute ( )
    {
        if ( routeB.hasGaps ( ) ) return;
        ZNaviMngr.getThis ( ).calcRoute ( routeB
            , new ZNaviMngr.IOnNavi ( )
            {
                @Override
                public void onOk( List<AMapNaviPath> ls )
                {
                    POIMngr.fillDisTimeGap_arr ( routeB, ls );
                    setLs_andFlat ( );
                    Log.d(TAG, "debug>>onOk");
                }

                @Override
                public void onFail( )
                {
                    Log.d(TAG, "debug>>onFail");
                }
            } );
    }

    /**
     * Set after a successful upload, so this page sends the total distance to the server at most
     * once.
     */
    private boolean hasUpDis = false;
    private void reqUpTotalDis ( )
    {
        if ( !hasRouteB ( ) ) return;
        if (! routeB. hasTotalDis() || hasUpDis ) return;
        ZNetImpl.upRouteDis( getRouteID ( ), routeB. totalDistance, new AbsOnRes()
        {
            @Override
            public void onSuccess(JSONObject jo)
            {
                hasUpDis = true;
            }
        } );
    }

    /**
     * vpH is set by resizeHdImg. scH is read once, when the activity object is built.
     */
    private int vpH, scH = ZUtil.getScreenH_noSBar ( );
    private void showBtnSwitch ( boolean b )
    {
        ZUtil.showOrGone ( btnSwitch, b );
        ZUtil.showOrGone ( loBot, b );
    }

    /**
     * An unselected switch means the header mode. For example, from the start state a tap calls
     * setSwitch(false), which selects the button and calls setMode(false). The next tap calls
     * setSwitch(true) and returns to the first state.
     */
    private boolean isDetailOrList ( )
    {
        return ! btnSwitch.isSelected ( );
    }

    private void setSwitch ( boolean isHeader )
    {
        btnSwitch.setSelected ( ! isHeader );
        adpMain.setMode ( isHeader );
    }


    /* lv.main ===== */
    private RecyclerView lvMain;
    private View loFooter;
    private AdpRouteDetail_Base adpMain;

    /**
     * The loading dialog appears only when there is nothing to display yet. On success the parsed
     * route becomes routeB and every part of the page is refreshed. renewAdpIfNeed comes first,
     * because setLs_andFlat needs adpMain.
     */
    private void reqRouteDetail ( )
    {
        boolean showDlg = ! ( hasRouteB ( ) && routeB.hasStationLs ( ) );
        if ( showDlg ) ZUIUtil.showDlg ( ac );

        ZNetImpl.getRouteDetail ( getRouteID ( ), new AbsOnRes ( )
        {
            @Override
            public void onSuccess ( JSONObject jo )
            {
                if ( showDlg ) ZUIUtil.finishDlg ( );
                RouteBean r = ZJson.parse ( jo.toString ( ), RouteBean.class );
                // Keeps the total distance and gaps already known for the old bean, so that after
                // a reload reqTimeDis_userRoute does not compute the gaps again when they exist.
                if ( hasRouteB ( ) ) {
                    r.totalDistance = routeB.totalDistance;
                    r.listGaps = routeB.listGaps;
                }
                routeB = r;

                renewAdpIfNeed ( );
                t_addDayDesc ( );
                refLvZhiNan ( );
                refLvDay ( );
                refInfo ( );
                setLs_andFlat ( );
                reqRouteMatch ( routeB );
                reqTimeDis_userRoute ( );
            }

            @Override
            public void onFail ( )
            {
                if ( showDlg ) ZUIUtil.finishDlg ( );
            }
        } );
    }

    private void renewAdpIfNeed ( )
    {
        // Replaces the main adapter only when there is none yet or its kind no longer matches the
        // route type, for example a route reloaded as AI while a user adapter is set. Both kinds
        // share the same header and footer views.
        if (!hasRouteB() || !routeB. hasStationLs() ) return;

        boolean isAI = routeB.isType_AI ( );
        boolean isAI_adp = adpMain instanceof AdpRouteDetail_AI;
        if ( adpMain != null && isAI == isAI_adp ) return;

        if (routeB.isType_AI ( ) ) {
            adpMain = new AdpRouteDetail_AI(ac, loHeader, loFooter);
        } else {
            adpMain = new AdpRouteDetail_User(ac, loHeader, loFooter);
        }
        lvMain.setAdapter ( adpMain );
        refLoExt ( );
        Log.d ( TAG, "debug>>renewAdpIfNeed" );
    }

    /**
     * AI routes show the loExt block and the pinned day bar. User routes instead show their
     * description in loCt_user when there is text.
     */
    private void refLoExt ( )
    {
        if ( !hasRouteB ( ) ) return;

        boolean isAI = routeB.isType_AI ( );
        ZUtil.showOrGone ( loExt, isAI );
        ZUtil.showOrGone ( loDay_top, isAI );

        if ( isAI )
        {
            ZUtil.showOrGone ( loCt_user, false );
        }
        else
        {
            ZUtil.setAndShowIfHas ( tvCt_user_x, routeB.getDesc_withQuota ( ), loCt_user );
        }
    }

    /**
     * Does nothing until the route has stations. AI routes are flattened into one list from the
     * total day count, the per-day schedules, the start and end stations, and the gaps. User
     * routes use stationList directly, after gaps are attached to the stations if none are
     * attached yet.
     */
    private void setLs_andFlat ( )
    {
        if ( !hasRouteB ( ) ) return;
        if (! routeB. hasStationLs() ) return;

        List ls;
        if ( routeB.isType_AI ( ) ) {
            ls = RouteDayBean.flatLs( routeB.totalDay, routeB.scheduleList
                    , routeB.startStation, routeB.endStation
                    , routeB.listGaps
            );
        } else {
            if ( ! routeB.hasGap_inPOI ( ) ) fillRouteGap_user ( routeB );
            ls = routeB.stationList;
        }
        adpMain.setLs (ls);
    }
    /* lv.main ===== */


    public static void fillRouteGap_user ( RouteBean r )
    {
        // Attaches gap i-1 to station i, so the first station gets no gap. When there are more
        // gaps than stations, the first gap is removed from the route's own list once. For
        // example, with 3 stations and 3 gaps, gap 0 is dropped and stations 1 and 2 get the
        // former gaps 1 and 2. With fewer gaps, stations whose index has no gap are skipped.
        List<POIBean> lsP = r.stationList;
        List<StationGapBean> lsG = r.listGaps;
        if ( ZUtil.isEmpty ( lsP ) || ZUtil.isEmpty ( lsG ) ) return;

        int siP = ZUtil.getSize ( lsP );
        if ( ZUtil.getSize ( lsG ) > siP ) {
            lsG.remove ( 0 );
        }

        for (int i = 1; i < siP; i++)
        {
            int i2 = i - 1;
            if ( ! ZUtil.isInRange ( lsG, i2 ) ) continue;

            POIBean bp2 = lsP.get ( i );
            bp2.gap = lsG.get ( i2 );
        }
    }

    /* Body.- ===== */


    public static void toRouteDetailAc ( Activity ctx, ZuJiBean b )
    {
        // Fetches the route for the ZuJiBean's travelId before opening the page. The page then
        // starts with the parsed bean, and if that bean has stations it skips its own detail
        // request.
        ZUIUtil.showDlg ( ctx );
        ZNetImpl.getRouteDetail ( b.travelId, new AbsOnRes ( )
        {
            @Override
            public void onSuccess ( JSONObject jo )
            {
                ZUIUtil.finishDlg();
                RouteBean r = ZJson.parse ( jo.toString ( ), RouteBean.class );
                toAc ( ctx, r, false );
            }

            @Override
            public void onFail ( )
            {
                ZUIUtil.finishDlg ( );
            }
        } );
    }

    private void t_addDayDesc ( )
    {
        // Debug builds only: every even-indexed day that has no description gets a sample text,
        // for example a day whose day field is 0 gets "Lucky Day 1". It runs again after each
        // reload, because the new bean comes without these texts.
        if ( ! ZConfig.isDebug ) return;
        if ( !hasRouteB ( ) || !routeB.hasDayB ( ) ) return;
        int si = ZUtil.getSize(routeB. scheduleList);
        for(int i = 0; i < si; i++ )
        {
            RouteDayBean db = routeB.scheduleList.get(i);
            if ( i % 2 == 0 && !db.hasDesc ( ) ) {
                db.description = "Lucky Day " + (db.day+1);
            }
        }
    }

    private void t_newData ( )
    {
        List<RouteDayBean> ls = new ArrayList<RouteDayBean>();
        for (int i = 0, i2 = 0; i < 3; i++) {
            RouteDayBean db = new RouteDayBean();
            db.day = i + 1;
            ls.add(db);

            List<POIBean> lsPt = db.stationList = new ArrayList<>();
            for (int i3 = 0; i3 < 3; i3++) {
                POIBean b = new POIBean();
                b.index = i2++ ;
                lsPt.add(b);
            }
        }
    }


    private void reqRouteMatch ( final RouteBean routeB )
    {
        // Works on the bean passed in: the match data is written into that object, then the header
        // and list are refreshed from the routeB field. It returns when isNeedReqPOIMatch is false
        // and ignores a reply that does not parse.
        if (! routeB. isNeedReqPOIMatch ( ) ) return;

        ZNetImpl.getRouteMatch ( getRouteID ( ), new AbsOnRes ( )
        {
            @Override
            public void onSuccess ( JSONObject jo )
            {
                RouteMatchBean b = ZJson.parse ( jo.toString ( ), RouteMatchBean.class );
                Log.d(TAG, "debug>>onSuccess_fillRouteMatch:" + b );
                if ( b == null ) return;

                b.fillRoute ( routeB );
                refInfo ( );
                setLs_andFlat ( );
            }
        } );
    }
}
