/*
 * Scene2d widget that draws one string with a BitmapFont, using the actor's color, the parent
 * alpha and the actor's scale. Text that contains a newline is measured and drawn as multiple
 * lines, centered; other text is drawn as a single line at the actor position.
 */
package com.norvino.swipefruits.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

/**
 * Message class
 *
 */
public class TextMessage extends Widget {
	
	protected BitmapFont font;
	protected String text;
	
	public TextMessage(BitmapFont font, String text){
		this.font = font;
		this.text = text;
	}
	
	public void setText(String text){
		this.text = text;
	}
	/**
	 * Bounds depend on the font's current scale, so values read after a draw reflect the last
	 * scale applied there.
	 */
	public TextBounds getBounds(){
		if(text.contains("\n"))
			return font.getMultiLineBounds(text);
		else return font.getBounds(text);
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// Draw changes the color and scale of the font object itself, so any other code using the
		// same BitmapFont sees these values afterwards.
		font.setColor(getColor().r, getColor().g, getColor().b, getColor().a*parentAlpha);  
		font.setScale(getScaleX(), getScaleY());  
		// The width passed is the text's own widest line, so each line is centered against that
		// width.
		if(text.contains("\n"))
                    font.drawMultiLine(batch, text, getX(), getY(),getBounds().width, HAlignment.CENTER);
		else font.draw(batch, text, getX(), getY());
	}
}
