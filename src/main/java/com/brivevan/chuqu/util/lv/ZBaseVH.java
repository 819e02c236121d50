/*
 * BaseViewHolder subclass with chainable helpers for text, selection, visibility and image URLs.
 * Each helper looks up the view by id and returns this.
 */
package com.brivevan.chuqu.util.lv;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.brivevan.chuqu.util.ZImgUtil;
import com.brivevan.chuqu.util.ZUtil;

public class ZBaseVH extends BaseViewHolder{
    public ZBaseVH(View view) {
        super(view);
    }

    @Override public ZBaseVH setText(int viewId, CharSequence value) {
        // null becomes empty text, so a missing value clears the old text.
        return (ZBaseVH) super.setText(viewId, value == null ? "" : value);
    }

    public ZBaseVH setSelected(int res, boolean sel){
        getView(res).setSelected(sel);
        return this;
    }

    public ZBaseVH showOrGone(int res, boolean sel){
        ZUtil.showOrGone(getView(res), sel);
        return this;
    }

    public ZBaseVH setImgUrl(int res, String url){
        // The view found for res is cast to ImageView, so an id that isn't an ImageView throws
        // ClassCastException.
        ZImgUtil.setImgUrl((ImageView) getView(res), url );
        return this;
    }

    public ZBaseVH setImgUrl_rd(int res, String url){
        ZImgUtil.setImgUrl_rd((ImageView) getView(res), url );
        return this;
    }
}
