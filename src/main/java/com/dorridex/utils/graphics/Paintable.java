/*
 * Anything that can draw itself onto an Android Canvas.
 */
package com.dorridex.utils.graphics;

import android.graphics.Canvas;

public interface Paintable{

	public void paint(Canvas g);
}
