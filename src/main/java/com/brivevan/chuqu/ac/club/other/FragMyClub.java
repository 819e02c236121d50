/*
 * Shows the signed-in user's clubs in a pull-to-refresh list and, when that list is empty, a
 * horizontal strip of recommended clubs that can be joined in place. Every resume and
 * pull-to-refresh calls reqClubHome, which parses the JSON array into ClubBean rows, appends them
 * to list and advances page. reqGen tags each request so that only answers to the newest reload
 * are applied. A reload that brings back no clubs triggers reqTuiRen to fill listTui. refLvTui
 * shows loTui only while list is empty. AdpBar and BarHolder read the shared list, while the
 * anonymous AdpSimple reads listTui.
 */
package com.brivevan.chuqu.ac.club.other;

import android.app.Activity;
import android.content.Context;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.club.ClubHomeAc;
import com.brivevan.chuqu.bean.ClubBean;
import com.brivevan.chuqu.util.MsgCntUtil;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.lv.AdpSimple;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.AbsOnResArr;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.brivevan.chuqu.widget.ZRefLv;
import com.brivevan.chuqu.widget.ZTvImgAvaterV;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragMyClub extends Fragment {

    AdpBar adp;
    /**
     * Rows for AdpBar and for BarHolder clicks; only reqClubHome's success callback clears or
     * appends to it.
     */
    List<ClubBean> list = new ArrayList<>();
    private Activity ac;
    private View vMain;
    private ZRefLv lv;

    private AdpSimple adpTui;
    /**
     * Rank badges for the first three recommended clubs, looked up by adapter position.
     */
    Integer[] resNos = new Integer[]{R.mipmap.tui_club_top1, R.mipmap.tui_club_top2,
            R.mipmap.tui_club_top3};
    /**
     * Next page to ask for when not reloading; after the first reload response it is 1, after one
     * further load 2.
     */
    private int page = 0;
    /** Bumped on every refresh so responses to earlier requests can be recognised and ignored. */
    private int reqGen = 0;
    private View loTui;
    private RecyclerView lvTui;
    /**
     * Next recommended page; it advances only when a page actually brought items.
     */
    private int page_tui = 0;
    private List<ClubBean> listTui = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ac = getActivity();
        vMain = getLayoutInflater().inflate(R.layout.frag_my_club, container, false);
        lv = (ZRefLv) vMain.findViewById(R.id.lv);
        initLv();
        // loTui is first looked up inside initLv, so it must run before this; the strip stays
        // hidden until a club response shows whether the user has any clubs.
        ZUtil.showOrGone(loTui, false);
        return vMain;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads from page 0 each time the fragment returns to the front, so join state and
        // notice counts changed elsewhere are picked up.
        reqClubHome(true);
    }

    private void initLv() {
        loTui = vMain.findViewById(R.id.loTui);
        lvTui = (RecyclerView) vMain.findViewById(R.id.lvTui);


        lvTui.setLayoutManager(new LinearLayoutManager(ac, LinearLayoutManager.HORIZONTAL,
                false));
        lvTui.setItemAnimator(new DefaultItemAnimator());

        adpTui = new AdpSimple(ac, listTui, R.layout.square_tui_club_item) {
            @Override
            public void onBindViewHolder(@NonNull BarHolder holder, int position) {
                final ClubBean bean = listTui.get(position);
                ImageView img = holder.getImg(R.id.imgNo);
                ZTvImgAvaterV v = (ZTvImgAvaterV) holder.getV(R.id.imgAvater);
                Button btn = holder.getBtn(R.id.btnJoin);

                {
                    // For example, position 1 gives tui_club_top2; where ZUtil.getBean gives null
                    // the badge is hidden instead of set.
                    Integer resNo = ZUtil.getBean(resNos, position);
                    boolean hasRes = resNo != null;
                    if (hasRes) {
                        img.setImageResource(resNo);
                    }
                    ZUtil.showOrInvi(img, hasRes);
                }
                v.setImgName0_club(bean.avatar, bean.name);
                holder.setTv(R.id.tvClubName, bean.name);
                holder.setTv(R.id.tvMemCnt, (bean.memberNum + "人加入"));
                refBtnJoin(btn, bean.isJoin());
                // Clears the row-level listener so that only the avatar and join button, routed
                // through setClickLs to onClickItem, react to taps.
                holder.itemView.setOnClickListener(null);

                holder.setClickLs(v);
                holder.setClickLs(btn);
            }


            @Override
            public void onClickItem(View view, int position) {
                final ClubBean bean = listTui.get(position);
                switch (view.getId()) {
                    case R.id.btnJoin:
                        // Asks to leave a club already shown as joined, otherwise asks to join.
                        reqJoinClub(!bean.isJoin(), position, (Button) view);
                        break;
                    case R.id.imgAvater:
                        ClubHomeAc.toAc(FragMyClub.this.ac, bean);
                        break;
                }
            }
        };
        lvTui.setAdapter(adpTui);
        // Turns off load-more on the refresh layout; onRef still forwards whatever reload flag
        // ZRefLv passes.
        lv.loRef.setEnableLoadmore(false);

        adp = new AdpBar(ac);
        lv.setAdapter(adp);

        lv.setCb(new ZRefLv.IOnRefLv() {

            @Override
            public void onRef(final boolean reload) {
                reqClubHome(reload);
            }
        });
    }

    /**
     * Selected state and label go together: selected shows the joined label, otherwise the join
     * label.
     */
    public void refBtnJoin(Button button, boolean selected) {
        button.setSelected(selected);
        ZUtil.setTv(button, (selected ? "已加入" : "加入"));
    }

    /**
     * The bean is taken by position when the tap happens. Only on success are its join flag and
     * member count changed and the button redrawn, so a failed call leaves the button as it was.
     */
    private void reqJoinClub(final boolean toJoin, int position, final Button btn) {
        final ClubBean b = listTui.get(position);

        ZNetImpl.joinClub(toJoin, b.id, false, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject response) {
                b.setJoin(toJoin);
                b.addMemCnt(toJoin);
                refBtnJoin(btn, b.isJoin());
            }
        });
    }

    public void reqClubHome(final boolean reload) {
        // A reload always asks for page 0 and takes a new generation, so earlier requests still in
        // flight become stale. A load-more keeps the current generation and is dropped if a reload
        // starts before it answers. Example: reqGen is 3 and a reload sets gen to 4, so a late
        // answer carrying gen 3 returns before touching the list or the spinner.
        final int reqPage = reload ? 0 : page;
        final int gen = reload ? ++reqGen : reqGen;

        ZNetImpl.getClubHome(reqPage, new AbsOnResArr() {
            @Override
            public void onSuccess(JSONArray response) {
                if (gen != reqGen) {
                    return;
                }
                // Ends the refresh indicator for the current request on success and on failure
                // alike.
                lv.finishRef();

                List<ClubBean> temp = ZJson.parse(response.toString(),
                        new TypeReference<List<ClubBean>>() {});
                // Clearing waits for the response, so the old rows stay on screen until new data
                // replaces them.
                if (reload) {
                    list.clear();
                    page = 0;
                }
                ZUtil.addAll(list, temp);
                adp.notifyDataSetChanged();
                // Advances even when temp is empty. For example, a reload bringing 10 clubs leaves
                // 10 rows and page 1, and the next load-more asks for page 1.
                page++;

                // Hands the updated list to MsgCntUtil and broadcasts Msg_Ref_MyClub for other
                // listeners.
                MsgCntUtil.setClubInfo(list);
                MsgCntUtil.setClubInfo(list);
                ZUtil.sendBc("Msg_Ref_MyClub");
                // Recommended clubs are fetched only when a reload returns nothing, not when a
                // load-more comes back empty.
                if (reload) {
                    if (ZUtil.isEmpty(temp)) {
                        reqTuiRen(true);
                    }
                }
                // Runs after every applied response, so the strip appears or disappears with the
                // current contents of list.
                refLvTui();
            }

            @Override
            public void onFail() {
                if (gen != reqGen) {
                    return;
                }
                lv.finishRef();
            }
        });
    }

    private void refLvTui() {
        // The recommendation strip is visible exactly when the user's club list is empty.
        ZUtil.showOrGone(loTui, ZUtil.isEmpty(list));
    }

    public void reqTuiRen(final boolean reload) {
        // Same paging scheme as reqClubHome, without a generation check and with nothing done on
        // failure.
        final int reqPage = reload ? 0 : page_tui;

        ZNetImpl.getTuiClubs_Square(reqPage, new AbsOnResArr() {
            @Override
            public void onSuccess(JSONArray response) {
                List<ClubBean> temp = ZJson.parse(response.toString(),
                        new TypeReference<List<ClubBean>>() {});
                if (reload) {
                    listTui.clear();
                    page_tui = 0;
                }
                // An empty page does not advance page_tui, so the same page is asked again next
                // time.
                if (!ZUtil.isEmpty(temp)) {
                    page_tui++;
                }
                ZUtil.addAll(listTui, temp);
                adpTui.notifyDataSetChanged();
            }

            @Override
            public void onFail() {

            }
        });
    }


    /**
     * Binds each entry of list to a my_club_item row with avatar, name, last notice, its time and
     * the unread count.
     */
    class AdpBar extends RecyclerView.Adapter<BarHolder> {
        Context ac;

        public AdpBar(Context ac) {
            this.ac = ac;
        }

        @Override
        public BarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ac).inflate(R.layout.my_club_item, parent, false);
            return new BarHolder(view);
        }

        @Override
        public void onBindViewHolder(BarHolder holder, int position) {
            ClubBean bean = list.get(position);

            holder.img.setImgName0_club(bean.avatar, bean.name);
            ZUtil.setTv(holder.tvName, bean.name);
            ZUtil.setTv(holder.tvCt, bean.getLastNotice());
            ZUtil.setTv(holder.tvTime, bean.getLastNoticeTime());
            ZUtil.setAndShow_Invi(holder.tvMsgCnt, bean.newNoticeNum);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are positions, so they stay equal only while rows keep their place.
            return position;
        }

        @Override
        public int getItemCount() {
            // Row count comes from ZUtil.getSize on the shared list.
            return ZUtil.getSize(list);
        }
    }

    /**
     * Sends taps on the avatar or the whole row to the club home screen.
     */
    class BarHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ZTvImgAvaterV img;
        public TextView tvName, tvMsgCnt, tvCt, tvTime;

        BarHolder(View view) {
            super(view);
            img = (ZTvImgAvaterV) view.findViewById(R.id.img);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvMsgCnt = (TextView) view.findViewById(R.id.tvMsgCnt);
            tvCt = (TextView) view.findViewById(R.id.tvCt);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            img.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            // The holder can be unbound or pending a rebind between the tap and this call;
            // indexing list with NO_POSITION would throw.
            if (pos == RecyclerView.NO_POSITION) return;
            ClubBean bean = list.get(pos);
            switch (v.getId()) {
                case R.id.img:
                // Clubs in this list are ones the user belongs to, so the bean is marked joined
                // before it is passed to ClubHomeAc.
                case R.id.loItem:
                    bean.setJoin(true);
                    ClubHomeAc.toAc(ac, bean);
                    break;
            }
        }
    }
}
