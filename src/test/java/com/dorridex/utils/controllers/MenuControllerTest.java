/*
 * Checks MenuController when it has no items, on a 200 x 200 menu at the origin. An animated swap
 * to no items must still end, so that items set afterwards take focus. Keys and touches on an
 * empty menu must not throw, whether it never had items or had them removed.
 */
package com.dorridex.utils.controllers;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.dorridex.utils.graphics.MenuSwapperVertical;
import com.dorridex.utils.ui.controls.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuControllerTest {

	private MenuController menu() {
		MenuController menu = new MenuController();
		menu.setPos(0, 0);
		menu.setDimension(200, 200);
		return menu;
	}

	@Test
	public void animatedSwapToNoItemsEndsTheAnimation() {
		MenuController menu = menu();
		menu.setMenuAnimator(new MenuSwapperVertical());
		// This is an animated swap to no items at all. The assertion below holds only if that swap
		// has finished, so that b, set next, can be focused.
		menu.setMenuItems(null, true);
		Button b = new Button(1, "b");
		b.setDimension(100, 40);
		menu.setMenuItems(new Button[] { b });
		assertTrue(b.isFocused());
	}

	@Test
	public void emptyMenuIgnoresKeysAndTouches() {
		MenuController menu = menu();
		// There is no assertion in this test. It passes as long as none of these calls throws,
		// both before any items exist and after setMenuItems(null).
		menu.keyPressed(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER);
		menu.pointerReleased(10, 10);
		Button a = new Button(1, "a"), b = new Button(2, "b");
		a.setDimension(100, 40);
		b.setDimension(100, 40);
		menu.setMenuItems(new Button[] { a, b });
		menu.keyReleased(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
		menu.setMenuItems(null);
		menu.keyPressed(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER);
		menu.pointerReleased(10, 10);
	}
}
