/*
 * Shows one tag's routes as a paged, pull-to-refresh list inside a scrollable container. newFrag
 * stores the position and tag in fields and in arguments, onCreate reads them back from the
 * arguments, and onCreateView wires the list, adapter and refresh layout, then asks for the first
 * page. reqRoutes fetches one page for the current tag and either replaces or extends the list the
 * adapter reads, while page tracks the next page to ask for. Tapping a row opens that route by its
 * id.
 */
package com.brivevan.chuqu.ac.routes.other;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fasterxml.jackson.core.type.TypeReference;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.home.HomeAc;
import com.brivevan.chuqu.bean.RtsRouteBean;
import com.brivevan.chuqu.bean.RtsTagBean;
import com.brivevan.chuqu.util.ZImgUtil;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.lv.ZBaseVH;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.scrollablelayoutlib.ScrollableHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragRoutes extends Fragment implements ScrollableHelper.ScrollableContainer {
    private Activity ac;
    BaseQuickAdapter adp;
    private int pos;
    private RtsTagBean tagB;//tag 标签
    private String topicTag;
    private SmartRefreshLayout loRef;
    private RecyclerView lv;
    private List<RtsRouteBean> list = new ArrayList<>();
    /**
     * Index of the next page for load-more; it is reset to 0 on reload and grows only when a reply
     * holds rows.
     */
    private int page = 0;

    /**
     * The whole tag object lives only in a field, so after the fragment is re-created from its
     * arguments only topicTag survives, which is why getTagTag falls back to it.
     */
    public static FragRoutes newFrag(int pos, RtsTagBean tagB) {
        FragRoutes f = new FragRoutes();
        f.pos = pos;
        f.tagB = tagB;
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        // A null tag stores a null topicTag, and getTagTag then sends an empty string.
        args.putString("topicTag", tagB == null ? null : tagB.topicTag);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            pos = args.getInt("pos");
            topicTag = args.getString("topicTag");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ac = getActivity();
        View v = LayoutInflater.from(ac).inflate(R.layout.lo_ref_lv, container, false);
        loRef = v.findViewById(R.id.loRef);
        lv = v.findViewById(R.id.lv);
        ZUtil.setPadT(lv, 16);
        // With clipping off, rows scroll through the top padding instead of being cut at it.
        lv.setClipToPadding(false);

        lv.setLayoutManager(new LinearLayoutManager(ac));
        lv.setItemAnimator(new DefaultItemAnimator());
        // The adapter holds this same list instance, so reqRoutes changes it in place and only has
        // to call notifyDataSetChanged.
        adp = new BaseQuickAdapter<RtsRouteBean, ZBaseVH>(R.layout.rts_route_item, list) {
            @Override
            protected void convert(ZBaseVH h, RtsRouteBean b) {
                ImageView imgBg = h.getView(R.id.imgBg);
                h.setText(R.id.tvTheme, b.theme);
                h.setText(R.id.tvDayStDis, b.getDayDisSt());
                h.setText(R.id.tvName, b.nickName);
                h.setText(R.id.tvViewCnt, b.scanNumber + "");
                h.setImgUrl_rd(R.id.imgAvater, b.avatar);
                h.setImgUrl(R.id.imgLine, b.getLineUrl());
                ZImgUtil.setImgUrl_corner(imgBg, b.getImgUrl0_500px(), R.dimen.cor_10);
            }
        };
        adp.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View v, int p) {
                RtsRouteBean b = list.get(p);
                HomeAc.showRoute(ac, b.id);
            }
        });
        lv.setAdapter(adp);

        loRef.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                reqRoutes(true);
            }
        });
        loRef.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                reqRoutes(false);
            }
        });
        // The first page is requested each time the view is created.
        reqRoutes(true);

        return v;
    }

    @Override
    public View getScrollableView() {
        return lv;
    }

    public void reqRoutes(final boolean reload) {
        // A reload always asks for page 0; otherwise the stored page is used, so after two
        // non-empty loads page is 2 and load-more asks for page 2.
        final int reqPage = reload ? 0 : page;
        ZNetImpl.getRoutes_rts(reqPage, getTagTag(), new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject json) {
                // The refresh or load-more indicator is stopped on success and on failure alike.
                ZUtil.finishRef(loRef);
                List<RtsRouteBean> l = ZJson.parse(json.optJSONArray("content").toString(), new TypeReference<List<RtsRouteBean>>() {
                });
                // Old rows are cleared only once the reply arrives, so they stay visible while a
                // reload is pending.
                if (reload) { list.clear(); page = 0; }
                // An empty reply leaves page unchanged, so the next load-more asks for the same
                // page again.
                if (!ZUtil.isEmpty(l)) page++;
                ZUtil.addAll(list, l);
                adp.notifyDataSetChanged();

            }

            @Override
            public void onFail() {
                ZUtil.finishRef(loRef);
            }
        });
    }

    /**
     * The tag object's value takes priority over the one restored from arguments.
     */
    private String getTagTag() {
        if (tagB != null) return tagB.topicTag;
        return topicTag == null ? "" : topicTag;
    }

}
