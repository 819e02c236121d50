/*
 * Animation listener with empty start and repeat handlers, leaving only onAnimationEnd for
 * subclasses to implement.
 */
package com.brivevan.chuqu.iface;

import android.view.animation.Animation;

public abstract class AbsAnimLs implements Animation.AnimationListener{
    @Override
    public void onAnimationStart(Animation animation) {

    }
    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
