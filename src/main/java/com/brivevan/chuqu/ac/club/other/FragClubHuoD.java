/*
 * Lists a club's notices in one of two fixed modes chosen in newIns, activities or posts, each
 * with its own row layout and binding. ZRefLv's refresh callback and a broadcast receiver both
 * call reqNotices, which fetches a page, parses its "content" array into the shared list and moves
 * the page counter forward. Row clicks open comments, sharing, details, a user page or a menu to
 * edit, pin, delete or report, and the network actions from that menu either reload from page 0 or
 * remove one row. If the first response in activity mode is empty and the host is ClubHomeAc, the
 * host is told to switch tabs.
 */
package com.brivevan.chuqu.ac.club.other;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.club.ClubHomeAc;
import com.brivevan.chuqu.ac.club.ClubNoticeDetailAc;
import com.brivevan.chuqu.ac.club.PostNoticeAc;
import com.brivevan.chuqu.ac.detail.POICmtsAc;
import com.brivevan.chuqu.ac.detail.other.ICmtCb;
import com.brivevan.chuqu.ac.me.UserHomeAc;
import com.brivevan.chuqu.bean.CNoticeItemBean;
import com.brivevan.chuqu.bean.ClubNoticeBean;
import com.brivevan.chuqu.util.MsgCntUtil;
import com.brivevan.chuqu.util.ZConfig;
import com.brivevan.chuqu.util.ZImgUtil;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZShareUtil;
import com.brivevan.chuqu.util.ZToast;
import com.brivevan.chuqu.util.ZUIUtil;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.brivevan.chuqu.widget.ZRefLv;
import com.brivevan.chuqu.widget.ZTvImgAvaterV;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragClubHuoD extends Fragment {

    Activity ac;
    ZRefLv lv;
    AdpBar adp;
    /**
     * Shared by the adapter, holders and the menu; every position used in this class indexes into
     * it.
     */
    List<ClubNoticeBean> list = new ArrayList<>();
    /**
     * Fixed after newIns; it picks the request type, the row layout, the empty text and which menu
     * entries appear.
     */
    private boolean isHuodOrFayan = true; // 活动 or 发言
    private String clubID;

    // ----------------------------------------------------------------------------------------------
    public static FragClubHuoD newIns(boolean isHuodOrFayan, String clubID) {
        FragClubHuoD f = new FragClubHuoD();
        // Set directly on the new instance, so newIns has to be used before the fragment is shown
        // for initLv and reqNotices to see the values.
        f.isHuodOrFayan = isHuodOrFayan;
        f.clubID = clubID;
        return f;
    }

    private BroadcastReceiver rec = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String act = intent.getAction();
            // A refresh request, or a payment result whose ZConfig.getMsgRst_Pay code equals 0,
            // reloads from page 0; any other action is ignored.
            if ("Msg_Ref_Notices".equals(act))
                reqNotices(true);

            else if ("Msg_Pay_Fin".equals(act) && ZConfig.getMsgRst_Pay(intent)==0)
                reqNotices(true);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ac = getActivity();
        View vMain = getLayoutInflater().inflate(R.layout.lo_ref_lv_nb, container, false);

        initLv(vMain);
        // One receiver is registered for both actions, and onDestroy unregisters it with a single
        // call.
        ZUtil.registerBc(ac, rec, "Msg_Ref_Notices");
        ZUtil.registerBc(ac, rec, "Msg_Pay_Fin");

        return vMain;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the rows on return, so counts changed on the bean elsewhere, such as the comment
        // count through ICmtCb, show up without a new request.
        adp.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ac.unregisterReceiver(rec);
    }

    private void initLv(View vMain) {
        lv = vMain.findViewById(R.id.lv);
        // The empty layout is shared, and its text is then set to match the mode.
        lv.setLoEmpty(R.layout.cm_emp_huod); // - 没有数据
        ((TextView) lv.findViewById(R.id.tvEmpty_x)).setText(
                isHuodOrFayan ? R.string.club_emp_huod : R.string.club_emp_fayan); // - 没有数据

        adp = new AdpBar(ac);
        lv.setAdapter(adp);
        // ZRefLv passes true for a pull-to-refresh and false for load-more.
        lv.setCb(new ZRefLv.IOnRefLv() {
            @Override public void onRef(boolean reload) {reqNotices(reload);}
        });

        reqNotices(true);
    }

    /**
     * Next page to request; it is reset to 0 on a successful reload and raised after each success.
     */
    private int page = 0;
    public void reqNotices(final boolean reload) {
        final int reqPage = reload ? 0 : page;
        ZNetImpl.getNotices(isHuodOrFayan, reqPage, clubID, new AbsOnRes() {
            @Override public void onSuccess(JSONObject jo) {
                lv.finishRef();
                // The payload is an object whose "content" array holds the notices; it is turned
                // back into a string for Jackson to parse.
                String json = jo.optJSONArray("content").toString();
                List<ClubNoticeBean> marr = ZJson.parse(json, new TypeReference<List<ClubNoticeBean>>() {});
                // Clearing waits for a successful reply, so a failed reload keeps the current
                // rows.
                if (reload) {
                    list.clear();
                    page = 0;
                }
                ZUtil.addAll(list, marr);
                adp.notifyDataSetChanged();
                page ++;
                lv.showLoEmpty(list);
                // Called after every success, but it acts only on the first response.
                toFaYan_ifNoHuoD();
            }
            @Override public void onFail() {lv.finishRef();}
        });
    }

    private boolean isFirst_getData = true;
    private void toFaYan_ifNoHuoD() {
        // The flag is cleared on the first call, so later empty pages never switch tabs.
        if (!isFirst_getData)
            return;
        else 
            isFirst_getData = false;
        
        if (! ZUtil.isEmpty(list))
            return;
        // Switching applies only in activity mode and only when the host activity is ClubHomeAc;
        // selTab(false) selects the other tab.
        if (!isHuodOrFayan || ! (ac instanceof ClubHomeAc))
            return;
        ((ClubHomeAc) ac).selTab(false); // 首次没有数据时 切到另一个标签
    }

    class AdpBar extends RecyclerView.Adapter<BarHolder> {
        /**
         * View-type codes; all rows of one fragment share one type because the mode never changes.
         */
        public static final int ItemT_HuoD = 0;
        public static final int ItemT_FaYan = 1;

        Context ac;

        public AdpBar(Context context) {
            ac = context;
        }

        @Override
        public int getItemViewType(int posi) {
            if (isHuodOrFayan)
                return ItemT_HuoD;
            else 
                return ItemT_FaYan;

        }

        @NonNull
        @Override
        public BarHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Activity rows use club_huod_item_2 and post rows use club_fayan_item.
            int resID = viewType == ItemT_HuoD ? R.layout.club_huod_item_2 : R.layout.club_fayan_item;
            View view = LayoutInflater.from(ac).inflate(resID, parent, false);
            BarHolder holder = new BarHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull BarHolder holder, int posi) {
            ClubNoticeBean b = list.get(posi);
            // The overflow button shows in both modes when isMeOrMngr is true for the notice.
            ZUtil.showOrGone(holder.imgMore, b.isMeOrMngr());
            
            // Post rows take their own binding path and skip the activity fields below.
            if (!isHuodOrFayan) {
                onBindViewHolder_fayan(holder, posi); return;
            }

            holder.imgAvater.setImgName0(b.getUserAvater(), b.getUserName());
            ZUtil.setTv(holder.tvName, b.getUserName());
            ZUtil.setTv(holder.tvTime, b.getTimeStr());
            ZUtil.setTv(holder.tvTitle, b.theme);
            // Invisible rather than gone, so the pin icon's space stays reserved.
            ZUtil.showOrInvi(holder.imgTop, b.isTop());

            ZUtil.setAndShow_Invi(holder.tvCmtCnt, b.commentNum);
            holder.refShare(b);

            String url = b.getImg0();
            ZImgUtil.setImgUrl_corner(holder.img, url);
            // With an image URL the image shows and the text block is hidden; with an empty URL
            // the image is gone and tvCt shows the trimmed text instead.
            boolean hasImg = !TextUtils.isEmpty(url);
            ZUtil.showOrGone(holder.img, hasImg);
            ZUtil.showOrGone(holder.tvCt, !hasImg);
            ZUtil.setTv(holder.tvCt, b.getTxt0_trim());
            ZUtil.showOrInvi(holder.tvYiBao, b.joinStatus);
            ZUtil.showOrGone(holder.tvMngr, b.isMngr());

            ZUtil.setTv(holder.tvStartT_Dur, b.getStartT_Dur_Str());
            ZUtil.setTv(holder.tvEndT, b.getEndTime_suf());

            // The end-time view is put in its selected state when isGuoQi_local returns true.
            holder.tvEndT.setSelected(b.isGuoQi_local());
        }

        public void onBindViewHolder_fayan(@NonNull BarHolder holder, int posi) {
            ClubNoticeBean b = list.get(posi);
            holder.imgAvater.setImgName0(b.getUserAvater(), b.getUserName());
            ZUtil.setTv(holder.tvName, b.getUserName());
            ZUtil.setTv(holder.tvTime, b.getTimeStr());
            // The title comes from getTheme_withTop, since post rows show pinning there.
            ZUtil.setTv(holder.tvTitle, b.getTheme_withTop());

            ZUtil.setAndShow_Invi(holder.tvCmtCnt, b.commentNum);
            holder.refShare(b);

            int cnt = b.getImgCnt();
            // The count label appears only above three images, e.g. 5 images shows "5", 2 images
            // hides it, and 0 hides the whole image block.
            ZUtil.setTv(holder.tvImgCnt, cnt+"");
            ZUtil.showOrGone(holder.tvImgCnt, cnt>3);
            ZUtil.showOrGone(holder.loImg, cnt>0);
            ZUtil.setAndShowIfHas(holder.tvCt, b.getTxt0_trim());

            ZUtil.showOrInvi(holder.tvYiBao, b.joinStatus);
            refImgs_fayan(holder.loImgIn, b.getImgBs()); // - 发言的 图片
            ZUtil.showOrGone(holder.tvMngr, b.isMngr());
        }

        /**
         * Fills a fixed set of ImageView children of loImgs: child i loads image i when bs has
         * that index and otherwise turns invisible, e.g. 3 children and 2 images leaves child 2
         * invisible; images past the child count are not shown.
         */
        private void refImgs_fayan(ViewGroup loImgs, List<CNoticeItemBean> bs) {// - 发言的 图片
            int cnt = loImgs.getChildCount();
            for (int i=0; i<cnt; i++) {
                ImageView img = (ImageView) loImgs.getChildAt(i);
                boolean vis = ZUtil.isInRange(bs, i);
                if (vis) {
                    CNoticeItemBean b = bs.get(i);
                    ZImgUtil.setImgUrl_corner(img, b.url, R.dimen.imgCorner_10);
                }
                ZUtil.showOrInvi(img, vis);
            }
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

    /**
     * Holds views for both row layouts; the views that get click listeners here must exist in both
     * layouts, since findViewById results are used without null checks.
     */
    class BarHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public ZTvImgAvaterV imgAvater;
        public TextView tvName;
        public TextView tvTime;
        public TextView tvTitle;
        public TextView tvCmtCnt; //评论数量
        public View tvMngr;
        public View imgTop;

        // 活动
        public TextView tvStartT_Dur;
        public TextView tvEndT;

        public ViewGroup loImgIn;
        public View loImg;
        public ImageView img;
        public TextView tvImgCnt;
        public View tvYiBao;
        public TextView tvShareCnt;

        // 共有
        public TextView tvCt;
        public View imgMore;


        BarHolder(View view) {
            super(view);
            imgAvater = view.findViewById(R.id.imgAvater);
            tvCmtCnt = view.findViewById(R.id.tvCmtCnt);
            tvCt = view.findViewById(R.id.tvCt);
            tvName = view.findViewById(R.id.tvName);
            tvTime = view.findViewById(R.id.tvTime);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvMngr = view.findViewById(R.id.tvMngr);
            imgTop = view.findViewById(R.id.imgTop);
            tvStartT_Dur = view.findViewById(R.id.tvStartT_Dur);
            tvEndT = view.findViewById(R.id.tvEndT);

            loImgIn = view.findViewById(R.id.loImgIn);
            loImg = view.findViewById(R.id.loImg);
            img = view.findViewById(R.id.img);
            tvImgCnt = view.findViewById(R.id.tvImgCnt);
            tvYiBao = view.findViewById(R.id.tvYiBao);
            tvShareCnt = view.findViewById(R.id.tvShareCnt);

            imgMore = view.findViewById(R.id.imgMore);

            view.findViewById(R.id.btnCmt).setOnClickListener(this);
            view.findViewById(R.id.loCt).setOnClickListener(this);
            imgMore.setOnClickListener(this);
            view.findViewById(R.id.btnShare_it).setOnClickListener(this);
            imgAvater.setOnClickListener(this);
            tvShareCnt.setOnClickListener(this);
        }

        /**
         * With a share count the label shows the number, top-aligned and raised by 2dp; otherwise
         * it shows the word "分享", centered with no margin. The cast expects tvShareCnt to sit
         * inside a LinearLayout.
         */
        private void refShare(ClubNoticeBean bean) {
            boolean hasShareNum = bean.hasSharedNum(); // - 已分享
            String sc = hasShareNum ? bean.sharedNum+"" : "分享";
            ZUtil.setTv(tvShareCnt, sc);
            
            tvShareCnt.setGravity(hasShareNum ? Gravity.TOP : Gravity.CENTER_VERTICAL);
            int ty = hasShareNum ? -2 : 0;
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvShareCnt.getLayoutParams();
            lp.topMargin = ZUtil.dp2px(ty);
            tvShareCnt.requestLayout();
        }

        @Override
        public void onClick(View view) {
            int posi = getAdapterPosition();
            // Drops clicks on a row that no longer has a valid adapter position.
            if (posi == RecyclerView.NO_POSITION)
                return;
            ClubNoticeBean b = list.get(posi);

            switch (view.getId()) {
                case R.id.btnCmt: // - 评论
                    // When toLogin_retUnlogin returns true, the comment screen is not opened.
                    if (ZUtil.toLogin_retUnlogin(ac))
                        return;
                    // The callback reads and updates commentNum on the bean itself through
                    // add_ge0; onResume then rebinds so the new count shows.
                    POICmtsAc.toAc(ac, true, "notice", b.id, new ICmtCb() {@Override public int getCmtCnt() {return b.commentNum;} 
                            @Override public void addCnt(int cnt) {b.commentNum = ZUtil.add_ge0(b.commentNum, cnt);}});
                    break;

                case R.id.btnShare_it:
                case R.id.tvShareCnt: // - 分享
                    // The share callback is one static slot on ZShareUtil, replaced on each share
                    // click; it bumps this bean's count and redraws the label without a reload.
                    ZShareUtil.onShare_ex = new ZShareUtil.IOnShare() { @Override public void onShare() {
                        b.sharedNum++; refShare(b);
                    }};
                    ZShareUtil.showShare_notice(ac, b);
                    break;

                case R.id.loCt: // - 详情
                    ClubNoticeDetailAc.toAc(ac, b);
                    break;

                case R.id.imgAvater:
                    UserHomeAc.toAc(ac, b.getUID());
                    break;
                case R.id.imgMore: // 点击弹出菜单
                    showDlg_menu(posi);
                    break;

            }
        }

        /**
         * Builds the menu labels, then dispatches on the chosen label's text, so each added label
         * must match a comparison below; e.g. a manager who is not the author, on a pinned post,
         * sees "取消置顶" and "删除".
         */
        private void showDlg_menu(int posi) {
            ClubNoticeBean b = list.get(posi);
            final boolean isMe = b.isMe();
            // Manager rights for the menu come from MsgCntUtil for this club, not from the bean.
            final boolean isMngr = MsgCntUtil.isClubMngr(clubID);
            boolean delAble = isMngr || isMe;

            // The pin action is the inverse of the notice's current pinned state.
            final boolean toTop = !list.get(posi).isTop();
            final List<String> items = new ArrayList<>();
            if (isMe && isHuodOrFayan) // - 编辑 (仅 《俱乐部活动》)
                items.add("编辑");
            if (isMngr) {// (置顶/取消)
                items.add(toTop ? "置顶" : "取消置顶");
            }
            items.add( delAble ? "删除" : "举报"); //根据是否可以删除 来 显示 (举报/删除)
            
            ZUIUtil.showMenu(ac, items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String s = items.get(which);
                    if (TextUtils.equals(s, "编辑")) {//编辑
                        PostNoticeAc.toAc(ac, b);

                    } else if (TextUtils.equals(s, "置顶") || TextUtils.equals(s, "取消置顶")) {//置顶
                        reqTopNotice(toTop, b.id);

                    } else if (TextUtils.equals(s, "删除")) {//删除
                        showDlg_confirmDel(b);

                    } else if (TextUtils.equals(s, "举报")) {//举报
                        showDlg_juBao(b);
                    }
                    // Dismissed after every choice, including ones that open another dialog or
                    // screen.
                    dialog.dismiss();
                }
            });
        }

        private void reqTopNotice(final boolean toTop, String id) {
            ZNetImpl.topNotice(toTop, id, new AbsOnRes() {
                @Override
                public void onSuccess(JSONObject jo) {
                    ZToast.show(toTop ? "置顶成功" : "取消置顶成功");
                    // Reloads from page 0 so the pin change is shown as the server now returns it.
                    reqNotices(true);
                }
            });
        }

        private void showDlg_juBao(ClubNoticeBean bean) {
            ZUIUtil.showDlg_juBao(ac, "notice", bean.id, bean.getUID());
        }

        private void showDlg_confirmDel(final ClubNoticeBean bean) {
            ZUIUtil.showDlg_confirmDel_zheTiao(ac, bean.getTypeStr(), new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {reqDelNotice(bean);}
            });
        }

        private void reqDelNotice(final ClubNoticeBean bean) {
            ZNetImpl.delNotice(bean.id, new AbsOnRes() {
                @Override
                public void onSuccess(JSONObject jo) {
                    // Looks up the deleted notice's current position; after a reload the list
                    // holds new objects, so it is reloaded instead.
                    int i = list.indexOf(bean);
                    if (i < 0) {
                        reqNotices(true);
                        return;
                    }
                    list.remove(i);
                    // The page counter is left alone, so the next load-more asks for the same page
                    // index as before the removal.
                    adp.notifyItemRemoved(i);
                }
            });
        }

    }
}
