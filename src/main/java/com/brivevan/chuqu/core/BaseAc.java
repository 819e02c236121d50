/*
 * Base activity that registers itself with AcMnger for its lifetime, reports resume and pause to
 * Umeng analytics and ZNetimpl_St, and wraps every content layout in lo_base. setContentView
 * inflates an optional top-bar stub and then the content stub. It also wires the back button and a
 * layout listener that tracks the soft keyboard. The title and button helpers use the views found
 * during that call, so they need it to have run first, with a bar that contains those views.
 */
package com.brivevan.chuqu.core;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.ZNetimpl_St;
import com.umeng.analytics.MobclickAgent;

public class BaseAc extends AppCompatActivity {
    /**
     * Topbar_Def selects R.layout.topbar and Topbar_NO skips the bar; any other value is taken as
     * the bar's layout id.
     */
    public final static int Topbar_Def = 0;
    public final static int Topbar_NO = -1;

    private final String Tag = BaseAc.class.getName();

    public BaseAc ac = this;

    public String pageName;

    public ImageView btnBack;
    public Button btnRight;
    public TextView tvTitle;
    public ImageView imgRight;
    public FrameLayout loBase;
    public View loMain;
    private View loTopbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ac = this;
        super.onCreate(savedInstanceState);

        // Pairs with popAc in onDestroy, so AcMnger lists exactly the created but not yet
        // destroyed instances.
        AcMnger.pushAc(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        AcMnger.popAc(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        ZNetimpl_St.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        ZNetimpl_St.onPause(this);
    }

    /**
     * Skips the lo_base wrapper, so the bar fields, loMain and the keyboard listener stay unset.
     */
    public void setContentView_Old(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(int resI) {
        setContentView(resI, Topbar_Def);
    }

    public void setContentView(int resI, int resti) {
        super.setContentView(R.layout.lo_base);
        loBase = (FrameLayout) findViewById(R.id.loBase);
        ViewStub stubBar = (ViewStub) findViewById(R.id.stub_bar);
        ViewStub stubCnt = (ViewStub) findViewById(R.id.stub_content);

        if (resti == Topbar_Def) resti = R.layout.topbar;
        if (resti != Topbar_NO) {
            stubBar.setLayoutResource(resti);
            stubBar.inflate();
            // Assigned only when a bar is inflated; showBtnRight and showImgRight need them.
            btnRight = (Button) findViewById(R.id.btnRight);
            imgRight = (ImageView) findViewById(R.id.imgRight);
        }

        // Looked up before the content is inflated, so only the base layout or the bar can supply
        // these ids; without a match they are null and btnBack gets no listener.
        loTopbar = findViewById(R.id.loTopbar);
        tvTitle = (TextView) findViewById(R.id.bar_tvTitle);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        if (btnBack != null) btnBack.setOnClickListener(onClick);

        stubCnt.setLayoutResource(resI);
        loMain = stubCnt.inflate();

        loBase.addOnLayoutChangeListener(onLoChange_loBase);
    }

    public boolean isKbShow = false;

    /**
     * Hook for subclasses, called on every layout change of loBase with the current flag, not only
     * when it flips.
     */
    public void onKbChange(boolean isShow) {

    }

    // 可见高度比屏幕高度少100dp以上时认为键盘弹出
    private View.OnLayoutChangeListener onLoChange_loBase = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Example: a 1920 px screen with a 60 px status bar gives 1860; a 1100 px layout
            // leaves 760, which is above 100 dp (300 px at density 3), so the keyboard counts as
            // shown.
            int screenHeight = ZUtil.getScreenH() - ZUtil.getStatusBarHeight();
            int realHeight = bottom - top;
            int hg = screenHeight - realHeight;

            isKbShow = hg > ZUtil.dp2px(100);
            onKbChange(isKbShow);
        }
    };

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btnBack) {
                onBackPressed();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Finishes directly instead of going through the superclass handling.
        finish();
    }

    public void setTopbarBg_Color(int color) {
        // Needs a bar layout that contains loTopbar; otherwise loTopbar is null.
        loTopbar.setBackgroundColor(color);
    }

    public void setTopbarBg_Color_res(int colorRes) {
        loTopbar.setBackgroundColor(ZUtil.getColor(colorRes));
    }

    public void setBgColor(int color) {
        loBase.setBackgroundColor(color);
    }

    @Override
    public void setTitle(CharSequence str) {
        tvTitle.setText(ZUtil.getStrNoNull(str));
    }

    @Override
    public void setTitle(int resId) {
        tvTitle.setText(getString(resId));
    }

    public String getPagePath() {
        return "";
    }

    public void showImgLeft(boolean show) {
        ZUtil.showOrInvi(btnBack, show);
    }

    public void showImgLeft(int res) {
        showImgLeft(res, null);
    }

    public void showImgLeft(int res, View.OnClickListener ocklis) {
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setImageResource(res);
        // A null listener keeps the existing one, which by default calls onBackPressed.
        if (ocklis != null) btnBack.setOnClickListener(ocklis);
    }

    public void showBtnRight(String text, View.OnClickListener ocklis) {
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("" + text);
        if (ocklis != null) btnRight.setOnClickListener(ocklis);
    }

    public void showImgRight(int res, View.OnClickListener ocklis) {
        imgRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(res);
        if (ocklis != null) imgRight.setOnClickListener(ocklis);
    }
}
