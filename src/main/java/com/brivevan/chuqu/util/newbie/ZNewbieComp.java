/*
 * Supplies one guide overlay component: the view shown beside the highlighted target, its anchor
 * and fit position, and zero offsets. showGuide fills guide and onNewbie after showing, so a click
 * can dismiss the overlay once.
 */
package com.brivevan.chuqu.util.newbie;

import android.view.LayoutInflater;
import android.view.View;

import com.blog.www.guideview.Component;
import com.blog.www.guideview.Guide;

public class ZNewbieComp implements Component, View.OnClickListener {
    public int lo;
    public View loV;
    public int anchor,fitPos;

    public Guide guide;
    public IOnNewbie onNewbie;

    public ZNewbieComp(View lo_v, int anchor, int fitPos) {
        this.loV = lo_v;
        this.anchor = anchor;
        this.fitPos = fitPos;
    }
    public ZNewbieComp(int lo, int anchor, int fitPos) {
        this.lo = lo;
        this.anchor = anchor;
        this.fitPos = fitPos;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        // A view passed to the first constructor wins; otherwise the layout id lo is inflated on
        // each call.
        if(loV!=null) return loV;
        return inflater.inflate(lo, null,false);
    }

    @Override
    public void onClick(View v) {
        if(guide!=null){
            guide.dismiss();
            // Cleared so a second click does not dismiss again.
            guide = null;
        }
        if(onNewbie==null) return;

        switch (v.getId()){

        }

    }
    @Override
    public int getAnchor() {
        return anchor;
    }

    @Override
    public int getFitPosition() {
        return fitPos;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }
}
