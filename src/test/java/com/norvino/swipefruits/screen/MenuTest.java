/*
 * Checks the main menu's buttons by tapping fixed screen points after toMenu. It then reads the
 * game's shared state: the stored preferences, the sound manager, the started intents and the menu
 * stage's actors. soundSwitchIsKept depends on restart keeping the stored preference.
 * backAsksBeforeQuitting depends on the quit dialog adding and removing exactly five actors.
 */
package com.norvino.swipefruits.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.norvino.swipefruits.GameTest;
import com.norvino.swipefruits.TheGame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class MenuTest extends GameTest {

    /**
     * The icon is a SpriteDrawable, so it is matched to the atlas region by texture and region x
     * rather than by identity.
     */
    private void assertSoundIcon(MenuScreen menu, String region) {
        TextureAtlas buttons = TheGame.instance.manager.get("data/pack/buttons.pack");
        SpriteDrawable up = (SpriteDrawable) menu.sound.getStyle().imageUp;
        assertSame(buttons.findRegion(region).getTexture(), up.getSprite().getTexture());
        assertEquals(buttons.findRegion(region).getRegionX(), up.getSprite().getRegionX());
    }

    /** New Game opens the level select. */
    @Test
    public void newGameOpensLevelSelect() {
        toMenu();
        tap(360, 560);
        assertTrue(screen() instanceof LevelSelectScreen);
    }

    /** Sound flips the stored preference, the sound manager and the icon, still after a restart. */
    @Test
    public void soundSwitchIsKept() {
        MenuScreen menu = toMenu();
        assertSoundIcon(menu, "sound-btn");
        // (414, 194) is the sound button; one tap turns sound off and swaps the icon.
        tap(414, 194);
        assertFalse(TheGame.getPreferencesManager().isSoundEnabled());
        assertSoundIcon(menu, "sound-off");
        // With sound off, a play must leave played empty.
        List<Float> played = new ArrayList<Float>();
        TheGame.instance.getSoundManager().play(recording(played));
        assertTrue(played.isEmpty());

        // After the restart, the off setting must come back from storage.
        restart();
        menu = toMenu();
        assertFalse(TheGame.getPreferencesManager().isSoundEnabled());
        assertSoundIcon(menu, "sound-off");
        tap(414, 194);
        assertTrue(TheGame.getPreferencesManager().isSoundEnabled());
        assertSoundIcon(menu, "sound-btn");
        // played is still empty here, so exactly one entry proves that sound plays again.
        TheGame.instance.getSoundManager().play(recording(played));
        assertEquals(1, played.size());
    }

    /** More Games and Info open their links. */
    @Test
    public void moreGamesAndInfoOpenLinks() {
        toMenu();
        tap(360, 355);
        // getNextStartedActivity hands out each started intent once, so the second call sees the
        // Info intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.link(), intent.getDataString());
        tap(564, 194);
        assertEquals(activity.infoLink(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** Back opens the quit dialog once; No closes it, Yes finishes the activity. */
    @Test
    public void backAsksBeforeQuitting() {
        MenuScreen menu = toMenu();
        int actors = menu.stage.getActors().size;
        // The second back must not add another dialog: the first back adds five actors and the
        // second adds none.
        back();
        back();
        assertTrue(menu.backClicked);
        assertEquals(actors + 5, menu.stage.getActors().size);
        tap(524, 406);
        assertFalse(menu.backClicked);
        assertEquals(actors, menu.stage.getActors().size);
        back();
        // (194, 406) is Yes. Idling the main looper runs the posted finishing work before
        // isFinishing is checked.
        tap(194, 406);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
