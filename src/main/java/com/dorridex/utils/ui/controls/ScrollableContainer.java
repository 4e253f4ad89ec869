/*
 * Shows a vertically scrolling grid of PaintableArea children with col per row, clipped to its own
 * bounds. innerY is the screen y of the first row: it equals y at the top and falls as content
 * scrolls, held between y+height-childTotalHeight and y. addChild fixes each child's x, while
 * paint resets each child's y from innerY every frame. Dragging, scrollbar taps and D-pad releases
 * change innerY, and updateScrollPos then maps it to the scrollbar thumb. Key presses move focus
 * across Button children by grid index. Call setColumns and setPos before addChild.
 */
package com.dorridex.utils.ui.controls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

import com.dorridex.utils.KeyListener;
import com.dorridex.utils.TouchListener;
import com.dorridex.utils.Utils;
import com.dorridex.utils.graphics.PaintableArea;

import java.util.Vector;

public class ScrollableContainer extends Dimensionable implements
		PaintableArea, KeyListener, TouchListener {
	private static final int DEFAULT_COL = 1;
	private static final int SPACE = 2;
	private Vector paintables = new Vector();
	/**
	 * Sum of row heights plus SPACE, taken from the first child of each row.
	 */
	private int childTotalHeight;
	private Button lastPointerDown = null;
	private double innerY;
	private int col = DEFAULT_COL;
	private static final int SCROLLBAR_WIDTH = 2;
	private static final int SCROLLBAR_COLOR = 0xff777777;
	private Bitmap imgScrollbar;
	private int scrollbarHeight;
	private int scrollX;
	private int scrollY;
	private int lastPointerY;
	/**
	 * Chosen on the first drag event after a release and kept until pointerReleased.
	 */
	private int dragMode;
	private static final int DRAG_NONE = 0;
	private static final int DRAG_SCROLLBAR = 1;
	private static final int DRAG_ITEMS = 2;
	private boolean showScrollbar = true;

	public ScrollableContainer() {
	}

	public void setShowScrollbar(boolean show) {
		showScrollbar = show;
	}

	public boolean isShowScrollbar() {
		return showScrollbar;
	}

	public void setScrollbarImage(Bitmap img) {
		this.imgScrollbar = img;
		// Track length is the height minus the thumb height, e.g. 200-20=180. It uses the current
		// height, and setDimension recomputes it.
		scrollbarHeight = height - imgScrollbar.getHeight();
		updateScrollPos();
	}

	public void setColumns(int col) {
		this.col = col;
	}

	public void paint(Canvas g) {
		g.save(Canvas.CLIP_SAVE_FLAG);
		g.clipRect(x, y, x + width, y + height);


		// childY advances only after a full row, by the height of that row's last child plus
		// SPACE. With col 2, children 0 and 1 share a row and child 2 starts 42 pixels lower when
		// heights are 40. Children above the top are not repositioned, and the loop stops once
		// rows pass the bottom.
		int childY = (int) innerY;
		for (int i = 0; i < paintables.size(); i++) {
			PaintableArea child = (PaintableArea) paintables.elementAt(i);
			if (child.getHeight() + childY > y) {
				child.setPos(child.getX(), childY);
				child.paint(g);
			}
			if ((i + 1) % col == 0)
				childY += child.getHeight() + SPACE;
			if (childY > y + height)
				break;
		}
		if (showScrollbar && imgScrollbar != null) {
			boolean hasScroll = childTotalHeight > height;
			Paint p = new Paint();
			p.setColor(SCROLLBAR_COLOR);
			p.setStyle(Paint.Style.FILL);
			// The track is a thin bar SPACE from the right edge, running from half a thumb below
			// the top for scrollbarHeight pixels.
			g.drawRect(x + width - SPACE- SCROLLBAR_WIDTH,
					y + imgScrollbar.getHeight() / 2, x + width - SPACE-SCROLLBAR_WIDTH + SCROLLBAR_WIDTH, y + imgScrollbar.getHeight()/2+scrollbarHeight, p);
			// The thumb appears only when content is taller than the viewport.
			if (hasScroll)
				g.drawBitmap(imgScrollbar, scrollX, scrollY, null);
		}
		g.restore();
	}

	/**
	 * Does nothing until imgScrollbar is set. With innerY = y - 150, total height 500 and height
	 * 200, frac is 0.5 and the thumb sits halfway down the track. The sign flip turns the upward offset positive.
	 */
	private void updateScrollPos() {
		if (imgScrollbar == null)
			return;
		scrollX = x + width
				- SPACE
				- ((imgScrollbar.getWidth() + SPACE) / 2);
		double frac = (innerY - y) / (childTotalHeight - height);

		if (frac < 0)
			frac = -frac;
		scrollY = y + (int) (scrollbarHeight * frac);
	}

	/**
	 * widthOffset centres a child in its column. A new row starts when the count is a multiple of
	 * col. Height grows when a child starts a row, so with col 2 the third child adds its row.
	 */
	public void addChild(PaintableArea p) {
		int _x;
		int _y;
		int widthOffset = (getPrefChildWidth() - p.getWidth()) / 2;
		if (paintables.size() > 0) {
			PaintableArea last = (PaintableArea) paintables.elementAt(paintables
					.size() - 1);
			if (paintables.size() % col == 0) {
				_x = x;
				_y = last.getY() + last.getHeight() + SPACE;
			} else {
				_x = last.getX() + last.getWidth() + widthOffset + SPACE;
				_y = last.getY();
			}
		} else {
			_x = x;
			_y = y + SPACE;
		}

		p.setPos(_x + widthOffset, _y);
		// The first Button child starts focused, giving key navigation a starting point.
		if (paintables.size() == 0 && p instanceof Button)
			((Button) p).setFocused(true);
		paintables.addElement(p);

		if ((paintables.size() - 1) % col == 0)
			childTotalHeight += p.getHeight() + SPACE;

	}

	/**
	 * Only the height of the removed child is subtracted, when the remaining count is a multiple
	 * of col; the other children are not moved.
	 */
	public void removePaintable(PaintableArea p) {
		paintables.removeElement(p);
		if (paintables.size() % col == 0)
			childTotalHeight -= p.getHeight() + SPACE;
	}

	public void removeAll() {
		childTotalHeight = 0;
		paintables.removeAllElements();
	}

	public void pointerPressed(int x, int y) {
		lastPointerY = y;
		if (showScrollbar && imgScrollbar != null
				&& Utils.pointInRect(x, y, scrollX, this.y,
						imgScrollbar.getWidth(), height)) {
			// The parameter y shadows the field, so this.y is the container top. With top 0, thumb
			// 20, track 180, content 500 and height 200, a tap at y=100 gives frac 0.5 and innerY
			// -150.
			double frac = ((double) y - (this.y + imgScrollbar.getHeight() / 2))
					/ scrollbarHeight;

			if (frac < 0)
				frac = 0;
			if (frac > 1)
				frac = 1;
			innerY = this.y - Math.max(0, childTotalHeight - height) * frac;
			updateScrollPos();
		} else {
			// The previously pressed button is unfocused, then the button under the point is
			// pressed and any other focused button loses focus.
			if (lastPointerDown != null)
				lastPointerDown.setFocused(false);
			for (int i = 0; i < paintables.size(); i++) {
				Object element = paintables.elementAt(i);
				if (element instanceof Button) {
					Button btn = (Button) element;
					int rectX = btn.getX();
					int rectY = btn.getY();
					int rectW = btn.getWidth();
					int rectH = btn.getHeight();
					if (Utils.pointInRect(x, y, rectX, rectY, rectW, rectH)) {
						btn.pointerPressed(x, y);
						lastPointerDown = btn;
					} else if (btn.isFocused())
						btn.setFocused(false);
				}
			}
		}
	}

	public void pointerDragged(int x, int y) {
		if (dragMode == DRAG_NONE) {
			if (showScrollbar && imgScrollbar != null
					&& Utils.pointInRect(x, y, scrollX, this.y, imgScrollbar.getWidth(), height))
				dragMode = DRAG_SCROLLBAR;
			else
				dragMode = DRAG_ITEMS;
		}

		if (dragMode == DRAG_ITEMS) {
			int dy = y - lastPointerY;
			lastPointerY = y;
			innerY += dy;
			// The bottom is clamped before the top, so content shorter than the viewport ends with
			// innerY equal to this.y.
			if (innerY + childTotalHeight < this.y + height)
				innerY = this.y + height - childTotalHeight;
			if (innerY > this.y)
				innerY = this.y;
		} else if (dragMode == DRAG_SCROLLBAR) {
			// Uses the same mapping as a scrollbar tap, so the thumb follows the finger.
			double frac = ((double) y - (this.y + imgScrollbar.getHeight() / 2))
			/ scrollbarHeight;

			if (frac < 0)
				frac = 0;
			if (frac > 1)
				frac = 1;
			innerY = this.y - Math.max(0, childTotalHeight - height) * frac;
			
		}
		updateScrollPos();
	}

	public void pointerReleased(int x, int y) {
		if (lastPointerDown != null) {
			// The release reaches the button only when no drag happened, so a scroll gesture does
			// not activate it; the button then returns to up and keeps focus.
			if (dragMode == DRAG_NONE)
				lastPointerDown.pointerReleased(x, y);
			lastPointerDown.setState(Button.STATE_UP);
			lastPointerDown.setFocused(true);
			lastPointerDown = null;

		}
		lastPointerY = y;
		dragMode = DRAG_NONE;
	}

	/**
	 * True when the element's vertical extent overlaps the viewport; anything not Dimensionable
	 * counts as hidden.
	 */
	private boolean isElementVisible(Object element) {
		boolean visible = false;
		if (element instanceof Dimensionable) {
			Dimensionable dimen = ((Dimensionable) element);
			int lowPoint = dimen.getY() + dimen.getHeight();
			visible = ((lowPoint > getY() && dimen.getY() < getY()
					+ getHeight()));
		}
		return visible;
	}

	/**
	 * The type of the first child chooses between button-focus handling and plain scrolling.
	 */
	public void keyReleased(int keycode, int gameAction) {
		if (paintables.size() > 0) {
			if (paintables.elementAt(0) instanceof Button)
				buttonKeyReleased(keycode, gameAction);
			else
				normalKeyReleased(keycode, gameAction);
		}
	}

	private void normalKeyReleased(int keycode, int gameAction) {
		Dimensionable firstVisible = null;
		for (int i = 0; i < paintables.size(); i++) {
			Object element = paintables.elementAt(i);
			if (isElementVisible(element)) {
				firstVisible = ((Dimensionable) element);
				break;
			}
		}
		if (firstVisible != null) {
			if (gameAction == KeyEvent.KEYCODE_DPAD_DOWN
					|| gameAction == KeyEvent.KEYCODE_DPAD_RIGHT) {
				// Scrolls by the height of the first visible child and clamps as dragging does.
				int dy = firstVisible.getHeight();
				innerY = Math.min(Math.max(innerY - dy, y + height - childTotalHeight), y);
				updateScrollPos();
			} else if (gameAction == KeyEvent.KEYCODE_DPAD_UP
					|| gameAction == KeyEvent.KEYCODE_DPAD_LEFT) {
				int dy = firstVisible.getHeight();
				innerY = Math.min(innerY + dy, y);
				updateScrollPos();
			}
		}

	}

	/**
	 * Forwards the release to the first focused button, then scrolls by that button's height.
	 */
	private void buttonKeyReleased(int keycode, int gameAction) {
		Button focusedBtn = null;
		for (int i = 0; i < paintables.size(); i++) {
			if (paintables.elementAt(i) instanceof Button) {
				Button b = (Button) paintables.elementAt(i);
				if (b.isFocused()) {
					focusedBtn = b;
					focusedBtn.keyReleased(keycode, gameAction);
					break;
				}
			}
		}
		if ((gameAction == KeyEvent.KEYCODE_DPAD_DOWN || gameAction == KeyEvent.KEYCODE_DPAD_RIGHT)
				&& focusedBtn != null) {
			int dy = focusedBtn.getHeight();
			// Same bounds as dragging.
			innerY = Math.min(Math.max(innerY - dy, y + height - childTotalHeight), y);
			updateScrollPos();
		} else if ((gameAction == KeyEvent.KEYCODE_DPAD_UP || gameAction == KeyEvent.KEYCODE_DPAD_LEFT)
				&& focusedBtn != null) {
			int dy = focusedBtn.getHeight();
			innerY = Math.min(innerY + dy, y);
			updateScrollPos();
		}
	}

	/**
	 * The casts expect every child to be a Button. With col 3 and focus on index 4, up moves focus
	 * to 1 and down to 7 when there are more than 7 children. Only the first focused button is
	 * handled.
	 */
	public void keyPressed(int keycode, int gameAction) {
		for (int i = 0; i < paintables.size(); i++) {
			if (paintables.elementAt(i) instanceof Button) {
				Button b = (Button) paintables.elementAt(i);
				if (b.isFocused()) {
					b.keyPressed(keycode, gameAction);
					switch (gameAction) {
					case KeyEvent.KEYCODE_DPAD_UP:
						if (i >= col) {
							b.setFocused(false);
							b = (Button) paintables.elementAt(i - col);
							b.setFocused(true);
						}
						return;
					case KeyEvent.KEYCODE_DPAD_LEFT:
						if (i > 0) {
							b.setFocused(false);
							b = (Button) paintables.elementAt(i - 1);
							b.setFocused(true);
						}
						return;
					case KeyEvent.KEYCODE_DPAD_DOWN:
						if (i + col < paintables.size()) {
							b.setFocused(false);
							b = (Button) paintables.elementAt(i + col);
							b.setFocused(true);
						}
						return;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						if (i + 1 < paintables.size()) {
							b.setFocused(false);
							Button nextBtn = (Button) paintables.elementAt(i + 1);
							nextBtn.setFocused(true);
						}
						return;
					default:
						return;
					}
				}

			}
		}

	}

	/**
	 * Holding a key keeps scrolling through keyReleased but does not move focus.
	 */
	public void keyRepeated(int keycode, int gameAction) {
		keyReleased(keycode, gameAction);
	}

	public void setDimension(int _width, int _height) {
		super.setDimension(_width, _height);
		if (imgScrollbar != null)
			scrollbarHeight = height - imgScrollbar.getHeight();
		updateScrollPos();
	}

	/**
	 * Moving the container resets the scroll to the top; children already added keep their x.
	 */
	public void setPos(int _x, int _y) {
		super.setPos(_x, _y);
		innerY = y;
		updateScrollPos();
	}

	/**
	 * Subtracts 2 pixels per column and the thumb width, then splits the rest: width 200, col 2
	 * and a 10-pixel thumb give 93.
	 */
	public int getPrefChildWidth() {
		int useableWidth = width - col * 2;
		if (imgScrollbar != null)
			useableWidth -= imgScrollbar.getWidth();
		return useableWidth / col;
	}

	/**
	 * Divides the height by col after removing 2 pixels per column, e.g. (200-4)/2 = 98.
	 */
	public int getPrefChildHeight() {
		int useableHeight = height - col * 2;
		return useableHeight / col;
	}

}
