/*
 * Runs a paged keyword search for POIs against the app's server and lists the results. Each row
 * shows an image, a highlighted name, tags and, for logged-in users, a match text and progress
 * bar. Pull-to-refresh and load-more both call reqSearchPOI with the host SearchMainAc's current
 * keyword. That method cancels any request in flight, asks for page 0 or the next page, parses the
 * "list" array into POIBean objects and appends them to the list that AdpBar draws. The total from
 * the reply goes back to the activity, and tapping a row opens POIDetailAc for that POI.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidnetworking.common.ANRequest;
import com.fasterxml.jackson.core.type.TypeReference;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.detail.POIDetailAc;
import com.brivevan.chuqu.ac.search.SearchMainAc;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.util.ZImgUtil;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZStore;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.ZNet;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragSearchPOI extends Fragment implements IFragSearch {
    private final String TAG = FragSearchPOI.class.getSimpleName();

    /**
     * Host activity, set in onCreateView and used for the keyword, the total count and as context;
     * reqSearchPOI needs onCreateView to have run first, since it also uses loRef and adp.
     */
    private SearchMainAc ac;

    private SmartRefreshLayout loRef;
    private RecyclerView lv;
    private AdpBar adp;

    /**
     * Backing list for AdpBar and BarHolder; only the success callback in reqSearchPOI changes it.
     */
    private List<POIBean> list = new ArrayList<>();
    private ANRequest req;

    /**
     * Next page to request. A reload resets it to 0 and then increments it, so it equals the
     * number of pages loaded so far.
     */
    private int page = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "debug>>FragSearchPOI.onCreateView");
        ac = (SearchMainAc) getActivity();
        View view = inflater.inflate(R.layout.lo_ref_lv, container, false);

        loRef = (SmartRefreshLayout) view.findViewById(R.id.loRef);

        loRef.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                reqSearchPOI(true, ac.getKw());
            }
        });
        loRef.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                reqSearchPOI(false, ac.getKw());
            }
        });
        lv = (RecyclerView) view.findViewById(R.id.lv);

        lv.setLayoutManager(new LinearLayoutManager(ac));
        lv.setItemAnimator(new DefaultItemAnimator());
        adp = new AdpBar(ac);
        lv.setAdapter(adp);
        ZUtil.setPadBot(lv, 25);
        return view;
    }

    @Override
    public void reqSearchPOI(final boolean reload, String kw) {
        // With no keyword nothing is sent, but the refresh or load-more indicator is still
        // finished so it does not keep spinning.
        if (TextUtils.isEmpty(kw)) {
            ZUtil.finishRef(loRef);
            return;
        }
        // Cancelling the previous request stops a slow older reply from being appended after a
        // newer one.
        ZNet.cancelReq(req);
        // Example: a reload asks for page 0 and its success makes page 1, so the next load-more
        // asks for page 1, then 2, and so on.
        final int reqPage = reload ? 0 : page;
        req = ZNetImpl.searchPOI(reqPage, kw, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject response) {
                ZUtil.finishRef(loRef);
                JSONArray array = response.optJSONArray("list");
                List<POIBean> thisList = (List<POIBean>) ZJson.parse(array.toString(), new TypeReference<List<POIBean>>() {
                });
                // Old results are cleared only when the reply arrives, so they stay on screen
                // while a refresh is loading.
                if (reload) { list.clear(); page = 0; }
                ZUtil.addAll(list, thisList);
                adp.notifyDataSetChanged();
                page++;

                // count is the server's total hit count, not the size of this page; the activity
                // shows it.
                int count = response.optInt("count");
                ac.setTvTotal(count);
            }

            @Override
            public void onFail() {
                // On failure the list and page are left as they were, so pulling again retries the
                // same page.
                ZUtil.finishRef(loRef);
            }
        });
    }

    /**
     * Adapter over the fragment's list; its own ac field is the context passed in, separate from
     * the fragment's ac.
     */
    class AdpBar extends RecyclerView.Adapter<BarHolder> {
        Context ac;

        public AdpBar(Context ac) {
            this.ac = ac;
        }

        @Override
        public BarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ac).inflate(R.layout.search_poi_item, parent, false);
            return new BarHolder(view);
        }

        @Override
        public void onBindViewHolder(final BarHolder holder, final int pos) {
            POIBean bean = list.get(pos);

            ZImgUtil.setImgUrl(holder.img_it, bean.getImgUrl());


            Spannable span = ZUtil.getSpan(bean.getSe_name(), bean.getHigh(), SearchMainAc.color_blue);

            ZUtil.setTv(holder.tvName_it, span);
            ZUtil.setTv(holder.tvTags_it, bean.getTagsStr());

            ZUtil.setTv(holder.tvPiPei_it, bean.getMatchStr_login());
            holder.pg_it.setProgress(bean.getMatchPer_100());
            // The match bar is bound on every row but is visible only while the user is logged in.
            ZUtil.showOrGone(holder.pg_it, ZStore.isLogin());
        }

        @Override
        public int getItemCount() {
            return ZUtil.getSize(list);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
    }

    class BarHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView img_it;
        public TextView tvName_it;
        public TextView tvTags_it;
        public TextView tvPiPei_it;
        public ProgressBar pg_it;

        BarHolder(View view) {
            super(view);
            img_it = (ImageView) view.findViewById(R.id.img_it);
            tvName_it = (TextView) view.findViewById(R.id.tvName_it);
            tvTags_it = (TextView) view.findViewById(R.id.tvTags_it);
            tvPiPei_it = (TextView) view.findViewById(R.id.tvPiPei_it);
            pg_it = (ProgressBar) view.findViewById(R.id.pg_it);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            final int index = getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) return;
            // The bean is read before the id check, so a tap while the row is being rebound
            // (NO_POSITION) is ignored.
            POIBean bean = list.get(index);
            // Only a clicked view whose id is loItem opens the detail screen; the listener sits on
            // the row root, so other ids do nothing.
            final int resId = v.getId();
            switch (resId) {
                case R.id.loItem:
                    POIDetailAc.toAc(ac, bean);
                    break;
            }
        }
    }
}
