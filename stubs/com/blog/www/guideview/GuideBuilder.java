// Stand-in for GuideView (stubs/): a small working replacement with only the members this app calls.
package com.blog.www.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Collects the settings of one guide overlay and builds the Guide. */
public class GuideBuilder {
    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    View target;
    int alpha = 150;
    boolean overlayTarget;
    boolean outsideTouchable;
    boolean autoDismiss = true;
    final List<Component> components = new ArrayList<>();
    OnVisibilityChangedListener visibilityListener;

    public GuideBuilder setTargetView(View v) {
        target = v;
        return this;
    }

    /** Darkness of the mask, 0..255. */
    public GuideBuilder setAlpha(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
        return this;
    }

    /** true: the target's hole takes no touches either (they go to the overlay). */
    public GuideBuilder setOverlayTarget(boolean b) {
        overlayTarget = b;
        return this;
    }

    /** true: a tap outside the target also counts (dismisses when autoDismiss). */
    public GuideBuilder setOutsideTouchable(boolean b) {
        outsideTouchable = b;
        return this;
    }

    public GuideBuilder setAutoDismiss(boolean b) {
        autoDismiss = b;
        return this;
    }

    public GuideBuilder addComponent(Component c) {
        if (c != null) components.add(c);
        return this;
    }

    public Guide createGuide() {
        return new Guide(this);
    }
}
