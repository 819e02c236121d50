package com.brivevan.chuqu;

import android.app.Activity;
import android.content.Intent;

import com.brivevan.chuqu.ac.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (a launcher, not a test): runs the app under Robolectric, its host here, from
 * SplashActivity against the backend stand-in, follows each activity the app starts, and prints
 * each screen's class and texts. Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() {
        System.out.println("backend stand-in at " + AppRun.backend().baseUrl());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity ac = AppRun.start(SplashActivity.class, launch);
        for (int i = 0; ac != null && i < 5; i++) {
            print(ac);
            AppRun.idle(1500);
            Activity next = AppRun.follow();
            if (next == null && ac.getClass().getSimpleName().equals("IntroAc")) {
                // a new install: the user pages to the last intro page and taps its button
                ((android.support.v4.view.ViewPager) ac.findViewById(R.id.vp)).setCurrentItem(2);
                AppRun.idle(100);
                AppRun.click(ac, R.id.btnGo);
                next = AppRun.follow();
            }
            ac = next;
        }
    }

    private static void print(Activity ac) {
        System.out.println("== " + ac.getClass().getName());
        for (String t : AppRun.texts(ac)) System.out.println("   " + t);
    }
}
