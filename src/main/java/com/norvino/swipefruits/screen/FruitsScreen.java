/*
 * Runs one level of a fruit-grid game. show() fills the stage with a 6 by 8 board built through
 * the FruitsFactory singleton and starts a Timer that shrinks a progress bar by one pixel per
 * tick. render() ends the round once the bar is nearly empty and the shared stack reports it is no
 * longer ready. gameFinish() then compares the stack's score with the level target and opens the
 * failed, cleared or all-levels dialog. The factory's stack is shared state: this screen writes
 * its pause and touch flags and reads its score. Leaving the screen disposes the factory so the
 * next board starts empty.
 */
package com.norvino.swipefruits.screen;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;
import com.norvino.swipefruits.Constants;
import com.norvino.swipefruits.TheGame;
import com.norvino.swipefruits.fruits.Fruit;
import com.norvino.swipefruits.fruits.FruitName;
import com.norvino.swipefruits.fruits.FruitStack;
import com.norvino.swipefruits.fruits.FruitsFactory;
import com.norvino.swipefruits.ui.MenuImageButton;
import com.norvino.swipefruits.ui.TextMessage;
import com.norvino.swipefruits.util.Level;

public class FruitsScreen extends BaseScreen {

	/**
	 * Keeps the Level that drives the music choice, the round length, the target score, the
	 * allowed fruit names and the prefs keys.
	 */
	public FruitsScreen(Level level) {
		super();

		this.level = level;
	}

	/**
	 * Set while the pause dialog is open; the timer task skips both the score refresh and the bar
	 * shrink while it is true.
	 */
	boolean isPaused = false;
	/**
	 * Set while any overlay dialog is on the stage, so a second back press or pause() cannot stack
	 * another pause dialog on top.
	 */
	boolean backClicked = false;
	/**
	 * Makes the end-of-round check in render() run once; without it gameFinish() would build a new
	 * dialog every frame.
	 */
	boolean isGameFinished = false;

	Level level;

	@Override
	public TextureRegion getBackgroundImage() {
		return TheGame.getTextureRegion(Constants.TEXTURE_BACKGROUND, true);
	}

