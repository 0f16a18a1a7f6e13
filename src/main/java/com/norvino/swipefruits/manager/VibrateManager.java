/*
 * Gates device vibration: vibrate asks libGDX for a 5 ms vibration unless it has been disabled.
 * Vibration is enabled by default, and dispose releases nothing.
 */
package com.norvino.swipefruits.manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Disposable;

public class VibrateManager implements Disposable {
	private boolean enabled;

	public VibrateManager(){
		enabled = true;
	}
	
	/**
	 * short vibration for "some" period
	 */
	public void vibrate(){
		if(!enabled)return;
		Gdx.input.vibrate(5);
	}
	
	public void setEnabled(boolean enabled){
		this.enabled = enabled;
	}

	@Override
	public void dispose() {
	}

	
}
