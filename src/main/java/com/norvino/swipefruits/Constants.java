/*
 * Holds the virtual screen size and the asset paths that the game code looks up by name, so one
 * string is used both when an asset is loaded and when it is fetched. Paths are relative to the
 * internal assets folder. TheGame reads GAME_LEVELS through Gdx.files.internal and fetches
 * textures from its AssetManager by these exact keys. A path changed here must still match the
 * file on disk and the key used at load time.
 */
package com.norvino.swipefruits;

public interface Constants {

    //screens
    public static final int SCREEN_WIDTH = 720;
    public static final int SCREEN_HEIGHT = 1184;
    /**
     * Derived from the two sizes above, 720 / 1184 ≈ 0.608.
     */
    public static final float ASPECT_RATIO = (float) SCREEN_WIDTH / SCREEN_HEIGHT;

    /**
     * Bitmap font descriptors. Each .fnt file names its own page image, which libGDX resolves
     * relative to the .fnt, so the image must sit in the same folder.
     */
    public static final String BITMAPFONT_AGCROWN_36 = "data/fonts/agcrown-36.fnt";
    public static final String BITMAPFONT_CARTER_ONE = "data/fonts/carter-one-40.fnt";
    public static final String BITMAPFONT_CARTER_ONE_64 = "data/fonts/carter-one-64.fnt";
    public static final String BITMAPFONT_AGCROWN_40 = "data/fonts/agcrown-40.fnt";

    /**
     * Plain textures, fetched by these paths from the AssetManager once they are loaded.
     */
    public static final String TEXTURE_GRID = "data/grid.png";
    public static final String TEXTURE_PLAY_ON = "data/playon.png";
    public static final String TEXTURE_BACKGROUND = "data/background.jpg";
    public static final String TEXTURE_LEVEL_PANEL = "data/levels-panel.png";
    public static final String TEXTURE_MENU = "data/menu.jpg";

    public static final String TEXTURE_TRANSPARENT = "data/transparent_bg.png";

    /**
     * Level definitions as JSON, parsed into Level.LevelWrapper by TheGame.readJson on a
     * background thread.
     */
    public static final String GAME_LEVELS = "data/levels.json";

    /**
     * Texture atlas descriptors. Each .pack lists named regions and the page images they are cut
     * from.
     */
    public static final String TEXTURE_ATLAS_BISH = "data/pack/bish.pack";
    public static final String TEXTURE_ATLAS_BUTTONS = "data/pack/buttons.pack";
    public static final String TEXTURE_ATLAS_LEVEL_SELECT = "data/pack/level-select.pack";
    public static final String TEXTURE_ATLAS_SCORE = "data/pack/scores.pack";
    public static final String TEXTURE_ATLAS_PROGRESS_BAR = "data/pack/progressbar.pack";
    public static final String TEXTURE_ATLAS_PAUSE = "data/pack/pause.pack";
    public static final String TEXTURE_ATLAS_FRUIT_DETAILS = "data/pack/fruit-details.pack";

    public static final String FRUIT_APPLE = "data/fruits/apple.png";
    public static final String FRUIT_STRAWBERRY = "data/fruits/strawberry.png";
    public static final String FRUIT_WATERMELON = "data/fruits/watermelon.png";
    public static final String FRUIT_LEMON = "data/fruits/lemon.png";
    public static final String FRUIT_BANANA = "data/fruits/banana.png";
    public static final String FRUIT_PEAR = "data/fruits/pear.png";
    public static final String FRUIT_MANGO = "data/fruits/mango.png";
    public static final String FRUIT_GRAPES = "data/fruits/grapes.png";
    public static final String FRUIT_PEPPER = "data/fruits/pepper.png";

    /**
     * Sound effect paths; music tracks follow below.
     */
    public static final String SOUND_DROP = "data/sounds/drop1.mp3";
    public static final String SOUND_DROPS = "data/sounds/drops2.mp3";
    public static final String SOUND_BISH = "data/sounds/bish1.mp3";
    public static final String SOUND_SELECT = "data/sounds/select10.mp3";
    public static final String SOUND_FINISH = "data/sounds/finish.mp3";

    public static final String MUSIC_LAND = "data/music/land.mp3";
    public static final String MUSIC_BEACH = "data/music/beach.mp3";
    public static final String MUSIC_CASTLE = "data/music/castle.mp3";

}
