/*
 * Exercises the managers one by one against real game assets and device services. Sound and music
 * play at a set volume and do nothing while disabled, and out-of-range volumes throw. Vibration
 * asks the device for a fixed length. Settings and level records written to preferences are read
 * back after the activity is relaunched.
 */
package com.norvino.swipefruits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.norvino.swipefruits.manager.MusicManager;
import com.norvino.swipefruits.manager.PreferencesManager;
import com.norvino.swipefruits.manager.SoundManager;
import com.norvino.swipefruits.manager.VibrateManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ManagersTest extends GameTest {

    /** sounds at the set volume unless disabled; an out-of-range volume throws and is not kept. */
    @Test
    public void soundManagerPlaysAtItsVolume() {
        List<Float> played = new ArrayList<Float>();
        Sound sound = recording(played);
        SoundManager sounds = new SoundManager();
        sounds.setVolume(0.5f);
        // Both rejected values leave 0.5 in place, as the single recorded play below shows.
        assertThrows(IllegalArgumentException.class, () -> sounds.setVolume(1.5f));
        assertThrows(IllegalArgumentException.class, () -> sounds.setVolume(-0.1f));
        sounds.play(sound);
        sounds.setEnabled(false);
        sounds.play(sound);
        // Exactly one play at 0.5: the call made while sounds were disabled recorded nothing.
        assertEquals(List.of(0.5f), played);

        toMenu();
        sounds.setEnabled(true);
        // CLICK1 is not loaded in the asset manager yet, so playing it throws.
        assertThrows(RuntimeException.class, () -> sounds.play(SoundManager.TheGameSound.CLICK1));
        // Once loaded and finished, the same play succeeds.
        TheGame.instance.manager.load(SoundManager.TheGameSound.CLICK1.getFileName(), Sound.class);
        TheGame.instance.manager.finishLoading();
        sounds.play(SoundManager.TheGameSound.CLICK1);
    }

    /** the tune plays looping at the volume, pauses, goes on, stops, and a new tune stops the old. */
    @Test
    public void musicManagerControlsTheTune() {
        toMenu();
        // These tunes are loaded during the splash, which is why toMenu comes first.
        Music land = TheGame.instance.manager.get("data/music/land.mp3", Music.class);
        Music beach = TheGame.instance.manager.get("data/music/beach.mp3", Music.class);
        MusicManager music = new MusicManager();
        music.setVolume(0.4f);
        assertThrows(IllegalArgumentException.class, () -> music.setVolume(2));
        music.play(land);
        assertTrue(land.isPlaying() && land.isLooping());
        assertEquals(0.4f, land.getVolume(), 0);
        music.pause();
        assertFalse(land.isPlaying());
        music.pausePlay();
        assertTrue(land.isPlaying());
        music.play(beach);
        // Playing a second tune stopped the first one.
        assertFalse(land.isPlaying());
        music.stop();
        assertFalse(beach.isPlaying());
        music.setEnabled(false);
        music.play(land);
        // While music is disabled, play starts nothing, even after the earlier stop.
        assertFalse(land.isPlaying());
    }

    /** vibrate asks the device for 5 ms, and nothing while disabled. */
    @Test
    public void vibrateManagerAsksForFiveMs() {
        toMenu();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        VibrateManager vibrate = new VibrateManager();
        vibrate.setEnabled(false);
        vibrate.vibrate();
        assertFalse(shadowOf(vibrator).isVibrating());
        vibrate.setEnabled(true);
        vibrate.vibrate();
        // Robolectric's shadow records the length of the last vibration.
        assertEquals(5, shadowOf(vibrator).getMilliseconds());
    }

    /** volume, sound switch, stars and best scores are kept across a restart. */
    @Test
    public void settingsAndRecordsSurviveRestart() {
        toMenu();
        PreferencesManager prefs = TheGame.getPreferencesManager();
        assertEquals(1, prefs.getVolume(), 0);
        assertTrue(prefs.isSoundEnabled());
        // These values are only put, not flushed; setSoundEnabled's flush writes them too, because
        // every caller shares the one Preferences object.
        prefs.getPrefs().putFloat("volume", 0.25f);
        prefs.getPrefs().putInteger("star_3", 2);
        prefs.getPrefs().putInteger("best_score_3", 777);
        prefs.setSoundEnabled(false);

        restart();
        toMenu();
        prefs = TheGame.getPreferencesManager();
        assertEquals(0.25f, prefs.getVolume(), 0);
        assertFalse(prefs.isSoundEnabled());
        // The level's star and best score come from the star_3 and best_score_3 keys written
        // before the restart.
        assertEquals(2, level(3).star);
        assertEquals(777, level(3).bestScore);
    }
}
