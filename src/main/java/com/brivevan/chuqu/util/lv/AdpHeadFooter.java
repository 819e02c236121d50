/*
 * Base RecyclerView adapter that puts an optional header view at adapter position 0 and an
 * optional footer at the last position, around a list of getLsCnt items. It resolves types, holder
 * creation and binding for these fixed rows itself. Subclasses handle only list rows, and those
 * receive list positions. Header and footer exist whenever vHd or vFt is non-null.
 */
package com.brivevan.chuqu.util.lv;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class AdpHeadFooter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
	public static final int ItemT_Head = -2;
	public static final int ItemT_Foot = -3;
	public static final int ItemT_N = -1;
	/**
	 * Setting or clearing either view changes getItemCount and shifts the positions of every row
	 * after it.
	 */
	public View vHd, vFt;
	
	public boolean hasHead(){
		return vHd != null;
	}
	
	public boolean hasFoot(){
		return vFt != null;
	}
	
	public boolean isHd(int pos){
		return hasHead() && pos == 0;
	}
	
	public boolean isFt(int pos){
		return hasFoot() && pos == getItemCount() - 1;
	}
	
	public boolean isFix(int pos){
		return isHd(pos) || isFt(pos);
	}
	
	/**
	 * With a header, adapter position 3 becomes list position 2; toItemPos does the reverse.
	 */
	public int toLsPos(int pos){
		return hasHead()?  pos - 1 : pos;
	}
	
	public int toItemPos(int pos){
		return hasHead()? pos + 1 : pos;
	}
	
	public int getExtraCnt(){
		return (hasHead() ? 1 : 0) + (hasFoot() ? 1 : 0);
	}
	
	@Override
	public int getItemViewType(int position) {
		if ( hasHead() && position == 0 ){
			return ItemT_Head;
		}
		
		if ( hasFoot() && position == getItemCount() - 1 ){
			return ItemT_Foot;
		}
		
		// Types returned by subclasses must avoid -2 and -3, or onCreateViewHolder builds header
		// or footer holders for them.
		return getItemViewType_NM(toLsPos(position)  );
	}
	
	public int getItemViewType_NM(int LsPos ){
		return ItemT_N;
	}

	@Override
	public int getItemCount() {
		return getLsCnt() + getExtraCnt();
	}
	
	public abstract int getLsCnt();
	
	public void notifyAdd_lsPos(int lsPos){
		notifyItemInserted(toItemPos(lsPos));
	}
	
	public void notifyDel_lsPos(int lsPos){
		notifyItemRemoved(toItemPos(lsPos));
	}
	
	@NonNull
	@Override
	public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		if ( viewType == ItemT_Head ){
			return onCreateVH_Hd(parent);
		}
		
		if ( viewType == ItemT_Foot ){
			return onCreateVH_Ft(parent);
		}
		
		return onCreateVH_NM(parent, viewType);
	}
	
	public abstract VH onCreateVH_NM(@NonNull ViewGroup parent, int viewType); 
	
	/**
	 * The default is null, so a subclass that sets vHd has to override this to return a holder for
	 * it; onCreateVH_Ft works the same way for vFt.
	 */
	public VH onCreateVH_Hd(@NonNull ViewGroup parent){
		return null;
	}
	
	public VH onCreateVH_Ft(@NonNull ViewGroup parent){
		return null;
	}

	@Override
	public void onBindViewHolder(@NonNull VH holder, int position) {
		int t = getItemViewType(position);
		
		if ( t == ItemT_Head ){
			onBindVH_Hd(holder);
			return;
		} 
		
		if ( t == ItemT_Foot ){
			onBindVH_Ft(holder);
			return;
		}
		
		onBindVH_NM(holder, toLsPos(position));
	}
	
	public abstract void onBindVH_NM(@NonNull VH holder, int lsPos);
	
	public void onBindVH_Hd(@NonNull VH holder){
		
	}
	
	public void onBindVH_Ft(@NonNull VH holder){
		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
