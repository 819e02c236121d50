/*
 * Lists ZuJiBean entries under a header view, with one card per entry showing author, time,
 * counts, rating, linked route and images. Row 0 is always the header, so entry i sits at adapter
 * row i + 1 and every lookup subtracts one. Card buttons open the route, share, comment or author
 * screens, toggle a collect over the network, or open a menu to delete or report. A successful
 * delete removes the entry from the list and tells the IOnPOIDetail owner.
 */
package com.brivevan.chuqu.ac.detail.other;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.detail.POICmtsAc;
import com.brivevan.chuqu.ac.detail.RouteDetailAc;
import com.brivevan.chuqu.ac.me.UserHomeAc;
import com.brivevan.chuqu.bean.ZuJiBean;
import com.brivevan.chuqu.iface.IOnInnerClick;
import com.brivevan.chuqu.util.ZShareUtil;
import com.brivevan.chuqu.util.ZUIUtil;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.brivevan.chuqu.widget.ZTvImgAvaterV;
import com.brivevan.chuqu.widget.ZujiVp;

import java.util.List;

import org.json.JSONObject;

public class AdpPOIDetail extends RecyclerView.Adapter<AdpPOIDetail.BarHolder> {

    /**
     * Shown as adapter row 0. Its holder gets no card fields.
     */
    private View header;

    private List<ZuJiBean>       list;
    private Activity             ac;
    private IOnPOIDetail         cb;
    private IOnInnerClick ls;

    /**
     * Elements must be ZuJiBean, and every row is rebound.
     */
    public void setLs(List ls) {
        list = ls;
        notifyDataSetChanged();
    }

    public AdpPOIDetail(Activity ac, View header, IOnPOIDetail cb) {
        this.ac = ac;
        this.header = header;
        this.cb = cb;
    }

    public boolean hasHeader() {
        return header != null;
    }


    public BarHolder onCreateViewHolder(ViewGroup parent, int type) {
        if (type == Type_Header) {
            return new BarHolder(header);
        }

        View view = LayoutInflater.from(ac).inflate(R.layout.detail_item, parent, false);
        return new BarHolder(view);
    }

    public void onBindViewHolder(BarHolder hd, int postion) {
        // Row 0 is the header, which has nothing to bind. The entry index is the row minus one, so
        // row 3 shows list entry 2.
        if (getItemViewType(postion) == Type_Header) return;
        int pos = postion - 1;
        ZuJiBean b = list.get(pos);

        String imgUrl = b.getUserAvater();
        hd.imgAvater.setImgName0(imgUrl, b.getUserName());
        ZUtil.setTv(hd.tvName, b.getUserName());
        ZUtil.setTv(hd.tvTime, b.getUpdateTimeStr());

        ZUtil.setAndShow_Invi(hd.tvShare_it, b.sharedNum);
        ZUtil.setAndShow_Invi(hd.tvXQu_it, b.collectedNumber);
        ZUtil.setAndShow_Invi(hd.tvCmt_it, b.commentNum);
        ZUtil.setTv(hd.tvRoute, b.getTravelName_pre());
        ZUtil.showOrGone(hd.tvRoute, b.hasTravel());

        hd.btnXQu_it.setSelected(b.collectedStatus);
        b.setRateCt(hd.rbar_it, hd.tvCt, true);

        // reqXQu reads the holder back from this tag to refresh the right card when the request
        // returns.
        hd.btnXQu_it.setTag(hd);
        hd.vp.setAndShow_ifHas(b.getImgs());
    }

    class BarHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ZTvImgAvaterV imgAvater;
        public TextView      tvName;
        public TextView      tvTime;
        public TextView      tvCt;

        public ImageView btnShare_it;
        public ImageView btnXQu_it;
        public ImageView btnCmt_it;

        private TextView    tvShare_it;
        private TextView    tvXQu_it;
        private TextView    tvCmt_it;
        private RatingBar   rbar_it;
        private TextView    tvRoute;
        private ZujiVp vp;

        BarHolder(View v) {
            super(v);
            // The header keeps its own views, so the card fields stay null for it.
            if (header == v) return;
            rbar_it = (RatingBar) v.findViewById(R.id.rbar_it);
            imgAvater = (ZTvImgAvaterV) v.findViewById(R.id.imgAvater);
            tvName = (TextView) v.findViewById(R.id.tvName);
            tvTime = (TextView) v.findViewById(R.id.tvTime);
            tvCt = (TextView) v.findViewById(R.id.tvCt_it);
            btnShare_it = (ImageView) v.findViewById(R.id.btnShare_it);
            btnXQu_it = (ImageView) v.findViewById(R.id.btnXQu_it);
            btnCmt_it = (ImageView) v.findViewById(R.id.btnCmt_it);
            tvShare_it = (TextView) v.findViewById(R.id.tvShare_it);
            tvXQu_it = (TextView) v.findViewById(R.id.tvXQu_it);
            tvCmt_it = (TextView) v.findViewById(R.id.tvCmt_it);
            tvRoute = (TextView) v.findViewById(R.id.tvRoute);
            vp = (ZujiVp) v.findViewById(R.id.vp_it);

            btnXQu_it.setOnClickListener(this);
            btnCmt_it.setOnClickListener(this);
            btnShare_it.setOnClickListener(this);
            v.findViewById(R.id.imgMore).setOnClickListener(this);
            tvRoute.setOnClickListener(this);
            imgAvater.setOnClickListener(this);
        }

