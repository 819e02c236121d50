/*
 * Shows a row per ExImgBean, each loading the image at its getUrl_pre value, with a delete control
 * on every row. The list is shared with the caller: both the constructor and setLs keep the
 * reference they are given. Tapping imgDel removes that entry from the same list, redraws every
 * row and then reports the tapped view and its former position to the IOnInnerClick callback, so
 * the caller's list is already shorter when it hears of the delete.
 */
package com.brivevan.chuqu.ac.detail.other;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.bean.ExImgBean;
import com.brivevan.chuqu.iface.IOnInnerClick;
import com.brivevan.chuqu.util.ZImgUtil;
import com.brivevan.chuqu.util.ZUtil;

import java.util.List;

/**
 * 可删除照片的图片列表,使用AdapterPosition
 */
public class AdpPostImgs extends RecyclerView.Adapter<AdpPostImgs.BarHolder> {


    private List<ExImgBean> list;
    private Activity ac;
    /**
     * May be null; a delete then still removes the image but tells no one.
     */
    private IOnInnerClick cb;

    /**
     * Replaces the shared list reference; later deletes act on this new list.
     */
    public void setLs(List l) {
        this.list = l;
        notifyDataSetChanged();
    }

    public AdpPostImgs(Activity a, List<ExImgBean> list, IOnInnerClick cb) {
        this.ac = a;
        this.list = list;
        this.cb = cb;
    }

    @Override
    public BarHolder onCreateViewHolder(ViewGroup parent, int i) {
        View convertView = LayoutInflater.from(ac).inflate(R.layout.post_img_item, parent, false);
        return new BarHolder(convertView);
    }

    @Override
    public void onBindViewHolder(BarHolder holder, int i) {

        ExImgBean b = list.get(i);
        // Each row shows the image found at the bean's getUrl_pre value.
        ZImgUtil.setImgUrl(holder.img, b.getUrl_pre());
    }

    @Override
    public int getItemCount() {
        return ZUtil.getSize(list);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class BarHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public ImageView img;
        public ImageView imgDel;

        BarHolder(View convertView) {
            super(convertView);
            img = convertView.findViewById(R.id.img);
            imgDel = convertView.findViewById(R.id.imgDel);
            img.setOnClickListener(this);
            imgDel.setOnClickListener(this);
        }

        public void onClick(View v) {
            int pos = getAdapterPosition();
            // A row that is being removed or not yet laid out reports NO_POSITION (-1), and
            // list.remove(-1) would throw.
            if (pos == RecyclerView.NO_POSITION)
                return;
            int id = v.getId();
            switch (id) {
                case R.id.imgDel:
                    // Removal comes before the refresh and the callback, so for three images a
                    // delete at pos 1 leaves two, and index 1 now holds what was the third.
                    list.remove(pos);
                    notifyDataSetChanged();
                    // pos is the index the image had before removal, not a position that still
                    // exists in the list.
                    if (cb != null)
                        cb.onClickItem(v, pos);
                    break;
            }
        }
    }
}
