/*
 * Shows first-use guide overlays that highlight one target view with a bubble or image beside it.
 * Each showX method builds the content view, wraps it in a ZNewbieComp with anchor 2 and a fit
 * position, and hands it to showGuide with no listener. showGuide builds and shows the overlay,
 * then links it back to the component so the component can dismiss it. A single lazily created
 * instance is shared through getThis.
 */
package com.brivevan.chuqu.util.newbie;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blog.www.guideview.Guide;
import com.blog.www.guideview.GuideBuilder;
import com.brivevan.chuqu.R;

public class ZNewbieMnger {

    private static ZNewbieMnger ins;
    public static ZNewbieMnger getThis(){
        if(ins==null) ins = new ZNewbieMnger();
        return ins;
    }

    public void showHome_dice(Activity ac, View tag){
        ZNewbieComp cp;
        // The inflated layout root is cast to TextView, so these layouts must have a TextView as
        // their root.
        TextView Pop_r = (TextView) LayoutInflater.from(ac).inflate(R.layout.lo_newbie_pop_r,null);
        Pop_r.setText("随时随地获得推荐行程");

        cp = new ZNewbieComp(Pop_r, 2, 48);

        showGuide(ac, tag, null, cp);
    }

    public void showHome_huanYiTiao(Activity ac, View tag){
        ZNewbieComp cp;
        TextView Pop_l = (TextView) LayoutInflater.from(ac).inflate(R.layout.lo_newbie_pop,null);
        Pop_l.setText("再换一条");
        cp = new ZNewbieComp(Pop_l, 2, 32);

        showGuide(ac, tag, null, cp);
    }

    public void showHome_xiHao(Activity ac, View tag){
        ZNewbieComp cp;
        // Same bubble layout as showHome_huanYiTiao, but it keeps whatever text the layout itself
        // defines.
        View Pop_l = LayoutInflater.from(ac).inflate(R.layout.lo_newbie_pop,null);
        cp = new ZNewbieComp(Pop_l, 2, 32);

        showGuide(ac, tag, null, cp);
    }

    public void showHome_yanTuDian(Activity ac, View tag){
        ZNewbieComp cp;
        View Pop_r= LayoutInflater.from(ac).inflate(R.layout.lo_newbie_pop_r,null);
        cp = new ZNewbieComp(Pop_r, 2, 48);
        showGuide(ac, tag, null, cp);
    }
    public void showHome_postZj(Activity ac, View tag){
        ZNewbieComp cp;
        TextView Pop_l = (TextView) LayoutInflater.from(ac).inflate(R.layout.lo_newbie_pop,null);
        // Overrides the layout's own background with intro_pop_l before the text is set.
        Pop_l.setBackgroundResource(R.mipmap.intro_pop_l);
        Pop_l.setText("发布我的足迹");
        cp = new ZNewbieComp(Pop_l, 2, 16);
        showGuide(ac, tag, null, cp);
    }


    public void showHome_post_dr(Activity ac, View tag){
        ImageView iv_mid = new ImageView(ac);
        iv_mid.setImageResource(R.mipmap.intro_post_mid);
        ZNewbieComp cp = new ZNewbieComp(iv_mid, 2, 32);
        showGuide(ac, tag, null, cp);
    }

    public void showSquare_post(Activity ac, View tag){
        ImageView iv_mid = new ImageView(ac);
        iv_mid.setImageResource(R.mipmap.intro_post);
        ZNewbieComp cp = new ZNewbieComp(iv_mid, 2, 48);
        showGuide(ac, tag, null, cp);
    }

    public void showGuide(Activity ac, View targetView, IOnNewbie onNewbie, ZNewbieComp component) {
        GuideBuilder builder = new GuideBuilder();
        Guide guide=builder
                .setTargetView(targetView)
                .setAlpha(150)
                .setOverlayTarget(true)
                .setOutsideTouchable(true)
                .setAutoDismiss(true) //again 再次指向可消除
                .addComponent(component)//添加组件
                .createGuide();

        guide.setShouldCheckLocInWindow(false);//不强制在window内
        guide.show(ac);
        // Set only after show, so the component's guide and onNewbie stay null until the overlay
        // is on screen.
        component.guide = guide;
        component.onNewbie = onNewbie;
    }


    /**
     * Helpers that compare a button code passed to IOnNewbie.onClick.
     */
    public static boolean isNext(int btn){
        return btn==IOnNewbie.Btn_Next;
    }
    public static boolean isSkip(int btn){
        return btn==IOnNewbie.Btn_Skip;
    }
}
