/*
 * Lists the members of an activity, showing each one's avatar, name, admin tag and sign-up count,
 * with a follow or message button. Row 0 uses its own header layout and hides the count. Every row
 * binds from list[pos] with no offset, so the first bean supplies the header row. Tapping the
 * avatar opens that user's home page. The right-hand button opens a message dialog if the user is
 * already followed; otherwise it sends a follow request and rebinds the list when the request
 * succeeds.
 */
package com.brivevan.chuqu.ac.club.other;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.me.UserHomeAc;
import com.brivevan.chuqu.ac.me.msg.MsgDlgAc;
import com.brivevan.chuqu.bean.HuoDongMemBean;
import com.brivevan.chuqu.util.ZLvUtil;
import com.brivevan.chuqu.util.ZToast;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.brivevan.chuqu.widget.ZTvImgAvaterV;

import java.util.List;

import org.json.JSONObject;

public class AdpHuoDMember extends RecyclerView.Adapter<AdpHuoDMember.BarHolder> {

    Context ac;
    List<HuoDongMemBean> list;

    public AdpHuoDMember(Context ac, List<HuoDongMemBean> list) {
        this.ac = ac;
        this.list = list;
    }

    @Override
    public int getItemViewType(int pos) {
        // Only position 0 gets the header type; all other rows use the default member layout.
        return pos == 0 ? ZLvUtil.ItemT_Header : ZLvUtil.ItemT_Def;
    }

    @NonNull
    @Override
    public BarHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = viewType == 1 ? R.layout.huod_head_item : R.layout.club_mem_item;
        View v = LayoutInflater.from(ac).inflate(layoutId, parent, false);
        return new BarHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull BarHolder hd, int pos) {
        // The adapter position is used directly as the list index, the header row included.
        HuoDongMemBean b = list.get(pos);
        hd.imgAvater.setImgName0(b.getUserAvater(), b.getUserName());
        ZUtil.setTv(hd.tvName, b.getUserName());
        ZUtil.showOrGone(hd.tvAdminTag, b.isMngr());
        // The sign-up count is hidden on row 0 and shown on every other row.
        ZUtil.showOrGone(hd.tvSuiXCnt, pos != 0);
        ZUtil.setTv(hd.tvSuiXCnt, b.getBaoMCnt_kh());
        hd.refBtnR(pos);
    }

    @Override
    public int getItemCount() {
        return ZUtil.getSize(list);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    class BarHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ZTvImgAvaterV imgAvater;
        public TextView tvName;
        public ImageView btnAdd;
        public View tvAdminTag;
        public TextView tvSuiXCnt;

        BarHolder(@NonNull View v) {
            super(v);
            imgAvater = v.findViewById(R.id.imgAvater);
            tvName = v.findViewById(R.id.tvName);
            btnAdd = v.findViewById(R.id.btnAdd);
            tvAdminTag = v.findViewById(R.id.tvAdminTag);
            tvSuiXCnt = v.findViewById(R.id.tvSuiXCnt);
            imgAvater.setOnClickListener(this);
            btnAdd.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            // Taps that arrive while the holder has no position are ignored.
            if (pos == RecyclerView.NO_POSITION) return;
            HuoDongMemBean b = list.get(pos);
            // Beans that fail isValid ignore both avatar and button taps.
            if (!b.isValid()) {
                return;
            }
            int id = v.getId();
            if (id == R.id.imgAvater) {
                UserHomeAc.toAc(ac, b.getUID());
            } else if (id == R.id.btnAdd) {
                // The follow state decides the button's action: message if already followed,
                // follow request if not.
                if (b.hasFollow()) {
                    MsgDlgAc.toAc(ac, b.getUID(), b.getUserName());
                } else {
                    reqFocusUser(this, pos);
                }
            }
        }

        public void refBtnR(int pos) {
            HuoDongMemBean b = list.get(pos);
            // The button is hidden on the viewer's own row, and its selected state shows whether
            // the member is followed.
            ZUtil.showOrGone(btnAdd, !b.isMe());
            btnAdd.setSelected(b.hasFollow());
        }

    }

    private void reqFocusUser(AdpHuoDMember.BarHolder hd, int pos) {
        HuoDongMemBean b = list.get(pos);
        // On success the follow flag is set on the bean captured when the request was made, and
        // the whole list is rebound so the button shows its selected state.
        ZNetImpl.follow(true, b.getUID(), new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject obj) {
                ZToast.show("关注成功");
                b.setFollow(true);
                notifyDataSetChanged();
            }
        });
    }

}
