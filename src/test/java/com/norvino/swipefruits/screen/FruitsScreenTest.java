/*
 * Plays real levels and checks what the level screen does. The checks cover board layout, the
 * timer bar, the tune picked by level, and the pause dialog's buttons. They also cover the end of
 * a level: stars, best score and unlock saved to preferences, interstitial ads, and the closing
 * dialog. finish() shortens a level to one second and sets its score by hand so the end comes
 * fast.
 */
package com.norvino.swipefruits.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.utils.Timer;
import com.norvino.swipefruits.GameTest;
import com.norvino.swipefruits.TheGame;
import com.norvino.swipefruits.fruits.Fruit;
import com.norvino.swipefruits.fruits.FruitsFactory;

import java.util.Arrays;

import org.junit.Test;

public class FruitsScreenTest extends GameTest {

    private static Music tune(String name) {
        return TheGame.instance.manager.get("data/music/" + name + ".mp3", Music.class);
    }

    private static int saved(String key) {
        // -1 means the key was never saved.
        return TheGame.getPreferencesManager().getPrefs().getInteger(key, -1);
    }

    /** Plays level n with a one-second bar that ends with the given score. */
    private FruitsScreen finish(int n, int score) {
        toMenu();
        // A one-second level makes the bar run out within a few frames' worth of time.
        level(n).time = 1;
        FruitsScreen screen = new FruitsScreen(level(n));
        TheGame.instance.setScreen(screen);
        // The score is set directly instead of by swiping, before the bar runs out.
        FruitsFactory.getInstance().stack.scores = score;
        while (!screen.isGameFinished) gpu.frames(1);
        gpu.frames(2);
        return screen;
    }

    /** a 6 x 8 board with at most one pepper, a bar that empties over the level's time, its tune. */
    @Test
    public void levelShowsBoardBarAndTune() {
        FruitsScreen screen = play(1);
        Fruit[][] board = FruitsFactory.getInstance().fruitsMatrix;
        assertEquals(6, board.length);
        assertTrue(Arrays.stream(board).allMatch(column -> column.length == 8 && Arrays.stream(column).allMatch(f -> f != null)));
        assertTrue(screen.stage.getActors().contains(board[5][7], true));
        // Cell (5, 7) targets 5 × 110 + 30 = 580 and 7 × 113 + 127 = 918.
        assertEquals(board[5][7].targetX, 580, 0);
        assertEquals(board[5][7].targetY, 918, 0);
        int before = screen.progress;
        long start = System.nanoTime();
        gpu.frames(60);
        // The bar loses 684 units over the level's time, so the expected drop is elapsed seconds ×
        // 684 / time, within 3 units.
        assertEquals((System.nanoTime() - start) / 1e9 * 684 / level(1).time, before - screen.progress, 3);
        assertTrue(tune("castle").isPlaying());
    }

    /** the tune follows level % 3: 0 beach, 1 castle, 2 land. */
    @Test
    public void tuneFollowsLevel() {
        // Level 2 gives 2 % 3 = 2, which is land; level 3 gives 0, which is beach; level 1 gives
        // castle.
        play(2);
        assertTrue(tune("land").isPlaying());
        TheGame.instance.setScreen(new FruitsScreen(level(3)));
        assertTrue(tune("beach").isPlaying());
        assertFalse(tune("land").isPlaying());
    }

    /** Back pauses bar, score and tune; Resume goes on; Reload restarts; Menu leaves. */
    @Test
    public void pauseDialog() {
        FruitsScreen screen = play(1);
        back();
        assertTrue(screen.isPaused && FruitsFactory.getInstance().stack.isPaused);
        assertFalse(tune("castle").isPlaying());
        int progress = screen.progress;
        gpu.frames(30);
        // The bar does not move while paused.
        assertEquals(progress, screen.progress);
        // The dialog's buttons sit at y 592: Resume at x 196, Reload at 364 and Menu at 532.
        tap(196, 592);
        assertFalse(screen.isPaused);
        gpu.frames(30);
        assertTrue(screen.progress < progress);
        assertTrue(tune("castle").isPlaying());

        back();
        tap(364, 592);
        FruitsScreen reloaded = (FruitsScreen) screen();
        assertNotSame(screen, reloaded);
        // Reload builds a new screen for the same Level object.
        assertSame(screen.level, reloaded.level);
        gpu.frames(2);
        back();
        tap(532, 592);
        assertTrue(screen() instanceof MenuScreen);
        // A stopped timer never runs a posted task, so neither left screen's timer may run one.
        assertFalse("the left screens' bars stopped", ticks(screen) || ticks(reloaded));
    }

