/*
 * Main menu screen built on the scene2d stage. show hides ads, builds the image buttons from the
 * shared button atlas, gives them a fade and adds them, and render clears the screen and steps the
 * stage each frame. Clicks drive the rest: new game swaps to the level-select screen, the sound
 * button flips the stored preference and the sound manager together, and two buttons open web
 * links through an Android intent. The back key raises a quit dialog whose pieces go on the same
 * stage and are removed together by its no button. The backClicked flag keeps only one such dialog
 * open at a time.
 */
package com.norvino.swipefruits.screen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.norvino.swipefruits.Constants;
import com.norvino.swipefruits.TheGame;
import com.norvino.swipefruits.ui.MenuImageButton;
import com.norvino.swipefruits.ui.TextMessage;

public class MenuScreen extends BaseScreen {
	/**
	 * Assigned by initMenu, so show must call it before fadeAction or addActor touch any of these.
	 */
	MenuImageButton newGame, highScore, moreGames, credits, sound, info, playOn;
	/**
	 * True while the quit dialog is on screen: set at the end of backButtonClicked and cleared by
	 * its no button, so repeated back presses don't stack dialogs.
	 */
	boolean backClicked = false;
	
	@Override
	public TextureRegion getBackgroundImage() {
		return TheGame.getTextureRegion(Constants.TEXTURE_MENU, true);
	}

	@Override
	protected void backButtonClicked() {
		if(!backClicked){
			// Added to the stage before the panel, buttons and message, so those are drawn above
			// this transparent overlay.
			TextureRegion trans = TheGame.getTextureRegion(Constants.TEXTURE_TRANSPARENT, true);
			final Image background = new Image(trans);
			stage.addActor(background);
			
			TextureAtlas buttons = TheGame.instance.manager.get(Constants.TEXTURE_ATLAS_BUTTONS);
			TextureAtlas.AtlasRegion window = buttons.findRegion("panel");
			final Image dialog = new Image(window);
			// The panel is centred on (360, 592); region sizes are ints, so halving truncates,
			// e.g. a 401-pixel-tall panel gets y = 592 - 200 = 392.
			dialog.setY((592-window.getRegionHeight()/2));
			dialog.setX(360-window.getRegionWidth()/2);
			stage.addActor(dialog);
			Sprite yesSpDown = new Sprite(buttons.findRegion("yes-btn-down"));
			yesSpDown.setScale(0.98f);
			final MenuImageButton yes = new MenuImageButton(new Sprite(buttons.findRegion("yes-btn")),yesSpDown);
			// Yes sits 50 in from the panel's left edge and 50 below its bottom edge.
			yes.setPosition((360f - dialog.getWidth()/2 + 50), 
					(592f - dialog.getHeight()/2 - 50));
			stage.addActor(yes);
			Sprite noSpDown = new Sprite(buttons.findRegion("no-btn-down"));
			noSpDown.setScale(0.98f);
			final MenuImageButton no = new MenuImageButton(new Sprite(buttons.findRegion("no-btn")), noSpDown);
			// No is placed 180 in from the panel's right edge, e.g. a 500-wide panel puts it at x
			// = 360 + 250 - 180 = 430.
			no.setPosition(360f + dialog.getWidth()/2 - 180,  
					592f - dialog.getHeight()/2 - 50);
			stage.addActor(no);
			final BitmapFont carter = TheGame.instance.manager.get(Constants.BITMAPFONT_CARTER_ONE);
			final TextMessage message = new TextMessage(carter, "Do you really want\nto quit?");
			BitmapFont.TextBounds bounds = message.getBounds();
			message.setY(592f+bounds.height/2);
			message.setX(360f-bounds.width/2);
			stage.addActor(message);
			// Removes every piece the dialog added, overlay included, and clears the flag so the
			// back key can open the dialog again.
			no.addListener(new ClickListener() {
				
				@Override
				public void clicked(InputEvent event, float x, float y) {
					dialog.remove();
					no.remove();
					background.remove();
					yes.remove();
					message.remove();
					backClicked = false;
				}
			});
			yes.addListener(new ClickListener() {
				
				@Override
				public void clicked(InputEvent event, float x, float y) {
					Gdx.app.exit();
				}
			});
			
			backClicked = true;
		}
	}

	@Override
	public void show() {
		super.show();
		TheGame.instance.getMyRequestHandler().showAds(false);
		// initMenu must run first, because it creates the buttons that the fade and addActor calls
		// below use.
		initMenu();
		fadeAction(newGame);
		fadeAction(highScore);
		fadeAction(moreGames);
		fadeAction(credits);
		fadeAction(sound);
		fadeAction(info);
		stage.addActor(newGame);
		stage.addActor(moreGames);
		stage.addActor( sound);
		stage.addActor(info);
		stage.addActor(playOn);
		
	}
	
