/*
 * Shows a row of tag buttons, one per HomeTagBean, and highlights the entry at index curI. Both
 * the host HomeAc and the row holders read and change curI. setLs and setCurI replace the state
 * and redraw every row. A tap closes the host's tag list and may first require a login. It then
 * moves the selection and reports the tapped position to the IOnInnerClick listener.
 */
package com.brivevan.chuqu.ac.other;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.home.HomeAc;
import com.brivevan.chuqu.bean.HomeTagBean;
import com.brivevan.chuqu.iface.IOnInnerClick;
import com.brivevan.chuqu.util.ZUtil;

import java.util.List;

public class AdpHomeTag extends RecyclerView.Adapter<AdpHomeTag.BarHolder> {
    private final String TAG = AdpHomeTag.class.getSimpleName();
    private List<HomeTagBean> list;
    /**
     * Index of the selected tag, starting at 0. getCurName treats index 0 as the recommended tag.
     */
    public int curI = 0;
    private IOnInnerClick onInnerClick;
    HomeAc ac;

    public AdpHomeTag(HomeAc ac, List<HomeTagBean> list, IOnInnerClick onInnerClick) {
        this.ac = ac;
        this.list = list;
        this.onInnerClick = onInnerClick;
    }

    /**
     * Reads the list directly at curI, so the list must hold at least curI + 1 entries when this
     * is called.
     */
    public HomeTagBean getCurB() {
        return list.get(curI);
    }

    /**
     * Sets the list and its selected index together, so the selection always refers to the new
     * list.
     */
    public void setLs(List<HomeTagBean> list, int curI) {
        this.list = list;
        this.curI = curI;
        notifyDataSetChanged();
    }

    public void setCurI(int curI) {
        this.curI = curI;
        notifyDataSetChanged();
    }

    public void resetCurI() {
        setCurI(0);
    }

    /**
     * Index 0 always yields the localized recommended-tag text, whatever name the first bean has.
     * Other indices yield the bean's name, or "" when curI is outside the list.
     */
    public String getCurName() {
        if (curI == 0) { // 推荐tag
            return ZUtil.getString(R.string.tag_tuiJian);
        }
        return ZUtil.isInRange(list, curI) ? list.get(curI).name : "";
    }

    @Override
    public BarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ac).inflate(R.layout.filter_scene_item, parent, false);
        return new BarHolder(view);
    }

    public long getItemId(int position) {
        // Item ids equal adapter positions.
        return position;
    }

    @Override
    public void onBindViewHolder(BarHolder holder, int position) {
        // A row is marked selected only when its position equals curI. A missing icon is removed
        // from layout (gone), while an invalid bean hides the whole button but keeps its space
        // (invisible).
        final HomeTagBean bean = list.get(position);
        ZUtil.setTv(holder.tv, bean.name);
        holder.loBtn.setSelected(curI == position);
        holder.img.setImageResource(bean.resIcon);
        ZUtil.showOrGone(holder.img, bean.hasIcon());
        ZUtil.showOrInvi(holder.loBtn, bean.isValid());
    }

    @Override
    public int getItemCount() {
        return ZUtil.getSize(list);
    }

    class BarHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View loBtn;
        TextView tv;
        ImageView img;

        BarHolder(View view) {
            super(view);
            loBtn = view.findViewById(R.id.loBtn);
            tv = (TextView) view.findViewById(R.id.tv);
            img = (ImageView) view.findViewById(R.id.img);
            loBtn.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The tag list is closed before the position check, so even a tap on a row whose
            // position is not yet known still closes it.
            int pos = this.getAdapterPosition();
            ac.showLvTags(false);
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            String tag = list.get(pos).tag;
            // For tags that need a login, a true result from toLogin_retUnlogin ends the click,
            // leaving both the selection and the listener untouched.
            if (HomeTagBean.isNeedLogin(tag)) {
                if (ZUtil.toLogin_retUnlogin(ac)) { // try2login
                    return;
                }
            }
            // The selection is updated before the listener runs, so the listener already sees the
            // new curI through getCurB or getCurName.
            curI = pos;
            notifyDataSetChanged();
            if (onInnerClick != null) {
                onInnerClick.onClickItem(view, pos);
            }
        }
    }
}
