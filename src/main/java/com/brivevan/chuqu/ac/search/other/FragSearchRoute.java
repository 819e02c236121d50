/*
 * Shows route search results as a paged, pull-to-refresh list inside the search activity.
 * Pull-to-refresh and load-more both call reqSearchPOI with the activity's current keyword. The
 * ZNetImpl.searchRoute callback parses RouteBean items and merges them into the list field; the
 * adapter reads that list when binding and the holder reads it on click. A sequence counter lets
 * only the newest request change the list, the page counter or the refresh layout. Tapping a row
 * opens the route detail screen for that entry.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidnetworking.common.ANRequest;
import com.fasterxml.jackson.core.type.TypeReference;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.detail.RouteDetailAc;
import com.brivevan.chuqu.ac.search.SearchMainAc;
import com.brivevan.chuqu.bean.RouteBean;
import com.brivevan.chuqu.util.ZImgUtil;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.ZNet;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.brivevan.chuqu.widget.ZTvImgAvaterV;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragSearchRoute extends Fragment implements IFragSearch {

    private final String TAG = FragSearchRoute.class.getSimpleName();
    /**
     * Host activity, cast in onCreateView; it supplies the keyword, shows the total count and is
     * the context for opening details.
     */
    private SearchMainAc ac;
    private SmartRefreshLayout loRef;
    private RecyclerView lv;
    private AdpBar adp;
    private ANRequest req;
    /**
     * Raised once per sent request; a callback whose captured number no longer matches belongs to
     * a superseded request and does nothing.
     */
    private int reqSeq = 0;

    private List<RouteBean> list = new ArrayList<>();
    /**
     * Page to ask for on load-more; it counts pages merged since the last refresh, so it is 1
     * right after a refresh succeeds.
     */
    private int page = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast requires the fragment to be hosted by SearchMainAc.
        ac = (SearchMainAc) getActivity();

        View vv = inflater.inflate(R.layout.lo_ref_lv, container, false);
        loRef = (SmartRefreshLayout) vv.findViewById(R.id.loRef);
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

        lv = (RecyclerView) vv.findViewById(R.id.lv);
        lv.setLayoutManager(new LinearLayoutManager(ac));
        lv.setItemAnimator(new DefaultItemAnimator());
        adp = new AdpBar(ac);
        lv.setAdapter(adp);
        ZUtil.setPadBot(lv, 25);
        return vv;
    }


    @Override
    public void reqSearchPOI(boolean isRef, String kw) {
        // Without a keyword no request is sent; only ZUtil.finishRef is called on the layout.
        if (TextUtils.isEmpty(kw)) {
            ZUtil.finishRef(loRef);
            return;
        }

        ZNet.cancelReq(req);
        // Example: two quick refreshes take seq 1 and 2; when the first reply arrives reqSeq is
        // already 2, so it is dropped and only the second reply updates the screen.
        final int seq = ++reqSeq;
        // A refresh always asks for page 0, while a load-more asks for the stored page.
        final int reqPage = isRef ? 0 : page;
        // Copied into a final local so the anonymous callback can read it.
        final boolean isRefAd = isRef;
        ZNetImpl.searchRoute(reqPage, kw, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject res) {
                if (seq != reqSeq) return;
                //success
                ZUtil.finishRef(loRef);
                String content2 = res.optJSONArray("list").toString();
                List<RouteBean> listNew = ZJson.parse(content2, new TypeReference<List<RouteBean>>() {
                });
                // The reset waits for the reply, so a refresh that fails leaves the old rows on
                // screen.
                if (isRefAd) {
                    list.clear();
                    page = 0;
                }
                ZUtil.addAll(list, listNew);
                adp.notifyDataSetChanged();
                // Raised after every accepted reply: a refresh resets to 0 and ends at 1, and a
                // load-more that asked for page 1 leaves 2.
                page++;
                //total count
                int tot = res.optInt("count");
                // optInt yields 0 when the reply has no "count" field.
                ac.setTvTotal(tot);
            }

            @Override
            public void onFail() {
                if (seq != reqSeq) return;
                ZUtil.finishRef(loRef);
            }
        });
    }

    /**
     * Binds rows straight from the fragment's list, so each change to that list needs a notify
     * call like the one in onSuccess.
     */
    class AdpBar extends RecyclerView.Adapter<BarHolder> {
        Context ac;

        public AdpBar(Context ac) {
            this.ac = ac;
        }

        @Override
        public BarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View vv = LayoutInflater.from(ac).inflate(R.layout.search_route_item, parent, false);
            BarHolder holder = new BarHolder(vv);
            return holder;
        }

        @Override
        public void onBindViewHolder(BarHolder holder, int position) {
            RouteBean bean = list.get(position);

            //img
            ZImgUtil.setImgUrl(holder.img_it, bean.getImgUrl());
            //名
            Spannable sp = ZUtil.getSpan(bean.getSe_name(), bean.getHigh(), SearchMainAc.color_blue);
            ZUtil.setTv(holder.tvName_it, sp);
            //时间、距离
            ZUtil.setTv(holder.tvTags_it, bean.getDayDisStr());
            //人
            boolean hasUser = bean.hasUser();
            // Only the avatar's visibility follows hasUser; name and avatar data are set on every
            // bind, so recycled rows never keep a previous user.
            ZUtil.showOrInvi(holder.imgAvater, hasUser);
            ZUtil.setTv(holder.tvName, bean.getUserName());
            holder.imgAvater.setImgName0(bean.getUserAvater(), bean.getUserName());
            //匹配度
            boolean login = bean.isType_user();
            // For beans of user type the progress bar is hidden with showOrInvi and the match text
            // with showOrGone, and the bottom line gets 20 top padding instead of 0.
            holder.pg_it.setProgress(bean.getMatchPer_100());
            ZUtil.showOrInvi(holder.pg_it, !login);
            ZUtil.setTv(holder.tvPiPei_it, bean.getMatchStr_login());
            ZUtil.showOrGone(holder.tvPiPei_it, !login);
            //底层
            ZUtil.setPadT(holder.loBotLine, login ? 20 : 0);
        }

        @Override
        public int getItemCount() {
            return ZUtil.getSize(list);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so it does not stay with an item when rows are added or
            // cleared.
            return position;
        }
    }

    /**
     * Only the root view gets this listener, so every tap on a row reaches onClick below.
     */
    class BarHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView img_it;
        public TextView tvName_it;
        public TextView tvTags_it;
        public TextView tvPiPei_it;
        public ProgressBar pg_it;

        public ZTvImgAvaterV imgAvater;
        public TextView tvName;
        public View loBotLine;

        BarHolder(View vv) {
            super(vv);
            img_it = (ImageView) vv.findViewById(R.id.img_it);
            tvName_it = (TextView) vv.findViewById(R.id.tvName_it);
            tvTags_it = (TextView) vv.findViewById(R.id.tvTags_it);
            tvPiPei_it = (TextView) vv.findViewById(R.id.tvPiPei_it);
            pg_it = (ProgressBar) vv.findViewById(R.id.pg_it);

            imgAvater = (ZTvImgAvaterV) vv.findViewById(R.id.imgAvater);
            imgAvater.setTextSize(12);
            tvName = (TextView) vv.findViewById(R.id.tvName);
            loBotLine = vv.findViewById(R.id.loBotLine);

            vv.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            // RecyclerView reports NO_POSITION while a row is being removed or the layout has not
            // caught up with a data change; such taps are ignored.
            if (pos == RecyclerView.NO_POSITION) return;
            RouteBean bean = list.get(pos);
            // Only the id loItem is handled: RouteDetailAc.toAc is called with the bean and false,
            // so a root view with another id does nothing.
            switch (v.getId()) {
                case R.id.loItem:
                    RouteDetailAc.toAc(ac, bean, false);
                    break;
            }
        }
    }

}
