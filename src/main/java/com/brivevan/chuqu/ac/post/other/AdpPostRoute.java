/*
 * Shows the stops of a route being posted as a RecyclerView list, with a fixed header view above
 * the stops and a fixed footer view below them; both views are supplied by the caller. Adapter
 * position 0 is the header and the last position is the footer, so every stop sits at list index
 * position-1. Each stop row shows its number, its address, its rating and text, and its first
 * image. Taps on the row open the edit screen, the place picker or a text dialog, and the drag
 * handle hands the row to the ItemTouchHelper. Place picks are written back into the POIBean, the
 * row is redrawn, and the activity is asked to re-check its OK button.
 */
package com.brivevan.chuqu.ac.post.other;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.custom.CustomGetPlaceAc_PostZj;
import com.brivevan.chuqu.ac.custom.other.IOnSetLoc2;
import com.brivevan.chuqu.ac.post.EditRouteZuJiAc;
import com.brivevan.chuqu.ac.post.PostRouteAc;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.bean.ZuJiBean;
import com.brivevan.chuqu.util.ZImgUtil;
import com.brivevan.chuqu.util.ZUIUtil;
import com.brivevan.chuqu.util.ZUtil;

import java.util.List;

public class AdpPostRoute extends RecyclerView.Adapter<AdpPostRoute.BarHolder> {
    /**
     * View types come only from position, never from the data: the first position is the header,
     * the last is the footer, and all others are stops.
     */
    public static final int ItemT_Def=0, ItemT_Header=1, ItemT_Footer=2;
    public boolean isDetailOrList=true; //每项 创建详情/列表模式。
    /**
     * Read once at construction and used as the hint of the text view in every stop row's
     * rating/text block.
     */
    private String hintCt=ZUtil.getString(R.string.postr_saySth_ddd);
    PostRouteAc ac;
    List<POIBean> list;
    View loHeader,loFooter;
    /**
     * May be null; the drag handle then swallows touches without starting a drag.
     */
    ItemTouchHelper hp;
    public AdpPostRoute(PostRouteAc ac,List<POIBean> list,View loHeader,View loFooter,ItemTouchHelper hp) {
        this.ac=ac;
        this.list=list;
        this.loHeader=loHeader; this.loFooter=loFooter;
        this.hp=hp;
    }

    /**
     * With 3 stops the count is 5, so position 0 is the header, 4 is the footer and 1–3 are stops.
     * The footer is tested first, so with count 2 (no stops) position 1 is the footer and position
     * 0 is the header.
     */
    @Override public int getItemViewType(int position) {
        int c_total=getItemCount(); //0,,,c_total-1
        if(position==c_total-1) return ItemT_Footer;
        if(position==0) return ItemT_Header;
        return ItemT_Def;
    }

    public void setMode(boolean isDetailOrList){
        this.isDetailOrList=isDetailOrList;
        // Every visible row is rebound after the flag changes.
        notifyDataSetChanged(); //仅UI刷新==100%重建UI
    }

    public boolean isFix(int position){
        return getItemViewType(position)!=ItemT_Def;
    }

