/*
 * Shows the details of one activity order: its number, total price, club, theme, time, registrant
 * and companion lines with gifts, and payment info. The order arrives in one of two ways. toAc can
 * hand over an OrderBean through the static pendingOrder, or pass only an ID, and reqOrderD then
 * fetches the detail so refUI can redraw every section from orderB. While the order awaits payment
 * (isDaiFu), the pay button, the pay note, a red status and a top-right cancel action are shown. A
 * "Msg_Pay_Fin" broadcast carrying 0 closes the page, and a successful cancel broadcasts
 * "Msg_Ref_Orders" so the order list reloads.
 */
package com.brivevan.chuqu.ac.set.baoming;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.club.ClubHomeAc;
import com.brivevan.chuqu.ac.club.ClubNoticeDetailAc;
import com.brivevan.chuqu.bean.BaoMingMemBean;
import com.brivevan.chuqu.bean.ClubNoticeBean;
import com.brivevan.chuqu.bean.GiftBean;
import com.brivevan.chuqu.bean.GiftNumBean;
import com.brivevan.chuqu.bean.OrderBean;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.ZImgUtil;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZToast;
import com.brivevan.chuqu.util.ZUIUtil;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.brivevan.chuqu.widget.ppt.PPTAc;
import com.brivevan.chuqu.wxapi.WXUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 订单详情
 *
 */
