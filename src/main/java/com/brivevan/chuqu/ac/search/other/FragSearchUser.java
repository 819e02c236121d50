/*
 * Shows user search results as a paged, pull-to-refresh list. Gestures call reqSearchPOI with the
 * activity keyword; ZNetImpl.searchUser replies are parsed into UserBaseBean items and merged into
 * the list the adapter binds. A sequence counter discards replies from superseded requests.
 * Tapping a row opens the user's home page; its button follows the user through ZNetImpl.follow,
 * or opens the message dialog once followed. Follow state is held both in the bean and in the
 * button's selected flag, and reqFollow updates both.
 */
package com.brivevan.chuqu.ac.search.other;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidnetworking.common.ANRequest;
import com.fasterxml.jackson.core.type.TypeReference;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.me.UserHomeAc;
import com.brivevan.chuqu.ac.me.msg.MsgDlgAc;
import com.brivevan.chuqu.ac.search.SearchMainAc;
import com.brivevan.chuqu.bean.UserBaseBean;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZToast;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.ZNet;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.brivevan.chuqu.widget.ZCircleV;
import com.brivevan.chuqu.widget.ZTvImgAvaterV;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragSearchUser extends Fragment implements IFragSearch {
    private SearchMainAc ac;

    SmartRefreshLayout loRef;
    RecyclerView lv;
    AdpBar adp;

    /**
     * Read by the adapter, the click handler and the search callback, so it must only change
     * together with a notify call.
     */
    List<UserBaseBean> list = new ArrayList<>();
    private ANRequest req;
    /**
     * Raised per request; callbacks holding an older value are ignored.
     */
    private int reqSeq = 0;
    /**
     * Next page for load-more; reset by a successful refresh, then raised after each merged reply.
     */
    private int page = 0;
    /**
     * Root view set in onCreateView; initLv and findViewById read from it, so both work only after
     * inflation.
     */
    private View vMain;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ac = (SearchMainAc) getActivity();
        vMain = getLayoutInflater().inflate(R.layout.lo_ref_lv, container, false);

        initLv();
        return vMain;
    }

    /**
     * Looks ids up within vMain only.
     */
    private View findViewById(int id) {
        return vMain.findViewById(id);
    }

    private void initLv() {
        loRef = (SmartRefreshLayout) vMain.findViewById(R.id.loRef);
        lv = (RecyclerView) findViewById(R.id.lv);
        lv.setLayoutManager(new LinearLayoutManager(ac));
        lv.setItemAnimator(new DefaultItemAnimator());
        adp = new AdpBar(ac);
        lv.setAdapter(adp);

        //ref
        loRef.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                reqSearchPOI(true, ac.getKw());
            }
        });
        loRef.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                reqSearchPOI(false, ac.getKw());
            }
        });
    }

    @Override
    public void reqSearchPOI(boolean isRef, String kw) {
        // An empty keyword sends nothing and only finishes the layout.
        if (TextUtils.isEmpty(kw)) {
            ZUtil.finishRef(loRef);
            return;
        }

        ZNet.cancelReq(req);
        final int seq = ++reqSeq;
        // Example: after a refresh and one load-more page is 2, so the next load-more asks for
        // page 2, while a refresh asks for 0 again.
        final int reqPage = isRef ? 0 : page;
        final boolean isRefAd = isRef;
        ZNetImpl.searchUser(reqPage, kw, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject res) {
                if (seq != reqSeq) return;
                //success
                ZUtil.finishRef(loRef);
                String content2 = res.optJSONArray("list").toString();
                List<UserBaseBean> listNew = ZJson.parse(content2, new TypeReference<List<UserBaseBean>>() {
                });
                // Clearing happens on reply, so rows stay visible while a refresh is in flight or
                // if it fails.
                if (isRefAd) {
                    list.clear();
                    page = 0;
                }
                ZUtil.addAll(list, listNew);
                adp.notifyDataSetChanged();
                page++;
                //total count
                int tot = res.optInt("count");
                ac.setTvTotal(tot);
            }

            @Override
            public void onFail() {
                if (seq != reqSeq) return;
                ZUtil.finishRef(loRef);
            }
        });
    }

    class AdpBar extends RecyclerView.Adapter<BarHolder> {
        Context ac;

        public AdpBar(Context ac) {
            this.ac = ac;
        }

        @Override
        public BarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View vv = LayoutInflater.from(ac).inflate(R.layout.search_user_item, parent, false);
            BarHolder holder = new BarHolder(vv);
            return holder;
        }

        @Override
        public void onBindViewHolder(BarHolder holder, int position) {
            UserBaseBean bean = list.get(position);
            holder.imgAvater.setImgName0(bean.avatar, bean.nickName);
            Spannable sp = ZUtil.getSpan(bean.getSe_name(), bean.getHigh(), SearchMainAc.color_blue);
            ZUtil.setTv(holder.tvName, sp);
            ZUtil.setTv(holder.tvDesc, bean.getDisFollow2());
            // The selected flag mirrors hasFollow, the same test onClick uses to choose between
            // follow and message.
            holder.btnAddMsg.setSelected(bean.hasFollow());

            // The bean's getMatch_1 value drives the circle view.
            holder.ccMatch.setPercent(bean.getMatch_1());
        }

        @Override
        public int getItemCount() {
            return ZUtil.getSize(list);
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions and do not follow items across list changes.
            return position;
        }
    }

    /**
     * Both the root view and the follow/message button share this listener; the view id picks the
     * action.
     */
    class BarHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ZTvImgAvaterV imgAvater;
        public TextView tvName;
        public TextView tvDesc;
        public ZCircleV ccMatch;
        public View btnAddMsg;

        BarHolder(View vv) {
            super(vv);
            imgAvater = (ZTvImgAvaterV) vv.findViewById(R.id.imgAvater);
            tvName = (TextView) vv.findViewById(R.id.tvName);
            tvDesc = (TextView) vv.findViewById(R.id.tvDesc);
            ccMatch = (ZCircleV) vv.findViewById(R.id.ccMatch);
            btnAddMsg = vv.findViewById(R.id.btnAddMsg);

            imgAvater.setTextSize(17);

            vv.setOnClickListener(this);
            btnAddMsg.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            // Taps landing while the row has no adapter position, such as during removal, are
            // ignored.
            if (pos == RecyclerView.NO_POSITION) return;
            UserBaseBean bean = list.get(pos);
            switch (v.getId()) {
                case R.id.loItem:
                    UserHomeAc.toAc(ac, bean.openId);
                    break;
                // A first tap on an unfollowed user sends a follow request; once followed, the
                // same button opens a message dialog with that user's openId and nickname.
                case R.id.btnAddMsg:
                    if (bean.hasFollow()) {
                        MsgDlgAc.toAc(ac, bean.openId, bean.nickName);
                    } else {
                        reqFollow(this, bean);
                    }
                    break;
            }
        }
    }

    /**
     * Asks ZNetImpl.follow with true for the bean's openId; only success changes anything.
     */
    private void reqFollow(final BarHolder holder, final UserBaseBean bean) {
        ZNetImpl.follow(true, bean.openId, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject res) {
                ZToast.show("关注成功");
                holder.btnAddMsg.setSelected(true);
                // Updating the bean keeps the new state when the row is rebound; the button flag
                // alone would be overwritten by the next bind.
                bean.follow(true);
            }
        });
    }
}