    @Override
    public BarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header and footer holders wrap the caller's views as they are, and isFixed=true
        // skips all child lookups, so their fields stay null.
        if(viewType==ItemT_Header){ return new BarHolder(loHeader, true); }
        else if(viewType==ItemT_Footer){ return new BarHolder(loFooter, true); }
        View view= LayoutInflater.from(ac).inflate(R.layout.post_route_item,parent,false);
        return new BarHolder(view, false);
    }

    @Override
    public void onBindViewHolder(BarHolder hd, int position) {
        // The header and footer have nothing to bind, and their holders have no child views to
        // fill.
        if(isFix(position))
            return;
        // Position 1 maps to list index 0 and is shown as number "1".
        int p_ori=position-1;
        POIBean it= list.get(p_ori);
        ZUtil.setTv(hd.tvNO, ""+(p_ori+1));
        String addr=it.getAddr_poiOrZuJi();
        boolean hasLoc=it.hasLoc();
        boolean hasAddrInfo=!TextUtils.isEmpty(addr);
        boolean hasLocOrAddrInfo=hasLoc||hasAddrInfo;
        if(!hasAddrInfo && hasLoc) //有经纬度，正在获取地址。
            addr= ZUtil.getString(R.string.postrt_getloc_ing);
        ZUtil.setTv(hd.tvAddr, addr);

        ZuJiBean dto= it.trackDTO;
        // A null trackDTO gets a blank ZuJiBean for display only; it is not stored on the item.
        if(dto==null) dto=new ZuJiBean();
        hd.refLoRateTv(dto);
        ZUtil.showOrGone(hd.loImg, dto.hasImg());
        ZUtil.setAndShowIf_GT1(hd.tvImgCnt, dto.getImgCnt());
        ZImgUtil.setImgUrl_corner(hd.img, dto.getImgUrl0());
        // The mask covers the row only when the stop has neither coordinates nor address text.
        ZUtil.showOrGone(hd.loLocMask, !hasLocOrAddrInfo);
    }

    @Override
    public int getItemCount() {
        return ZUtil.getSize(list)+2; //固定头，固定脚。
    }

    @Override
    public long getItemId(int position) {
        // The id is the adapter position itself, so an item's id changes when it moves.
        return position;
    }

    class BarHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public View loLocMask, vGap_lsMode,imgR;
        public ImageView img;
        public TextView tvImgCnt, tvCt;
        public RatingBar rbar;
        public TextView tvAddr, tvNO;
        public View loImgCt,loImg;
        /**
         * isFixed is true for the header and footer, which need no lookups or listeners.
         */
        BarHolder(View itemView, boolean isFixed) {
            super(itemView);
            if(isFixed) return;
            loLocMask = itemView.findViewById(R.id.loLocMask);
            img = (ImageView) itemView.findViewById(R.id.img);
            tvImgCnt = (TextView) itemView.findViewById(R.id.tvImgCnt);
            tvCt = (TextView) itemView.findViewById(R.id.tvCt);
            rbar = (RatingBar) itemView.findViewById(R.id.rbar);

            tvAddr = (TextView) itemView.findViewById(R.id.tvAddr);
            tvNO = (TextView) itemView.findViewById(R.id.tvNO);
            loImgCt = itemView.findViewById(R.id.loImgCt);
            loImg = itemView.findViewById(R.id.loImg);
            vGap_lsMode = itemView.findViewById(R.id.vGap_lsMode);
            imgR= itemView.findViewById(R.id.imgR);

            // The address, image area and text clicks all go to onClick, which tells them apart by
            // view id.
            loLocMask.setOnClickListener(this);
            tvAddr.setOnClickListener(this);
            itemView.findViewById(R.id.loImgCt).setOnClickListener(this);
            // Any touch on the handle, including the first down event, starts the drag. Returning
            // true consumes the event so the row does not also see it.
            imgR.setOnTouchListener(new View.OnTouchListener() {
                @Override public boolean onTouch(View v, MotionEvent event) {
                    if(hp!=null) hp.startDrag(BarHolder.this);
                    return true;
                }
            });
            tvCt.setOnClickListener(this);
        }

        public void refLoRateTv(ZuJiBean dto){
            dto.setRateCt_invi_hint(rbar,tvCt, hintCt,true);
        }

        @Override
        public void onClick(View v) {
            int id=v.getId(); int pos=getAdapterPosition();
            // The holder can have no adapter position, for example while it is being removed, so
            // nothing is done then.
            if(pos==RecyclerView.NO_POSITION) return;
            // Listeners exist only on stop holders, so pos is at least 1 and p_ori is a valid list
            // index.
            int p_ori=pos-1;
            POIBean item= list.get(p_ori);
            if(id==R.id.loImgCt) {
                EditRouteZuJiAc.toAc(ac,item,ac);
            }else if(id==R.id.loLocMask || id==R.id.tvAddr){
                // The picker opens preset with the location taken from the track data and the POI
                // already marked for this stop.
                POIBean locPoi= POIBean.newLocB_fromZuji ( item.trackDTO);
                POIBean markPOI_zj = item.getMarkPOI_zj();
                CustomGetPlaceAc_PostZj.toAc(ac,true, locPoi, markPOI_zj, new IOnSetLoc2() {
                    @Override
                    public void onSetLoc(POIBean markAddrPOI, POIBean locPOI) {
                        // The picked address and location are stored on the item before its row is
                        // redrawn at the position captured at click time.
                        item.setLoc_zuji(locPOI,markAddrPOI);
                        notifyItemChanged(pos);
                        ac.refBtnOk(); //可能钮状态变了
                    }
                });
            }else if(id==R.id.tvCt){
                // The track DTO is edited in place. Only this holder's rating/text views are
                // refreshed, with no adapter notify.
                final ZuJiBean zujiB=item.postRT_getTrackDTO();
                ZUIUtil.showDlg_et(ac, zujiB.body, new ZUIUtil.IEditDlg() {
                    @Override
                    public void onOk(String text) {
                        zujiB.body=text;
                        refLoRateTv(zujiB);
                    }
                });
            }
        }

    }

}
