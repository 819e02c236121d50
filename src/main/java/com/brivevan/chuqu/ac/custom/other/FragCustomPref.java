/*
 * Runs the preference panel of a custom-route screen: a circle view (prefV) drawing the chosen
 * dimensions in listDim, and a horizontal RecyclerView of the dimensions left over in listRemain.
 * A dimension moves between the two lists through a row click, the delete button or the circle's
 * onRemove callback, and each move refreshes the description block through refLoDesc. The panel
 * also switches between smart and manual mode and holds a tightness SeekBar whose selected state
 * flags the default tightness. The constructor needs the host activity's loPref layout to be in
 * place already, and fillUIByBean then loads the saved values from PRouteSearchBean.
 */
package com.brivevan.chuqu.ac.custom.other;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.custom.CustomAc;
import com.brivevan.chuqu.bean.CustDimBean;
import com.brivevan.chuqu.bean.PRouteSearchBean;
import com.brivevan.chuqu.iface.IOnInnerClick;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.widget.ZPrefCircleV;

import java.util.ArrayList;
import java.util.List;

public class FragCustomPref implements View.OnClickListener{
    private CustomAc ac;
    private RecyclerView lvRemain;
    private AdpCustomDim adpRemain;
    /**
     * Chosen dimensions; public so the host can read them, and replaced as a whole by doClear.
     */
    public List<CustDimBean> listDim = new ArrayList<>();
    private List<CustDimBean> listRemain = new ArrayList<>();
    /**
     * Kept in step with the visible layouts by setSmartMode and read by isEmpty.
     */
    public boolean isSmartMode = true;
    private SeekBar sbar;
    private TextView tvRate,tvFullName,tvDesc;
    private View v, loDesc, loSmartTip, btnDel, loBar, loCk, tvBarL, tvBarR;
    private ZPrefCircleV prefV;
    /**
     * Dimension whose description is shown; the delete button removes this one.
     */
    private CustDimBean showB;

    public FragCustomPref(CustomAc ac) {
        this.ac = ac;
        initLoPref();
    }

