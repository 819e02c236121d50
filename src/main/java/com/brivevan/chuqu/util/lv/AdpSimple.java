/*
 * Adapter in which every row inflates the same layout resLo. Each holder caches its child-view
 * lookups by id. Taps on the row, and on any child registered through setClickLs, go to
 * onClickItem with the adapter position. Subclasses override onClickItem and supply the binding.
 */
package com.brivevan.chuqu.util.lv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.util.ZUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个View的Adpter
 */
public abstract class AdpSimple  extends RecyclerView.Adapter<AdpSimple.BarHolder> {
	/**
	 * The default text id used by getTv() and setTv(CharSequence).
	 */
	public static final int Res_Tv = R.id.tv;
	
	private Context ac;
	private int resLo;
	/**
	 * A raw List; setLs replaces it and redraws every row.
	 */
	private List list;
	
	public AdpSimple(Context ac, int resLo){
		this(ac, null, resLo);
	}
	
	public AdpSimple(Context ac, List list , int resLo){
		this.ac = ac;
		this.resLo = resLo;
		this.list = list ;
	}
	
	public void setLs( List list ){
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public BarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(ac).inflate(resLo, parent, false);
		return new BarHolder(v);
	}
	
	/**
	 * override this
	 * @param view
	 */
	public void onClickItem(View view, int pos){
		
	}
	
	public class BarHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		
		/**
		 * Caches lookups by view id. A null result is also stored, so an id missing from the
		 * layout is searched only once.
		 */
		public Map<Integer, View> map = new HashMap<>();
		
		BarHolder(View view){
			super(view);
			// The whole row routes its clicks through onClick below.
			view.setOnClickListener(this);
		}
		
		public View getV(int res){
			View v = null;
			
			if ( map.containsKey(res) ){
				v = map.get(res);
			} else {
				v = itemView.findViewById(res);
				map.put(res, v);
			}
			
			return v;
		}
		
		public TextView getTv(){
			return getTv(Res_Tv);
		}
		
		public TextView getTv(int res){
			return (TextView) getV(res);
		}
		
		public Button getBtn(int res){
			return (Button)getV(res);
		}
		
		public void setTv(CharSequence s){
			ZUtil.setTv(getTv( Res_Tv ), s);
		}
		
		public void setTv(int res, CharSequence s){
			ZUtil.setTv(getTv( res ), s);
		}
		
		public ImageView getImg(int res){
			return  (ImageView) getV(res);
		}
		
		public void setClickLs(int res){
			View v = getV(res);
			// An id missing from the row is skipped silently.
			if ( v == null ) return ;
			v.setOnClickListener( this );
		}
		
		public void setClickLs(View v){
			v.setOnClickListener(this);
		}
		

		@Override
		public void onClick(View v) {
			// The position is RecyclerView.NO_POSITION (-1) if the holder was removed before the
			// click was handled; such a tap is dropped.
			final int pos = getAdapterPosition();
			if (pos == RecyclerView.NO_POSITION) return;
			onClickItem(v, pos );
		}
	}// end class inner
	
	@Override
	public int getItemCount() {
		return ZUtil.getSize(list);
	}
	
	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes whenever rows shift.
		return position;
	}
}
