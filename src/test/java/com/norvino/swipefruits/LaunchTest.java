/*
 * Checks what the launch sets up. The activity puts the game view under a bottom-aligned banner,
 * logs analytics hits, shows and hides ads, and reports clicks and exceptions. Its banner refresh
 * timer thread ends with the activity. The splash screen loads shared assets and the levels, then
 * hands over to the menu.
 */
package com.norvino.swipefruits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.norvino.swipefruits.screen.MenuScreen;
import com.norvino.swipefruits.screen.SplashScreen;

import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class LaunchTest extends GameTest {

    /** the game view under a bottom banner, analytics, banner refresh, interstitial, events. */
    @Test
    public void activityHostsGameBannerAdsAndAnalytics() throws InterruptedException {
        // Child 0 is the game view and child 1 the banner, so the banner draws over the game.
        assertSame(view(), activity.layout.getChildAt(0));
        assertSame(activity.adViewLayout, activity.layout.getChildAt(1));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.adViewLayout.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertTrue(hits().contains("activityStart MainActivity"));

        activity.showAds(true);
        // Lets the banner load off the main thread; idling the main looper then runs the results
        // it posted.
        Thread.sleep(600);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, bannerVisibility());
        // A minimum height above zero is taken as the sign that a banner was loaded.
        assertTrue("a banner loaded", activity.adView.getMinimumHeight() > 0);
        assertTrue(hits().contains("com.norvino.swipefruits event Ads / show ad / Banner Ad / 0"));
        activity.showAds(false);
        assertEquals(View.GONE, bannerVisibility());

        activity.showInterstitialAd();
        assertTrue(hits().contains("com.norvino.swipefruits event Ads / show ad / InterstitialAd / 0"));
        activity.eventClick(this, "label");
        activity.event(new IllegalStateException("x"));
        assertTrue(hits().contains("com.norvino.swipefruits event LaunchTest / click / label / 0"));
        assertTrue(hits().contains("com.norvino.swipefruits exception MainActivity / java.lang.IllegalStateException: x / fatal false"));

        // The timer threads are collected before restart so the test can check that those same
        // threads die.
        Set<Thread> refreshers = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Timer-")).collect(Collectors.toSet());
        assertFalse(refreshers.isEmpty());
        restart();
        assertTrue(hits().contains("activityStop MainActivity"));
        // Each thread gets up to one second to end before the check.
        for (Thread refresher : refreshers) refresher.join(1000);
        assertTrue("the banner refresher ends with the activity", refreshers.stream().noneMatch(Thread::isAlive));
    }

    /** the splash loads every shared asset and the levels, then fades to the menu after 2.5 s. */
    @Test
    public void splashLoadsThenLeadsToMenu() {
        assertTrue(screen() instanceof SplashScreen);
        assertEquals(View.GONE, bannerVisibility());
        int frames = 0;
        while (!(screen() instanceof MenuScreen)) {
            gpu.frames(1);
            frames++;
        }
        assertTrue("the splash lasts 2.5 s", frames > 150);
        assertTrue(TheGame.instance.manager.isLoaded("data/pack/bish.pack", TextureAtlas.class));
        assertEquals(0, TheGame.instance.manager.getQueuedAssets());
        assertEquals(15, TheGame.levels.levels.size());
        assertEquals(0, level(1).star);
        // Level 2 starts locked, shown by star -1, while level 1 is open at 0.
        assertEquals(-1, level(2).star);
        assertEquals(View.GONE, bannerVisibility());

        for (int i = 0; i < 50; i++) {
            // levels is cleared first, so the spin below ends only once readJson has set it again;
            // 50 rounds check that each load shows level 1 unlocked.
            TheGame.levels = null;
            TheGame.readJson();
            while (TheGame.levels == null) Thread.onSpinWait();
            assertEquals("published with level 1 unlocked", 0, level(1).star);
        }
    }
}
