/*
 * Stores the volume and the sound switch under one preferences name and opens the store on first
 * use. When nothing is saved, the volume reads as 1 and sound reads as enabled.
 */
package com.norvino.swipefruits.manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * The game's saved settings. The same Preferences object is kept, so values put by one caller are
 * written by another's flush.
 */
public class PreferencesManager {
	private static final String PREFS_NAME = "swipefruits";
	private static final String PREF_VOLUME = "volume";
	private static final String PREF_SOUND_ENABLED = "sound.enabled";

	private Preferences prefs;

	public Preferences getPrefs(){
		// Opened lazily, so the first call needs Gdx.app to be set up already.
		if(prefs == null){
			prefs = Gdx.app.getPreferences(PREFS_NAME);
		}
		return prefs;
	}

	public float getVolume(){
		return getPrefs().getFloat(PREF_VOLUME, 1);
	}

	public boolean isSoundEnabled(){
		return getPrefs().getBoolean(PREF_SOUND_ENABLED, true);
	}

	public void setSoundEnabled(boolean soundEnabled){
		// putBoolean alone is not written to storage; the flush below also writes anything other
		// callers have put.
		getPrefs().putBoolean(PREF_SOUND_ENABLED, soundEnabled);
		getPrefs().flush();
	}
}
