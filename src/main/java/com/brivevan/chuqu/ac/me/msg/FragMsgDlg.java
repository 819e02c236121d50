/*
 * Shows the user's message conversations in a pull-to-refresh list that loads them from the server
 * page by page. Each onResume and each pull-down asks for page 0 and replaces the list. A
 * load-more asks for the next page and appends it. The shared list and page counter change only in
 * the network callbacks, and a generation counter lets reqMsgDlgs drop responses that a later
 * refresh has overtaken. The adapter binds rows from the same list, and tapping a row opens the
 * chat screen for that conversation's peer.
 */
package com.brivevan.chuqu.ac.me.msg;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.bean.MsgDlgBean;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnResArr;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.brivevan.chuqu.widget.ZRefLv;
import com.brivevan.chuqu.widget.ZTvImgAvaterV;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FragMsgDlg extends Fragment {
    private Activity ac;
    private View vMain;
    ZRefLv lv;
    AdpBar adp;
    List<MsgDlgBean> list=new ArrayList<>();
    /**
     * Counts the pages already loaded, which is also the page index the next load-more asks for; a
     * successful refresh resets it to 0 and then adds one, leaving it at 1.
     */
    private int page=0;
    /** Bumped on every refresh so responses to earlier requests can be recognised and ignored. */
    private int reqGen=0;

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
    /**
     * Connects the list's refresh and load-more callback to reqMsgDlgs; findViewById reads vMain,
     * so this must run after onCreateView inflates it.
     */
    private void initLv(){
        lv=(ZRefLv)findViewById(R.id.lv);
        adp=new AdpBar(ac);
        lv.setAdapter(adp);
        lv.setCb(new ZRefLv.IOnRefLv() {
            @Override
            public void onRef(boolean refresh) {
                reqMsgDlgs(refresh);
            }
        });
    }
    @Override
    public void onResume() {
        // Reloads from page 0 every time the fragment resumes, including its first display.
        super.onResume();
        reqMsgDlgs(true);
    }

    public void reqMsgDlgs(final boolean refresh){
        final int reqPage= refresh ? 0 : page;
        // A refresh takes a new generation, while a load-more reuses the current one, so a refresh
        // started while a load-more is in flight also makes that load-more stale.
        final int gen= refresh ? ++reqGen : reqGen;
        ZNetImpl.getMsgDlgs(reqPage, new AbsOnResArr() {
            @Override
            public void onSuccess(JSONArray jsonArr) {
                // For example, refresh A takes gen 1 and refresh B takes gen 2; if A answers last,
                // 1 != 2 and its page is dropped instead of clearing or extending B's list.
                if(gen!=reqGen)
                    return;
                lv.finishRef();
                List<MsgDlgBean> tmplist= ZJson.parse(jsonArr.toString(), new TypeReference<List<MsgDlgBean>>() {});
                MsgDlgBean.initCtB(tmplist);
                // The list is cleared only here, on success, so a failed refresh keeps the old
                // rows on screen.
                if(refresh){
                    list.clear();
                    page =0;
                }
                ZUtil.addAll(list, tmplist);
                adp.notifyDataSetChanged();
                // After a refresh page goes from 0 to 1, so the next load-more requests page 1.
                page++;
                lv.showLoEmpty(list);
            }
            @Override
            public void onFail() {
                if(gen!=reqGen)
                    return;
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
            View v=LayoutInflater.from(ac).inflate(R.layout.frag_msg_dlg, parent, false);
            BarHolder hold=new BarHolder(v);
            return hold;
        }
        @Override
        public void onBindViewHolder(BarHolder holder, int pos) {
            MsgDlgBean b=list.get(pos);
            holder.img.setImgName0(b.getAvater(), b.getPeerName());
            ZUtil.setTv(holder.tvName, b.getPeerName());
            ZUtil.setTv(holder.tvTime, b.getTimeStr());
            ZUtil.setTv(holder.tvCt, b.getCt_Txt());
            ZUtil.setAndShowIfHas(holder.tvMsgCnt, b.num);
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
            // A holder whose item was removed or is not yet laid out reports NO_POSITION, and
            // list.get would fail on it.
            int pos= getAdapterPosition();
            if(pos==RecyclerView.NO_POSITION)
                return;
            MsgDlgBean b=list.get(pos);
            // The listener sits on the item's root view, so this opens the chat only when that
            // root has the id loItem.
            if(view.getId()==R.id.loItem){
                MsgDlgAc.toAc(ac, b.getPeerID(), b.getPeerName());
            }
        }
    }
}
