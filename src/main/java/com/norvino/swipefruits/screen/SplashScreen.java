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
import com.norvino.swipefruits.TheGame;

/**
 * Queues every shared asset, then switches to MenuScreen once loading has finished and the logo
 * has been shown for its full time.
 */
public class SplashScreen extends BaseScreen {
	private boolean loaded = false;
	private boolean splashOut = false;
	Image logo;
	TextureAtlas splashAtlas;
	
	@Override
	public TextureRegion getBackgroundImage() {
		// Loaded directly rather than through the asset manager, whose queue is only just being
		// filled. The region matches the 720x1184 layout.
		return new TextureRegion(new Texture(Gdx.files.internal("data/splash/background.png")), 0, 0, 720, 1184);
	}

	@Override
	protected void backButtonClicked() {
		
	}
	
	@Override
	public void show() {
		TheGame.instance.getMyRequestHandler().showAds(false);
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
		// Starts transparent. After 0.7 s the label loops forever: 0.3 s fade in, 0.3 s hold, 0.3
		// s fade out, 0.3 s pause, so each cycle lasts 1.2 s.
		image.getColor().a = 0;
		image.addAction( sequence(delay(0.7f),forever(sequence(Actions.fadeIn(0.3f),delay(.3f),Actions.fadeOut(.3f), delay(0.3f)))) );

	}
	
	@Override
	public void render(float delta) {
		super.render(delta);
		
		Gdx.graphics.getGL10().glClear(GL10.GL_COLOR_BUFFER_BIT);
		stage.act(delta);
		stage.draw();
		
		// Each update advances the queued loading by one step. Progress equals exactly 1 only when
		// every queued asset has loaded.
		TheGame.instance.manager.update();
		loaded = TheGame.instance.manager.getProgress() == 1;
		
		// Both conditions must hold: the assets are loaded, and the background has faded in and
		// been held as set up in backgroundAction.
		if(loaded && splashOut){
			// Cleared so the fade-out and the switch to the menu are queued only once.
			splashOut = false;
			logo.addAction(Actions.fadeOut(0.3f));
			backgroundImage.addAction( Actions.sequence(Actions.fadeOut(.75f), new Action(){
				@Override
				public boolean act(float delta) {
					TheGame.instance.setScreen(new MenuScreen());
					// Returning true completes this action once it has run after the 0.75 s fade.
					return true;
				}
			}));
		}
	}
	
	@Override
	protected void backgroundAction() {
		// The splash lasts at least 0.75 s fade plus 1.75 s hold, 2.5 s in total, even when
		// loading finishes sooner.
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
		splashAtlas.dispose();
		((TextureRegionDrawable) backgroundImage.getDrawable()).getRegion().getTexture().dispose();
	}

	/**
	 * Other screens fetch these assets with manager.get using the same paths and types, so a path
	 * renamed here must also change there.
	 */
	private void load() {
		TheGame.instance.manager.load("data/pack/buttons.pack", TextureAtlas.class);
		TheGame.instance.manager.load("data/pack/level-select.pack", TextureAtlas.class);
		TheGame.instance.manager.load("data/pack/fruit-details.pack", TextureAtlas.class);
		TheGame.instance.manager.load("data/pack/scores.pack", TextureAtlas.class);
		TheGame.instance.manager.load("data/pack/progressbar.pack", TextureAtlas.class);
		TheGame.instance.manager.load("data/pack/pause.pack", TextureAtlas.class);
		TheGame.instance.manager.load("data/pack/bish.pack", TextureAtlas.class);
		TheGame.instance.manager.load("data/menu.jpg",Texture.class);
		TheGame.instance.manager.load("data/transparent_bg.png",Texture.class);
		TheGame.instance.manager.load("data/background.jpg",Texture.class);
		TheGame.instance.manager.load("data/grid.png",Texture.class);
		TheGame.instance.manager.load("data/levels-panel.png",Texture.class);
		TheGame.instance.manager.load("data/playon.png",Texture.class);
		TheGame.instance.manager.load("data/fonts/carter-one-40.fnt",BitmapFont.class);
		TheGame.instance.manager.load("data/fonts/carter-one-64.fnt",BitmapFont.class);
		TheGame.instance.manager.load("data/fonts/agcrown-36.fnt",BitmapFont.class);
		TheGame.instance.manager.load("data/fonts/agcrown-40.fnt",BitmapFont.class);
		TheGame.instance.manager.load("data/fruits/apple.png",Texture.class);
		TheGame.instance.manager.load("data/fruits/banana.png",Texture.class);
		TheGame.instance.manager.load("data/fruits/grapes.png",Texture.class);
		TheGame.instance.manager.load("data/fruits/lemon.png",Texture.class);
		TheGame.instance.manager.load("data/fruits/mango.png",Texture.class);
		TheGame.instance.manager.load("data/fruits/pear.png",Texture.class);
		TheGame.instance.manager.load("data/fruits/strawberry.png",Texture.class);
		TheGame.instance.manager.load("data/fruits/watermelon.png",Texture.class);
		TheGame.instance.manager.load("data/fruits/pepper.png",Texture.class);
		TheGame.instance.manager.load("data/sounds/select10.mp3",Sound.class);
		TheGame.instance.manager.load("data/sounds/finish.mp3",Sound.class);
		TheGame.instance.manager.load("data/sounds/drop1.mp3",Sound.class);
		TheGame.instance.manager.load("data/sounds/drops2.mp3",Sound.class);
		TheGame.instance.manager.load("data/sounds/bish1.mp3",Sound.class);
		TheGame.instance.manager.load("data/music/castle.mp3",Music.class);
		TheGame.instance.manager.load("data/music/land.mp3",Music.class);
		TheGame.instance.manager.load("data/music/beach.mp3",Music.class);
	}

}
