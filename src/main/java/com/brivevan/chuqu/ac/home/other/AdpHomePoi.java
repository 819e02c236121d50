/*
 * Fills the home map's bottom card strip with marker beans of three kinds: plain POIs, YeDian
 * points and ZuJi entries, each with its own layout and binding. showB picks what the strip holds
 * for a selected bean: the bean alone, the route's point list, or every POI from POIMngr scrolled
 * to that bean. The isRouteLs flag set there is read by each holder to label route stops and offer
 * deletion. Clicks open detail screens, some after fetching club data or creating a point on the
 * server, unless cb_hook takes them over.
 */
package com.brivevan.chuqu.ac.home.other;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.club.ClubHomeAc;
import com.brivevan.chuqu.ac.detail.POIDetailAc;
import com.brivevan.chuqu.ac.detail.ZuJiDetailAc;
import com.brivevan.chuqu.bean.ClubBean;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.bean.PRouteSearchBean;
import com.brivevan.chuqu.bean.ZuJiBean;
import com.brivevan.chuqu.iface.IMarkerBean;
import com.brivevan.chuqu.iface.IOnGetAMapLoc;
import com.brivevan.chuqu.iface.IOnInnerClick;
import com.brivevan.chuqu.supermap.MarkerBean;
import com.brivevan.chuqu.supermap.POIMngr;
import com.brivevan.chuqu.util.ZAMapUtil;
import com.brivevan.chuqu.util.ZConfig;
import com.brivevan.chuqu.util.ZImgUtil;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZUIUtil;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.brivevan.chuqu.widget.ZTvImgAvaterV;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 主页使用
 *
 */

public class AdpHomePoi extends RecyclerView.Adapter<AdpHomePoi.BarHolder> {
    private static final String TAG = "AdpHomePoi";
    /**
     * View types returned by getItemViewType; each one selects a layout in onCreateViewHolder and
     * the set of views that BarHolder looks up.
     */
    public static final int Type_POI = 0;
    public static final int Type_YeDian = 1;
    public static final int Type_ZuJi = 2;
    public IOnInnerClick cb_hook;//替换内部点击函数

    Activity ac;
    RecyclerView lv;
    /**
     * True only while the strip shows the route's point list; refTvNO reads it to decide on stop
     * labels and delete buttons.
     */
    private boolean isRouteLs = false;
    /**
     * The constructor replaces this with the caller's list, so clear and addAll below change that
     * same list object.
     */
    List<IMarkerBean> list = new ArrayList<>();
    POIMngr mngr = POIMngr.getThis();

    /**
     * Each card is the screen width minus 40dp, with 5dp margins on both sides, applied in
     * BarHolder.
     */
    public int ItemW = ZUtil.getScreenW() - ZUtil.dp2px( 40 );
    public int ItemMargin = ZUtil.dp2px( 5 );
    public int ItemMargin_20 = ZUtil.dp2px( 20 );

    public IMarkerBean getIB(int pos) {
        return list.get( pos );
    }

    //同向true(直接替换)，异向false(获取超集)
    public void showB(IMarkerBean b, boolean isSameDL) {
        // Same direction shows b alone. Otherwise the first list holding b's key wins: the route
        // points if a route exists, then every POI in POIMngr, and failing both b alone.
        if (isSameDL){
            showB_1( b );
        } else {
            isRouteLs = false;
            if(mngr.hasRoute()) {
                if(showLs( (List) mngr.routeB.getAllPts_b(), b)){
                    isRouteLs = true;
                    return;
                }
            }
            if (showLs( POIMngr.getThis().getLs_IM(), b )){
                return;
            }
            showB_1( b );
        }
    }

    /**
     * Leaves route mode and shows only b; a null b leaves the strip empty.
     */
    private void showB_1(IMarkerBean b) {
        isRouteLs = false;
        list.clear();
        if(b != null){
            list.add( b );
        }
        notifyDataSetChanged();
    }

    /**
     * b must be non-null, because its key is read first. Only when the key is found does it copy
     * the whole list in and scroll there. For example, a key at index 3 of 10 shows all 10 cards
     * with the fourth in view. When the key is not found, it returns false and the content is
     * untouched.
     */
    public boolean showLs(List<IMarkerBean> allLs, IMarkerBean b) {
        int idx = IMarkerBean.getIndex( allLs, b.getKey() );
        if (idx >= 0){
            list.clear();
            list.addAll( allLs );
            notifyDataSetChanged();
            lv.scrollToPosition( idx );
            return true;
        }
        return false;
    }

