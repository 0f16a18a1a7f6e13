/*
 * Loads fruit animation frames, container backgrounds, score images, iced-box images and a
 * particle effect from the game's asset manager, then builds Fruit objects from them. There is one
 * shared instance, created lazily by getInstance. Assets are filled only by the private
 * initialize, which only reset calls, so reset must run before any create or the frame lookup
 * finds nothing. The no-argument create draws from levelFruits, which the varargs create sets.
 * dispose clears the same state as reset but does not reload, and it drops the instance so the
 * next getInstance starts empty.
 */
package com.norvino.swipefruits.fruits;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.norvino.swipefruits.Constants;
import com.norvino.swipefruits.TheGame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FruitsFactory {
	/**
	 * Shared instance; dispose sets it back to null so the next getInstance builds a new factory.
	 */
	static FruitsFactory instance;
	/**
	 * Animation frames per fruit: 20 split frames for most fruits, and a single whole-texture
	 * frame for PEPPER.
	 */
	Map<FruitName, TextureRegion[]> textures = new HashMap<FruitName, TextureRegion[]>();
	/**
	 * One drawable per frame region, keyed by the region itself and filled alongside textures in
	 * initialize.
	 */
	Map<TextureRegion, TextureRegionDrawable> drawableMap = new HashMap<TextureRegion, TextureRegionDrawable>();
	
	public List<Image> backgrounds = new ArrayList<Image>(48);
	/**
	 * Starts as an empty 0x0 grid, but reset and dispose set it to null, so readers must expect
	 * null after either call.
	 */
	public Fruit[][] fruitsMatrix = new Fruit[0][0];
	
	public FruitStack stack;	// Stack the fruits that can be reused.
	/**
	 * Pool used by the no-argument create; the varargs create sets it, and reset and dispose clear
	 * it to null.
	 */
	public FruitName[] levelFruits;
	public Stage stage;
	
	/**
	 * The background of the fruit container.
	 */
	public TextureRegion background;
	/**
	 * The background of the fruit container when the fruit is selected.
	 */
	public TextureRegion backgroundSel;
	public TextureRegionDrawable backgroundSelDrawable;
	/**
	 * The explosion image after the fruit is splitted.
	 */
	public TextureRegion explosion;
	public TextureRegionDrawable explosionDrawable;
	/**
	 * Score images.
	 */
	public TextureRegionDrawable score5;
	public TextureRegionDrawable score10;
	public TextureRegionDrawable score15;
	public TextureRegionDrawable score20;
	public TextureRegionDrawable score25;
	
	/**
	 * Iced box images.
	 */
	TextureRegion[] iced;
	public ParticleEffect effect;

	private FruitsFactory(){}
	
	public static FruitsFactory getInstance(){
		if(instance==null){
			instance = new FruitsFactory();
		}
		return instance;
	}
	
	/**
	 * Fetches already-loaded assets from the game's asset manager. Each texture path is built from
	 * the lower-cased enum name, so a constant named X reads data/fruits/x.png.
	 */
	private void initialize(){
		// Assign textures
		for(FruitName name : FruitName.values()){
			Texture texture = TheGame.instance.manager.get("data/fruits/"+name.name().toLowerCase()+".png");
			// PEPPER is not cut into a frame sheet; its whole texture becomes its only animation
			// frame.
			if(name.equals(FruitName.PEPPER)){
				TextureRegion[] frames = {new TextureRegion(texture)};
				textures.put(name, frames);
			}else{
				textures.put(name, getTextureRegionFruits(texture));
			}
			for(TextureRegion tex : textures.get(name)){
				drawableMap.put(tex, new TextureRegionDrawable(tex));
			}
		}
		
		// Init box texture
		TextureAtlas atlas = TheGame.instance.manager.get(Constants.TEXTURE_ATLAS_FRUIT_DETAILS);
		background = atlas.findRegion("fruit-bg");
		backgroundSel = atlas.findRegion("fruit-bg-selected");
		backgroundSelDrawable = new TextureRegionDrawable(backgroundSel);
		explosion = atlas.findRegion("explosion");
		explosionDrawable = new TextureRegionDrawable(explosion);
		
		TextureAtlas scores = TheGame.instance.manager.get(Constants.TEXTURE_ATLAS_SCORE);
		score5 = new TextureRegionDrawable(scores.findRegion("-5"));
		score10 = new TextureRegionDrawable(scores.findRegion("+10"));
		score15 = new TextureRegionDrawable(scores.findRegion("+15"));
		score20 = new TextureRegionDrawable(scores.findRegion("+20"));
		score25 = new TextureRegionDrawable(scores.findRegion("+25"));
		
		iced = new TextureRegion[3];
		iced[0] = atlas.findRegion("iced-box");
		iced[1] = atlas.findRegion("iced-box-1");
		iced[2] = atlas.findRegion("iced-box-2");

		effect = new ParticleEffect();
        // A new effect is loaded on every initialize; reset disposes the previous one before
        // calling here.
        effect.load(Gdx.files.internal("data/particle/w6.p"), Gdx.files.internal("data/particle"));
	}

	/**
	 * Cuts a sprite sheet into 100x113 cells and keeps the first 4 rows of 5 in row-major order,
	 * so frame 7 is row 1, column 2. The texture must be at least 500x452 pixels or the indexing
	 * fails.
	 */
	private TextureRegion[] getTextureRegionFruits(Texture texture){
		TextureRegion tmp[][] = TextureRegion.split(texture, 100, 113);
		TextureRegion[] textureRegions = new TextureRegion[20];
		int idx = 0;
		for(int i=0;i<4;i++){
			for(int j=0;j<5;j++){
				textureRegions[idx++] = tmp[i][j];
			}
		}
		return textureRegions;
	}
	
	/**
	 * Builds a fruit from the stored frames for its kind and from the shared stack; the frames
	 * exist only after reset has run initialize.
	 */
	public Fruit create(FruitName fruitName, boolean iced){
		Fruit fruit = new Fruit(fruitName);
		fruit.iced = iced;
		fruit.stack = this.getStack();
		TextureRegion[] textureRegions = textures.get(fruitName);
		fruit.initAnimation(textureRegions);
		return fruit;
	}
	
	/**
	 * Picks from levelFruits, so the varargs create must have set it first; an empty array makes
	 * the modulo throw ArithmeticException. Example: with 3 fruits and r1 = 4567, 4567 % 3 = 1
	 * selects the second fruit.
	 */
	public Fruit create(){
		// Create random with given levelFruits
		int r1 = (int) (Math.random() * 10000);
		int idx = r1 % levelFruits.length;
		FruitName fruitName = levelFruits[idx];
		
		// Create random of iced feature
		int r2 = (int) (Math.random() * 10000) % 20;
		return create(fruitName, r2==0);
	}
	
	public Fruit createPepper(){
		return create(FruitName.PEPPER, false);
	}
	
	/**
	 * Also stores the names as levelFruits, which later no-argument create calls draw from; fruits
	 * made here are never iced.
	 */
	public Fruit create(FruitName...fruitNames){
		// Create random with given fruit names
		this.levelFruits = fruitNames;
		int r1 = (int) (Math.random() * 10000);
		int idx = r1 % fruitNames.length;
		FruitName fruitName = fruitNames[idx];
		
		return create(fruitName, false);
	}
	
	/**
	 * Creates the shared stack lazily; reset and dispose null it, so the next call makes a new
	 * one.
	 */
	public FruitStack getStack(){
		if(stack==null){
			stack = new FruitStack();
		}
		return stack;
	}
	
	/**
	 * The list only tracks these images; clearing it in reset or dispose does not remove them from
	 * the stage.
	 */
	public void addBackground(float x, float y, Stage stage){
		Image image = new Image(background);
		image.setPosition(x, y);
		stage.addActor(image);
		backgrounds.add(image);
	}
	
	/**
	 * Releases level state and the particle effect, then reloads every asset through initialize.
	 * This is the only caller of initialize, so it must run before fruits are created.
	 */
	public void reset(){
		textures.clear();
		drawableMap.clear();
		background = null;
		backgroundSel = null;
		backgroundSelDrawable = null;
		explosion = null;
		explosionDrawable = null;
		iced = null;
		if(effect!=null) effect.dispose();
		levelFruits = null;
		if(stack!=null) stack.reset();
		stack = null;
		backgrounds.clear();
		fruitsMatrix = null;
		stage = null;
		initialize();
	}
	
	/**
	 * Does the same teardown as reset without reloading, and drops the shared instance so
	 * getInstance returns a new, empty factory.
	 */
	public void dispose(){
		textures.clear();
		drawableMap.clear();
		background = null;
		backgroundSel = null;
		backgroundSelDrawable = null;
		explosion = null;
		explosionDrawable = null;
		iced = null;
		if(effect!=null) effect.dispose();
		levelFruits = null;
		if(stack!=null) stack.reset();
		stack = null;
		backgrounds.clear();
		fruitsMatrix = null;
		stage = null;
		instance = null;
	}
}
