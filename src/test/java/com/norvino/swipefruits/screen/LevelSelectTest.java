/*
 * Drives the level select screen with taps and raw touches, starting from the menu, and checks the
 * result through the screen's own fields. Each test first calls open, which waits for the screen
 * to appear. assertShows proves an image shows a given atlas region by object identity. button
 * searches the stage's actor tree so that tapButton can aim at the button for a level.
 */
package com.norvino.swipefruits.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.norvino.swipefruits.GameTest;

import org.junit.Test;

public class LevelSelectTest extends GameTest {

    /**
     * Taps the New Game spot on the menu, then returns the level select screen once waitFor finds
     * it.
     */
    private LevelSelectScreen open() {
        toMenu();
        tap(360, 560);
        return waitFor(LevelSelectScreen.class);
    }

    /**
     * Passes only when the image's drawable holds the very TextureRegion that the atlas returns
     * for region, not an equal copy of it.
     */
    private void assertShows(LevelSelectScreen screen, Image image, String region) {
        assertSame(screen.levelAtlas.findRegion(region), ((TextureRegionDrawable) image.getDrawable()).getRegion());
    }

    /**
     * Searches depth-first, so a group's nested children are searched before its later siblings.
     * It returns null when no button carries that level.
     */
    private LevelSelectScreen.LevelButton button(Group group, int level) {
        for (Actor actor : group.getChildren()) {
            if (actor instanceof LevelSelectScreen.LevelButton && ((LevelSelectScreen.LevelButton) actor).level.level == level) {
                return (LevelSelectScreen.LevelButton) actor;
            }
            LevelSelectScreen.LevelButton found = actor instanceof Group ? button((Group) actor, level) : null;
            if (found != null) return found;
        }
        return null;
    }

    private void tapButton(LevelSelectScreen screen, int level) {
        // Turns the button-local point (70, 80) into stage coordinates, so the tap follows the
        // button wherever its parent groups place it.
        Vector2 at = button(screen.stage.getRoot(), level).localToStageCoordinates(new Vector2(70, 80));
        tap(at.x, at.y);
    }

    /** two pages for 15 levels; arrows, swipes, dots and the arrows' inactive images follow. */
    @Test
    public void pagesFollowArrowsAndSwipes() {
        LevelSelectScreen screen = open();
        assertEquals(View.VISIBLE, bannerVisibility());
        assertEquals(2, screen.scroll.getPageCount());
        assertEquals(2, screen.dots.size());
        assertShows(screen, screen.arrowLeft, "arrow_inactive_left");
        assertShows(screen, screen.dots.get(0), "dot_selected");

        // Starting on the first page, these two arrow taps must end on the second page, where the
        // right arrow then shows as inactive.
        tap(100, 223);
        tap(650, 223);
        assertShows(screen, screen.arrowLeft, "arrow_left");
        assertShows(screen, screen.arrowRight, "arrow_inactive_right");
        assertShows(screen, screen.dots.get(1), "dot_selected");
        assertShows(screen, screen.dots.get(0), "dot");
        // A further right tap on the last page must leave page 2 selected.
        tap(650, 223);
        assertShows(screen, screen.dots.get(1), "dot_selected");

        // A rightward drag from x 100 to 500 swipes back to page 1. The 60 frames let the scroll
        // settle at 0, within one pixel.
        touch(MotionEvent.ACTION_DOWN, 100, 600);
        for (int x = 150; x <= 500; x += 50) touch(MotionEvent.ACTION_MOVE, x, 600);
        touch(MotionEvent.ACTION_UP, 500, 600);
        gpu.frames(60);
        assertShows(screen, screen.arrowLeft, "arrow_inactive_left");
        assertShows(screen, screen.dots.get(0), "dot_selected");
        assertEquals(0, screen.scroll.getScrollX(), 1);

        back();
        assertTrue(screen() instanceof MenuScreen);
    }

    /** a locked level ignores taps; an unlocked one starts its level. */
    @Test
    public void onlyUnlockedLevelsStart() {
        LevelSelectScreen screen = open();
        // Level 2 starts locked, so tapping it must leave the same screen current.
        assertTrue(button(screen.stage.getRoot(), 2).isLock);
        tapButton(screen, 2);
        assertSame(screen, screen());
        tapButton(screen, 1);
        assertEquals(1, (int) ((FruitsScreen) screen()).level.level);
    }
}
