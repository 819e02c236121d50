// Stand-in for Banner (stubs/): a small working replacement with only the members this app calls.
package com.youth.banner.listener;

/** Called with the 0-based index of the clicked page. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