	@Override
	public void render(float delta) {
		super.render(delta);
		
		Gdx.graphics.getGL10().glClear(GL10.GL_COLOR_BUFFER_BIT);
		// Caps the step at 1/30 s, so a 0.1 s frame hitch advances actions by only about 0.033 s
		// instead of jumping ahead.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		stage.draw();
		
	}

	private void initMenu() {
		final TextureAtlas buttons = TheGame.instance.manager.get(Constants.TEXTURE_ATLAS_BUTTONS);
		
		// Each button pairs an up sprite with a pressed sprite scaled to 0.98, so the pressed
		// state draws at 98% size.
		Sprite newGameSpDown = new Sprite(buttons.findRegion("new-game-down"));
		newGameSpDown.setScale(0.98f);
		newGame = new MenuImageButton(new Sprite(buttons.findRegion("new-game")),newGameSpDown);
		
		Sprite highscoreSpDown = new Sprite(buttons.findRegion("highscore-down"));
		highscoreSpDown.setScale(0.98f);
		highScore = new MenuImageButton(new Sprite(buttons.findRegion("highscore")),highscoreSpDown);
		
		Sprite moreGamesSpDown = new Sprite(buttons.findRegion("more-games-down"));
		moreGamesSpDown.setScale(0.98f);
		moreGames = new MenuImageButton(new Sprite(buttons.findRegion("more-games")),moreGamesSpDown);
		
		Sprite soundSpDown = new Sprite(buttons.findRegion("sound-btn-down"));
		soundSpDown.setScale(0.98f);
		sound = new MenuImageButton(new Sprite(buttons.findRegion("sound-btn")),soundSpDown);
		// The up image follows the stored sound setting from the start; the pressed image is the
		// same in either state.
		if(TheGame.getPreferencesManager().isSoundEnabled())
			sound.getStyle().imageUp = new SpriteDrawable(new Sprite(buttons.findRegion("sound-btn")));
		else
			sound.getStyle().imageUp = new SpriteDrawable(new Sprite(buttons.findRegion("sound-off")));
		
		Sprite infoSpDown = new Sprite(buttons.findRegion("info-btn-down"));
		infoSpDown.setScale(0.98f);
		info = new MenuImageButton(new Sprite(buttons.findRegion("info-btn")),infoSpDown);
		
		Sprite creditsSpDown = new Sprite(buttons.findRegion("credits-down"));
		creditsSpDown.setScale(0.98f);
		credits = new MenuImageButton(new Sprite(buttons.findRegion("credits")),creditsSpDown);
		
		Texture playOnTxt = TheGame.instance.manager.get(Constants.TEXTURE_PLAY_ON);
		
		// Built from a single sprite, unlike the other buttons, and no listener is attached to it
		// here.
		playOn = new MenuImageButton(new Sprite(playOnTxt));
		newGame.setPosition(180, 500);
		moreGames.setPosition(200, 300);
		sound.setPosition(350, 130);
		info.setPosition(500, 130);
		playOn.setPosition(430, 20);
		
		newGame.addListener(new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				TheGame.instance.setScreen(new LevelSelectScreen());
			}
		});
		
		sound.addListener(new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Flips the stored flag, then reads it back so the sound manager and the icon both
				// follow the new value.
				TheGame.getPreferencesManager().setSoundEnabled(!TheGame.getPreferencesManager().isSoundEnabled());
				TheGame.instance.getSoundManager().setEnabled(TheGame.getPreferencesManager().isSoundEnabled());
				if(TheGame.getPreferencesManager().isSoundEnabled())
					sound.getStyle().imageUp = new SpriteDrawable(new Sprite(buttons.findRegion("sound-btn")));
				else
					sound.getStyle().imageUp = new SpriteDrawable(new Sprite(buttons.findRegion("sound-off")));
				
			}
		});
		
		moreGames.addListener(new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Only on Android: Gdx.app is cast to an Activity to start a view intent for the
				// link; on other platforms the click does nothing.
				if(Gdx.app.getType() == Application.ApplicationType.Android){
					final String url = TheGame.instance.moreApps.link();
					((Activity) Gdx.app).startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
				}
			}
		});
		info.addListener(new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(Gdx.app.getType() == Application.ApplicationType.Android){
					final String url = TheGame.instance.moreApps.infoLink();
					((Activity) Gdx.app).startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
				}
			}
		});
		

	}

}
