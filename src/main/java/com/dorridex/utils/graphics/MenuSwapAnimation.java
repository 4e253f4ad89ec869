/*
 * Moves a menu's buttons into or out of view, then notifies a MenuSwapStateListener.
 */
package com.dorridex.utils.graphics;

import com.dorridex.utils.ui.controls.Button;

public interface MenuSwapAnimation extends PaintableArea {

	public void menuIn(Button[] items, MenuSwapStateListener listener);

	public void menuOut(Button[] items, MenuSwapStateListener listener);
}
