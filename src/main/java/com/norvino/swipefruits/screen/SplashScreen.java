/*
 * Splash screen that queues all shared game assets with the asset manager, shows a logo and a
 * blinking loading label, and then hands over to the menu. Two conditions gate the switch:
 * backgroundAction sets splashOut once the background has faded in and held, and render sets
 * loaded once the manager reports full progress after its per-frame update. Only when both hold
 * does render fade out the logo and background and then set the menu screen. The splash's own
 * atlas and background texture are read straight from files and freed in dispose.
 */
package com.norvino.swipefruits.screen;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.norvino.swipefruits.Constants;
import com.norvino.swipefruits.TheGame;

public class SplashScreen extends BaseScreen {
	private boolean loaded = false;
	/**
	 * Set by the background's action after its fade-in and hold, and cleared by render once the
	 * hand-over is queued.
	 */
	private boolean splashOut = false;
	Image logo;
	TextureAtlas splashAtlas;
	
	@Override
	public TextureRegion getBackgroundImage() {
		// Loaded straight from file rather than through the asset manager, so dispose must free
		// it; the region is SCREEN_WIDTH by SCREEN_HEIGHT from the texture's top-left corner.
		return new TextureRegion(new Texture(Gdx.files.internal("data/splash/background.png")), 0, 0, Constants.SCREEN_WIDTH, Constants.SCREEN_HEIGHT);
	}

	/**
	 * Empty, so the back key does nothing while the splash is up.
	 */
	@Override
	protected void backButtonClicked() {
		
	}
	
	@Override
	public void show() {
		TheGame.instance.getMyRequestHandler().showAds(false);
		// Assets are only queued here; they load a step at a time through manager.update in
		// render.
		load();
		super.show();
		splashAtlas  = new TextureAtlas(Gdx.files.internal("data/splash/splash.pack"));
		
		logo = new Image(splashAtlas.findRegion("logo"));
		logo.setX(360f - logo.getWidth()/2);
		logo.setY(592f - logo.getHeight()/2);
		stage.addActor(logo);
		
		Image image = new Image(splashAtlas.findRegion("loading"));
		stage.addActor(image);
		image.setX(360f - image.getWidth()/2);
		image.setY(592f - image.getHeight()/2 - 300);
		image.getColor().a = 0;
		// Starts invisible, waits 0.7 s, then blinks forever in a 1.2 s cycle: 0.3 s fade-in, 0.3
		// s hold, 0.3 s fade-out, 0.3 s off.
		image.addAction( sequence(delay(0.7f),forever(sequence(Actions.fadeIn(0.3f),delay(.3f),Actions.fadeOut(.3f), delay(0.3f)))) );

	}
	
	@Override
	public void render(float delta) {
		super.render(delta);
		
		Gdx.graphics.getGL10().glClear(GL10.GL_COLOR_BUFFER_BIT);
		stage.act(delta);
		stage.draw();
		
		TheGame.instance.manager.update();
		// Recomputed every frame; each update advances loading by a step, so progress reaches
		// exactly 1 only when the whole queue is done.
		loaded = TheGame.instance.manager.getProgress() == 1;
		
		if(loaded && splashOut){
			// Cleared so the fade-out and the switch to the menu are queued only once.
			splashOut = false;
			logo.addAction(Actions.fadeOut(0.3f));
			// The screen switch runs as the last step of the background's fade, so the menu
			// appears only after the 0.75 s fade-out ends.
			backgroundImage.addAction( Actions.sequence(Actions.fadeOut(.75f), new Action(){
				@Override
				public boolean act(float delta) {
					TheGame.instance.setScreen(new MenuScreen());
					return true;
				}
			}));
		}
	}
	
	@Override
	protected void backgroundAction() {
		// The splash stays up at least 2.5 s, a 0.75 s fade-in plus a 1.75 s hold, before
		// splashOut allows the switch, even if loading finished earlier.
		backgroundImage.addAction( sequence(Actions.fadeIn(.75f),delay(1.75f),new Action(){
			@Override
			public boolean act(float delta) {
				splashOut = true;
				return true;
			}
			
		}));
	}
	