    public AdpHomePoi(Activity ac, RecyclerView lv, List<IMarkerBean> list) {
        this.ac = ac;
        this.lv = lv;
        this.list = list;
    }

    class BarHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView address;
        public ImageView img_it;
        public TextView tvName_it;
        public TextView tvTags_it;
        public TextView tvPiPei_it;
        public ProgressBar pg_it;
        public View imgCloseTag;

        //zuji
        public ZTvImgAvaterV imgAvater_it;
        public TextView tvUser_it;
        public TextView tvAddr_it;
        public TextView tvLikeCnt_it;
        public TextView tvCmtCnt_it;
        public TextView tvImgCnt; //图片数量
        public ImageView imgType;
        public View vHasRoute;

        //route删除
        public View btnDel;
        public TextView tvNO;

        /**
         * Looks up only the views that the given type's layout uses. btnDel and tvNO are looked up
         * for every type and are null where the layout lacks them, which refTvNO checks through
         * tvNO.
         */
        BarHolder(View view, int viewType) {
            super( view );
            if (viewType == Type_POI) {
                img_it = (ImageView) view.findViewById( R.id.img_it );
                tvName_it = (TextView) view.findViewById( R.id.tvName_it );
                tvTags_it = (TextView) view.findViewById( R.id.tvTags_it );
                tvPiPei_it = (TextView) view.findViewById( R.id.tvPiPei_it );
                pg_it = (ProgressBar) view.findViewById( R.id.pg_it );
                imgCloseTag = view.findViewById( R.id.imgCloseTag );
            } else if (viewType == Type_YeDian) {
                tvName_it = (TextView) view.findViewById( R.id.tvName_it );
            } else if (viewType == Type_ZuJi) {
                img_it = (ImageView) view.findViewById( R.id.img_it );

                imgAvater_it = (ZTvImgAvaterV) view.findViewById( R.id.imgAvater_it );
                tvUser_it = (TextView) view.findViewById( R.id.tvUser_it );
                tvName_it = (TextView) view.findViewById( R.id.tvName_it );

                tvAddr_it = (TextView) view.findViewById( R.id.tvAddr_it );
                tvLikeCnt_it = (TextView) view.findViewById( R.id.tvLikeCnt_it );
                tvCmtCnt_it = (TextView) view.findViewById( R.id.tvCmtCnt_it );
                tvImgCnt = (TextView) view.findViewById( R.id.tvImgCnt );

                imgType = (ImageView) view.findViewById( R.id.imgType );
                vHasRoute = view.findViewById( R.id.vHasRoute );
                itemView.setOnClickListener( this );
            }
            btnDel = view.findViewById( R.id.btnDel );
            tvNO = (TextView) view.findViewById( R.id.tvNO );
            view.setOnClickListener( this );

            ZUtil.setOnClickLs( btnDel,this );
            // Width and side margins are forced onto the inflated item's layout params, which
            // exist because onCreateViewHolder inflates against the parent.
            ViewGroup.MarginLayoutParams lo_mlp = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            lo_mlp.width = ItemW;
            lo_mlp.leftMargin = ItemMargin;
            lo_mlp.rightMargin = ItemMargin;
        }

        /**
         * Labels show only in route mode with more than one card: the first reads "起", the last
         * "终", and others show their position, so four stops read 起, 1, 2, 终. Both views are reset
         * first, so a recycled holder drops its old state, and delete appears only on middle
         * stops.
         */
        public void refTvNO(int pos) {
            if (tvNO == null) {
                return;
            }
            ZUtil.showOrGone( tvNO, isRouteLs );
            ZUtil.showOrGone( btnDel, false );
            if (!isRouteLs) {
                return;
            }
            int cnt = getItemCount();
            final boolean b1 = cnt > 1;
            ZUtil.showOrGone( tvNO, b1 );
            if (!b1) {
                return;
            }
            boolean isFirst = pos == 0;
            boolean isLast = pos == (cnt - 1);
            String str = isFirst ? "起" :
                    isLast ? "终" : pos + "";
            ZUtil.setTv( tvNO, str );

            boolean bSho_del = isRouteLs && !isFirst && !isLast; //起终点不能删掉
            ZUtil.showOrGone( btnDel, bSho_del );
        }

