/*
 * Keeps one looping background tune at a time. play() stops whatever was playing and then starts
 * the new tune at the stored volume. pause() and pausePlay() act on that tune. stop() forgets it,
 * so later pause or resume calls do nothing.
 */
package com.norvino.swipefruits.manager;

import com.badlogic.gdx.audio.Music;

public class MusicManager {

	/**
	 * The tune being played, paused or stopped by this manager.
	 */
	private Music musicBeingPlayed;
	/**
	 * Read only when play() starts a tune, so setVolume does not change a tune that is already
	 * playing.
	 */
	private float volume;
	private boolean enabled;

	public MusicManager(){
		volume = 1;
		setEnabled(true);
	}

	/**
	 * Stops the current tune, then plays this one looping unless music is disabled.
	 */
	public void play(Music music){
		stop();
		// The old tune has already been stopped and forgotten at this point, so with music
		// disabled nothing plays and pausePlay has nothing to resume.
		if(!enabled) return;
		musicBeingPlayed = music;
		music.setVolume(volume);
		music.setLooping(true);
		music.play();
	}

	public void pause(){
		if(musicBeingPlayed != null) musicBeingPlayed.pause();
	}

	/**
	 * Goes on with the tune after a pause.
	 */
	public void pausePlay(){
		if(musicBeingPlayed != null) musicBeingPlayed.play();
	}

	public void stop(){
		if(musicBeingPlayed != null){
			musicBeingPlayed.stop();
			// Cleared so that pause and pausePlay after a stop do nothing.
			musicBeingPlayed = null;
		}
	}

	/**
	 * Sets the volume of this music manager. The volume must be in the range: [0,1].
	 *
	 * @param volume is the volume to set.
	 */
	public void setVolume(float volume) {
		if(volume<0 || volume>1){
			throw new IllegalArgumentException("The volume must be inside the range: [0,1]");
		}
		this.volume = volume;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
