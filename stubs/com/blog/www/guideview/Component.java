// Stand-in for GuideView (stubs/): a small working replacement with only the members this app calls.
package com.blog.www.guideview;

import android.view.LayoutInflater;
import android.view.View;

/** A view shown beside the highlighted target: anchor side, alignment along it, and offsets in px. */
public interface Component {
    int FIT_START = 16;
    int FIT_END = 48;
    int ANCHOR_LEFT = 1;
    int ANCHOR_TOP = 2;
    int ANCHOR_RIGHT = 3;
    int ANCHOR_BOTTOM = 4;

    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
