/*
 * Represents one grid fruit as a scene2d Group that layers a selection highlight, an animated
 * fruit image and, for iced fruits, an ice overlay. initAnimation builds those children and the
 * touch listener, so it must run before act, select or the removal methods use them. The shared
 * FruitStack in stack must be set before any input or act call, because both read it. Touch and
 * drag events go straight to that stack, which drives select, deSelect, melt, removeFruit and born
 * on the fruits it collects. born drops the fruit to the spot recorded by setTargetCell, and frame
 * animation only runs once that fall ends.
 */
package com.norvino.swipefruits.fruits;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.norvino.swipefruits.Constants;
import com.norvino.swipefruits.TheGame;

public class Fruit extends Group implements Comparable<Fruit> {

    /**
     * Child image that shows the current animation frame; it holds a back-reference to this fruit,
     * set in initAnimation.
     */
    FruitImage image;
    /**
     * Highlight behind the fruit: alpha 0 when unselected and 1 when selected. removeFruit reuses
     * it as the explosion sprite.
     */
    Image background;

    /**
     * Built in initAnimation with name.speed as the seconds per frame, and looped through
     * getKeyFrame.
     */
    Animation animation;

    /**
     * Column index and row index, as used by setTargetCell and the fruitsMatrix[i][j] lookups in
     * FruitStack.
     */
    public int i;
    public int j = 0;
    /**
     * Target position that born() animates to. setTargetPosition only records it and does not move
     * the actor.
     */
    public float targetX;
    public float targetY = 0;
    /**
     * Seconds fed to animation.getKeyFrame. It grows only while act animates, so a fruit that is
     * paused, iced or falling holds its frame.
     */
    float stateTime = 0;
    /**
     * Created only if iced is already true when initAnimation runs, so iced has to be set before
     * that call.
     */
    Image iceBox;
    FruitName name;
    /**
     * While true, act skips frame advance. melt clears it, and FruitStack.finish keeps iced fruits
     * on the board instead of removing them.
     */
    boolean iced = false;
    /**
     * Set by select and deSelect, and set directly by FruitStack.pepperSelected. finish removes
     * selected fruits and does not shift them when it drops the cells above.
     */
    boolean selected = false;
    /**
     * Set by melt; FruitStack.finish resets it once the melted fruit has been scored.
     */
    boolean melt = false;
    /**
     * False from the start of born() until its fall action ends; act animates frames only while
     * this is true.
     */
    boolean born = false;
    /**
     * Kept so that a second born() call can cancel a fall that is still running before it starts a
     * new one.
     */
    Action fallAction;
    FruitStack stack;

    public Fruit(FruitName name) {
        this.name = name;
        // random start offset so fruits don't animate in sync
        stateTime = (float) Math.random() * 10;
    }

    /**
     * Adds children in draw order (highlight, fruit, ice), so the ice draws over the fruit and the
     * fruit over the highlight. The first key frame is looked up once so the image starts with a
     * valid drawable from drawableMap.
     */
    void initAnimation(TextureRegion[] regions) {

        background = new Image(FruitsFactory.instance.backgroundSelDrawable);
        background.getColor().a = 0;
        addActor(background);
        animation = new Animation(name.speed, regions);
        stateTime += Gdx.graphics.getDeltaTime();
        TextureRegion keyFrame = animation.getKeyFrame(stateTime, true);

        image = new FruitImage(FruitsFactory.instance.drawableMap.get(keyFrame));

        image.fruit = this;
        image.setPosition(3, 0);
        addActor(image);

        if (iced) {
            iceBox = new Image(FruitsFactory.instance.iced[0]);
            iceBox.setPosition(10, 12);
            addActor(iceBox);
        }

        // The pepper is drawn at 0.7 scale around its centre, with a looping 0.8 s pulse: it grows
        // by 0.05 while moving down by dx, then reverses both.
        if (name.equals(FruitName.PEPPER)) {
            image.setPosition(-9, -7);
            image.setScale(0.7f);
            image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
            float dx = 2.8799999f;
            image.addAction(Actions.forever(Actions.parallel(
                    Actions.sequence(Actions.scaleBy(0.05f, 0.05f, 0.4f), Actions.scaleBy(-0.05f, -0.05f, 0.4f)),
                    Actions.sequence(Actions.moveBy(0, -dx, 0.4f), Actions.moveBy(0, dx, 0.4f))
            )));
        }

        initListener();
    }

