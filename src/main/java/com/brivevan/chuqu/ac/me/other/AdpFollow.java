/*
 * Shows a list of users as rows with an avatar, nickname and a follow button whose selected state
 * mirrors each SimpleUserBean's follow flag. Each holder handles its own clicks. A tap on the
 * button opens messaging for a user who is already followed; otherwise it sends a follow request
 * through reqFollow. A tap on the row opens that user's home page. The adapter reads the caller's
 * list and changes its beans in place after a successful follow.
 */
package com.brivevan.chuqu.ac.me.other;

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
import com.brivevan.chuqu.bean.SimpleUserBean;
import com.brivevan.chuqu.util.ZToast;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.brivevan.chuqu.widget.ZTvImgAvaterV;

import java.util.List;

import org.json.JSONObject;

public class AdpFollow extends RecyclerView.Adapter<AdpFollow.BarHolder> {
	/**
	 * The context is used both to inflate rows and to start other activities. The list is kept by
	 * reference, not copied.
	 */
	Context ac;
	List<SimpleUserBean> list;

	public AdpFollow(Context ac, List<SimpleUserBean> list) {
		this.ac = ac;
		this.list = list;
	}

	@Override
	public BarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(ac).inflate(R.layout.follow_item,
				parent, false);
		BarHolder vh = new BarHolder(view);
		return vh;
	}

	@Override
	public void onBindViewHolder(BarHolder holder, int position) {
		SimpleUserBean b = list.get(position);
		holder.imgAvater.setImgName0(b.avatar, b.nickName);
		ZUtil.setTv(holder.tvName,b.nickName);
		// This is set on every bind because a recycled holder still carries the selected state of
		// the row it showed before.
		holder.btnR.setSelected(b.hasFollow());
	}

	@Override
	public int getItemCount() {
		return ZUtil.getSize(list);
	}

	class BarHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public ZTvImgAvaterV imgAvater;
		public TextView tvName;
		public ImageView btnR;

		BarHolder(View v) {
			super(v);
			imgAvater = (ZTvImgAvaterV) v.findViewById(R.id.imgAvater);
			tvName = (TextView) v.findViewById(R.id.tvName);

			btnR = (ImageView) v.findViewById(R.id.btnR);
			btnR.setOnClickListener(this);

			// The row root and the button share this listener, and onClick tells them apart by
			// view id.
			v.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			int position = getAdapterPosition();
			// NO_POSITION is returned while the row is being removed or the data refreshed, so the
			// click is dropped instead of indexing the list with -1.
			if (position == RecyclerView.NO_POSITION) return;
			SimpleUserBean b = list.get(position);
			switch (v.getId()) {
			case R.id.btnR:
				// already followed: open the message dialog instead
				if (b.hasFollow()) {
					MsgDlgAc.toAc(ac, b.openId, b.nickName);
					return;
				}
				reqFollow(this, b);
				break;
			// Row clicks act only if the item layout's root view has the id loItem; any other id
			// falls through the switch.
			case R.id.loItem:
				UserHomeAc.toAc(ac, b.openId);
				break;
			}
		}
	}

	/**
	 * Sends a follow request with true as the first argument. On success it selects the holder's
	 * button and marks the bean as followed, so later rebinds keep showing the followed state.
	 */
	private void reqFollow(final BarHolder holder, final SimpleUserBean b) {
		ZNetImpl.follow(true, b.openId, new AbsOnRes() {
			@Override
			public void onSuccess(JSONObject json) {
				ZToast.show("关注成功");
				holder.btnR.setSelected(true);
				b.follow(true);
			}
		});

	}

	/**
	 * Ids are the positions, so an id is not tied to a particular user.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

}
