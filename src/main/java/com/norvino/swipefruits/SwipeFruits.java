/*
 * Standalone libGDX listener that loops eight fruit animations in a row near the bottom of the
 * screen. create loads one sprite sheet per fruit, cuts each into 20 frames with
 * getTextureRegionFruits and wraps the frames in Animations of 0.05 s per frame. render advances a
 * single shared clock, stateTime, and draws the current frame of each fruit, so all eight stay in
 * step. dispose frees the batch and, through each animation's first frame, the sprite sheet
 * textures.
 */
package com.norvino.swipefruits;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class SwipeFruits implements ApplicationListener {
    private SpriteBatch batch;

    Animation appleAnimation;
    Animation bananaAnimation;
    Animation pearAnimation;
    Animation strawberryAnimation;
    Animation watermelonAnimation;
    Animation lemonAnimation;
    Animation mangoAnimation;
    Animation grapeAnimation;

    /**
     * Seconds since create, shared by all eight animations. It is never reset; looping mode wraps
     * it for each animation.
     */
    float stateTime = 0F;


    TextureRegion appleFrame;
    TextureRegion bananaFrame;
    TextureRegion pearFrame;
    TextureRegion strawberryFrame;
    TextureRegion watermelonFrame;
    TextureRegion lemonFrame;
    TextureRegion mangoFrame;
    TextureRegion grapeFrame;

    @Override
    public void create() {
        batch = new SpriteBatch();
        Texture apple = new Texture(Gdx.files.internal("data/apple.png"));
        Texture banana = new Texture(Gdx.files.internal("data/banana.png"));
        Texture pear = new Texture(Gdx.files.internal("data/pear.png"));
        Texture strawberry = new Texture(Gdx.files.internal("data/strawberry.png"));
        Texture watermelon = new Texture(Gdx.files.internal("data/watermelon.png"));
        Texture lemon = new Texture(Gdx.files.internal("data/lemon.png"));
        Texture mango = new Texture(Gdx.files.internal("data/mango.png"));
        Texture grape = new Texture(Gdx.files.internal("data/grape.png"));

        // Split each sprite sheet into its animation frames.
        TextureRegion[] appleTextureRegion = getTextureRegionFruits(apple);
        TextureRegion[] bananaTextureRegion = getTextureRegionFruits(banana);
        TextureRegion[] pearTextureRegion = getTextureRegionFruits(pear);
        TextureRegion[] strawberryTextureRegion = getTextureRegionFruits(strawberry);
        TextureRegion[] watermelonTextureRegion = getTextureRegionFruits(watermelon);
        TextureRegion[] lemonTextureRegion = getTextureRegionFruits(lemon);
        TextureRegion[] mangoTextureRegion = getTextureRegionFruits(mango);
        TextureRegion[] grapeTextureRegion = getTextureRegionFruits(grape);

        // 20 frames at 0.05 s each make one loop last 1 second.
        appleAnimation = new Animation(0.05f, appleTextureRegion);
        bananaAnimation = new Animation(0.05f, bananaTextureRegion);
        pearAnimation = new Animation(0.05f, pearTextureRegion);
        strawberryAnimation = new Animation(0.05f, strawberryTextureRegion);
        watermelonAnimation = new Animation(0.05f, watermelonTextureRegion);
        lemonAnimation = new Animation(0.05f, lemonTextureRegion);
        mangoAnimation = new Animation(0.05f, mangoTextureRegion);
        grapeAnimation = new Animation(0.05f, grapeTextureRegion);
        stateTime = 0f;
    }

    /**
     * Cuts the sheet into 102 x 128 cells and copies the first 4 rows by 5 columns, in row-major
     * order, into a 20-slot array. The sheet must be at least 510 x 512 pixels, or split yields
     * fewer cells and the copy throws ArrayIndexOutOfBoundsException. Cells past row 4 or column 5
     * are ignored. Example: index 7 is row 1, column 2.
     */
    public TextureRegion[] getTextureRegionFruits(Texture texture) {
        TextureRegion[][] tmp = TextureRegion.split(texture, 102, 128);
        TextureRegion[] textureRegions = new TextureRegion[20];
        int index = 0;
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 5; j++) {
                textureRegions[index++] = tmp[i][j];
            }
        }
        return textureRegions;
    }

    @Override
    public void dispose() {
        batch.dispose();
        // Each animation's frames are cut from one sprite sheet, freed here with it.
        for (Animation animation : new Animation[] {appleAnimation, bananaAnimation, pearAnimation, strawberryAnimation,
                watermelonAnimation, lemonAnimation, mangoAnimation, grapeAnimation}) {
            // getKeyFrame(0) is the frame at time 0, cut from the same texture as the rest, so
            // disposing its texture frees the whole sheet. This must run after render has stopped
            // using the frames.
            animation.getKeyFrame(0).getTexture().dispose();
        }
    }

    @Override
    public void render() {
        Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        batch.begin();
        // Delta time is added before the frames are picked. With looping on, the frame index is
        // the elapsed frame count modulo 20. Example: stateTime 1.23 gives floor(1.23 / 0.05) =
        // 24, and 24 mod 20 = frame 4.
        stateTime += Gdx.graphics.getDeltaTime();
        appleFrame = appleAnimation.getKeyFrame(stateTime, true);
        bananaFrame = bananaAnimation.getKeyFrame(stateTime, true);
        pearFrame = pearAnimation.getKeyFrame(stateTime, true);
        strawberryFrame = strawberryAnimation.getKeyFrame(stateTime, true);
        watermelonFrame = watermelonAnimation.getKeyFrame(stateTime, true);
        lemonFrame = lemonAnimation.getKeyFrame(stateTime, true);
        mangoFrame = mangoAnimation.getKeyFrame(stateTime, true);
        grapeFrame = grapeAnimation.getKeyFrame(stateTime, true);

        // All frames sit at y 50, each left edge at the listed x. No camera is set, so the
        // coordinates use the batch's default projection, which matches the window size at the
        // time the batch was created.
        batch.draw(appleFrame, 0F, 50F);
        batch.draw(bananaFrame, 70F, 50F);
        batch.draw(pearFrame, 150F, 50F);
        batch.draw(strawberryFrame, 250F, 50F);
        batch.draw(watermelonFrame, 350F, 50F);
        batch.draw(lemonFrame, 450F, 50F);
        batch.draw(mangoFrame, 550F, 50F);
        batch.draw(grapeFrame, 650F, 50F);
        batch.end();
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }
}
