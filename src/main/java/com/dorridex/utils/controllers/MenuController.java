/*
 * Lays out Button items centred in the controller rectangle, stacked vertically in PORTRAIT or
 * side by side in LANDSCAPE, paints them over an optional background clipped to that rectangle,
 * and routes key and pointer input to them. One item holds focus, tracked by focusedItem and kept
 * in step when items are set, inserted or removed. A swap can be animated: setMenuItems passes the
 * old buttons to a MenuSwapAnimation with this controller as listener, menuOutFinished installs
 * the new ones and starts the in-animation, and menuInFinished re-enables input.
 */
package com.dorridex.utils.controllers;

import android.graphics.Canvas;
import android.view.KeyEvent;

import com.dorridex.utils.KeyListener;
import com.dorridex.utils.TouchListener;
import com.dorridex.utils.Utils;
import com.dorridex.utils.graphics.MenuSwapAnimation;
import com.dorridex.utils.graphics.MenuSwapStateListener;
import com.dorridex.utils.graphics.Paintable;
import com.dorridex.utils.graphics.PaintableArea;
import com.dorridex.utils.graphics.PaintablesModel;
import com.dorridex.utils.ui.controls.Button;
import com.dorridex.utils.ui.controls.Dimensionable;

import java.util.Vector;

public class MenuController extends Dimensionable implements Paintable,
		PaintablesModelController, KeyListener, TouchListener,
		MenuSwapStateListener {

	// orientation
	public static final int PORTRAIT = 1,
			LANDSCAPE = 2;

	/**
	 * a paintable model
	 */
	private PaintablesModel paintables;

	/**
	 * margin before the first menu item
	 */
	private int marginBeforeMenu = 0;

	/**
	 * right margin (or bottom margin for PORTRAIT mode) after all menu items
	 */
	private int margineAfterMenu = 0;

	/**
	 * menu items
	 */
	private Vector menuItems = new Vector(10);

	/**
	 * Index of the focused button, or -1 before any item is placed; input handlers index menuItems
	 * with it directly, so it must stay in range while the list is non-empty.
	 */
	private int focusedItem = -1;

	private PaintableArea background = null;

	private int menuItemsSpace;

	private MenuSwapAnimation menuAnimator;

	/**
	 * New buttons waiting for the out-animation to end; menuOutFinished moves them into menuItems.
	 */
	private Button[] swappedItems;

	// if animation in progress no user input is available
	// until in/and out transitions are completely carried out
	private boolean animationInProgress = false;

	// can be vertical or horizontal
	private int mode = PORTRAIT;

	@Override
	public void setPaintablesModel(PaintablesModel model) {
		paintables = model;
	}

	/**
	 * sets a background for the entire selector (may be a paintable, or image
	 * ...)
	 * 
	 * @param bg
	 */
	public void setBackground(PaintableArea bg) {
		background = bg;
		if (background != null) {
			background.setDimension(width, height);
			background.setPos(x, y);
		}
	}

	public void setDimension(int _width, int _height) {
		super.setDimension(_width, _height);
		if (background != null)
			background.setDimension(width, height);
		// Item sizes and centring depend on width and height, so a resize relays out the items.
		calculateItemsPositions();
	}

	public void setPos(int _x, int _y) {
		super.setPos(_x, _y);
		if (background != null)
			background.setPos(x, y);
	}

	/**
	 * sum of the items' font heights, without items space
	 * 
	 * @return itemsTotalFontsHeight
	 */
	private synchronized int itemsTotalFontsHeight() {
		int itemsHeight = 0;
		int size = menuItems.size();
		for (int i = 0; i < size; i++) {
			itemsHeight += ((Button) menuItems.elementAt(i)).getFont()
					.fontHeight();
		}
		return itemsHeight;
	}

	/**
	 * sum of the items' heights, without items space
	 * 
	 * @return itemsTotalHeight
	 */
	private synchronized int itemsTotalHeight() {
		int itemsHeight = 0;
		int size = menuItems.size();
		for (int i = 0; i < size; i++) {
			itemsHeight += ((Button) menuItems.elementAt(i)).getHeight();
		}
		return itemsHeight;
	}

	/**
	 * sum of the items' widths, without items space
	 * 
	 * @return itemsTotalWidth
	 */
	private synchronized int itemsTotalWidth() {
		int itemsWidth = 0;
		int size = menuItems.size();
		for (int i = 0; i < size; i++) {
			itemsWidth += ((Button) menuItems.elementAt(i)).getWidth();
		}
		return itemsWidth;
	}

	@Override
	public void paint(Canvas g) {
		// Clip saved and restored so background, items and animation cannot draw outside the
		// controller rectangle.
		g.save(Canvas.CLIP_SAVE_FLAG);
		g.clipRect(x, y, (x + width), (y + height));

		if (background != null) {
			background.paint(g);
		}

		// animation in progress
		if (animationInProgress) {
			// While a swap runs the animator paints in place of the item list.
			menuAnimator.paint(g);
		} else {
			synchronized (this) {
				int size = menuItems.size();
				for (int i = 0; i < size; i++)
					((Button) menuItems.elementAt(i)).paint(g);
			}

		}

		g.restore();
	}

	public synchronized void setMenuItems(Button[] items, boolean animate) {

		// A swap requested during another animation is dropped, not queued.
		if (animationInProgress) {
			return;
		} else if (animate && menuAnimator != null) {
			animationInProgress = true;

			// menuItems is left untouched here; the new buttons wait in swappedItems while a copy
			// of the old ones goes out.
			swappedItems = items;
			Button[] oldItems = new Button[menuItems.size()];
			menuItems.copyInto(oldItems);

			menuAnimator.menuOut(oldItems, this);
		}

		else {
			menuItems.removeAllElements();
			// Clearing with null or an empty array keeps the old focusedItem, which handlers never
			// read on an empty list.
			if (items == null || items.length == 0)
				return;

			// add the new items, all unfocused
			for (int i = 0; i < items.length; i++) {
				menuItems.addElement(items[i]);
				items[i].setFocused(false);
			}
			// All new items are unfocused first, so only the first ends up focused.
			focusedItem = 0;
			((Button) menuItems.elementAt(0)).setFocused(true);
			calculateItemsPositions();
		}

	}

	public synchronized void setMenuItems(Button[] items) {
		setMenuItems(items, false);
	}

	private synchronized void calculateItemsPositions() {
		if (menuItems.size() == 0)
			return;

		int startY, startX;
		int itemsTotalSize;

		// Total extent along the layout axis: item sizes plus one gap between each pair. Example
		// in PORTRAIT: three 40-high buttons, gap 10, y 0, height 300, both margins 20 give 120 +
		// 2*10 = 140 and startY = max((300 - 20) / 2 - 70, 20) = 70, so rows at 70, 120, 170.
		itemsTotalSize = mode == PORTRAIT ? itemsTotalHeight() : itemsTotalWidth();
		itemsTotalSize += Math.max(0, menuItems.size() - 1) * menuItemsSpace;

		// Start is the centre of the area before margineAfterMenu minus half the total, clamped
		// only against marginBeforeMenu, so a long list can run past the far edge.
		if (mode == PORTRAIT) {

			// items placed at center middle of menu
			// but after marginBeforeMenu
			startY = Math.max(y + (height - margineAfterMenu) / 2
					- itemsTotalSize / 2, y + marginBeforeMenu);

			for (int i = 0; i < menuItems.size(); i++) {
				Button m = (Button) menuItems.elementAt(i);

				// Buttons are only shrunk: width to the controller or background width, height to
				// height / (count - 1), with the divisor at least 1 so a single item may take the
				// full height.
				m.setDimension(Math.min(
						m.getWidth(),
						Math.min(width, background == null ? width : background
								.getWidth())), Math.min(m.getHeight(), height
						/ Math.max(1, menuItems.size() - 1)));
				m.setPos(x + width / 2 - m.getWidth() / 2, startY);
				startY += m.getHeight() + menuItemsSpace;
			}
		} else {

			// items placed at center middle of menu
			// but after marginBeforeMenu

			startX = Math.max(x + (width - margineAfterMenu) / 2
					- itemsTotalSize / 2, x + marginBeforeMenu);

			for (int i = 0; i < menuItems.size(); i++) {
				Button m = (Button) menuItems.elementAt(i);

				// LANDSCAPE mirrors PORTRAIT with axes swapped, each button vertically centred.
				m.setDimension(
						Math.min(m.getWidth(), width / Math.max(1, menuItems.size() - 1)),
						Math.min(height, m.getHeight()));
				m.setPos(startX, y + height / 2 - m.getHeight() / 2);
				startX += m.getWidth() + menuItemsSpace;
			}

		}
	}

	public synchronized void addMenuItem(Button item, int index) {

		// Inserting at or before the focused index shifts focusedItem so focus stays on the same
		// button; a first item becomes focused. An index outside 0..size throws.
		menuItems.insertElementAt(item, index);
		if (menuItems.size() == 1) {
			focusedItem = 0;
			((Button) menuItems.elementAt(0)).setFocused(true);
		} else if (index <= focusedItem)
			focusedItem++;

		calculateItemsPositions();
	}

	public synchronized void removeMenuItem(Button item) {

		if (menuItems.contains(item)) {

			item.setFocused(false);
			int itemOrig = menuItems.indexOf(item);
			menuItems.removeElement(item);
			// Removing at or before the focus moves the index back one and focuses that button;
			// removing a focused index 0 moves focus to the new first item, and emptying the list
			// leaves -1.
			if (itemOrig <= focusedItem) {
				focusedItem--;

				if (focusedItem >= 0) {
					((Button) menuItems.elementAt(focusedItem))
							.setFocused(true);
				} else if (menuItems.size() > 0) {
					focusedItem = 0;
					((Button) menuItems.elementAt(focusedItem))
							.setFocused(true);
				}
			}

			calculateItemsPositions();
		}
	}

	@Override
	public void keyPressed(int keycode, int gameAction) {

		if (menuItems.size() == 0)
			return;
		((Button) menuItems.elementAt(focusedItem)).keyPressed(keycode,
				gameAction);

	}

	@Override
	public void keyReleased(int keycode, int gameAction) {

		// animation in progress
		if (animationInProgress)
			return;

		Button itemOrig;

		synchronized (this) {
			int size = menuItems.size();

			if (size == 0)
				return;
			// Captured before navigation, so keyReleased below reaches the previously focused
			// button even when focus moved.
			itemOrig = (Button) menuItems.elementAt(focusedItem);

			if ((gameAction == KeyEvent.KEYCODE_DPAD_UP && mode == PORTRAIT)
					|| (gameAction == KeyEvent.KEYCODE_DPAD_LEFT && mode == LANDSCAPE)) {
				itemOrig.setFocused(false);

				// Going back past index 0 wraps to the last item.
				focusedItem--;
				if (focusedItem < 0) {
					focusedItem = size - 1;
				}
				((Button) menuItems.elementAt(focusedItem)).setFocused(true);
			}

			if ((gameAction == KeyEvent.KEYCODE_DPAD_DOWN && mode == PORTRAIT)
					|| (gameAction == KeyEvent.KEYCODE_DPAD_RIGHT && mode == LANDSCAPE)) {
				itemOrig.setFocused(false);

				// Forward wraps with modulo: with 3 items, index 2 goes to 0.
				focusedItem = (focusedItem + 1) % size;
				((Button) menuItems.elementAt(focusedItem)).setFocused(true);
			}
		}

		itemOrig.keyReleased(keycode, gameAction);

	}

	@Override
	public void keyRepeated(int keycode, int gameAction) {
	}

	@Override
	public void pointerDragged(int _x, int _y) {

		// animation in progress
		if (animationInProgress)
			return;

		// Touches outside the controller are ignored, even for a button held in STATE_DOWN.
		if (!Utils.pointInRect(_x, _y, x, y, width, height)) {
			return;
		}

		synchronized (this) {
			int size = menuItems.size();
			for (int i = 0; i < size; i++) {
				Button m = (Button) menuItems.elementAt(i);

				// items in STATE_DOWN get every drag, others only drags inside them
				if (m.getState() == Button.STATE_DOWN
						|| Utils.pointInRect(_x, _y, m.getX(), m.getY(), m
								.getWidth(), m.getHeight()))
					m.pointerDragged(_x, _y);
			}
		}

	}

	@Override
	public void pointerPressed(int _x, int _y) {

		// animation in progress
		if (animationInProgress)
			return;

		if (!Utils.pointInRect(_x, _y, x, y, width, height)) {
			return;
		}
		synchronized (this) {
			int size = menuItems.size();
			for (int i = 0; i < size; i++) {
				Button m = (Button) menuItems.elementAt(i);

				if (Utils.pointInRect(_x, _y, m.getX(), m.getY(), m
						.getWidth(), m.getHeight())) {
					// Each button under the point takes focus in turn and gets the press, so with
					// overlapping buttons the last in the list ends up focused.
					if (focusedItem != -1)
						((Button) menuItems.elementAt(focusedItem))
								.setFocused(false);

					focusedItem = i;
					((Button) menuItems.elementAt(focusedItem))
							.setFocused(true);

					m.pointerPressed(_x, _y);

				}
			}
		}
	}

	@Override
	public void pointerReleased(int _x, int _y) {

		// animation in progress
		if (animationInProgress)
			return;

		if (!Utils.pointInRect(_x, _y, x, y, width, height)) {
			return;
		}
		synchronized (this) {

			if (menuItems.size() == 0)
				return;
			// Only the focused button can receive a release, and only inside its bounds.
			Button m = (Button) menuItems.elementAt(focusedItem);

			if (Utils.pointInRect(_x, _y, m.getX(), m.getY(),
					m.getWidth(), m.getHeight())) {
				m.pointerReleased(_x, _y);
			}
		}
	}

	public int getMenuItemsHeightSpace() {
		return menuItemsSpace;
	}

	public void setMenuItemsHeightSpace(int menuItemsHeightSpace) {
		this.menuItemsSpace = menuItemsHeightSpace;
		// Gap changes relayout at once; mode and margin setters wait for the next recalculation.
		calculateItemsPositions();
	}

	public MenuSwapAnimation getMenuAnimator() {
		return menuAnimator;
	}

	public void setMenuAnimator(MenuSwapAnimation menuAnimator) {
		this.menuAnimator = menuAnimator;
	}

	@Override
	public synchronized void menuInFinished() {
		// Relayout restores each button's computed place and size before input is re-enabled.
		calculateItemsPositions();

		// allow keys
		animationInProgress = false;
	}

	@Override
	public synchronized void menuOutFinished() {

		// Old buttons are dropped; new ones get the same focus reset and layout as the
		// non-animated path, and animationInProgress stays set until menuInFinished.
		menuItems.removeAllElements();

		// put the swapped items in place and animate them in; with none there is nothing to animate
		if (swappedItems == null || swappedItems.length == 0) {
			animationInProgress = false;
			return;
		}

		for (int i = 0; i < swappedItems.length; i++) {
			menuItems.addElement(swappedItems[i]);
			swappedItems[i].setFocused(false);
		}
		focusedItem = 0;
		((Button) menuItems.elementAt(0)).setFocused(true);
		calculateItemsPositions();

		menuAnimator.menuIn(swappedItems, this);
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMarginBeforeMenu() {
		return marginBeforeMenu;
	}

	public void setMarginBeforeMenu(int marginBeforeMenu) {
		this.marginBeforeMenu = marginBeforeMenu;
	}

	public int getMargineAfterMenu() {
		return margineAfterMenu;
	}

	public void setMargineAfterMenu(int margineAfterMenu) {
		this.margineAfterMenu = margineAfterMenu;
	}
}
