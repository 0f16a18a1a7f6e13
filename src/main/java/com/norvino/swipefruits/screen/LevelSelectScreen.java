/*
 * Shows every level as pages of up to 12 buttons (4 rows of 3) in a paged scroll pane. Arrow
 * images and a row of dots follow the current page. Each page change redraws the arrows and dots
 * from the new page index. Tapping an unlocked button replaces this screen with a FruitsScreen for
 * that level, and the back button returns to MenuScreen. The atlas and font are read from the
 * asset manager when the screen is constructed, and the widgets are built in show.
 */
package com.norvino.swipefruits.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.norvino.swipefruits.Constants;
import com.norvino.swipefruits.TheGame;
import com.norvino.swipefruits.ui.PagedScrollPane;
import com.norvino.swipefruits.ui.TextMessage;
import com.norvino.swipefruits.util.Level;

import java.util.ArrayList;
import java.util.List;

public class LevelSelectScreen extends BaseScreen {

	PagedScrollPane scroll;
	Image arrowLeft, arrowRight;
	List<Image> dots;
	
	TextureAtlas levelAtlas;
	BitmapFont font;
	
	/**
	 * Both assets must already be loaded in the asset manager when this screen is constructed.
	 */
	public LevelSelectScreen(){
		levelAtlas = TheGame.instance.manager.get(Constants.TEXTURE_ATLAS_LEVEL_SELECT);
		font = TheGame.instance.manager.get(Constants.BITMAPFONT_CARTER_ONE_64);
	}
	
	@Override
	public TextureRegion getBackgroundImage() {
		return TheGame.getTextureRegion(Constants.TEXTURE_BACKGROUND, true);
	}

	@Override
	protected void backButtonClicked() {
		TheGame.instance.setScreen(new MenuScreen());
	}

