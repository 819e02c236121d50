/*
 * Shows a paged list of the user's activity orders. reqOrders fetches one page: a refresh restarts
 * at page 0 and replaces the list, otherwise the next page is appended, and ZRefLv pull callbacks
 * choose which. A payment-finished broadcast with result 0, or a "Msg_Ref_Orders" broadcast,
 * triggers a full reload. Each row shows number, price, theme, status and times, with a pay button
 * when the order can be paid; tapping the row opens OrderDetailAc with that bean.
 */
package com.brivevan.chuqu.ac.set.baoming;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.bean.OrderBean;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.ZConfig;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.brivevan.chuqu.widget.ZRefLv;
import com.brivevan.chuqu.wxapi.WXUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 活动订单列表
 *
 */
public class OrderLsAc extends BaseAc {
    private ZRefLv lv;
    private AdpBar adp;
    /**
     * Reloads from page 0 after a successful payment (result 0 read via ZConfig) or when another
     * page, such as the order detail after a cancel, asks for a refresh.
     */
    private BroadcastReceiver rec = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("Msg_Pay_Fin".equals(action)) {
                int data = ZConfig.getMsgRst_Pay(intent);
                if (data == 0)
                    reqOrders(true);
            } else if ("Msg_Ref_Orders".equals(action)) {
                reqOrders(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lo_ref_lv_nb, R.layout.topbar_white);
        setBgColor(ZUtil.getColor(R.color.bg_f8));
        setTitle("活动订单");

        initLv();
        reqOrders(true);

        // evt
        ZUtil.registerBc(ac, rec, "Msg_Pay_Fin");
        ZUtil.registerBc(ac, rec, "Msg_Ref_Orders");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(rec);
    }

    private void initLv() {
        lv = (ZRefLv) findViewById(R.id.lv);
        lv.setTvEmpty("您还没有报名活动");
        adp = new AdpBar(ac);
        lv.setAdapter(adp);
        // The clear flag goes straight to reqOrders: true reloads from the first page, false loads
        // the next page.
        lv.setCb(new ZRefLv.IOnRefLv() {

            @Override
            public void onRef(boolean clear) {
                reqOrders(clear);
            }
        });
    }

    /**
     * Shared by the adapter and the row click handler; page is the index of the next page to
     * request.
     */
    private List<OrderBean> list = new ArrayList<OrderBean>();
    private int page = 0;

    /**
     * Example: after a refresh that returns rows, page becomes 1, and the next load-more requests
     * page 1; if that also returns rows, page becomes 2. An empty page leaves page unchanged. The
     * list is cleared only when the response arrives, so old rows stay visible during the request.
     */
    public void reqOrders(final boolean refresh) {
        final int reqPage = refresh ? 0 : page;
        ZNetImpl.getOrders(reqPage, new AbsOnRes() {

            @Override
            public void onSuccess(JSONObject res) {
                // Called on both success and failure so the refresh indicator stops either way.
                lv.finishRef();
                List<OrderBean> list2 = ZJson.parse(res.optJSONArray("content").toString(), new TypeReference<List<OrderBean>>() {
                });

                if (refresh) {
                    list.clear();
                    page = 0;
                }
                if (!ZUtil.isEmpty(list2))
                    page++;
                ZUtil.addAll(list, list2);
                adp.notifyDataSetChanged();

                lv.showLoEmpty(list);
            }

            @Override
            public void onFail() {
                lv.finishRef();
            }
        });
    }

    class BarHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View btnPay;// 立即支付
        public TextView tvNO, tvPrice, tvSt, tvTheme;
        public TextView tvBaoMingEnd;
        public TextView tvStartTime, tvDur;

        BarHolder(View v) {
            super(v);
            btnPay = v.findViewById(R.id.btnPay);
            tvNO = (TextView) v.findViewById(R.id.tvNO);
            tvPrice = (TextView) v.findViewById(R.id.tvPrice);
            tvSt = (TextView) v.findViewById(R.id.tvSt);
            tvTheme = (TextView) v.findViewById(R.id.tvTheme);
            tvBaoMingEnd = (TextView) v.findViewById(R.id.tvBaoMingEnd);
            tvStartTime = (TextView) v.findViewById(R.id.tvStartTime);
            tvDur = (TextView) v.findViewById(R.id.tvDur);

            v.findViewById(R.id.btnPay).setOnClickListener(this);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, and clicks are skipped while the holder has no
            // adapter position.
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION)
                return;
            OrderBean item = list.get(pos);
            switch (v.getId()) {
            case R.id.btnPay:
                WXUtil.reqPayInfo(ac, item.id);
                break;
            // The whole row is matched by its root view id loItem and opens the detail with this
            // row's bean.
            case R.id.loItem:
                OrderDetailAc.toAc(ac, item);
                break;
            }
        }
    }

    class AdpBar extends RecyclerView.Adapter<BarHolder> {
        Context ac;

        public AdpBar(Context ac) {
            this.ac = ac;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public BarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(ac).inflate(R.layout.order_item, parent, false);
            BarHolder h = new BarHolder(v);
            return h;
        }

        /**
         * The pay button follows canPay. The status turns red while the order awaits payment, as
         * on the detail page. The registration end, start time and duration come from the order's
         * org.
         */
        @Override
        public void onBindViewHolder(BarHolder holder, int position) {
            OrderBean item = list.get(position);

            ZUtil.setTv(holder.tvNO, item.getNOStr());
            ZUtil.setTv(holder.tvPrice, item.getTotalPrice_str());
            ZUtil.setTv(holder.tvTheme, item.getTheme());
            ZUtil.showOrGone(holder.btnPay, item.canPay());
            ZUtil.setTv(holder.tvSt, item.getStStr());

            ZUtil.setTv(holder.tvBaoMingEnd, item.org.getEndTime_pre());

            ZUtil.setTv(holder.tvStartTime, item.org.getStartTime_pre());
            ZUtil.setTv(holder.tvDur, item.org.getDur_str());

            holder.tvSt.setTextColor(ZUtil.getColor(item.isDaiFu() ? R.color.red_f64 : R.color.black));
        }

        @Override
        public int getItemCount() {
            return ZUtil.getSize(list);
        }

    }
}
