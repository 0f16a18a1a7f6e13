/*
 * libGDX Game that connects the platform callbacks to the game and owns the shared services. The
 * constructor stores the object in the static instance field, which the static helpers
 * dereference, so it must run before any of them. create builds the AssetManager and preferences,
 * applies the stored volume and sound settings to the music and sound managers, starts the
 * background level load and opens the SplashScreen. Screens then fetch loaded textures by path
 * through getTextureRegion.
 */
package com.norvino.swipefruits;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.StreamUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norvino.swipefruits.manager.IActivityRequestHandler;
import com.norvino.swipefruits.manager.IEventManager;
import com.norvino.swipefruits.manager.IMoreApps;
import com.norvino.swipefruits.manager.MusicManager;
import com.norvino.swipefruits.manager.PreferencesManager;
import com.norvino.swipefruits.manager.SoundManager;
import com.norvino.swipefruits.screen.SplashScreen;
import com.norvino.swipefruits.util.Level;

import java.io.Reader;

public class TheGame extends Game {
    public static TheGame instance;


    public static final Gson GSON = new GsonBuilder()
            .create();

    /**
     * volatile so that the render thread sees the wrapper, with its saved stars already in place,
     * once the loader thread assigns it.
     */
    public static volatile Level.LevelWrapper levels;
    /**
     * True until create. On Android it then takes BuildConfig.DEBUG; other platforms keep true.
     */
    public static boolean development = true;
    public AssetManager manager;
    private IActivityRequestHandler myRequestHandler;
    private IEventManager eventManager;
    public IMoreApps moreApps;
    private SoundManager soundManager;
    private MusicManager musicManager;
    private PreferencesManager preferencesManager;

    public TheGame(IActivityRequestHandler handler, IEventManager eventManager, IMoreApps moreApps) {
        instance = this;
        myRequestHandler = handler;
        this.eventManager = eventManager;
        this.moreApps = moreApps;
    }

    @Override
    public void create() {
        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            development = BuildConfig.DEBUG;
        }

        manager = new AssetManager();
        // Preferences are created first because the managers below read the volume and sound flag
        // from them, and the loader thread started by readJson reads saved stars through
        // instance.preferencesManager.
        preferencesManager = new PreferencesManager();

        musicManager = new MusicManager();
        musicManager.setVolume(preferencesManager.getVolume());
        musicManager.setEnabled(preferencesManager.isSoundEnabled());

        soundManager = new SoundManager();
        soundManager.setVolume(preferencesManager.getVolume());
        soundManager.setEnabled(preferencesManager.isSoundEnabled());
        readJson();

        setScreen(new SplashScreen());
    }

    @Override
    public void dispose() {
        // super.dispose hides the current screen; the manager then unloads every asset it loaded.
        super.dispose();
        manager.dispose();
    }

    public static void readJson() {
        // Parsing runs off the render thread. TheGame.levels stays null until the loader finishes
        // and is set only once the saved stars are applied, so readers must allow for null.
        Thread jsonLoader = new Thread(new Runnable() {
            @Override
            public void run() {
                Reader reader = Gdx.files.internal(Constants.GAME_LEVELS).reader();
                Level.LevelWrapper loaded = GSON.fromJson(reader, Level.LevelWrapper.class);
                StreamUtils.closeQuietly(reader);
                // For each level, the lookup of star_<level> returns -1 when no key is saved, and
                // then the JSON values stay. Otherwise the saved star and best_score_<level>
                // (default 0) replace them.
                for (Level level : loaded.levels) {
                    int star = instance.preferencesManager.getPrefs().getInteger("star_" + level.level, -1);
                    if (star > -1) {
                        level.star = star;
                        level.bestScore = instance.preferencesManager.getPrefs().getInteger("best_score_" + level.level, 0);
                    }
                }
                // An empty level list throws here, inside the thread, and levels stays null. A
                // negative star on the first level is raised to 0; for example, -1 becomes 0.
                Level first = loaded.levels.get(0);
                first.star = first.star < 0 ? 0 : first.star;
                levels = loaded;
            }
        });
        jsonLoader.start();
    }

    /**
     * The asset must already be loaded in manager, or get throws. Backgrounds are cut as a 720 x
     * 1184 region from the texture's top-left corner; other textures use the whole image.
     */
    public static TextureRegion getTextureRegion(String fileName, boolean isBackground) {
        Texture texture = instance.manager.get(fileName);
        return isBackground ? new TextureRegion(texture, Constants.SCREEN_WIDTH, Constants.SCREEN_HEIGHT) : new TextureRegion(texture);
    }

    public static TextureRegion getTextureRegion(String fileName) {
        Texture texture = instance.manager.get(fileName);
        return new TextureRegion(texture);
    }

    public static PreferencesManager getPreferencesManager() {
        return instance.preferencesManager;
    }

    public IActivityRequestHandler getMyRequestHandler() {
        return myRequestHandler;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public MusicManager getMusicManager() {
        return musicManager;
    }

    public IEventManager getEventManager() {
        return eventManager;
    }

    public IMoreApps getMoreApps() {
        return moreApps;
    }
}