        @Override
        public void onClick(View view) {
            POIMngr mngr = POIMngr.getThis();
            // While the adapter is updating, the position can be NO_POSITION; such clicks are
            // ignored.
            final int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            final POIBean poiB = list.get( pos ).toPOIBean();
            // An installed hook takes over every click, including the delete button.
            if (cb_hook != null){
                cb_hook.onClickItem( view,pos );
                return;
            }
            final int id = view.getId();
            switch (id){
                case R.id.btnDel:
                    // After the user confirms, the point is added to PRouteSearchBean's deletion
                    // list and "Msg_Route_DelPOI" is broadcast; this adapter's list is not changed
                    // here.
                    ZUIUtil.showDel_routePOI( ac, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PRouteSearchBean.getThis().addDelPt_route( poiB );
                            ZUtil.sendBc( "Msg_Route_DelPOI" );
                        }
                    } );
                    break;
                case R.id.loPOI_bot://这段只允许 poi相关点
                    // Uses the manager's current marker, not the clicked row's bean, and does
                    // nothing when no marker is current.
                    MarkerBean mkB = mngr.getCurB();
                    if(mkB == null){
                        return;
                    }
                    final POIBean poi = mkB.getSrcB_poi();
                    // Club points first fetch the club details, then open the club home screen
                    // instead of the POI detail.
                    if (poi.isALaShan_club()){//是圈子
                        reqClubDetail( poi.getALaShan_ClubID() );
                        return;
                    }
                    POIDetailAc.toAc( ac, mkB.getSrcB_poi(), true );
                    break;
                case R.id.loZuJi_it:
                    final ZuJiBean zuJiB = list.get( pos ).toZuJiBean();
                    ZuJiDetailAc.toAc( ac, zuJiB,true );
                    // In debug builds the detail is also fetched; with isJumpToAc false,
                    // t_reqZuJiD ignores the result.
                    if (ZConfig.isDebug){
                        t_reqZuJiD( zuJiB.id, false );
                    }
                    Log.d( TAG, "debug>>onClick_zuji>>" + zuJiB.id );
                    break;
                case R.id.loYeDian_bot:
                    // Areas and points with a valid ID open at once. Others are reverse-geocoded
                    // from their coordinates, created on the server by reqAddYedian, and opened
                    // after that.
                    if (poiB.isArea()) {
                        POIDetailAc.toAc( ac, poiB,true );
                        return;
                    }
                    if (poiB.isValidID()) {
                        POIDetailAc.toAc( ac, poiB,true );
                        return;
                    }
                    ZAMapUtil.reqLocInfoEx( poiB.getLatLng(),null, new IOnGetAMapLoc() {
                        @Override
                        public void onGetLoc(POIBean b_tmpByGeocodeSearch) {
                            // Copies the clicked point's coordinates onto the geocoded bean, so
                            // the point sent to the server keeps them.
                            b_tmpByGeocodeSearch.latitude = poiB.latitude;
                            b_tmpByGeocodeSearch.longitude = poiB.longitude;
                            reqAddYedian( pos, b_tmpByGeocodeSearch );
                        }
                    } );
                    break;
            }
        }

        private void reqClubDetail(String alashanClubId) {
            ZNetImpl.getClubDetail(alashanClubId, new AbsOnRes() {
                @Override
                public void onSuccess(JSONObject datas) {
                    final ClubBean b1 = ZJson.parse( datas.toString(), ClubBean.class );
                    ClubHomeAc.toAc( ac, b1,true );
                }
            } );
        }



        private void t_reqZuJiD(String zuJi_id, final boolean isJumpToAc) {
            ZNetImpl.getZuJiDetail( zuJi_id, new AbsOnRes( ) {
                @Override
                public void onSuccess(JSONObject datas) {
                    if(isJumpToAc) {
                        final ZuJiBean b = ZJson.parse( datas.toString(), ZuJiBean.class );
                        ZuJiDetailAc.toAc( ac, b,true );
                    }
                }
            });
        }

        /**
         * On success, the server's bean opens in the detail screen and replaces the entry at the
         * position captured when the user clicked.
         */
        private void reqAddYedian(final int pos, POIBean b_tmp) {
            ZNetImpl.addYeDian( b_tmp, new AbsOnRes() {
                @Override
                public void onSuccess(JSONObject datas) {
                    POIBean b = ZJson.parse( datas.toString(), POIBean.class );
                    POIDetailAc.toAc( ac,b,true );
                    ZUtil.replaceB( list, pos, b );
                }
            } );
        }
    }

    @Override
    public int getItemViewType(int pos) {
        IMarkerBean b = list.get( pos );
        if (b.isPoiOrZuji()) {
            POIBean poiB = b.toPOIBean();
            return poiB.isYeDian() ? Type_YeDian : Type_POI;
        }else {
            return Type_ZuJi;
        }
    }

    @Override
    public BarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int picID = R.layout.poi_bot_item;
        if (viewType == Type_YeDian) {
            picID = R.layout.yedian_bot_item;
        } else if (viewType == Type_ZuJi) {
            picID = R.layout.zuji_bot_item;
        }
        View view = LayoutInflater.from( ac ).inflate( picID, parent, false );
        return new BarHolder( view, viewType );
    }

    @Override
    public void onBindViewHolder(final BarHolder holder, int pos) {
        // Stop labels are refreshed before the type split, so every card type gets them.
        holder.refTvNO( pos );
        final int viewType = getItemViewType( pos );
        if (viewType == Type_YeDian) {
            showDetail_yedian( holder, pos );
            return;
        }
        if (viewType == Type_ZuJi) {
            showDetail_zuJi( holder, pos );
            return;
        }
        final POIBean bean = list.get( pos ).toPOIBean();
        ZImgUtil.setImgUrl( holder.img_it, bean.getImgUrl() );
        ZUtil.setTv( holder.tvName_it, bean.name );
        ZUtil.setTv( holder.tvTags_it, bean.getTagsStr());
        ZUtil.setTv( holder.tvPiPei_it, bean.getMatchStr_login() );
        holder.pg_it.setProgress( bean.getMatchPer_100() );
        // AMap and ALaShan POIs show no match score: the progress bar and match text are hidden,
        // and the tags line shows the address instead.
        final boolean isN = bean.isAMap_poi();
        final boolean isALaShan = bean.isALaShan();
        boolean isGone = isN || isALaShan;
        ZUtil.showOrGone( holder.pg_it, !isGone );
        ZUtil.showOrGone( holder.tvPiPei_it, !isGone );
        ZUtil.showOrGone( holder.imgCloseTag, bean.isClosed() );
        if (isGone){
            ZUtil.setTv( holder.tvTags_it, bean.address );
        }
        // The placeholder background behind the image depends on whether the POI is ALaShan.
        holder.img_it.setBackgroundResource( isALaShan ? R.mipmap.als_def_270 : R.drawable.sh_be );
    }

    private void showDetail_yedian(BarHolder holder, int pos) {
        final POIBean bean = list.get( pos ).toPOIBean();
        // Areas show areaName; other points show their name or address.
        String name = bean.isArea()  ? bean.areaName : bean.getNameOrAddr();
        ZUtil.setTv( holder.tvName_it, name );
    }

    private void showDetail_zuJi(BarHolder holder,int pos) {
        final ZuJiBean bean = list.get( pos ).toZuJiBean();
        ZImgUtil.setImgUrl( holder.img_it,bean.getImgUrl0() );
        holder.imgAvater_it.setTextSize( 12f );
        holder.imgAvater_it.setImgName0(bean.getUserAvater(), bean.getUserName() );
        ZUtil.setTv( holder.tvUser_it,bean.getUserName() );
        ZUtil.setTv( holder.tvName_it,bean.getBody_orDef() );
        // The text color tells a real body apart from the default text that getBody_orDef returns.
        holder.tvName_it.setTextColor( ZUtil.getColor( bean.hasBody() ? R.color.gray_be : R.color.gray_899 ) );
        ZUtil.setTv( holder.tvAddr_it,bean.getPOIOrAddr() );
        ZUtil.setTv( holder.tvLikeCnt_it, bean.collectedNumber + "" );//收藏量
        ZUtil.setTv( holder.tvCmtCnt_it, bean.commentNum + "" );//评论量
        ZUtil.setAndShowIfGT1( holder.tvImgCnt, bean.getImgCnt());
        ZUtil.showOrGone( holder.vHasRoute, bean.hasTravel() );
        holder.imgType.setImageBitmap( bean.getBm_poiT_sq() );
    }

    @Override
    public int getItemCount() {
        return ZUtil.getSize( list );
    }

    @Override
    public long getItemId(int pos) {
        // IDs equal positions, so they change whenever items move.
        return pos;
    }

}
