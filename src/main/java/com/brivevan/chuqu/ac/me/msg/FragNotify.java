/*
 * Shows the user's notifications in a pull-to-refresh list loaded page by page, and turns a tap on
 * a notification into navigation plus a read receipt. The first load starts as soon as the view is
 * built. After that, pull-down reloads page 0 and replaces the list, and load-more appends the
 * next page, using the same list and page counter the adapter binds from. A tap chooses a
 * destination from the notification's type; route and track destinations are fetched behind a
 * progress dialog before their screens open. The server is then asked to clear that notification's
 * unread count, and the list is redrawn once it does.
 */
package com.brivevan.chuqu.ac.me.msg;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.detail.RouteDetailAc;
import com.brivevan.chuqu.ac.detail.ZuJiDetailAc;
import com.brivevan.chuqu.ac.me.FollowLsAc;
import com.brivevan.chuqu.bean.NotifyBean;
import com.brivevan.chuqu.bean.RouteBean;
import com.brivevan.chuqu.bean.ZuJiBean;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZStore;
import com.brivevan.chuqu.util.ZUIUtil;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.AbsOnResArr;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.brivevan.chuqu.widget.ZRefLv;
import com.brivevan.chuqu.widget.ZTvImgAvaterV;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragNotify extends Fragment {
    private Activity ac;
    private View vMain;
    ZRefLv lv;
    AdpBar adp;
    List<NotifyBean> list=new ArrayList<>();
    /**
     * Counts the pages loaded so far, which is also the index the next load-more asks for; a
     * successful refresh resets it to 0 before it is incremented.
     */
    private int page=0;

    @Nullable  @Override
    public View
    onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ac =getActivity();
        vMain = getLayoutInflater().inflate(R.layout.lo_ref_lv_nb, container, false);
        initLv();
        return vMain;
    }

    private View findViewById(int id){
        return vMain.findViewById(id);
    }
    private void initLv(){
        lv=(ZRefLv)findViewById(R.id.lv);
        adp=new AdpBar(ac);
        lv.setAdapter(adp);
        lv.setCb(new ZRefLv.IOnRefLv() {
            @Override
            public void onRef(boolean refresh) {
                reqNotifies(refresh);
            }
        });
        // The initial load starts here, once per view creation, not on each resume.
        reqNotifies(true);
    }
    public void reqNotifies(final boolean refresh){
        // A refresh always asks for page 0, and a load-more asks for the page after the last one
        // loaded, for example page 2 after two successful loads.
        final int reqPage= refresh ? 0 : page;
        ZNetImpl.getNotifies(reqPage, new AbsOnResArr() {
            @Override
            public void onSuccess(JSONArray arr) {
                lv.finishRef();
                List<NotifyBean> tmplist= ZJson.parse(arr.toString(), new TypeReference<List<NotifyBean>>() {});
                // Old rows are cleared only after the new first page arrives, so a failed refresh
                // leaves them in place.
                if(refresh){
                    list.clear();
                    page =0;
                }
                ZUtil.addAll(list, tmplist);
                adp.notifyDataSetChanged();
                page++;
                lv.showLoEmpty(list);
            }
            @Override
            public void onFail() {
                lv.finishRef();
            }
        });
    }

    class AdpBar extends RecyclerView.Adapter<BarHolder>{
        Context ac;
        public AdpBar(Context ac) {
            this.ac=ac;
        }
        @Override
        public BarHolder onCreateViewHolder(ViewGroup parent, int i) {
            View v=LayoutInflater.from(ac).inflate(R.layout.notify_item, parent, false);
            BarHolder hold=new BarHolder(v);
            return hold;
        }
        @Override
        public void onBindViewHolder(BarHolder holder, int pos) {
            NotifyBean b=list.get(pos);
            ZUtil.setTv(holder.tvCt, b.getCt_sp());
            ZUtil.setTv(holder.tvTime, b.getTimeStr());
            ZUtil.setAndShowIfHas_invi(holder.tvMsgCnt, b.num);
            // A positive resource id means the notification has its own local icon; otherwise the
            // avatar is drawn from the sending user's picture and name.
            int resId=b.getMsgImgRes();
            if(resId>0) {
                holder.img.setImgRes(resId);
            }else {
                holder.img.setImgName0(b.getUserAvater(), b.getUserName());
            }
            String sNotifyType=b.getMsgTypeName();
            ZUtil.setTv(holder.tvName, sNotifyType);
            // When the notification type has no display name, the title view is hidden entirely.
            ZUtil.showOrGone(holder.tvName, !TextUtils.isEmpty(sNotifyType));
        }
        @Override
        public int getItemCount() {
            return ZUtil.getSize(list);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    class BarHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView tvName;
        public TextView tvMsgCnt;
        public TextView tvTime;
        public TextView tvCt;
        public ZTvImgAvaterV img;
        BarHolder(View v){
            super(v);
            img=(ZTvImgAvaterV) v.findViewById(R.id.img);
            tvCt=(TextView) v.findViewById(R.id.tvCt);
            tvMsgCnt=(TextView) v.findViewById(R.id.tvMsgCnt);
            tvName=(TextView) v.findViewById(R.id.tvName);
            tvTime=(TextView) v.findViewById(R.id.tvTime);
            v.setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {
            // NO_POSITION means the holder's item is gone or not yet laid out, so there is no bean
            // to act on.
            int pos=getAdapterPosition();
            if(pos==RecyclerView.NO_POSITION)
                return;
            // The listener is attached to the item root, so only a root with the id loItem leads
            // on to onClick_Item.
            if(view.getId()==R.id.loItem){
                onClick_Item(pos);
            }
        }

        private void onClick_Item(int pos){
            NotifyBean b=list.get(pos);
            String sNoticeType=b.noticeType;
            // New followers open the signed-in user's follower list, and track notifications open
            // the track detail. Both travel types load the route first. Any other type opens
            // nothing but is still marked read below.
            if("newFans".equals(sNoticeType)){
                FollowLsAc.toAc(ac, ZStore.getMyUID(), false);
            }else if("track_collect".equals(sNoticeType)
                    || "track_comment".equals(sNoticeType)){
                toZuJiAc(b.t);
            }else if("travel_collect".equals(sNoticeType)){
                reqRouteD(b.t);
            }else if("travel_comment".equals(sNoticeType)){
                reqRouteD(b.t);
            }
            reqRead(pos);   //消除未读标记
        }
        private void reqRead(int pos){
            // The bean itself is captured rather than its position, so the success callback clears
            // the count on that same object even if rows shift in the meantime.
            final NotifyBean b=list.get(pos);
            ZNetImpl.clearMsgCnt(b.id, new AbsOnRes() {
                @Override
                public void onSuccess(JSONObject json) {
                    b.clearCnt();
                    // The whole list is redrawn so the cleared count disappears from the row.
                    adp.notifyDataSetChanged();
                }
            });
        }

        private void reqRouteD(String routeID){
            // The dialog is closed in both onSuccess and onFail, so a failed lookup does not leave
            // it showing.
            ZUIUtil.showDlg(ac);
            ZNetImpl.getRouteDetail(routeID, new AbsOnRes() {
                @Override
                public void onSuccess(JSONObject json) {
                    ZUIUtil.finishDlg();
                    // The detail response is parsed into a RouteBean and handed straight to the
                    // route detail screen.
                    RouteBean b= ZJson.parse(json.toString(), RouteBean.class);
                    RouteDetailAc.toAc(ac, b, false);
                }
                @Override
                public void onFail() {
                    ZUIUtil.finishDlg();
                }
            });
        }
        private void toZuJiAc(String zujiID){
            // Follows the same pattern as reqRouteD: a progress dialog, a detail lookup by track
            // id, then the detail screen with the parsed ZuJiBean.
            ZUIUtil.showDlg(ac);
            ZNetImpl.getZuJiDetail(zujiID, new AbsOnRes() {
                @Override
                public void onSuccess(JSONObject json) {
                    ZUIUtil.finishDlg();
                    ZuJiBean b= ZJson.parse(json.toString(), ZuJiBean.class);
                    ZuJiDetailAc.toAc(ac, b, false);
                }
                @Override
                public void onFail() {
                    ZUIUtil.finishDlg();
                }
            });
        }
    }
}