    private boolean ticks(FruitsScreen screen) {
        final boolean[] ran = {false};
        // The task runs only if this screen's timer is still going during the frames below.
        screen.timer.postTask(new Timer.Task() {
            @Override
            public void run() {
                ran[0] = true;
            }
        });
        gpu.frames(5);
        return ran[0];
    }

    /** the activity pausing opens the pause dialog. */
    @Test
    public void activityPauseOpensPauseDialog() {
        FruitsScreen screen = play(1);
        // Pausing the activity runs while frames are drawn, so the game sees the pause.
        gpu.drawWhile(() -> controller.pause());
        controller.resume();
        gpu.frames(2);
        assertTrue(screen.isPaused && screen.backClicked);
    }

    /** a score below the target fails the level and saves nothing; Menu leaves. */
    @Test
    public void scoreBelowTargetFails() {
        finish(1, level(1).target.score - 1);
        assertEquals(-1, saved("star_1"));
        // Level 2 stays locked after a failure.
        assertEquals(-1, level(2).star);
        assertFalse(tune("castle").isPlaying());
        // Menu in the result dialog is at (246, 372).
        tap(246, 372);
        assertTrue(screen() instanceof MenuScreen);
    }

    /** a clear saves stars and best score, unlocks the next level, shows an interstitial on even levels. */
    @Test
    public void clearSavesUnlocksAndGoesNext() {
        // 501 above target is the smallest margin that gives three stars.
        int score = level(2).target.score + 501;
        finish(2, score);
        assertEquals(3, saved("star_2"));
        assertEquals(score, saved("best_score_2"));
        // The next level is saved as 0, which marks it unlocked.
        assertEquals(0, saved("star_3"));
        assertEquals(0, level(3).star);
        // Level 2 is even, so an interstitial is shown.
        assertTrue(hits().contains("com.norvino.swipefruits event Ads / show ad / InterstitialAd / 0"));
        // Next is at (552, 372) in the result dialog.
        tap(552, 372);
        assertSame(level(3), ((FruitsScreen) screen()).level);
    }

    /** stars 3 above target + 500, 2 above target + 150, else 1; stars and best score only rise; odd levels show no interstitial. */
    @Test
    public void starsFollowTheScore() {
        FruitsScreen screen = play(1);
        int target = level(1).target.score;
        // 150 above target still gives one star, 151 gives two, and 501 gives three. The last row,
        // back at the target, keeps three because stars never drop.
        int[][] scoreStars = {{target, 1}, {target + 150, 1}, {target + 151, 2}, {target + 500, 2}, {target + 501, 3}, {target, 3}};
        for (int[] pair : scoreStars) {
            FruitsFactory.getInstance().stack.scores = pair[0];
            // gameFinish is called directly for each score, without waiting for the bar.
            screen.gameFinish();
            assertEquals(pair[1], level(1).star);
            assertEquals(pair[1], saved("star_1"));
        }
        assertEquals(target + 501, saved("best_score_1"));
        assertEquals(target + 501, level(1).bestScore);
        // Level 1 is odd, so no interstitial was shown.
        assertFalse(hits().stream().anyMatch(h -> h.contains("InterstitialAd")));
    }

    /** clearing the last level shows the closing dialog; Menu returns to the menu. */
    @Test
    public void lastLevelClosesTheGame() {
        // Exactly the target score clears the last level with one star.
        FruitsScreen screen = finish(15, level(15).target.score);
        assertTrue(screen.backClicked);
        assertEquals(1, saved("star_15"));
        tap(246, 372);
        assertTrue(screen() instanceof MenuScreen);
    }
}
