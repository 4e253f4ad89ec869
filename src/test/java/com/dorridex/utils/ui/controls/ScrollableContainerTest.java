/*
 * Checks ScrollableContainer's scrolling by D-pad keys, pointer drags and its scrollbar strip,
 * under Robolectric. Each test builds a new container through container(), which also refills the
 * shared buttons array. It then scrolls the container and reads a child's y through yOf, which
 * paints first because painting is what places the children from the scroll offset.
 */
package com.dorridex.utils.ui.controls;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScrollableContainerTest {
	private static final int DOWN = KeyEvent.KEYCODE_DPAD_DOWN, UP = KeyEvent.KEYCODE_DPAD_UP;

	private Button[] buttons;

	/** A 100 px wide container of 40 x 40 buttons, with an optional 4 x 10 scrollbar image. */
	private ScrollableContainer container(int y, int height, int col, int count, boolean scrollbar) {
		ScrollableContainer c = new ScrollableContainer();
		c.setColumns(col);
		c.setPos(0, y);
		c.setDimension(100, height);
		if (scrollbar)
			c.setScrollbarImage(Bitmap.createBitmap(4, 10, Bitmap.Config.ARGB_8888));
		buttons = new Button[count];
		for (int i = 0; i < count; i++) {
			buttons[i] = new Button(i);
			buttons[i].setDimension(40, 40);
			c.addChild(buttons[i]);
		}
		return c;
	}

	/** Paints, which places the children from the scroll offset, and gives a child's y. */
	private int yOf(ScrollableContainer c, int child) {
		c.paint(new Canvas(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888)));
		return buttons[child].getY();
	}

	private void keys(ScrollableContainer c, int key, int times) {
		for (int i = 0; i < times; i++)
			c.keyReleased(key, key);
	}

	@Test
	public void keysScrollButtonsBetweenTopAndBottomOfALowerContainer() {
		// 3 rows of 42 in a 50 px view at y 100: the first row goes from 100 up to 100 + 50 - 126.
		ScrollableContainer c = container(100, 50, 1, 3, false);
		keys(c, DOWN, 3);
		// The third row sits 84 px below the first row, at 24 + 84 = 108, so its bottom meets the
		// view's bottom at 150.
		assertEquals(24 + 84, yOf(c, 2));
		keys(c, UP, 3);
		assertEquals(100, yOf(c, 0));
	}

	@Test
	public void aPartialLastRowCanBeScrolledIntoView() {
		ScrollableContainer c = container(0, 50, 2, 3, false);
		keys(c, DOWN, 2);
		// Two columns of three buttons make two 42 px rows, 84 px in all; the furthest scroll is
		// 84 - 50 = 34, which puts button 2, in the second row, at 42 - 34 = 8.
		assertEquals(8, yOf(c, 2));
	}

	@Test
	public void tapsAndDragsWorkWithoutAScrollbarImage() {
		ScrollableContainer c = container(0, 50, 1, 3, false);
		c.pointerPressed(20, 20);
		c.pointerDragged(20, 10);
		c.pointerReleased(20, 10);
		// Dragging up 10 px, from y 20 to y 10, moves the content up by the same 10 px.
		assertEquals(-10, yOf(c, 0));
	}

	@Test
	public void onlyTheShownScrollbarInsideTheContainerScrolls() {
		ScrollableContainer c = container(0, 50, 1, 3, true);
		// x 96 falls in the 4 px scrollbar strip at the right edge, but y 80 is below the 50 px
		// container, so row 1 must stay at 42.
		c.pointerPressed(96, 80);
		c.pointerReleased(96, 80);
		assertEquals(42, yOf(c, 1));
		c.setShowScrollbar(false);
		c.pointerPressed(96, 10);
		c.pointerDragged(96, 40);
		c.pointerReleased(96, 40);
		assertEquals(42, yOf(c, 1));
	}

	@Test
	public void tappingTheTrackLeavesShortContentAtTheTop() {
		ScrollableContainer c = container(0, 200, 1, 1, true);
		c.pointerPressed(96, 150);
		assertEquals(0, yOf(c, 0));
	}
}