	@Override
	public void show() {
		super.show();

		TheGame.instance.getMyRequestHandler().showAds(true);
		
		Image levelsPanel = new Image(TheGame.getTextureRegion(Constants.TEXTURE_LEVEL_PANEL));
		levelsPanel.setPosition(30, 120);
		stage.addActor(levelsPanel);
		
		scroll = new PagedScrollPane();
		scroll.setFlingTime(0.1f);	// if swipe fast, dont need to wait too long
		scroll.setPageSpacing(25);
		
		// The page count is the level count divided by 12, rounded up: 25 levels give 25/12 = 2,
		// plus 1, so 3 pages.
		int c = 0, pages;
		if(TheGame.levels.levels.size()%12==0){
			pages = TheGame.levels.levels.size()/12;
		}else{
			pages = TheGame.levels.levels.size()/12 + 1;
		}
		for(int l=0;l<pages;l++){
			Table levels = new Table().pad(10);
			levels.defaults().pad(20, 30, 20, 30);
			// Each page has 4 rows of 3 cells. Because c carries over between pages, levels keep
			// their list order across pages.
			for(int y=0;y<4;y++){
				levels.row();
				for(int x=0;x<3;x++){
					// Once every level is placed, the remaining cells are skipped, so the last
					// page may be partly empty. With 25 levels, page 3 holds one button.
					if(TheGame.levels.levels.size()==c) continue;
					Level level = TheGame.levels.levels.get(c++);
					LevelButton lbtn = new LevelButton(level);
					lbtn.init();
					levels.add(lbtn).expand().fill();
				}
			}
			scroll.addPage(levels);
		}
		scroll.setWidth(620);
		scroll.setHeight(750);
		scroll.setPosition(60, 260);
		stage.addActor(scroll);
		
		// The starting images match page 0: the left arrow is inactive, and below, the first dot
		// is the selected one.
		arrowLeft = new Image(levelAtlas.findRegion("arrow_inactive_left"));
		arrowRight = new Image(levelAtlas.findRegion("arrow_right"));
		arrowLeft.setPosition(30, 175);
		arrowRight.setPosition(Constants.SCREEN_WIDTH-arrowRight.getWidth()-20, 175);
		stage.addActor(arrowLeft);
		stage.addActor(arrowRight);
		
		arrowLeft.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				scroll.prevPage();
			}			
		});
		arrowRight.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				scroll.nextPage();
			}			
		});
		
		TextureRegion dotNormal = levelAtlas.findRegion("dot");
		TextureRegion dotActive = levelAtlas.findRegion("dot_selected");
		int w = dotNormal.getRegionWidth();
		int l = scroll.getPageCount();
		dots = new ArrayList<Image>(l);
		for(int i=0;i<l;i++){
			Image dot = new Image(i==0 ? dotActive : dotNormal);
			// Dots step w+20 pixels from a start of half the screen width, minus w*l/2, minus
			// 10*l. With w=20 and 3 pages, the first dot sits at half-width minus 60 and the
			// others at +40 and +80 from it.
			dot.setPosition(Constants.SCREEN_WIDTH/2-(w*l)/2-l*10 + i*w + i*20, 190);
			stage.addActor(dot);
			dots.add(dot);
		}
		
		// With a single page both arrows show as inactive, because idx 0 is both the first and the
		// last page.
		scroll.setPageChangeListener(new PagedScrollPane.PageChangeListener(){

			@Override
			public void pageChanged(PagedScrollPane scroll,
					int idx) {
				if(idx==0){
					Drawable d = new TextureRegionDrawable(levelAtlas.findRegion ("arrow_inactive_left"));
					arrowLeft.setDrawable(d);
				}else{
					Drawable d = new TextureRegionDrawable(levelAtlas.findRegion ("arrow_left"));
					arrowLeft.setDrawable(d);
				}
				if(idx==scroll.getPageCount()-1){
					Drawable d = new TextureRegionDrawable(levelAtlas.findRegion("arrow_inactive_right"));
					arrowRight.setDrawable(d);
				}else{
					Drawable d = new TextureRegionDrawable(levelAtlas.findRegion("arrow_right"));
					arrowRight.setDrawable(d);
				}
				
				int ii=0;
				// ii counts dots in list order, which matches page order because the dots were
				// added left to right.
				for(Image dot : dots){
					if(idx==ii){
						Drawable d = new TextureRegionDrawable(levelAtlas.findRegion ("dot_selected"));
						dot.setDrawable(d);
					}else{
						Drawable d = new TextureRegionDrawable(levelAtlas.findRegion("dot"));
						dot.setDrawable(d);
					}
					ii++;
				}
			}});
	}

	@Override
	public void render(float delta) {
		super.render(delta);
		
		Gdx.graphics.getGL10().glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		// Delta is capped at 1/30 s, so a long frame of, for example, 0.2 s advances the actors by
		// only about 0.033 s.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		stage.draw();
	}

	/**
	 * Called by unlocked level buttons.
	 */
	public void levelSelected(Level levelSelected){
		TheGame.instance.setScreen(new FruitsScreen(levelSelected));
	}
	
	/**
	 * One level cell: a panel image plus a number label, clickable only when the level is
	 * unlocked.
	 */
	public class LevelButton extends Group{
		Level level;
		boolean isLock;
		
		public LevelButton(Level level){
			this.level = level;
			// A negative star count marks a locked level; 0 or more selects the star panel.
			isLock = level.star<0;
		}
		
		public void init(){
			TextureRegion itemPanel;
			if(isLock){
				itemPanel = levelAtlas.findRegion("locked");
			}else{
				// Star panels are named by count, so 2 stars gives the region star2.
				itemPanel = levelAtlas.findRegion("star"+level.star);
			}
			int l = level.level;
			Image imgPanel = new Image(itemPanel);
			TextMessage levelLabel = new TextMessage(font, ""+l);
			// The label x depends on the number: 1 gives 60, 11 gives 50, other numbers above 9
			// give 40, and the remaining single digits give 50. The l%10==0 branch only catches 0
			// or negative multiples of 10.
			if(l==1){
				levelLabel.setX(60);
			}else if(l==11){
				levelLabel.setX(50);
			}else if(l>9){
				levelLabel.setX(40);
			}else if(l%10==0){
				levelLabel.setX(40);
			}else{
				levelLabel.setX(50);
			}
			levelLabel.setY(130);
			
			addActor(imgPanel);
			addActor(levelLabel);
			// Locked buttons get no listener, so taps on them do nothing.
			if(!isLock){
				addListener(new ClickListener(){
					@Override
					public void clicked(InputEvent event, float x, float y) {
						levelSelected(level);
					}
				});
			}
		}
	}
}