        public void onClick(View v) {
            // Subtracting the header gives -1 for the header and -2 for a holder with no position,
            // and both are dropped below.
            int pos = getAdapterPosition() - 1;
            if (pos < 0) return;
            ZuJiBean b = list.get(pos);
            switch (v.getId()) {
                case R.id.tvRoute:
                    RouteDetailAc.toRouteDetailAc(ac, b);
                    break;
                case R.id.btnShare_it:
                    ZShareUtil.showShare_zuji(ac, b);
                    break;
                case R.id.imgMore:
                    showDlg_menu(pos);
                    break;
                case R.id.btnCmt_it:
                    // Commenting and collecting need a login. When ZUtil.toLogin_retUnlogin
                    // reports the user as not logged in, the click stops here.
                    if (ZUtil.toLogin_retUnlogin(ac)) return;
                    // The callback lets the comments screen read this entry's comment count and
                    // change it in place through ZUtil.add_ge0.
                    POICmtsAc.toAc(ac, true, "track", b.id, new ICmtCb() {
                        public int getCmtCnt() {
                            return b.commentNum;
                        }

                        @Override
                        public void addCnt(int add) {
                            b.commentNum = ZUtil.add_ge0(b.commentNum, add);
                        }
                    });
                    break;
                case R.id.imgAvater:
                    UserHomeAc.toAc(ac, b.getUID());
                    break;
                case R.id.btnXQu_it:
                    if (ZUtil.toLogin_retUnlogin(ac)) return;
                    reqXQu(pos, (ImageView) v);
                    break;
            }
        }
    }

    /**
     * Sends the opposite of the button's current selected state. On success the bean is updated
     * first, and the view is touched only if the holder still shows that same bean, since it may
     * have been recycled while the request ran. For example, after collecting entry 2 and
     * scrolling so the holder now shows entry 6, list.get(6) is not b. The card is then left
     * alone, and the next bind reads the updated bean.
     */
    private void reqXQu(final int position, final ImageView img) {
        final boolean toSel = !img.isSelected();
        final ZuJiBean b = list.get(position);
        ZNetImpl.collect("track", b.id, toSel, new AbsOnRes() {
            public void onSuccess(JSONObject json) {
                b.collectedStatus = toSel;
                b.collectedNumber = ZUtil.add_ge0(b.collectedNumber, toSel ? 1 : -1);
                BarHolder h = (BarHolder) img.getTag();
                int at = h.getAdapterPosition() - 1;
                if (at >= 0 && at < list.size() && list.get(at) == b) {
                    img.setSelected(toSel);
                    ZUtil.setAndShow_Invi(h.tvXQu_it, b.collectedNumber);
                }
            }
        });
    }


    /**
     * The menu has one item: delete when mb.isMe() is true, report otherwise. Only item 0 acts,
     * and the dialog is dismissed either way.
     */
    private void showDlg_menu(final int pos) {
        final ZuJiBean mb = list.get(pos);
        boolean del = mb.isMe();
        final boolean finalDel = del;
        String[] items = {del ? "删除" : "举报"};
        ZUIUtil.showMenu(ac, items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    if (finalDel)
                        reqDelZuJi(mb);
                    else
                        showDlg_juBao(mb);
                }
                dialog.dismiss();
            }
        });
    }


    private void showDlg_juBao(ZuJiBean b) {
        ZUIUtil.showDlg_juBao(ac, "track", b.id, b.getUID());
    }


    private void reqDelZuJi(final ZuJiBean tmpB) {
        ZNetImpl.delZuJi(tmpB.id, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject json) {
                // The entry is looked up again by id, as the list may have changed. The adapter row is its
                // index + 1 because of the header.
                int at = ZuJiBean.getBeanI(list, tmpB.id);
                if (at >= 0) {
                    list.remove(at);
                    notifyItemRemoved(at + 1);
                }
                // The owner is told even when the entry was no longer in the list.
                if (cb != null) cb.onDelItem(tmpB);
            }
        });
    }

    /**
     * One extra row is added for the header, so an empty list still yields one row.
     */
    public int getItemCount() {
        return ZUtil.getSize(list) + 1;
    }

    public long getItemId(int position) {
        return position;
    }


    /**
     * Row 0 gets the header type whether or not a header was given.
     */
    public int getItemViewType(int position) {
        return position == 0 ? Type_Header : Type_Normal;
    }

    public interface IOnPOIDetail {
        void onDelItem(ZuJiBean b);
    }

    public static final int Type_Normal = 0;
    public static final int Type_Header = 1;
}