    void initListener() {
        addListener(new InputListener() {

            // Returning true makes this listener receive the touchUp for the same pointer.
            // Returning false while the stack is finishing ignores the whole gesture.
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (stack.finishing) {
                    return false;
                }
                Actor listenerActor = event.getListenerActor();
                if (listenerActor instanceof Fruit) {
                    stack.start((Fruit) listenerActor);
                }
                return true;
            }

            // enter fires for each fruit the pointer crosses while dragging. If a drag began on
            // the grid panel but not on a fruit, the first fruit entered starts the chain; once
            // the chain is ready, each later fruit is offered to stack.add.
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (stack.finishing) {
                    return;
                }

                if (!stack.isReady && stack.gridPanelTouched) {
                    Actor listenerActor = event.getListenerActor();
                    if (listenerActor instanceof Fruit) {
                        stack.start((Fruit) listenerActor);
                    }
                } else if (stack.isReady) {
                    Actor listenerActor = event.getListenerActor();
                    if (listenerActor instanceof Fruit) {
                        stack.add((Fruit) listenerActor);
                    }
                    super.enter(event, x, y, pointer, fromActor);
                }
            }

            // Always hands off to finish. A chain of fewer than 2 fruits is only deselected and
            // reset there.
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                stack.finish();
            }
        });
    }

    /**
     * Advances by the frame's delta from Gdx.graphics rather than the delta argument, then swaps
     * in the cached drawable for the new key frame.
     */
    @Override
    public void act(float delta) {
        super.act(delta);

        if (!stack.isPaused && !iced && born) {
            stateTime += Gdx.graphics.getDeltaTime();
            TextureRegion keyFrame = animation.getKeyFrame(stateTime, true);
            image.setDrawable(FruitsFactory.instance.drawableMap.get(keyFrame));
        }
    }

    /**
     * Converts a cell to pixels using 110 px columns and 113 px rows. For example, cell (2,3)
     * gives x = 2*110+30 = 250 and y = 3*113+127 = 466.
     */
    public void setTargetCell(int i, int j) {
        setTargetPosition(i * 110 + 30, j * 113 + 127);
    }

    public void setTargetPosition(float x, float y) {
        targetX = x;
        targetY = y;
    }

    /**
     * Adds itself to the stage on construction. It rises 150px over duration seconds, fades during
     * the last 0.3s, then removes itself. duration is 1 for -5 and 10, 1.2 for 15, 1.4 for 20, and
     * 1.6 for 25. Any other score reuses the 10 image.
     */
    public static class ScoreImage extends Image {
        /**
         * Each case shifts x to line its image up with the fruit, and y is raised by 100. For a
         * score of 15 the image rises for 1.2 s and starts fading at 0.9 s.
         */
        ScoreImage(int score, float x, float y, Stage stage) {
            float duration = 1;
            switch (score) {
            case -5:
                this.setDrawable(FruitsFactory.instance.score5);
                x += 25;
                break;

            case 10:
                this.setDrawable(FruitsFactory.instance.score10);
                x += 30;
                break;
            case 15:
                this.setDrawable(FruitsFactory.instance.score15);
                x += 25;
                duration += 0.2f;
                break;
            case 20:
                this.setDrawable(FruitsFactory.instance.score20);
                x += 5;
                duration += 0.4f;
                break;
            case 25:
                this.setDrawable(FruitsFactory.instance.score25);
                duration += 0.6f;
                break;
            default:
                this.setDrawable(FruitsFactory.instance.score10);
                x += 30;
                break;
            }
            this.setScaling(Scaling.stretch);
            this.setAlign(Align.center);
            // Sizes the image to the chosen drawable's preferred size, since the size is not set
            // anywhere else.
            this.setWidth(getPrefWidth());
            this.setHeight(getPrefHeight());
            this.setPosition(x, 100 + y);
            addAction(Actions.sequence(
                    Actions.parallel(
                            Actions.moveBy(0, 150, duration),
                            Actions.sequence(Actions.delay(duration - 0.3f), Actions.fadeOut(0.3f))
                    ), Actions.removeActor()
            ));
            stage.addActor(this);
        }

    }

    /**
     * Shows the highlight and plays the select sound through the game's sound manager.
     */
    void select() {
        background.getColor().a = 1;
        selected = true;
        Sound selectSound = TheGame.instance.manager.get(Constants.SOUND_SELECT);
        TheGame.instance.getSoundManager().play(selectSound);

    }

    void deSelect() {
        background.getColor().a = 0;
        selected = false;

    }

    /**
     * A pepper runs its blast animation and clears stack.hasPepper, so finish may spawn a new
     * pepper. Any other fruit turns its highlight into an explosion and shrinks it over 0.5 s. Its
     * image shrinks over 0.4 s, and then removeActor(this) detaches the whole Fruit group, not
     * just the image.
     */
    void removeFruit() {
        if (name.equals(FruitName.PEPPER)) {
            removePepper();
            stack.hasPepper = false;
        } else {
            removeActor(iceBox);
            background.setDrawable(FruitsFactory.instance.explosionDrawable);
            background.addAction(
                    Actions.parallel(
                            Actions.scaleTo(0, 0, 0.5f, Interpolation.bounceIn),
                            Actions.moveBy(55, 56, 0.5f, Interpolation.bounceIn)
                    ));
            image.addAction(Actions.parallel(
                    Actions.sequence(
                            Actions.scaleTo(0, 0, 0.4f),
                            Actions.removeActor(this)
                    ),
                    Actions.moveBy(55, 56, 0.4f)
            ));
        }

    }

    /**
     * Puts three overlays on the stage: v spans the pepper's column, h spans its row, and o covers
     * its cell. Each steps through four regions 0.1 s apart and then removes itself. For cell
     * (1,2), v sits at (140,120), h at (20,353) and o at (115,346). The fruit image is hidden at
     * once, and the Fruit is removed after 0.5 s.
     */
    void removePepper() {
        removeActor(iceBox);
        background.remove();
        TextureAtlas bish = TheGame.instance.manager.get(Constants.TEXTURE_ATLAS_BISH);

        TextureRegion v1 = bish.findRegion("v1x");
        TextureRegion v2 = bish.findRegion("v2x");
        TextureRegion v3 = bish.findRegion("v3x");
        TextureRegion v4 = bish.findRegion("v4x");
        TextureRegion h1 = bish.findRegion("h1x");
        TextureRegion h2 = bish.findRegion("h2x");
        TextureRegion h3 = bish.findRegion("h3x");
        TextureRegion h4 = bish.findRegion("h4x");
        TextureRegion o1 = bish.findRegion("o1x");
        TextureRegion o2 = bish.findRegion("o2x");
        TextureRegion o3 = bish.findRegion("o3x");
        TextureRegion o4 = bish.findRegion("o4x");

        Image v = new Image(v1);
        Image h = new Image(h1);
        Image o = new Image(o1);

        v.setPosition(i * 110 + 30, 120);
        h.setPosition(20, j * 113 + 127);
        o.setPosition(i * 110 + 5, j * 113 + 120);

        FruitsFactory.getInstance().stage.addActor(v);
        FruitsFactory.getInstance().stage.addActor(h);
        FruitsFactory.getInstance().stage.addActor(o);

        v.addAction(Actions.sequence(
                getNextBish(v, v1), Actions.delay(0.1f),
                getNextBish(v, v2), Actions.delay(0.1f),
                getNextBish(v, v3), Actions.delay(0.1f),
                getNextBish(v, v4), Actions.delay(0.1f),
                Actions.removeActor(v)));

        h.addAction(Actions.sequence(
                getNextBish(h, h1), Actions.delay(0.1f),
                getNextBish(h, h2), Actions.delay(0.1f),
                getNextBish(h, h3), Actions.delay(0.1f),
                getNextBish(h, h4), Actions.delay(0.1f),
                Actions.removeActor(h)));

        o.addAction(Actions.sequence(
                getNextBish(o, o1), Actions.delay(0.1f),
                getNextBish(o, o2), Actions.delay(0.1f),
                getNextBish(o, o3), Actions.delay(0.1f),
                getNextBish(o, o4), Actions.delay(0.1f),
                Actions.removeActor(o)));

        image.getColor().a = 0;
        image.addAction(Actions.sequence(Actions.delay(0.5f), Actions.removeActor(Fruit.this)));
    }

    /**
     * Returns a one-shot action that swaps in region and finishes in the same frame, so it can be
     * chained between delays in a sequence.
     */
    private Action getNextBish(final Image bishImage, final TextureRegion region) {
        return new Action() {

            @Override
            public boolean act(float delta) {
                bishImage.setDrawable(new TextureRegionDrawable(region));
                bishImage.invalidate();
                return true;
            }
        };
    }

    void shake() {
        shake(null);
    }

    /**
     * Shakes the given actor, or the fruit image when actor is null. Three rounds of four 0.02 s
     * moves take 0.24 s and end where they started.
     */
    void shake(Actor actor) {
        (actor != null ? actor : image).addAction(Actions.repeat(3,
                Actions.sequence(
                        Actions.moveBy(8, 0, 0.02f),
                        Actions.moveBy(-8, 0, 0.02f),
                        Actions.moveBy(0, 8, 0.02f),
                        Actions.moveBy(0, -8, 0.02f)
                )));
    }

    /**
     * Fades the ice over 0.5 s and then detaches it. Clearing iced lets act resume the animation.
     */
    void melt() {
        iceBox.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.removeActor()));
        iced = false;
        melt = true;
    }

    /**
     * Sets born to false so act freezes the frame during the fall, and cancels any fall still
     * running so the new fall starts from the current position. After a 0.3 s wait it bounces to
     * the target over 0.8 s, then sets born and discards the action.
     */
    public void born() {
        born = false;
        if (fallAction != null)
            removeAction(fallAction);
        fallAction = Actions.sequence(
                Actions.delay(0.3f),
                Actions.moveTo(targetX, targetY, 0.8f, new Interpolation.BounceOut(4)),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        born = true;
                        removeAction(fallAction);
                        fallAction = null;
                        return true;
                    }
                });
        addAction(fallAction);
    }

    /**
     * True for the same cell and for any of the eight surrounding cells. For example, (2,3) and
     * (3,4) are neighbours, while (2,3) and (4,3) are not.
     */
    boolean isNeighbor(Fruit fruit) {
        return i == fruit.i && j == fruit.j
                || i == fruit.i && (j - 1 == fruit.j || j + 1 == fruit.j)
                || j == fruit.j && (i - 1 == fruit.i || i + 1 == fruit.i)
                || (i - 1 == fruit.i || i + 1 == fruit.i) && (j - 1 == fruit.j || j + 1 == fruit.j)
        ;
    }

    boolean isSameFruit(Fruit fruit) {
        return name.equals(fruit.name);
    }

    /**
     * Orders by row descending, then column descending, so (1,5) comes before (4,2). It returns 0
     * only for the same cell, so a TreeSet keeps at most one fruit per cell.
     */
    @Override
    public int compareTo(Fruit other) {
        int n = -Integer.compare(j, other.j);
        if (n == 0) {
            n = -Integer.compare(i, other.i);
        }
        return n;
    }

    class FruitImage extends Image {
        Fruit fruit;

        FruitImage(TextureRegion region) {
            super(region);
        }

        FruitImage(Drawable drawable) {
            super(drawable);
        }
    }

}
