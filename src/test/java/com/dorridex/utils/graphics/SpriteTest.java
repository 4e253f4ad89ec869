/*
 * Paints Sprite onto a 10 x 10 bitmap from a 4 x 4 grid of four 2 px frames. It checks that
 * sequence entries pick frames row by row and wrap, that the reference pixel places the frame, and
 * that an invisible sprite draws nothing.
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
public class SpriteTest {
	/** Colors of frames 0..3 in a 2 x 2 grid of 2 px frames. */
	private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

	private Bitmap screen = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);

	private Sprite gridSprite() {
		Bitmap grid = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 4; x++) {
			for (int y = 0; y < 4; y++) {
				// Pixel (x, y) lies in the cell at column x / 2 and row y / 2, whose frame index
				// is y / 2 * 2 + x / 2. For example, (3, 1) is in frame 1, green.
				grid.setPixel(x, y, COLORS[y / 2 * 2 + x / 2]);
			}
		}
		return new Sprite(grid, 2, 2);
	}

	private int paintAndRead(Sprite s, int x, int y) {
		screen.eraseColor(Color.TRANSPARENT);
		s.paint(new Canvas(screen));
		return screen.getPixel(x, y);
	}

	@Test
	public void sequencePlaysGridFramesRowByRowAndWraps() {
		Sprite s = gridSprite();
		s.setFrameSequence(new int[] {2, 1});
		// Entry 0 is frame 2. With 2 columns that is row 1, column 0, so the source starts at (0,
		// 2) and the pixel is blue.
		assertEquals(Color.BLUE, paintAndRead(s, 1, 1));
		s.nextFrame();
		assertEquals(Color.GREEN, paintAndRead(s, 1, 1));
		s.nextFrame();
		// nextFrame after the last of the two entries wraps back to entry 0.
		assertEquals(0, s.getFrame());
	}

	@Test
	public void refPixelPlacesTheFrameAndInvisibleDrawsNothing() {
		Sprite s = gridSprite();
		s.defineReferencePixel(1, 1);
		s.setRefPixelPosition(5, 5);
		// Reference pixel (1, 1) placed at (5, 5) puts the top-left corner at (4, 4). The 2 px
		// frame then covers pixels 4 and 5 but not 6.
		assertEquals(4, s.getX());
		assertEquals(Color.RED, paintAndRead(s, 4, 4));
		assertEquals(Color.RED, paintAndRead(s, 5, 5));
		assertEquals(Color.TRANSPARENT, paintAndRead(s, 6, 6));
		s.setVisible(false);
		assertEquals(Color.TRANSPARENT, paintAndRead(s, 4, 4));
	}
}
