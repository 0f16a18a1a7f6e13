package com.norvino.swipefruits.manager;

import com.badlogic.gdx.audio.Sound;
import com.norvino.swipefruits.TheGame;

public class SoundManager{
	
	/**
	 * The Game sounds.
	 */
	public enum TheGameSound {
		CLICK1 ("data/sound/click.ogg" ), 
		CLICK2 ("data/sound/click2.ogg"),
		SOUND1 ("data/sound/sound.ogg" ), 
		SOUND2 ("data/sound/sound2.ogg");
		
		private final String fileName;
		
		private TheGameSound(String fileName){
			this.fileName = fileName;
		}
		
		public String getFileName(){
			return fileName;
		}
	}
	
	private float volume;
	private boolean enabled;
	
	public SoundManager(){
		volume = 1;
		setEnabled(true);
	}

	public void play(TheGameSound sound){
		if(!enabled) return;
		// The sound must already be loaded in the asset manager under this file name, or get()
		// throws.
		Sound soundToPlay = TheGame.instance.manager.get(sound.getFileName());
		soundToPlay.play(volume);
	}
	
	public void play(Sound sound){
		if(!enabled) return;
		sound.play(volume);
	}
	
	/**
	 * Sets the volume of this sound manager. The volume must be in the range: [0,1].
	 *
	 * @param volume is the volume to set.
	 */
	public void setVolume(float volume) {
		// An out-of-range volume throws instead of being clamped, and the stored volume stays
		// unchanged.
		if(volume<0 || volume>1){
			throw new IllegalArgumentException("The volume must be inside the range: [0,1]");
		}
		this.volume = volume;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	// Loaded Sound
	public void notifyEntryRemoved(TheGameSound key, Sound value) {
		value.dispose();
	}

	public void dispose() {
	}
}
