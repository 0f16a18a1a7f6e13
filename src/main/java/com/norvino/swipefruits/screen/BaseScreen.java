/*
 * Gives each screen its own scene2d stage, built fresh in show() with the background image as its
 * first actor. Back and Escape go to the subclass before any other key handling. render() and the
 * lifecycle hooks are empty here, so subclasses draw and act on the stage themselves. hide()
 * queues disposal of the stage and of the screen for the next frame, after the switch to the next
 * screen has happened.
 */
package com.norvino.swipefruits.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.norvino.swipefruits.Constants;

/**
 * Base of every screen: a stage for the 720 x 1184 layout with the background image at the bottom.
 * The stage takes the input, and Back (or Escape) calls backButtonClicked().
 */
public abstract class BaseScreen implements Screen {
	protected Stage stage;
	protected Image backgroundImage;

	public abstract TextureRegion getBackgroundImage();

	protected abstract void backButtonClicked();

	/**
	 * Runs once the background image is on the stage, so screens can animate it.
	 */
	protected void backgroundAction() {
	}

	/**
	 * Fades the actor in from transparent.
	 */
	protected void fadeAction(Actor actor) {
		// Alpha is zeroed first because fadeIn animates toward full alpha; an actor already at
		// alpha 1 would show no fade.
		actor.getColor().a = 0;
		actor.addAction(Actions.fadeIn(0.5f));
	}

	@Override
	public void show() {
		// A new stage is built on every show(), so a screen shown again gets fresh actors and does
		// not reuse a stage that hide() has disposed.
		stage = new Stage(Constants.SCREEN_WIDTH, Constants.SCREEN_HEIGHT, true) {
			@Override
			public boolean keyDown(int keyCode) {
				if (keyCode == Keys.BACK || keyCode == Keys.ESCAPE) {
					backButtonClicked();
					// Returning true consumes the key, so the stage's actors never see Back or
					// Escape.
					return true;
				}
				return super.keyDown(keyCode);
			}
		};
		backgroundImage = new Image(getBackgroundImage());
		stage.addActor(backgroundImage);
		// Runs after addActor so that actions added to the background are on an actor the stage
		// will act on.
		backgroundAction();
		// Catching Back keeps the system from handling it, so it reaches keyDown above instead.
		Gdx.input.setCatchBackKey(true);
		Gdx.input.setInputProcessor(stage);
	}

	@Override
	public void render(float delta) {
	}

	@Override
	public void resize(int width, int height) {
		stage.setViewport(Constants.SCREEN_WIDTH, Constants.SCREEN_HEIGHT, true);
	}

	/**
	 * The stage and the screen are freed on the next frame: a screen may still act on it in the
	 * frame that switches to another screen.
	 */
	@Override
	public void hide() {
		// Captured now because show() on a later call replaces the stage field before the runnable
		// runs.
		final Stage hidden = stage;
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				hidden.dispose();
				// Also runs the subclass's dispose, one frame after the screen has been hidden.
				dispose();
			}
		});
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}
}