	@Override
	protected void backButtonClicked() {
		if (!backClicked) {
			gamePause();

			TextureRegion region = TheGame.getTextureRegion(Constants.TEXTURE_TRANSPARENT, true);
			final Image background = new Image(region);
			stage.addActor(background);

			TextureAtlas panel = TheGame.instance.manager.get(Constants.TEXTURE_ATLAS_BUTTONS, TextureAtlas.class);

			AtlasRegion window = panel.findRegion("panel");

			final Image dialog = new Image(window);
			// Subtracting half the region height puts the panel's centre, not its corner, at y
			// 592.
			dialog.setY(592 - window.getRegionHeight() / 2);
			dialog.setX(360 - window.getRegionWidth() / 2);
			stage.addActor(dialog);

			AtlasRegion pauseText = TheGame.instance.manager.get(Constants.TEXTURE_ATLAS_PAUSE, TextureAtlas.class).findRegion("paused");

			final Image paused = new Image(pauseText);
			// Centres the "paused" caption on the panel's top edge, so it straddles the border.
			paused.setY(592 + window.getRegionHeight() / 2 - pauseText.getRegionHeight() / 2);
			paused.setX(360 - pauseText.getRegionWidth() / 2);
			stage.addActor(paused);

			// The pressed sprite's size is used to place all three buttons, assuming the normal
			// and pressed regions share a size.
			final float w = panel.findRegion("play-btn-down").getRegionWidth();
			final float h = panel.findRegion("play-btn-down").getRegionHeight();

			Sprite resumeSpDown = new Sprite(panel.findRegion("play-btn-down"));
			resumeSpDown.setScale(0.98f);

			final MenuImageButton resume = new MenuImageButton(new Sprite(panel.findRegion("play-btn")), resumeSpDown);
			resume.setY(592 - h / 2);
			resume.setX(360 - w - 100);
			stage.addActor(resume);

			Sprite reloadSpDown = new Sprite(panel.findRegion("reload-btn-down"));
			reloadSpDown.setScale(0.98f);

			final MenuImageButton reload = new MenuImageButton(new Sprite(panel.findRegion("reload-btn")), reloadSpDown);
			reload.setY(592 - h / 2);
			reload.setX(300);
			stage.addActor(reload);

			Sprite menuSpDown = new Sprite(panel.findRegion("menu-btn-down"));
			menuSpDown.setScale(0.98f);

			final MenuImageButton menu = new MenuImageButton(new Sprite(panel.findRegion("menu-btn")), menuSpDown);
			menu.setY(592 - h / 2);
			menu.setX(360 + w - 20);
			stage.addActor(menu);

			// Raised only after the dialog is built; the Menu listener leaves it set because the
			// screen is replaced anyway.
			backClicked = true;

			resume.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					// isPaused is cleared here and again in gameResume(); the stack flag and the
					// music are restored only by gameResume().
					backClicked = false;
					isPaused = false;
					background.remove();
					dialog.remove();
					paused.remove();
					resume.remove();
					reload.remove();
					menu.remove();

					gameResume();
				}
			});

			reload.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					backClicked = false;

					background.remove();
					dialog.remove();
					paused.remove();
					resume.remove();
					reload.remove();
					menu.remove();

					gameRestart();
				}
			});

			menu.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					// The board lives in the factory singleton, so it is disposed before leaving
					// for the menu. The bar's timer stops with this screen.
					timer.stop();
					FruitsFactory.getInstance().dispose();

					TheGame.instance.setScreen(new MenuScreen());
				}
			});
		}
	}

	Timer timer;
	Image grid;
	Image progressBarBackground;
	Image progressBar;
	int progress;

	@Override
	public void show() {
		super.show();

		TheGame.instance.getMyRequestHandler().showAds(true);

		// Picks one of three tracks by level number: level 4 gives 1 and the castle track, level 6
		// gives 0 and the beach track. A negative level gives a negative remainder, which matches
		// no case and keeps the castle default.
		int music = level.level % 3;
		String musicName = Constants.MUSIC_CASTLE;

		switch (music) {
		case 1:
			musicName = Constants.MUSIC_CASTLE;
			break;
		case 0:
			musicName = Constants.MUSIC_BEACH;
			break;
		case 2:
			musicName = Constants.MUSIC_LAND;
			break;
		}

		Music musicPlay = TheGame.instance.manager.get(musicName, Music.class);
		TheGame.instance.getMusicManager().play(musicPlay);

		Texture texture = TheGame.instance.manager.get(Constants.TEXTURE_GRID, Texture.class);

		// Crops the grid texture to the screen width and 1024 pixels high; the 0.97 vertical scale
		// shortens it from its bottom edge, which stays at y 105.
		grid = new Image(new TextureRegion(texture, Constants.SCREEN_WIDTH, 1024));
		grid.setPosition(0, 105);
		grid.setScaleY(0.97f);
		stage.addActor(grid);

		TextureAtlas progressBarAtlas = TheGame.instance.manager.get(Constants.TEXTURE_ATLAS_PROGRESS_BAR, TextureAtlas.class);
		progressBarBackground = new Image(progressBarAtlas.findRegion("bg"));
		progressBarBackground.setPosition(10, 1040);
		stage.addActor(progressBarBackground);

		TextureRegion region = progressBarAtlas.findRegion("pb");
		// Narrows the bar region to 684 pixels before the Image is made, so the Image takes 684 as
		// its size and progress starts at 684.
		region.setRegionWidth(684);

		progressBar = new Image(region);
		progress = (int) progressBar.getWidth();

		progressBar.setPosition(17, 1047);
		stage.addActor(progressBar);

		timer = new Timer();

		// the bar loses one pixel per tick, so it empties after level.time seconds
		float secondsPerTick = 1.f * level.time / 684;

		timer.scheduleTask(new Task() {
			@Override
			public void run() {
				// Paused ticks change nothing, so the remaining time freezes while the pause
				// dialog is open.
				if (!isPaused) {
					message.setText("Score\n" + FruitsFactory.getInstance().stack.scores);

					if (progress >= 1) {

						// progress is the bar width in pixels; it stops at 0 because of the check
						// above, and render() ends the round at 2 or less.
						progress = progress - 1;

						TextureRegionDrawable drawable = (TextureRegionDrawable) progressBar.getDrawable();
						// Both the region width and the drawable's min width must shrink, because
						// the Image takes its preferred width from the drawable's min width.
						drawable.getRegion().setRegionWidth(progress);
						drawable.setMinWidth(progress);

						progressBar.setWidth(progressBar.getPrefWidth());
						progressBar.invalidate();
					}
				}
			}
		}, 0, secondsPerTick);

		// Built after the timer is scheduled but before the board; the timer's first run at delay
		// 0 writes to message, which is only assigned in buildStaticText().
		buildStaticText();

		// The whole grid image is the touch area. Returning true from touchDown makes scene2d send
		// the matching touchUp to this listener, where the stack's finish() is called.
		grid.addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				FruitsFactory.getInstance().stack.gridPanelTouched = true;
				FruitsFactory.getInstance().stack.finishing = false;

				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				FruitsFactory.getInstance().stack.finish();
				FruitsFactory.getInstance().stack.finishing = false;
			}
		});

		FruitsFactory fruitsFactory = FruitsFactory.getInstance();
		fruitsFactory.reset();
		// The factory gets this stage so code outside this screen can add and remove actors on it.
		fruitsFactory.stage = stage;

		// Cell backdrops go on the stage before any fruit, so the fruits, added later, are drawn
		// above them. Cell (5, 7), the top-right one, lands at x 580, y 918.
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 8; j++) {
				Image image = new Image(fruitsFactory.background);
				image.setPosition(i * 110 + 30, j * 113 + 127);
				image.getColor().a = 0.9f;
				stage.addActor(image);
			}
		}

		// level.fruit is a comma list such as "apple, pear", which becomes APPLE and PEAR after
		// upper-casing and trimming. A name with no matching FruitName makes valueOf throw
		// IllegalArgumentException.
		String[] strings = level.fruit.toUpperCase().split(",");

		FruitName[] fruits = new FruitName[strings.length];

		for (int i = 0; i < strings.length; i++) {
			String string = strings[i].trim();

			fruits[i] = FruitName.valueOf(string);
		}

		fruitsFactory.levelFruits = fruits;

		fruitsFactory.fruitsMatrix = new Fruit[6][8];

		FruitStack fruitStack = fruitsFactory.getStack();

		for (int i = 0; i < 6; i++) {
			fruitsFactory.fruitsMatrix[i] = new Fruit[8];

			for (int j = 0; j < 8; j++) {
				Fruit fruit = null;

				// at most one pepper per board, placed with a 1 in 10 chance per cell
				if (!fruitStack.hasPepper) {
					if (((int) (Math.random() * 10000)) % 10 == 0) {
						fruit = fruitsFactory.createPepper();
						fruitStack.hasPepper = true;
					}
				}

				if (fruit == null) {
					fruit = fruitsFactory.create();
				}

				// Each fruit starts at y 1257, above the 1184-high stage. setTargetPosition gets its
				// grid cell.
				fruit.setPosition(i * 110 + 30, 1257);
				fruit.setTargetPosition(i * 110 + 30, j * 113 + 127);
				// i and j are written after born(); the matrix slot and the fruit's own indices
				// must agree, since both describe the same cell.
				fruit.born();
				fruit.i = i;
				fruit.j = j;

				stage.addActor(fruit);

				fruitsFactory.fruitsMatrix[i][j] = fruit;
			}
		}
	}

	TextMessage message;

	/**
	 * Lays out the header: three backdrops at the left, centre and right, 10 pixels below the top
	 * edge, then the score, level and target labels at y 1180. The centre score label is placed
	 * using the bounds of "Score\n0"; later score text keeps that x.
	 */
	void buildStaticText() {
		TextureAtlas pause = TheGame.instance.manager.get(Constants.TEXTURE_ATLAS_PAUSE, TextureAtlas.class);

		Image bg = new Image(pause.findRegion("level_bg"));
		bg.setScaleY(1.1f);
		bg.setPosition(1, Constants.SCREEN_HEIGHT - bg.getHeight() - 10);
		stage.addActor(bg);

		bg = new Image(pause.findRegion("target_bg"));
		bg.setScaleY(1.1f);
		bg.setPosition(360 - bg.getWidth() / 2, Constants.SCREEN_HEIGHT - bg.getHeight() - 10);
		stage.addActor(bg);

		bg = new Image(pause.findRegion("score_bg"));
		bg.setScaleY(1.1f);
		bg.setPosition(Constants.SCREEN_WIDTH - bg.getWidth() - 10, Constants.SCREEN_HEIGHT - bg.getHeight() - 10);
		stage.addActor(bg);

		BitmapFont font = TheGame.instance.manager.get(Constants.BITMAPFONT_AGCROWN_36, BitmapFont.class);
		message = new TextMessage(font, "Score\n0");
		TextBounds bounds = message.getBounds();
		message.setPosition(360 - bounds.width / 2, 1180);
		stage.addActor(message);

		TextMessage levelMessage = new TextMessage(font, "Level\n" + level.level);
		levelMessage.setPosition(20, 1180);
		stage.addActor(levelMessage);

		TextMessage targetMessage = new TextMessage(font, "Target\n" + level.target.score);
		targetMessage.setPosition(Constants.SCREEN_WIDTH - targetMessage.getBounds().width - 20, 1180);
		stage.addActor(targetMessage);
	}

	void gamePause() {
		// Both the screen flag, read by the timer task, and the stack's own flag are set, so the
		// bar and the board stop together.
		isPaused = true;
		FruitsFactory.getInstance().stack.isPaused = true;
		TheGame.instance.getMusicManager().pause();
	}

	void gameResume() {
		isPaused = false;
		FruitsFactory.getInstance().stack.isPaused = false;
		// pausePlay() continues the track paused in gamePause(), while gameRestart() calls stop().
		TheGame.instance.getMusicManager().pausePlay();
	}

	/**
	 * The factory is disposed first so the next screen's show() starts from an empty board. The
	 * same Level object is reused. The bar's timer stops with this screen.
	 */
	void gameRestart() {
		TheGame.instance.getMusicManager().stop();
		timer.stop();

		FruitsFactory.getInstance().dispose();

		TheGame.instance.setScreen(new FruitsScreen(level));
	}

	void gameFinish() {
		// Writes the final score once more, since the timer that refreshes the label stopped
		// before this call.
		message.setText("Score\n" + FruitsFactory.getInstance().stack.scores);

		TheGame.instance.getMusicManager().stop();

		// A score equal to the target counts as a pass: target 1000 with score 999 fails, and 1000
		// clears.
		if (FruitsFactory.getInstance().stack.scores < level.target.score) {
			gameLevelFailed();
		} else {
			try {
				// The interstitial is shown only on even levels, and any exception from it is
				// swallowed so the cleared dialog still opens.
				if (level.level % 2 == 0)
					TheGame.instance.getMyRequestHandler().showInterstitialAd();
			} catch (Exception e) {
			}

			gameLevelCompleted();
		}
	}

	void gameLevelFailed() {
		// Dims the board at 85% opacity and shows the failed panel with empty star bases, the
		// score against the target, and Menu and Reload. Setting backClicked keeps the back button
		// from adding the pause dialog on top.
		TextureRegion region = TheGame.getTextureRegion(Constants.TEXTURE_TRANSPARENT, true);

		final Image background = new Image(region);
		background.getColor().a = 0.85f;

		stage.addActor(background);

		TextureAtlas buttons = TheGame.instance.manager.get(Constants.TEXTURE_ATLAS_BUTTONS, TextureAtlas.class);
		TextureAtlas panel = TheGame.instance.manager.get(Constants.TEXTURE_ATLAS_PAUSE, TextureAtlas.class);

		AtlasRegion window = panel.findRegion("panel");

		final Image dialog = new Image(window);
		dialog.setY(592 - dialog.getHeight() / 2f);
		dialog.setX(360 - dialog.getWidth() / 2f);
		stage.addActor(dialog);

		final Image caption = new Image(panel.findRegion("failed"));
		caption.setY(592 + dialog.getHeight() / 2f - caption.getHeight() / 2f);
		caption.setX(360 - caption.getWidth() / 2f);
		stage.addActor(caption);

		final float w = buttons.findRegion("menu-btn-down").getRegionWidth();
		final float h = buttons.findRegion("menu-btn-down").getRegionHeight();

		Sprite menuSpDown = new Sprite(buttons.findRegion("menu-btn-down"));
		menuSpDown.setScale(0.98f);

		final MenuImageButton menu = new MenuImageButton(new Sprite(buttons.findRegion("menu-btn")), menuSpDown);
		// Buttons sit centred on the panel's bottom edge, lifted 10 pixels.
		menu.setY(592 - dialog.getHeight() / 2f - h / 2f + 10);
		menu.setX(360 - w - 50);
		stage.addActor(menu);

		Sprite reloadSpDown = new Sprite(buttons.findRegion("reload-btn-down"));
		reloadSpDown.setScale(0.98f);

		final MenuImageButton reload = new MenuImageButton(new Sprite(buttons.findRegion("reload-btn")), reloadSpDown);
		reload.setY(592 - dialog.getHeight() / 2f - h / 2f + 10);
		reload.setX(360 + w / 2f);
		stage.addActor(reload);

		// Only the empty star bases are shown, since a failed round earns no stars.
		final Image star1 = new Image(panel.findRegion("star_base-1"));
		final Image star2 = new Image(panel.findRegion("star_base-2"));
		final Image star3 = new Image(panel.findRegion("star_base-3"));

		star1.setY(592 + star1.getHeight() / 2f);
		star1.setX(360 - star1.getWidth() - 70);
		star2.setY(592 + star2.getHeight() / 2f - 5);
		star2.setX(360 - star2.getWidth() / 2f);
		star3.setY(592 + star3.getHeight() / 2f);
		star3.setX(360 + star3.getWidth());
		stage.addActor(star1);
		stage.addActor(star2);
		stage.addActor(star3);

		BitmapFont font = TheGame.instance.manager.get(Constants.BITMAPFONT_CARTER_ONE, BitmapFont.class);

		final TextMessage scoreMessage = new TextMessage(font, "Score: " + FruitsFactory.getInstance().stack.scores);
		scoreMessage.setX(360 - scoreMessage.getBounds().width / 2);
		scoreMessage.setY(592);
		stage.addActor(scoreMessage);

		final TextMessage targetMessage = new TextMessage(font, "Target: " + level.target.score);
		targetMessage.setX(360 - targetMessage.getBounds().width / 2);
		targetMessage.setY(592 - targetMessage.getBounds().height - 20);
		stage.addActor(targetMessage);

		backClicked = true;

		reload.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				backClicked = false;

				background.remove();
				dialog.remove();
				caption.remove();
				reload.remove();
				menu.remove();
				star1.remove();
				star2.remove();
				star3.remove();
				scoreMessage.remove();
				targetMessage.remove();

				gameRestart();
			}
		});

		menu.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				FruitsFactory.getInstance().dispose();

				TheGame.instance.setScreen(new MenuScreen());
			}
		});
	}

	void gameLevelCompleted() {
		// Earns 3 stars above target + 500, 2 above target + 150, else 1. With target 1000, score
		// 1501 gives 3, 1500 and 1151 give 2, and 1150 gives 1. The comparisons are strict, so
		// hitting a threshold exactly earns the lower grade.
		int score = FruitsFactory.getInstance().stack.scores;
		int star = 1;

		int targetScore = level.target.score;

		if (targetScore + 500 < score) {
			star = 3;
		} else if (targetScore + 150 < score) {
			star = 2;
		}

		// Level numbers start at 1, so level n is at index n - 1 in the levels list.
		Level thisLevel = TheGame.levels.levels.get(level.level - 1);
		// A lower result keeps the stars already earned, as the best score keeps its record.
		thisLevel.star = Math.max(thisLevel.star, star);

		// Stars and best score are saved under per-level keys such as "star_3" and "best_score_3";
		// the flush below writes both in one go.
		TheGame.getPreferencesManager().getPrefs().putInteger("star_" + level.level, thisLevel.star);

		// The new best score is compared against the Level this screen was built with but stored
		// on the list entry; the dialog below reads the list entry.
		if (level.bestScore < score) {
			TheGame.getPreferencesManager().getPrefs().putInteger("best_score_" + level.level, score);

			thisLevel.bestScore = score;
		}

		TheGame.getPreferencesManager().getPrefs().flush();

		// When this level is the last in the list there is no next level to prepare, so the
		// all-levels dialog replaces the cleared dialog.
		if (TheGame.levels.levels.size() <= level.level) {
			// success all levels finished

			gameYouWinAllLevel();
		} else {
			Level nextLevel = TheGame.levels.levels.get(level.level);

			// A next level still at -1 stars is set to 0 and saved at once, before the dialog is
			// built.
			if (nextLevel.star == -1) {
				nextLevel.star = 0;

				TheGame.getPreferencesManager().getPrefs().putInteger("star_" + nextLevel.level, 0);
				TheGame.getPreferencesManager().getPrefs().flush();
			}

			TextureRegion region = TheGame.getTextureRegion(Constants.TEXTURE_TRANSPARENT, true);
			final Image background = new Image(region);
			background.getColor().a = 0.85f;

			stage.addActor(background);

			TextureAtlas buttons = TheGame.instance.manager.get(Constants.TEXTURE_ATLAS_BUTTONS, TextureAtlas.class);
			TextureAtlas panel = TheGame.instance.manager.get(Constants.TEXTURE_ATLAS_PAUSE, TextureAtlas.class);

			AtlasRegion window = panel.findRegion("panel");

			final Image dialog = new Image(window);
			// Scaling leaves the origin at the bottom-left corner, so the panel widens only to the
			// right; the x offset uses the scaled width to keep it centred. A 400-pixel panel
			// becomes 520 wide at x 100.
			dialog.setScaleX(1.3f);
			dialog.setY(592 - dialog.getHeight() / 2f);
			dialog.setX(360 - (1.3f * dialog.getWidth()) / 2f);
			stage.addActor(dialog);

			final Image caption = new Image(panel.findRegion("cleared"));
			caption.setY(592 + dialog.getHeight() / 2f - caption.getHeight() / 2f);
			caption.setX(360 - caption.getWidth() / 2f);
			stage.addActor(caption);

			final Image star1 = new Image(panel.findRegion("star_base-1"));
			final Image star2 = new Image(panel.findRegion("star_base-2"));
			final Image star3 = new Image(panel.findRegion("star_base-3"));

			star1.setY(592 + star1.getHeight() / 2f);
			star1.setX(360 - star1.getWidth() - 70);
			star2.setY(592 + star2.getHeight() / 2f - 5);
			star2.setX(360 - star2.getWidth() / 2f);
			star3.setY(592 + star3.getHeight() / 2f);
			star3.setX(360 + star3.getWidth());
			stage.addActor(star1);
			stage.addActor(star2);
			stage.addActor(star3);

			// star is always 1 to 3 at this point, so the first star is always shown. The 0.1, 0.5
			// and 1 second delays make the earned stars appear one after another.
			if (star >= 1) {
				final Image sStar1 = new Image(panel.findRegion("star-1"));
				sStar1.setY(592 + sStar1.getHeight() / 2f);
				sStar1.setX(360 - sStar1.getWidth() - 70);
				// Alpha starts at 0 so each star stays hidden until its fadeIn; the paired rotate
				// and scale steps undo each other and end at the original pose.
				sStar1.getColor().a = 0;
				stage.addActor(sStar1);
				sStar1.addAction(
						sequence(delay(0.1f), fadeIn(0), parallel(
								sequence(rotateBy(5, 0.4f), rotateBy(-5, 0.4f)),
								sequence(scaleBy(0.2f, 0.2f, 0.4f), scaleBy(-0.2f, -0.2f, 0.4f)))));
			}

			if (star >= 2) {
				final Image sStar2 = new Image(panel.findRegion("star-2"));
				sStar2.setY(592 + sStar2.getHeight() / 2f - 5);
				sStar2.setX(360 - sStar2.getWidth() / 2f);
				sStar2.getColor().a = 0;
				stage.addActor(sStar2);
				sStar2.addAction(
						sequence(delay(0.5f), fadeIn(0.1f), parallel(
								sequence(rotateBy(5, 0.4f), rotateBy(-5, 0.4f)),
								sequence(scaleBy(0.2f, 0.2f, 0.4f), scaleBy(-0.2f, -0.2f, 0.4f)))));
			}

			if (star >= 3) {
				final Image sStar3 = new Image(panel.findRegion("star-3"));
				sStar3.setY(592 + sStar3.getHeight() / 2f);
				sStar3.setX(360 + sStar3.getWidth());
				sStar3.getColor().a = 0;
				stage.addActor(sStar3);
				sStar3.addAction(
						sequence(delay(1), fadeIn(0.1f), parallel(
								sequence(rotateBy(5, 0.4f), rotateBy(-5, 0.4f)),
								sequence(scaleBy(0.2f, 0.2f, 0.4f), scaleBy(-0.2f, -0.2f, 0.4f)))));
			}

			final float w = buttons.findRegion("menu-btn-down").getRegionWidth();
			final float h = buttons.findRegion("menu-btn-down").getRegionHeight();

			Sprite menuSpDown = new Sprite(buttons.findRegion("menu-btn-down"));
			menuSpDown.setScale(0.98f);

			final MenuImageButton menu = new MenuImageButton(new Sprite(buttons.findRegion("menu-btn")), menuSpDown);
			menu.setY(592 - dialog.getHeight() / 2f - h / 2f + 10);
			menu.setX(360 - w - 120);
			stage.addActor(menu);

			Sprite reloadSpDown = new Sprite(buttons.findRegion("reload-btn-down"));
			reloadSpDown.setScale(0.98f);

			final MenuImageButton reload = new MenuImageButton(new Sprite(buttons.findRegion("reload-btn")), reloadSpDown);
			reload.setY(592 - dialog.getHeight() / 2f - h / 2f + 10);
			reload.setX(360 - w / 2f);
			stage.addActor(reload);

			Sprite nextSpDown = new Sprite(buttons.findRegion("forward-btn-down"));
			nextSpDown.setScale(0.98f);

			final MenuImageButton next = new MenuImageButton(new Sprite(buttons.findRegion("forward-btn")), nextSpDown);
			next.setY(592 - dialog.getHeight() / 2f - h / 2f + 10);
			next.setX(360 + w);
			stage.addActor(next);

			BitmapFont font = TheGame.instance.manager.get(Constants.BITMAPFONT_CARTER_ONE, BitmapFont.class);

			final TextMessage scoreMessage = new TextMessage(font,
					"Score: " + FruitsFactory.getInstance().stack.scores);
			scoreMessage.setX(360 - scoreMessage.getBounds().width / 2);
			scoreMessage.setY(592);
			stage.addActor(scoreMessage);

			final TextMessage bestScoreMessage = new TextMessage(font, "Best Score: " + thisLevel.bestScore);
			bestScoreMessage.setX(360 - bestScoreMessage.getBounds().width / 2);
			bestScoreMessage.setY(592 - bestScoreMessage.getBounds().height - 20);
			stage.addActor(bestScoreMessage);

			// As in the failed dialog, this blocks the pause dialog while the cleared dialog is
			// up.
			backClicked = true;

			reload.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					backClicked = false;

					background.remove();
					dialog.remove();
					caption.remove();
					next.remove();
					reload.remove();
					menu.remove();

					gameRestart();
				}
			});

			menu.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					FruitsFactory.getInstance().dispose();

					TheGame.instance.setScreen(new MenuScreen());
				}
			});

			next.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Checks the list size again before reading index level.level, which is the
					// next level because levels are numbered from 1.
					if (TheGame.levels.levels.size() <= level.level) {
						// success all levels finished

						gameYouWinAllLevel();
					} else {
						Level nextLevel = TheGame.levels.levels.get(level.level);

						// The factory is disposed before the new screen so its show() starts from
						// an empty board.
						FruitsFactory.getInstance().dispose();

						TheGame.instance.setScreen(new FruitsScreen(nextLevel));
					}
				}
			});
		}
	}

	/**
	 * The closing dialog after the last level is cleared: score, best score, Menu and Reload.
	 */
	void gameYouWinAllLevel() {
		// Opens the last dialog, reached only from gameLevelCompleted() once no level follows. The
		// best score is read from the list entry updated just before, so it includes this round.
		TextureRegion region = TheGame.getTextureRegion(Constants.TEXTURE_TRANSPARENT, true);
		final Image background = new Image(region);
		background.getColor().a = 0.85f;

		stage.addActor(background);

		TextureAtlas buttons = TheGame.instance.manager.get(Constants.TEXTURE_ATLAS_BUTTONS, TextureAtlas.class);
		TextureAtlas panel = TheGame.instance.manager.get(Constants.TEXTURE_ATLAS_PAUSE, TextureAtlas.class);

		final Image dialog = new Image(panel.findRegion("panel"));
		dialog.setY(592 - dialog.getHeight() / 2f);
		dialog.setX(360 - dialog.getWidth() / 2f);
		stage.addActor(dialog);

		final Image caption = new Image(panel.findRegion("cleared"));
		caption.setY(592 + dialog.getHeight() / 2f - caption.getHeight() / 2f);
		caption.setX(360 - caption.getWidth() / 2f);
		stage.addActor(caption);

		final float w = buttons.findRegion("menu-btn-down").getRegionWidth();
		final float h = buttons.findRegion("menu-btn-down").getRegionHeight();

		Sprite menuSpDown = new Sprite(buttons.findRegion("menu-btn-down"));
		menuSpDown.setScale(0.98f);

		final MenuImageButton menu = new MenuImageButton(new Sprite(buttons.findRegion("menu-btn")), menuSpDown);
		menu.setY(592 - dialog.getHeight() / 2f - h / 2f + 10);
		menu.setX(360 - w - 50);
		stage.addActor(menu);

		Sprite reloadSpDown = new Sprite(buttons.findRegion("reload-btn-down"));
		reloadSpDown.setScale(0.98f);

		final MenuImageButton reload = new MenuImageButton(new Sprite(buttons.findRegion("reload-btn")), reloadSpDown);
		reload.setY(592 - dialog.getHeight() / 2f - h / 2f + 10);
		reload.setX(360 + w / 2f);
		stage.addActor(reload);

		BitmapFont font = TheGame.instance.manager.get(Constants.BITMAPFONT_CARTER_ONE, BitmapFont.class);

		final TextMessage winMessage = new TextMessage(font, "All levels cleared!");
		winMessage.setX(360 - winMessage.getBounds().width / 2);
		// The win line sits above the score line, which is centred at y 592, with the best score
		// below it.
		winMessage.setY(592 + winMessage.getBounds().height + 40);
		stage.addActor(winMessage);

		final TextMessage scoreMessage = new TextMessage(font, "Score: " + FruitsFactory.getInstance().stack.scores);
		scoreMessage.setX(360 - scoreMessage.getBounds().width / 2);
		scoreMessage.setY(592);
		stage.addActor(scoreMessage);

		final TextMessage bestScoreMessage = new TextMessage(font,
				"Best Score: " + TheGame.levels.levels.get(level.level - 1).bestScore);
		bestScoreMessage.setX(360 - bestScoreMessage.getBounds().width / 2);
		bestScoreMessage.setY(592 - bestScoreMessage.getBounds().height - 20);
		stage.addActor(bestScoreMessage);

		backClicked = true;

		reload.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The overlay is not removed here, since gameRestart() replaces the whole screen.
				backClicked = false;

				gameRestart();
			}
		});

		menu.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				FruitsFactory.getInstance().dispose();

				TheGame.instance.setScreen(new MenuScreen());
			}
		});
	}

	@Override
	public void pause() {
		backButtonClicked();
	}

	@Override
	public void render(float delta) {
		super.render(delta);

		Gdx.graphics.getGL10().glClear(GL10.GL_COLOR_BUFFER_BIT);

		// The round ends when at most 2 pixels of bar are left and the stack's isReady flag is
		// false; while isReady stays true, the round is held open with an empty bar.
		if (progress <= 2 && !isGameFinished) {
			if (!FruitsFactory.getInstance().stack.isReady) {
				// The timer is stopped before gameFinish() so no tick can overwrite the final
				// score label.
				timer.stop();

				gameFinish();

				isGameFinished = true;
			}
		}

		// Act and draw come after the check, so a dialog built by gameFinish() is drawn in the
		// same frame.
		stage.act(delta);
		stage.draw();
	}
}
