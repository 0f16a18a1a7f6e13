/*
 * Lays pages side by side in one table inside a horizontal-only scroll pane and sizes every page
 * cell to the pane in layout(). act() watches for the end of a pan, drag or fling and snaps to the
 * nearest page. scrollToPage is the single path that moves the pane and tells the listener. The
 * page index is kept in currentPage, which nextPage and prevPage step from.
 */
package com.norvino.swipefruits.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.esotericsoftware.tablelayout.Cell;

/**
 * A horizontal ScrollPane of pages side by side, each page as wide as the pane. After a drag or
 * fling it settles on the nearest page.
 */
public class PagedScrollPane extends ScrollPane {

	public interface PageChangeListener {
		void pageChanged(PagedScrollPane scroll, int idx);
	}

	private final Table content;
	private PageChangeListener pageChangeListener;
	private float pageSpacing;
	private int currentPage = 0;
	private boolean wasMoving = false;

	public PagedScrollPane() {
		// No widget can be built before the table field exists, so the table is set just after.
		super(null);
		content = new Table();
		setWidget(content);
		// Vertical scrolling is turned off, so only X ever changes.
		setScrollingDisabled(false, true);
	}

	public void addPage(Actor page) {
		// The first page gets no left space, so spacing sits only between pages.
		content.add(page).expandY().fillY().spaceLeft(content.getCells().isEmpty() ? 0 : pageSpacing);
	}

	/**
	 * The space between pages added after this call.
	 */
	public void setPageSpacing(float pageSpacing) {
		this.pageSpacing = pageSpacing;
	}

	public int getPageCount() {
		return content.getCells().size();
	}

	public void setPageChangeListener(PageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}

	public void nextPage() {
		scrollToPage(currentPage + 1);
	}

	public void prevPage() {
		scrollToPage(currentPage - 1);
	}

	/**
	 * Scrolls to page idx, 0-based; a page past either end is ignored.
	 */
	void scrollToPage(int idx) {
		if (idx < 0 || idx >= getPageCount()) return;
		// Each page takes one pane width plus one spacing; for example, width 600 and spacing 20
		// put page 2 at scrollX 1240.
		setScrollX(idx * (getWidth() + pageSpacing));
		if (idx != currentPage) {
			currentPage = idx;
			// The listener fires only when the page really changes; a snap back to the same page
			// is silent.
			if (pageChangeListener != null) pageChangeListener.pageChanged(this, idx);
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// wasMoving is set while any motion lasts, so the snap happens once, on the first frame
		// after motion stops.
		if (isPanning() || isDragging() || isFlinging()) {
			wasMoving = true;
		} else if (wasMoving) {
			wasMoving = false;
			// For example, scrollX 900 with width 600 and spacing 20 gives 900 / 620 ≈ 1.45, which
			// rounds to page 1, so the pane settles back at 620.
			scrollToPage(Math.round(getScrollX() / (getWidth() + pageSpacing)));
		}
	}

	@Override
	public void layout() {
		for (Cell cell : content.getCells()) {
			// Sizes are set before super.layout so the table measures pages at the pane's current
			// size.
			cell.width(getWidth()).height(getHeight());
		}
		content.invalidate();
		super.layout();
	}
}
