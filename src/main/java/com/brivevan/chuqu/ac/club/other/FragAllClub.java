/*
 * Shows a four-column grid of clubs fetched page by page from the network, with pull-to-refresh
 * and load-more driven by a SmartRefreshLayout. onCreateView inflates the layout and calls initLv,
 * which wires the grid, adapter and listeners and then asks for page 0 right away. reqClubs merges
 * each parsed JSONArray into the list that both the adapter and the click handler read, and moves
 * the page counter forward. When zInit has set a non-empty uid, load-more is turned off, so the
 * refresh gesture only reloads page 0.
 */
package com.brivevan.chuqu.ac.club.other;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.club.ClubHomeAc;
import com.brivevan.chuqu.bean.ClubBean;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnResArr;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.brivevan.chuqu.widget.ZTvImgAvaterV;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FragAllClub extends Fragment {
    private static List<ClubBean> cacheLs;

    private String uid; //不为null , 则查的我参加的俱乐部

    private View vMain;
    private TextView tvEmpty;

    SmartRefreshLayout loRef;
    RecyclerView lv;

    AdpBar adp;
    /**
     * Backing data for the grid; adapter positions and holder click positions index straight into
     * it.
     */
    List<ClubBean> list = new ArrayList<>();
    /**
     * Index of the next page to ask for; it is reset to 0 on a successful reload and raised by one
     * after each successful response, so it is 1 right after a reload.
     */
    private int page = 0;

    private Activity ac;
    /**
     * Searches within the inflated root, so it only works after onCreateView has set vMain.
     */
    private View findViewById(int id) {return vMain.findViewById(id);}
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ac = getActivity();
        vMain = getLayoutInflater().inflate(R.layout.lo_ref_lv, container, false);
        initLv();
        return vMain;
    }
    /**
     * Must run before the view is created, because initLv reads uid once to decide on load-more
     * and sends the first request with it.
     */
    public void zInit(String uid) {this.uid = uid;}

    /**
     * A null or empty uid means the full club list rather than one user's clubs.
     */
    private boolean isAll()
    {return TextUtils.isEmpty(uid);}

    private void initLv() {
        tvEmpty = (TextView) vMain.findViewById(R.id.tvEmpty);
        loRef = (SmartRefreshLayout) vMain.findViewById(R.id.loRef);
        lv = (RecyclerView) findViewById(R.id.lv);
        lv.setLayoutManager(new GridLayoutManager(ac, 4));
        lv.setItemAnimator(new DefaultItemAnimator());

        adp = new AdpBar(ac);
        lv.setAdapter(adp);

        ZUtil.setPadT(lv, 25);
        ZUtil.setPadLR(lv, 10);

        // Lets load-more fire even when the few loaded items do not fill the screen.
        loRef.setEnableLoadmoreWhenContentNotFull(true);
        loRef.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout lo) {reqClubs(true);}
        });
        loRef.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout lo) {reqClubs(false);}
        });

        loRef.setEnableLoadmore(isAll());
        reqClubs(true);

    }

    public void reqClubs(final boolean reload) {
        // A reload always asks for page 0; otherwise it asks for the next unrequested page, e.g.
        // after a reload page is 1, load-more asks for 1 and then page becomes 2.
        final int reqPage = reload ? 0 : page;
        ZNetImpl.getClubs(reqPage, uid, new AbsOnResArr() {
            @Override
            public void onSuccess(JSONArray jarr) {
                // Ends the refresh or load-more indicator before the result is handled; onFail
                // does the same, so the spinner stops either way.
                ZUtil.finishRef(loRef);
                List<ClubBean> marr;
                marr = ZJson.parse(jarr.toString(), new TypeReference<List<ClubBean>>() {});
                // The list is cleared only once a reload succeeds, so a failed reload leaves the
                // old items on screen.
                if (reload) {
                    list.clear();
                    page = 0;
                }
                ZUtil.addAll(list, marr);
                adp.notifyDataSetChanged();
                // The counter moves forward even when the response held no items.
                page ++;
                showLoEmpty(ZUtil.isEmpty(list));
            }

            @Override public void onFail() {ZUtil.finishRef(loRef);}
        });
    }

    private void showLoEmpty(boolean isEmp) {
        tvEmpty.setVisibility(isEmp ? View.VISIBLE : View.INVISIBLE);
    }

    class BarHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public ZTvImgAvaterV img;
        public TextView tvName;
        public TextView tvMemberCnt;

        BarHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
            tvName = view.findViewById(R.id.tvName);
            tvMemberCnt = view.findViewById(R.id.tvMemberCnt);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int posi = getAdapterPosition();
            // getAdapterPosition gives NO_POSITION while the row is being removed or laid out, so
            // the click is dropped instead of reading a bad index.
            if (posi == RecyclerView.NO_POSITION) return;
            ClubBean b = list.get(posi);
            // The listener sits on the row's root view, so navigation happens only when that root
            // carries the loItem id.
            switch(view.getId()) {
                case R.id.loItem:
                    ClubHomeAc.toAc(ac, b);
                    break;

            }
        }
    }


    class AdpBar extends RecyclerView.Adapter<BarHolder> {
        Context ac;

        public AdpBar(Context context) {
            ac = context;
        }

        @Override
        public BarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ac).inflate(R.layout.grid_club_item, parent, false);
            BarHolder holder = new BarHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(BarHolder holder, int position) {
            ClubBean b = list.get(position);
            holder.img.setImgName0_club(b.avatar, b.name);
            ZUtil.setTv(holder.tvName, b.name);

            ZUtil.setTv(holder.tvMemberCnt, b.memberNum+"人");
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
}