    private void initLoPref() {
        // listDim starts from the route search's selected dimensions, and listRemain from whatever
        // getLs_remain leaves over for that selection.
        listDim.addAll(CustDimBean.zClone(PRouteSearchBean.getThis().listDim_sel));
        listRemain.addAll(CustDimBean.getLs_remain(listDim));

        v       = ac.findViewById(R.id.loPref);
        loDesc  = v.findViewById(R.id.loDesc);
        loSmartTip = v.findViewById(R.id.loSmartTip);
        prefV   = (ZPrefCircleV) v.findViewById(R.id.prefV);
        sbar    = (SeekBar) v.findViewById(R.id.sbar);
        tvBarL  = v.findViewById(R.id.tvBarL);
        tvBarR  = v.findViewById(R.id.tvBarR);
        tvRate  = (TextView) v.findViewById(R.id.tvRate);
        tvFullName = (TextView) v.findViewById(R.id.tvFullName);
        tvDesc  = (TextView) v.findViewById(R.id.tvDesc);
        btnDel  = v.findViewById(R.id.btnDel);
        loBar   = v.findViewById(R.id.loBar);
        loCk    = v.findViewById(R.id.loCk);

        btnDel.setOnClickListener(this);
        // A touch down marks the tightness as set by the user before the drag starts; returning
        // false lets the SeekBar still handle the touch and move.
        sbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction()==MotionEvent.ACTION_DOWN){
                    enableSBar(true);
                    ac.refBtnClear();
                }
                return false;
            }
        });

        // On screens under 600 dp tall, loCk becomes a square 34% of the height in pixels: 1000 px
        // at density 2 is 500 dp, which gives a 340 px square.
        if (ZUtil.px2dp(ZUtil.getScreenH()) < 600){
            ViewGroup.LayoutParams lp = loCk.getLayoutParams();
            lp.height = lp.width = (int) (ZUtil.getScreenH()*0.34f);
        }

        // Touching the circle switches to manual mode, and a dimension dropped from it goes back
        // into listRemain at its ordered place.
        prefV.ls = new ZPrefCircleV.IOnPrefCircle() {
            @Override
            public void onTouchDown() {
                setSmartMode(false);
            }

            @Override
            public void onRefCurItem(CustDimBean b) {
                refLoDesc(b);
            }

            @Override
            public void onRemove(CustDimBean b) {
                CustDimBean.addRemain_inOrder(listRemain, b);
                adpRemain.notifyDataSetChanged();
            }
        };
        prefV.setList(listDim);

        lvRemain = (RecyclerView) v.findViewById(R.id.lvDim);
        lvRemain.setLayoutManager(new LinearLayoutManager(ac, LinearLayoutManager.HORIZONTAL, false));
        lvRemain.setItemAnimator(new DefaultItemAnimator());
        // A row click moves that dimension from listRemain into listDim through addP5, redraws the
        // circle and shows the moved item's description.
        adpRemain = new AdpCustomDim(ac, new IOnInnerClick() {
            @Override
            public void onClickItem(View v, int pos) {
                CustDimBean b = listRemain.get(pos);
                listRemain.remove(pos);
                adpRemain.notifyDataSetChanged();
                CustDimBean.addP5(listDim, b);
                prefV.invalidate();
                refLoDesc(b);
            }
        });
        adpRemain.setLs(listRemain);
        lvRemain.setAdapter(adpRemain);

        // Needs listDim to hold at least one item, or get(0) throws.
        refLoDesc(listDim.get(0));
    }

    public void fillUIByBean() {
        PRouteSearchBean b = PRouteSearchBean.getThis();
        setSmartMode(b.isSmart);
        setTight(b.tightnessDegree);
        enableSBar(!b.isTightDef);
    }

    public int getTight(){
        return sbar.getProgress();
    }

    public void setTight(int i){
        sbar.setProgress(i);
    }

    /**
     * True only when nothing was customised: smart mode is on and the tightness still carries its
     * default flag.
     */
    public boolean isEmpty() {
        return isSmartMode && isTightDef();
    }

    /**
     * Resets to the list from CustDimBean.getLs() with no remaining dimensions, smart mode and
     * middle tightness; showB points at the first dimension again.
     */
    public void doClear(){
        listDim = CustDimBean.getLs();
        listRemain.clear();
        prefV.setList(listDim);
        adpRemain.notifyDataSetChanged();
        showB = listDim.get(0);
        setSmartMode(true);
        resetTight();
    }

    private void resetTight() {
        // 50 is the tightness that ZTuiParam.isCustom treats as unchanged.
        sbar.setProgress(50);
        enableSBar(false);
    }

    @Override
    public void onClick(View vt) {
        if (vt.getId() == R.id.btnDel){
            // refBtnDel both updates the button and returns false when only one dimension is left,
            // so the last one can never be deleted.
            if (!refBtnDel()) return;

            int i0 = CustDimBean.getBeanI(listDim, showB);
            if (i0 < 0) return;
            // The neighbour to show next is picked while showB is still at index i0, before the
            // removal shifts the list.
            CustDimBean bPre = CustDimBean.getNextB(listDim, i0);
            listDim.remove(showB);
            prefV.invalidate();

            CustDimBean.addRemain_inOrder(listRemain, showB);
            adpRemain.notifyDataSetChanged();

            showB = bPre;
            refLoDesc(showB);
        }
    }

    private void refLoDesc(CustDimBean b){
        showB = b;
        // The rate is shown as a whole percentage: the cast truncates, so 0.257 shows as 25, and
        // values under ZPrefCircleV.MinRate_5 are raised to it.
        int rate100 = (int) (CustDimBean.getRate1(listDim, b)*100);
        if (rate100 < ZPrefCircleV.MinRate_5) rate100 = ZPrefCircleV.MinRate_5;
        ZUtil.setTv(tvRate,rate100+"");
        ZUtil.setTv(tvFullName, b.fullName);
        ZUtil.setTv(tvDesc, b.desc);
        refBtnDel();
    }

    private boolean refBtnDel() {
        // Invisible rather than gone, so the layout keeps its space when only one dimension
        // remains.
        boolean isShow = ZUtil.getSize(listDim)>1;
        ZUtil.showOrInvi(btnDel, isShow);
        return isShow;
    }

    private void setSmartMode(boolean b){
        isSmartMode = b;
        // Smart mode shows the tip and hides the description and the remaining list; manual mode
        // does the reverse.
        ZUtil.showOrGone(loSmartTip, isSmartMode);
        ZUtil.showOrGone(loDesc, !isSmartMode);
        ZUtil.showOrInvi(lvRemain, !isSmartMode);
        refRadPref();
        ac.refBtnClear();
    }

    private void refRadPref() {
        // The host's radPref label gets one of two fixed texts, for smart or manual mode.
        ZUtil.setTv(ac.radPref, isSmartMode ? "喜好" : "手动");
    }

    public boolean isTightDef() {
        // The SeekBar's selected state doubles as the default-tightness flag.
        return sbar.isSelected();
    }

    private void enableSBar(boolean bDef) {
        // bDef true means a user-set tightness: the bar is deselected and both end labels are
        // enabled. False sets the default flag again and disables them.
        sbar.setSelected(!bDef);
        tvBarL.setEnabled(bDef);
        tvBarR.setEnabled(bDef);
    }

}
