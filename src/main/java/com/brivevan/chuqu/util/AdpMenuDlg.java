/*
 * Turns a list of labels into tappable menu rows and reports each tap, with the row's position, to
 * the listener given at construction. The adapter reads the list it was given without copying it,
 * so later changes to that list show only after the adapter is notified.
 */
package com.brivevan.chuqu.util;

// Rows of the bottom menu dialog (ZUIUtil.showMenu): one 60dp centred text per item with a thin
// divider below; the last row's divider shows only when the cancel button follows it.
// The rows are built in code.

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivevan.chuqu.iface.IOnInnerClick;

import java.util.List;

public class AdpMenuDlg extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<String> items;
    private final boolean showCancelBtn;
    private final IOnInnerClick ls;

    public AdpMenuDlg(Context context, List<String> items, boolean showCancelBtn, IOnInnerClick ls) {
        this.context = context;
        this.items = items;
        this.showCancelBtn = showCancelBtn;
        this.ls = ls;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ZUtil.dp2px(60)));
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(Color.BLACK);
        // With weight 1 and zero height, the text fills the 60dp row minus the 1px divider added
        // below it.
        row.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        View line = new View(context);
        line.setBackgroundColor(0xffeeeeee);
        row.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return new Holder(row, tv, line);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Holder hd = (Holder) holder;
        ZUtil.setTv(hd.tv, items.get(position));
        // With 3 items, position 2 is the last row; its divider stays on only when showCancelBtn
        // is true, and rows 0 and 1 always keep theirs.
        boolean isLast = position == getItemCount() - 1;
        ZUtil.showOrInvi(hd.line, !isLast || showCancelBtn);
        hd.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not captured at bind time, so it
                // stays right after rows move. RecyclerView gives NO_POSITION (-1) while it is
                // updating.
                if (ls != null) ls.onClickItem(v, hd.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return ZUtil.getSize(items);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tv;
        final View line;

        Holder(View v, TextView tv, View line) {
            super(v);
            this.tv = tv;
            this.line = line;
        }
    }
}