public class OrderDetailAc extends BaseAc implements OnClickListener {
    // show
    private ViewGroup loInfo;// 下单时间信息
    private ViewGroup loMem;// 报名人信息
    private TextView tvNO, tvSt, tvTotalPrice;
    private TextView tvName_club;
    private ImageView imgAvater_club;
    private Button btnOk;
    private View loPay_note;
    private TextView tvStartTime, tvDur;
    private TextView tvTheme;
    /**
     * Closes the page only when a payment-finished broadcast carries data 0; a missing extra reads
     * as -2, so it is ignored. The receiver is registered at the end of onCreate and unregistered
     * in onDestroy.
     */
    private BroadcastReceiver rec = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("Msg_Pay_Fin".equals(intent.getAction())) {
                int data = intent.getIntExtra("data", -2);
                if (data == 0)
                    onBackPressed();
            }
        }
    };

    private String orderID;
    private OrderBean orderB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail, R.layout.topbar_white);
        setTitle("订单详情");
        applyP();

        tvNO = (TextView) findViewById(R.id.tvNO);
        tvSt = (TextView) findViewById(R.id.tvSt);
        tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
        tvName_club = (TextView) findViewById(R.id.tvName_club);
        imgAvater_club = (ImageView) findViewById(R.id.imgAvater_club);
        loPay_note = findViewById(R.id.loPay_note);
        btnOk = (Button) findViewById(R.id.btnOk);
        tvStartTime = (TextView) findViewById(R.id.tvStartTime);
        tvDur = (TextView) findViewById(R.id.tvDur);
        tvTheme = (TextView) findViewById(R.id.tvTheme);

        findViewById(R.id.loClub).setOnClickListener(this);

        tvTheme.setOnClickListener(this);
        btnOk.setOnClickListener(this);

        // When a bean was handed over, the page is drawn at once. When opened by ID only, orderB
        // is still null, so refUI returns without drawing until the detail response arrives.
        refUI();

        // The order is always refetched, even when a bean was passed, so the page ends up showing
        // the server's current state; getOrderID supplies the ID from either source.
        reqOrderD();// 订单详情

        // evt
        ZUtil.registerBc(ac, rec, "Msg_Pay_Fin");
    }

    /**
     * The top-right action offers cancelling only while the order awaits payment. If a refetched
     * order is no longer in that state, the button is hidden.
     */
    private void refBtnR() {
        if (orderB.isDaiFu()) {
            showBtnRight("取消订单", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showCf_cancelOrder();
                }
            });
        } else {
            ZUtil.showOrGone(btnRight, false);
        }
    }

    private void showCf_cancelOrder() {
        ZUIUtil.showDlg_confirm(ac, "确定取消订单?", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                reqCancel();
            }
        });
    }

    /**
     * Sends operation code 1 with the order's notice ID behind a blocking dialog, which is closed
     * on both success and failure. On success it tells the list to reload and refetches this
     * order, so the status, pay button and cancel action redraw.
     */
    private void reqCancel() {
        ZUIUtil.showDlg(ac);
        ZNetImpl.optOrder(orderB.getNoticeID(), 1, new AbsOnRes() {

            @Override
            public void onSuccess(JSONObject rst) {
                ZUtil.sendBc("Msg_Ref_Orders");// 通知刷新列表

                ZUIUtil.finishDlg();
                ZToast.show("取消成功");
                reqOrderD();// 更新
            }

            @Override
            public void onFail() {
                ZUIUtil.finishDlg();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(rec);
    }

    /**
     * The parsed bean replaces orderB entirely before the redraw. There is no onFail handler, so
     * on failure the page keeps what it already shows.
     */
    private void reqOrderD() {
        ZNetImpl.getOrderD(getOrderID(), new AbsOnRes() {

            @Override
            public void onSuccess(JSONObject rst) {
                orderB = ZJson.parse(rst.toString(), OrderBean.class);
                refUI();
            }
        });
    }

    /**
     * Can run more than once, after the first call and after each detail response. The two line
     * containers are cleared before their lines are added, so repeated runs do not duplicate rows.
     */
    private void refUI() {
        if (orderB == null)
            return;
        ZUtil.setTv(tvNO, orderB.getNOStr());// 流水号
        ZUtil.setTv(tvTotalPrice, orderB.getTotalPrice_str());// 总价
        ZImgUtil.setImgUrl_rd(imgAvater_club, orderB.getClubAvater());// 头像
        ZUtil.setTv(tvName_club, orderB.getClubName());// 俱乐部名
        ZUtil.setTv(tvTheme, orderB.getTheme());// 主题
        initLoInfo();// 下单时间
        init_loMem();// 购票信息
        refTvNote();// 待支付提示语
        refBtnOk();// 支付按钮
        refTvSt();// 状态名称
        ZUtil.setTv(tvStartTime, orderB.getStartTime_str());
        ZUtil.setTv(tvDur, orderB.getDur_str());
        refBtnR();// 取消订单
    }

    private void refTvSt() {
        ZUtil.setTv(tvSt, orderB.getStStr());
        tvSt.setTextColor(ZUtil.getColor(orderB.isDaiFu() ? R.color.red_f64 : R.color.black));
    }

    /**
     * The label is set even while the button is hidden, so it is already current if the order
     * becomes payable; for example it reads "立即支付 " followed by the formatted total.
     */
    private void refBtnOk() {
        ZUtil.showOrGone(btnOk, orderB.isDaiFu());
        String price = orderB.getTotalPrice_str();
        ZUtil.setTv(btnOk, "立即支付 " + price);
    }

    private void refTvNote() {
        ZUtil.showOrGone(loPay_note, orderB.isDaiFu());
    }

    /**
     * Handles the three views whose listener is set in onCreate. Paying uses the order's id, the
     * club row opens the club home, and the theme fetches the event notice first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnOk:
            WXUtil.reqPayInfo(ac, orderB.id);
            break;
        case R.id.loClub:
            ClubHomeAc.toAc(ac, orderB.org.getClubB());
            break;
        case R.id.tvTheme:
            reqNoticeD(orderB.getNoticeID());
            break;
        }
    }

    /**
     * Fetches the full notice before opening its detail page; the blocking dialog is closed on
     * both outcomes.
     */
    private void reqNoticeD(String noticeID) {
        ZUIUtil.showDlg(ac);
        ZNetImpl.getNoticeDetail(noticeID, new AbsOnRes() {

            @Override
            public void onSuccess(JSONObject rst) {
                ZUIUtil.finishDlg();
                ClubNoticeBean b = ZJson.parse(rst.toString(), ClubNoticeBean.class);
                ClubNoticeDetailAc.toAc(ac, b);
            }

            @Override
            public void onFail() {
                ZUIUtil.finishDlg();
            }
        });
    }

    /**
     * Builds the member section in order: the registrant line if present, then one numbered line
     * per companion counting from 1 (the second companion is "随行人2："), then one line per gift.
     */
    private void init_loMem() {
        loMem = (ViewGroup) findViewById(R.id.loMem);
        loMem.removeAllViews();

        BaoMingMemBean baoMRen = orderB.getBaoMRen();
        if (baoMRen != null)
            addLine_loMem("报名人：", baoMRen.getBaoMRen_desc());

        List<BaoMingMemBean> suiXs = orderB.getSuiXs();
        int size = ZUtil.getSize(suiXs);
        for (int i = 0; i < size; i++) {
            BaoMingMemBean b = suiXs.get(i);
            addLine_loMem("随行人" + (i + 1) + "：", b.getSuiX_desc());
        }

        List<GiftNumBean> goodList = orderB.goodList;
        for (int i = 0, size2 = ZUtil.getSize(goodList); i < size2; i++) {
            GiftNumBean giftNum = goodList.get(i);
            addLine_gift(giftNum);
        }
    }

    /**
     * Every person line shows a count of "x 1" and the same per-person price taken from the order,
     * not from the person.
     */
    private void addLine_loMem(String k, String v) {
        View view = LayoutInflater.from(ac).inflate(R.layout.order_mem_line_x, loMem, false);
        // init
        TextView tvK = (TextView) view.findViewById(R.id.tvK);
        TextView tvV = (TextView) view.findViewById(R.id.tvV);
        TextView tvCnt = (TextView) view.findViewById(R.id.tvCnt);
        TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);
        // ref
        ZUtil.setTv(tvK, k);
        ZUtil.setTv(tvV, v);
        ZUtil.setTv(tvCnt, "x 1");
        ZUtil.setTv(tvPrice, orderB.getPrice1Str_k());

        loMem.addView(view);
    }

    /**
     * The row is attached to loMem before its fields are filled. Tapping the image opens PPTAc
     * with the gift's preview image.
     */
    private void addLine_gift(final GiftNumBean giftNum) {
        View view = LayoutInflater.from(ac).inflate(R.layout.orderd_gift_item, loMem, false);
        loMem.addView(view);

        // init
        ImageView img = (ImageView) view.findViewById(R.id.img);
        TextView tvCnt = (TextView) view.findViewById(R.id.tvCnt);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);

        img.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PPTAc.toAc(ac, giftNum.goodEntity.getImg_pre());
            }
        });

        // ref
        GiftBean gift = giftNum.goodEntity;
        ZImgUtil.setImgUrl_corner(img, gift.getImg_pre());
        ZUtil.setTv(tvName, gift.name);
        ZUtil.setTv(tvPrice, gift.getPriceStr_k());
        ZUtil.setTv(tvCnt, "x " + giftNum.num);// 数量
    }

    /**
     * The creation time is always added. For a paid-type order, the payment time and method are
     * added only once it is paid; for a free order, only the method is added. The whole section is
     * shown only when isPaid is true.
     */
    private void initLoInfo() {
        loInfo = (ViewGroup) findViewById(R.id.loInfo);
        loInfo.removeAllViews();
        // 下单时间
        addLine_info("下单时间", orderB.getCreateTimeStr());
        // 支付成功时间
        if (orderB.isFuFei()) {
            if (orderB.isPaid()) {
                addLine_info("支付时间", orderB.getPayTimeStr());
                // 支付方式
                addLine_info("支付方式", orderB.isFuFei() ? "微信支付" : "免费报名");
            }
        } else {
            // 支付方式
            addLine_info("支付方式", orderB.isFuFei() ? "微信支付" : "免费报名");
        }

        ZUtil.showOrGone(loInfo, orderB.isPaid());
    }

    private void addLine_info(String k, String v) {
        View view = LayoutInflater.from(ac).inflate(R.layout.order_info_line, loInfo, false);
        // init
        TextView tvK = (TextView) view.findViewById(R.id.tvK);
        TextView tvV = (TextView) view.findViewById(R.id.tvV);
        // ref
        ZUtil.setTv(tvK, k);
        ZUtil.setTv(tvV, v);

        loInfo.addView(view);
    }

    /**
     * Prefers the loaded bean's id and falls back to the ID from the intent extra.
     */
    private String getOrderID() {
        return orderB != null ? orderB.id : orderID;
    }

    /**
     * Hand-off from toAc(Activity, OrderBean) to applyP. applyP clears it right after reading, so
     * a later launch by ID does not pick up an earlier bean.
     */
    private static OrderBean pendingOrder;

    /**
     * The id also travels in the intent, so the order can be reloaded by ID. A null info gives a
     * null id.
     */
    public static void toAc(Activity ac, OrderBean info) {
        Intent intent = new Intent(ac, OrderDetailAc.class);
        intent.putExtra("orderID", info != null ? info.id : null);
        pendingOrder = info;
        ac.startActivity(intent);
    }

    public static void toAc(Activity ac, String orderID) {
        Intent intent = new Intent(ac, OrderDetailAc.class);
        intent.putExtra("orderID", orderID);
        ac.startActivity(intent);
    }

    /**
     * Must run before refUI and reqOrderD in onCreate, because both read orderB or orderID. When
     * launched with a bean, orderB is set and orderID holds its id, so a recreated page can reload
     * it. When launched by ID, orderB is null until the first detail response.
     */
    private void applyP() {
        Bundle e = getIntent().getExtras();
        if (e != null) {
            orderID = e.getString("orderID");
        }
        orderB = pendingOrder;
        pendingOrder = null;
    }

}
