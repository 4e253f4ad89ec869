/*
 * Checks that the horizontal and vertical tiling fills of GFX stop at their end coordinate, even
 * when the canvas clip begins after the point where the fill starts.
 */
package com.dorridex.utils.graphics;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GFXTest {

	@Test
	public void fillsStopAtTheirEndWhenStartingBeforeTheClip() {
		Bitmap tile = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		tile.eraseColor(Color.RED);
		Bitmap screen = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		Canvas g = new Canvas(screen);

		// Tiles at x 0 and 10, cut at x 15; the clip starts at x 10.
		g.save();
		g.clipRect(10, 0, 40, 40);
		GFX.fillGraphicsWithImageHorizontal(g, tile, 0, 15, 0);
		g.restore();
		// Pixel 14 is inside the clip and before the cut, and pixel 17 is past it. So the second
		// tile must be drawn only up to x 15, not in full.
		assertEquals(Color.RED, screen.getPixel(14, 5));
		assertEquals(Color.TRANSPARENT, screen.getPixel(17, 5));

		// The screen is cleared so the vertical case is judged alone. It repeats the horizontal
		// case with x and y swapped.
		screen.eraseColor(Color.TRANSPARENT);
		g.save();
		g.clipRect(0, 10, 40, 40);
		GFX.fillGraphicsWithImageVertical(g, tile, 0, 15, 0);
		g.restore();
		assertEquals(Color.RED, screen.getPixel(5, 14));
		assertEquals(Color.TRANSPARENT, screen.getPixel(5, 17));
	}
}
