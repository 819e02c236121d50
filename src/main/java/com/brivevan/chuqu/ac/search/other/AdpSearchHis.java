/*
 * Shows the recent-search keywords kept by ZStore as a clickable list. Each row has a delete icon
 * that removes that keyword and writes the shorter list back to ZStore. The adapter starts from
 * ZStore.getRecentSearch(), addSaveItem appends a new keyword and saves the whole list, and setLs
 * swaps the list without saving it. Row taps whose view id is loItem go to the IOnInnerClick with
 * the adapter position.
 */
package com.brivevan.chuqu.ac.search.other;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.iface.IOnInnerClick;
import com.brivevan.chuqu.util.ZStore;
import com.brivevan.chuqu.util.ZUtil;

import java.util.List;

public class AdpSearchHis extends RecyclerView.Adapter<AdpSearchHis.BarHolder> {
    /**
     * Loaded once when the adapter is built; every later edit goes through this list and is then
     * saved whole with ZStore.setRecentSearch.
     */
    public List<String> list = ZStore.getRecentSearch();

    Context ac;

    private IOnInnerClick ls;

    public AdpSearchHis(Context ac, IOnInnerClick ls) {
        this.ac = ac;
        this.ls = ls;
    }

    public void setLs(List ls) {
        this.list = ls;
        notifyDataSetChanged();
    }

    /**
     * Keywords are compared after trimming, so " abc " is skipped when "abc" is already stored; a
     * new keyword goes at the end of the list.
     */
    public void addSaveItem(String kw) {
        if (TextUtils.isEmpty(kw)) return;
        String content = kw.trim();
        // 已包含
        if (list.contains(content)) return;
        list.add(content);
        ZStore.setRecentSearch(list);
    }


    @Override
    public AdpSearchHis.BarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ac).inflate(R.layout.search_his_item, parent, false);
        return new AdpSearchHis.BarHolder(view);
    }

    @Override
    public void onBindViewHolder(final AdpSearchHis.BarHolder holder, final int pos) {
        String his = list.get(pos);
        ZUtil.setTv(holder.tvName, his);
    }

    @Override
    public int getItemCount() {
        return ZUtil.getSize(list);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class BarHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvName;

        BarHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tvName);
            view.setOnClickListener(this);
            view.findViewById(R.id.imgDel).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Both the row and the delete icon use this listener. The position is read at tap time
            // so it stays right after earlier deletions, and NO_POSITION means the row is being
            // removed or rebound.
            final int index = getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) return;
            list.get(index);

            switch (v.getId()) {
                case R.id.imgDel: {
                    // Removing by index and then saving keeps ZStore in step with what is on
                    // screen.
                    list.remove(index);
                    notifyDataSetChanged();
                    ZStore.setRecentSearch(list);
                    break;
                }
                case R.id.loItem: {
                    if (AdpSearchHis.this.ls != null) AdpSearchHis.this.ls.onClickItem(v, index);
                    break;
                }
            }
        }
    }
}
