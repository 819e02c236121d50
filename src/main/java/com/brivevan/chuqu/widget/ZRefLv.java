/*
 * Wraps a pull-to-refresh list: it inflates a layout holding a SmartRefreshLayout around a
 * vertical RecyclerView plus an empty-state text, and forwards pull-down refresh as onRef(true)
 * and pull-up load-more as onRef(false) to the IOnRefLv callback. Owners set the adapter, call
 * finishRef when loading ends and toggle the empty state, which is tvEmpty or a custom layout
 * installed through setLoEmpty.
 */
package com.brivevan.chuqu.widget;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.util.ZUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 描述:刷新控件
 */
public class ZRefLv extends FrameLayout {

    private View loEmpty;
    public SmartRefreshLayout loRef;
    public RecyclerView lv;
    public TextView tvEmpty;
    private Context ac;
    private IOnRefLv cb;

    public ZRefLv(Context context) {
        super(context);
        zInit_in();
    }

    public ZRefLv(Context context, AttributeSet attrs) {
        super(context, attrs);
        zInit_in();
    }

    private void zInit_in() {
        Context c = getContext();
        ac = c;
        // Passing this frame as parent without attaching builds the root's layout params for a
        // FrameLayout; the view is added at the end, after the listeners are wired.
        View it = LayoutInflater.from(ac).inflate(R.layout.lo_ref_lv, this, false);
        tvEmpty = (TextView)it.findViewById(R.id.tvEmpty);
        loRef = (SmartRefreshLayout)it.findViewById(R.id.loRef);
        lv = (RecyclerView)it.findViewById(R.id.lv);
        lv.setLayoutManager(new LinearLayoutManager(ac));
        lv.setItemAnimator(new DefaultItemAnimator());

        loRef.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (cb != null) cb.onRef(true);
            }
        });
        loRef.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                if (cb != null) cb.onRef(false);
            }
        });
        // Load-more stays available even when the items do not fill the screen, so a short first
        // page can still pull up for more.
        loRef.setEnableLoadmoreWhenContentNotFull(true);
        addView(it);
    }

    public void enablePull(boolean isEnable) {
        enablePull(isEnable, isEnable);
    }

    public void enablePull(boolean isEnableRef, boolean isEnableMore) {
        loRef.setEnableRefresh(isEnableRef);
        loRef.setEnableLoadmore(isEnableMore);
    }

    public void scrollToLast() {
        // Needs an adapter already set.
        scrollToPos(lv.getAdapter().getItemCount() - 1);
    }

    public void scrollToPos(int pos) {
        lv.scrollToPosition(pos);
    }

    public void showLoEmpty(List list) {
        showLoEmpty(ZUtil.isEmpty(list));
    }

    public void setLoEmpty(int resId) {
        ViewStub stub = (ViewStub)findViewById(R.id.stub_loEmp);
        stub.setLayoutResource(resId);
        // From here on the custom layout, not tvEmpty, is what showLoEmpty toggles; it starts
        // hidden.
        loEmpty = stub.inflate();
        showLoEmpty(false);
    }

    public void showLoEmpty(boolean isShow) {
        ZUtil.showOrInvi(loEmpty != null ? loEmpty : tvEmpty, isShow);
    }

    public void setTvEmpty(String s) {
        if (tvEmpty != null) ZUtil.setTv(tvEmpty, s);
    }

    public void finishRef() {
        ZUtil.finishRef(loRef);
    }

    public void setCb(IOnRefLv cb) {
        this.cb = cb;
    }

    public void setAdapter(RecyclerView.Adapter adp) {
        lv.setAdapter(adp);
    }

    public void setTvEmptyColor(boolean isLightTheme) {
        tvEmpty.setTextColor(isLightTheme ? 0xFFBEBEBE : 0xFF8B9096);
    }

    public interface IOnRefLv {
        void onRef(boolean isRef);
    }
}
