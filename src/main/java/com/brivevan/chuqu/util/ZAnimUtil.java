/*
 * Collects view animation helpers. They start or reset a frame animation held in an ImageView,
 * choose paired enter and exit transitions for an Activity, run an XML animation once or forever,
 * and play a looping dice-roll animation. The dice loop restarts itself from its own end callback
 * and stops when the view's tag turns false or a newer dice animation replaces it.
 */
package com.brivevan.chuqu.util;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.core.ZApp;
import com.brivevan.chuqu.iface.AbsAnimLs;

public class ZAnimUtil {

    private static final String TAG = "ZAnimUtil";

    public static void startAninDr(ImageView imgView, boolean isStart) {
        // The ImageView's drawable must be an AnimationDrawable or the cast throws; stopping also
        // selects frame 0 so the view shows the first frame again.
        AnimationDrawable animDr = (AnimationDrawable)imgView.getDrawable();
        if(isStart) animDr.start();
        else {
            animDr.stop();
            animDr.selectDrawable(0);
        }
    }

    public static void overLeftIn(Activity oAct, boolean isIn) {
        // Entering slides the new screen in from the left while the old one leaves to the right;
        // leaving uses the mirror pair.
        if(isIn) oAct.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        else oAct.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }
    public static void overBotUp(Activity oAct, boolean isIn) {
        // Only one side animates: entering slides up from the bottom with no exit animation, and
        // leaving slides down with no enter animation.
        if(isIn) oAct.overridePendingTransition(R.anim.slide_from_bot, 0);
        else oAct.overridePendingTransition(0, R.anim.slide_to_bot);
    }
    public static void overTopDown(Activity oAct, boolean isIn) {
        if(isIn) oAct.overridePendingTransition(R.anim.slide_from_top, 0);
        else oAct.overridePendingTransition(0, R.anim.slide_to_top);
    }
    public static void overFadeIn(Activity oAct, boolean isIn) {
        if(isIn) oAct.overridePendingTransition(android.R.anim.fade_in, 0);
        else oAct.overridePendingTransition(0, android.R.anim.fade_out);
    }

    public static void startAnim(View v, int resAnimID) {
        v.startAnimation(AnimationUtils.loadAnimation(ZApp.main, resAnimID));
    }
    public static void startAnim_rep(View v, int resAnimID) {
        Animation anim = AnimationUtils.loadAnimation(ZApp.main, resAnimID);
        // RESTART with INFINITE repeats from the start until the view's animation is cleared or
        // replaced.
        anim.setRepeatMode(Animation.RESTART);
        anim.setRepeatCount(Animation.INFINITE);
        v.startAnimation(anim);
    }

    /**
     * Weak reference to the latest dice set, so a restart check can tell whether its set is still
     * current without keeping it alive.
     */
    private static WeakReference<AnimationSet> curAnim_dice;
    public static AnimationSet anim_dice(final View v) {
        // A true tag means keep looping; setting the tag to a value ZUtil.getBool treats as false
        // stops the next restart.
        v.setTag(true);//used to canceled
        final AnimationSet animationsSet = new AnimationSet(true);
        RotateAnimation rotate = new RotateAnimation(0, 360,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        // Translation deltas are in pixels: the view rises 100 px over the first 150 ms, then the
        // offset second move brings it back over the next 150 ms, while the 300 ms rotation spins
        // it once.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -100);
        long duration_temp = 150;
        translateAnimation.setDuration(duration_temp);
        TranslateAnimation translateAnimation2 = new TranslateAnimation(0, 0, 0, 100);
        translateAnimation2.setDuration(duration_temp);
        translateAnimation2.setStartOffset(duration_temp);

        animationsSet.addAnimation(rotate);
        animationsSet.addAnimation(translateAnimation);
        animationsSet.addAnimation(translateAnimation2);
        animationsSet.setAnimationListener(new AbsAnimLs() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Each loop waits 800 ms after ending, so one cycle lasts about 1100 ms; an older
                // set whose reference a newer call has replaced stops looping here.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(curAnim_dice == null || curAnim_dice.get() != animationsSet) return;
                        if(ZUtil.getBool(v.getTag())) v.startAnimation(animationsSet);//开始动画
                    }
                }, 800);//每次重新开始动画之间的间隔
                Log.d(TAG, "debug>>onAnimationEnd");
            }
        });
        v.startAnimation(animationsSet);//开始动画
        // Recorded after the start, this reference is what the end callback compares against.
        curAnim_dice = new WeakReference<AnimationSet>(animationsSet);
        return animationsSet;
    }

}
