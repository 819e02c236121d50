/*
 * Binds a mixed list of search results to rows with an icon, a name whose matched part is
 * highlighted, an optional detail line and, for POI results, a second type image. Each element is
 * cast to ISearchAll, so whatever setLs receives must hold only such objects. A tap passes the
 * adapter position to the IOnInnerClick given to the two-argument constructor; with the
 * one-argument constructor taps do nothing.
 */
package com.brivevan.chuqu.ac.search.other;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.search.SearchMainAc;
import com.brivevan.chuqu.bean.ISearchAll;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.iface.IOnInnerClick;
import com.brivevan.chuqu.util.ZUtil;

import java.util.List;

public class AdpSearchRstAll extends RecyclerView.Adapter<AdpSearchRstAll.BarHolder> {
    /**
     * Holds the caller's list itself, not a copy, so a caller that later changes that list must
     * call notifyDataSetChanged on this adapter.
     */
    public List list;

    Context ac;

    private IOnInnerClick onInnerClick;

    public void setLs(List ls) {
        this.list = ls;
        notifyDataSetChanged();
    }


    public AdpSearchRstAll(Context ac) {
        this.ac = ac;
    }

    public AdpSearchRstAll(Context ac, IOnInnerClick onInnerClick) {
        this.ac = ac;
        this.onInnerClick = onInnerClick;
    }


    @Override
    public AdpSearchRstAll.BarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ac).inflate(R.layout.search_all_item, parent, false);
        return new AdpSearchRstAll.BarHolder(view);
    }

    @Override
    public void onBindViewHolder(final AdpSearchRstAll.BarHolder holder, final int pos) {
        ISearchAll bean = (ISearchAll) list.get(pos);
        // Se_type 2 marks a result whose extra type image may be shown; the image also needs the
        // bean to be a POIBean that reports hasMainDim.
        boolean isShowPoiT = bean.getSe_type() == 2;
        holder.img.setImageResource(bean.getSe_icon());

        // 搜索名称，高亮处理
        Spannable span = ZUtil.getSpan(bean.getSe_name(), bean.getHigh(), SearchMainAc.color_blue);
        ZUtil.setTv(holder.tvName, span);

        // 详细描述
        String detail = bean.getSe_detail();
        ZUtil.setTv(holder.tvDetail, detail);
        // An empty or null detail hides the view entirely, so the row shrinks to just the name.
        ZUtil.showOrGone(holder.tvDetail, !TextUtils.isEmpty(detail));

        // POI 的类型图标
        ZUtil.showOrGone(holder.imgPoiT, false);
        // imgPoiT was hidden just above on every bind because holders are reused. It is shown
        // again only when all three checks pass, using the bitmap from getBm_sq.
        if (isShowPoiT) {
            if (bean instanceof POIBean) {
                POIBean poi = (POIBean) bean;
                if (poi.hasMainDim()) {
                    ZUtil.showOrGone(holder.imgPoiT, true);
                    holder.imgPoiT.setImageBitmap(poi.getBm_sq());
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return ZUtil.getSize(list);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    class BarHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView img, imgPoiT;
        public TextView tvName;
        public TextView tvDetail;

        BarHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.img);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvDetail = (TextView) view.findViewById(R.id.tvDetail);
            imgPoiT = (ImageView) view.findViewById(R.id.imgPoiT);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time; a NO_POSITION tap during a pending change is
            // dropped, as is any tap when no listener was given.
            final int index = getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) return;
            if (onInnerClick != null) onInnerClick.onClickItem(v, index);
        }
    }
}
