/*
 * Scene2d image button whose images come from sprites, each wrapped in a SpriteDrawable, plus a
 * public tag field for attaching caller data.
 */
package com.norvino.swipefruits.ui;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

public class MenuImageButton extends ImageButton{
	
	/**
	 * This field for any purpose.
	 */
	public Object tag;
	
	public MenuImageButton(Sprite upSprite,
			Sprite downSprite) {
		super(new SpriteDrawable(upSprite),new SpriteDrawable(downSprite));
	}
	/**
	 * Only the up image is given here, so no separate pressed image is set.
	 */
	public MenuImageButton(Sprite upSprite) {
		super(new SpriteDrawable(upSprite));
	}
}
