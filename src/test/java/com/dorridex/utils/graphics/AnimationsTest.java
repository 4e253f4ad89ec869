/*
 * Paints animations onto a 4 x 4 bitmap and reads its top-left pixel. A stopped
 * SimpleTickerAnimation must keep showing its first frame however much time it is given. A
 * MenuSwapperVertical that has no menu must paint nothing.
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
public class AnimationsTest {

	private Bitmap screen = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

	@Test
	public void stoppedTickerKeepsItsFrameUntilStarted() {
		// Two 1 px frames: red, then green; 100 ms each.
		Bitmap strip = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
		strip.setPixel(0, 0, Color.RED);
		strip.setPixel(1, 0, Color.GREEN);
		SimpleTickerAnimation ticker = new SimpleTickerAnimation(strip, 2, 100);
		ticker.setDimension(1, 1);

		ticker.stop();
		// Time passed while stopped must not move the ticker off its first frame, so red stays.
		ticker.update(1f);
		ticker.paint(new Canvas(screen));
		assertEquals(Color.RED, screen.getPixel(0, 0));

		ticker.start();
		// After start, an update moves the ticker on to the second frame, green.
		ticker.update(0.2f);
		ticker.paint(new Canvas(screen));
		assertEquals(Color.GREEN, screen.getPixel(0, 0));
	}

	@Test
	public void menuSwapperPaintsNothingBeforeAnyMenu() {
		new MenuSwapperVertical().paint(new Canvas(screen));
		assertEquals(Color.TRANSPARENT, screen.getPixel(0, 0));
	}
}
