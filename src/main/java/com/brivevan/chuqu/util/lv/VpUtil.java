/*
 * Tells each IFrag in the array whether it is the selected fragment; other fragments are skipped.
 */
package com.brivevan.chuqu.util.lv;

import android.support.v4.app.Fragment;

import com.brivevan.chuqu.util.tab.IFrag;

public class VpUtil {
	public static void selFrag(Fragment[] frags, int pos){
		selFrag(frags, frags[pos]);
	}
	
	public static void selFrag(Fragment[] frags, Fragment frag){
		for (Fragment item : frags) {
			if (item instanceof IFrag) {
				IFrag f = (IFrag) item;
				// Compared by reference, so only that exact instance gets true.
				f.onSelFrag(f == frag);
			}
		}
	}
}
