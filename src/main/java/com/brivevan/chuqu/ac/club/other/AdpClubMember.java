/*
 * RecyclerView adapter for club members. Each row shows an avatar, a name, a manager tag and an
 * action button. Tapping the avatar opens that user's home page. The button follows a member who
 * is not yet followed, or opens a message dialog for one who is, and it is hidden on the row of
 * the current user. A successful follow sets the bean's isCollectB flag and redraws the row
 * through refBtnR, so the button's selected state follows the bean.
 */
package com.brivevan.chuqu.ac.club.other;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.me.UserHomeAc;
import com.brivevan.chuqu.ac.me.msg.MsgDlgAc;
import com.brivevan.chuqu.bean.ClubMemBean;
import com.brivevan.chuqu.util.ZToast;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.brivevan.chuqu.widget.ZTvImgAvaterV;

import java.util.List;

import org.json.JSONObject;

public class AdpClubMember extends RecyclerView.Adapter<AdpClubMember.BarHolder> {

    Context ac;
    List<ClubMemBean> list;


    public AdpClubMember(Context context, List<ClubMemBean> ls) {
        this.ac = context;
        this.list = ls;
    }

    @Override
    public BarHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        final int layoutRes = R.layout.club_mem_item;

        final View view = LayoutInflater.from(ac).inflate(layoutRes, viewGroup, false);
        return new BarHolder(view);
    }

    @Override
    public void onBindViewHolder(BarHolder hd, int pos) {
        final ClubMemBean b = list.get(pos);
        hd.imgAvater.setImgName0(b.getUserAvater(), b.getUserName());
        ZUtil.setTv(hd.tvName, b.getUserName());
        // INVISIBLE rather than GONE keeps every name in the same place, whether or not the member
        // is a manager.
        ZUtil.showOrInvi(hd.tvAdminTag, b.isMngr());
        hd.refBtnR(pos);
    }

    @Override
    public int getItemCount() {
        return ZUtil.getSize(list);
    }

    /**
     * The holder and position are those captured at click time. On success the bean is changed
     * first, so that refBtnR reads the new flag.
     */
    private void reqFocusUser(final BarHolder hd, final int pos) {
        final ClubMemBean b = list.get(pos);
        ZNetImpl.follow(true, b.getUID(), new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject obj) {
                ZToast.show("关注成功");
                b.isCollectB = true;
                hd.refBtnR(pos);
            }
        });
    }

    class BarHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ZTvImgAvaterV imgAvater;
        public TextView tvName;

        public ImageView btnAdd;
        public View tvAdminTag;

        BarHolder(View itemView) {
            super(itemView);

            imgAvater = (ZTvImgAvaterV) itemView.findViewById(R.id.imgAvater);
            tvName = (TextView) itemView.findViewById(R.id.tvName);

            btnAdd = (ImageView) itemView.findViewById(R.id.btnAdd);
            tvAdminTag = itemView.findViewById(R.id.tvAdminTag);

            imgAvater.setOnClickListener(this);
            btnAdd.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns NO_POSITION while the item is being removed or waits for
            // layout; such clicks are ignored, so list.get never sees -1.
            final int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            final ClubMemBean b = list.get(pos);
            switch (view.getId()) {
                case R.id.imgAvater:
                    UserHomeAc.toAc(ac, b.getUID());
                    break;
                case R.id.btnAdd:
                    if (b.isCollectB) {
                        MsgDlgAc.toAc(ac, b.getUID(), b.getUserName());
                    } else {
                        reqFocusUser(BarHolder.this, pos);
                    }
                    break;
            }
        }

        /**
         * Runs on every bind and after a follow. Visibility depends on isMe, and the selected
         * state carries whether the member is already followed.
         */
        public void refBtnR(int pos) {
            final ClubMemBean b = list.get(pos);
            ZUtil.showOrGone(btnAdd, !b.isMe());
            btnAdd.setSelected(b.isCollectB);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they follow the row's place, not the member.
        return position;
    }
}
