package com.norvino.swipefruits;

import static org.junit.Assert.fail;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.norvino.swipefruits.screen.FruitsScreen;
import com.norvino.swipefruits.screen.MenuScreen;
import com.norvino.swipefruits.util.Level;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.stream.Collectors;

import gpu.GpuStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Launches MainActivity as a user would, with the GPU stand-in drawing its frames; touches and keys
 * go to the game view. Coordinates are the game's 720 x 1184 layout, y up.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected GpuStandIn gpu;

    @Before
    public void launch() {
        // Sends Android log output to stdout, so a failing test shows the game's logs.
        ShadowLog.stream = System.out;
        // Every media source reports a 3000 ms duration and no preparation delay, so tunes can be
        // played at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        gpu = new GpuStandIn(activity);
        gpu.start();
    }

    /** Finishes the activity, so libGDX disposes the game and its timer thread. */
    @After
    public void close() {
        activity.finish();
        gpu.drawWhile(() -> controller.pause().stop().destroy());
    }

    protected void restart() {
        // Tears down and launches again within one test; values the game saved to preferences are
        // read again by the new launch.
        close();
        launch();
    }

    protected MenuScreen toMenu() {
        return waitFor(MenuScreen.class);
    }

    /** Starts level n as the level select does; its fruits have fallen in when this returns. */
    protected FruitsScreen play(int n) {
        toMenu();
        // Skips the level select and sets the level screen directly.
        TheGame.instance.setScreen(new FruitsScreen(level(n)));
        gpu.frames(80);
        return (FruitsScreen) screen();
    }

    protected static Level level(int n) {
        // Levels are numbered from 1 here but stored from index 0.
        return TheGame.levels.levels.get(n - 1);
    }

    /** The analytics hits the tracker stand-in logged. */
    protected static List<String> hits() {
        return ShadowLog.getLogsForTag("Tracker").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** A Sound that records the volume of each play. */
    protected static Sound recording(List<Float> played) {
        return (Sound) Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[] {Sound.class},
                (proxy, method, args) -> {
                    // The first argument of a play call is recorded as its volume.
                    if (method.getName().equals("play")) played.add((Float) args[0]);
                    // Methods returning long get 0 so the primitive return can be unboxed; all
                    // other methods get null.
                    return method.getReturnType() == long.class ? 0L : null;
                });
    }

    protected int bannerVisibility() {
        return activity.adViewLayout.getVisibility();
    }

    protected Screen screen() {
        return TheGame.instance.getScreen();
    }

    /** Draws frames until the current screen is of type, then two more so it can take touches. */
    protected <T extends Screen> T waitFor(Class<T> type) {
        // Gives up after 2000 steps and then fails with the screen it is still on.
        for (int i = 0; i < 2000 && !type.isInstance(screen()); i++) {
            gpu.frame(GpuStandIn.STEP);
        }
        if (!type.isInstance(screen())) fail("no " + type.getSimpleName() + ", still on " + screen());
        gpu.frames(2);
        return type.cast(screen());
    }

    protected View view() {
        return ((AndroidGraphics) activity.getGraphics()).getView();
    }

    protected void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The game's y axis points up and Android's points down, so y is flipped; for example, y
        // 183 becomes HEIGHT - 183.
        view().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, GpuStandIn.HEIGHT - y, 0));
        // One frame lets the game take in the event before the next one is sent.
        gpu.frame(GpuStandIn.STEP);
    }

    protected void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        gpu.frames(2);
    }

    protected void back() {
        // Both down and up are sent, as a real key press does.
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        gpu.frames(2);
    }
}
