package com.brivevan.chuqu;

import android.app.Activity;
import android.content.Intent;

import com.brivevan.chuqu.ac.IntroAc;
import com.brivevan.chuqu.ac.SplashActivity;
import com.brivevan.chuqu.ac.home.HomeAc;
import com.brivevan.chuqu.util.ZStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J01–J06: the start, the intro, deep links, the agreement pages, the privacy dialog, home's background work. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private static Activity launch() {
        AppRun.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        AppRun.idle(1200);
        return AppRun.follow();
    }

    @Test
    public void j01_launchOpensIntroOnNewInstallThenHome() {
        assertTrue(ZStore.isNewInstall());
        Activity first = launch();
        assertEquals(IntroAc.class, first.getClass());
        HomeAc.main = null;
        ZStore.getThis().markVer(); // the next start of the app, as ZApp makes it
        Activity second = launch();
        assertEquals(HomeAc.class, second.getClass());
    }
}