	/**
	 * The splash's own textures, loaded outside the asset manager, are freed with the screen.
	 */
	@Override
	public void dispose() {
		// The cast below expects the background Image to hold a TextureRegionDrawable, which a
		// scene2d Image built from a TextureRegion does.
		splashAtlas.dispose();
		((TextureRegionDrawable) backgroundImage.getDrawable()).getRegion().getTexture().dispose();
	}

	/**
	 * Other screens fetch these assets with manager.get under the same Constants paths and types.
	 */
	private void load() {
		TheGame.instance.manager.load(Constants.TEXTURE_ATLAS_BUTTONS, TextureAtlas.class);
		TheGame.instance.manager.load(Constants.TEXTURE_ATLAS_LEVEL_SELECT, TextureAtlas.class);
		TheGame.instance.manager.load(Constants.TEXTURE_ATLAS_FRUIT_DETAILS, TextureAtlas.class);
		TheGame.instance.manager.load(Constants.TEXTURE_ATLAS_SCORE, TextureAtlas.class);
		TheGame.instance.manager.load(Constants.TEXTURE_ATLAS_PROGRESS_BAR, TextureAtlas.class);
		TheGame.instance.manager.load(Constants.TEXTURE_ATLAS_PAUSE, TextureAtlas.class);
		TheGame.instance.manager.load(Constants.TEXTURE_ATLAS_BISH, TextureAtlas.class);
		TheGame.instance.manager.load(Constants.TEXTURE_MENU,Texture.class);
		TheGame.instance.manager.load(Constants.TEXTURE_TRANSPARENT,Texture.class);
		TheGame.instance.manager.load(Constants.TEXTURE_BACKGROUND,Texture.class);
		TheGame.instance.manager.load(Constants.TEXTURE_GRID,Texture.class);
		TheGame.instance.manager.load(Constants.TEXTURE_LEVEL_PANEL,Texture.class);
		TheGame.instance.manager.load(Constants.TEXTURE_PLAY_ON,Texture.class);
		TheGame.instance.manager.load(Constants.BITMAPFONT_CARTER_ONE,BitmapFont.class);
		TheGame.instance.manager.load(Constants.BITMAPFONT_CARTER_ONE_64,BitmapFont.class);
		TheGame.instance.manager.load(Constants.BITMAPFONT_AGCROWN_36,BitmapFont.class);
		TheGame.instance.manager.load(Constants.BITMAPFONT_AGCROWN_40,BitmapFont.class);
		TheGame.instance.manager.load(Constants.FRUIT_APPLE,Texture.class);
		TheGame.instance.manager.load(Constants.FRUIT_BANANA,Texture.class);
		TheGame.instance.manager.load(Constants.FRUIT_GRAPES,Texture.class);
		TheGame.instance.manager.load(Constants.FRUIT_LEMON,Texture.class);
		TheGame.instance.manager.load(Constants.FRUIT_MANGO,Texture.class);
		TheGame.instance.manager.load(Constants.FRUIT_PEAR,Texture.class);
		TheGame.instance.manager.load(Constants.FRUIT_STRAWBERRY,Texture.class);
		TheGame.instance.manager.load(Constants.FRUIT_WATERMELON,Texture.class);
		TheGame.instance.manager.load(Constants.FRUIT_PEPPER,Texture.class);
		TheGame.instance.manager.load(Constants.SOUND_SELECT,Sound.class);
		TheGame.instance.manager.load(Constants.SOUND_FINISH,Sound.class);
		TheGame.instance.manager.load(Constants.SOUND_DROP,Sound.class);
		TheGame.instance.manager.load(Constants.SOUND_DROPS,Sound.class);
		TheGame.instance.manager.load(Constants.SOUND_BISH,Sound.class);
		TheGame.instance.manager.load(Constants.MUSIC_CASTLE,Music.class);
		TheGame.instance.manager.load(Constants.MUSIC_LAND,Music.class);
		TheGame.instance.manager.load(Constants.MUSIC_BEACH,Music.class);
	}

}
