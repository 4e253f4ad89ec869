/*
 * Loads four bitmap fonts from the app's drawables through JarDynamicResourceLoader. For each font
 * it checks the font height, the width of the word "Zombie", and how much of that word's box is
 * inked when it is drawn, each against fixed bounds.
 */
package com.dorridex.utils.graphics;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dorridex.utils.JarDynamicResourceLoader;
import com.dorridex.zombiedefense.R;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BMFontTest {

	/** Each font loads through the content mapping, measures and draws ink; text fonts are smaller than header and menu. */
	@Test
	public void fontsLoadMeasureAndDraw() {
		String[] names = { "textnormal", "text", "header", "mainmenu" };
		// There are two ids per font, in the order of names: the image first, then the spt data.
		// Entries 2i and 2i + 1 belong to names[i].
		int[] ids = { R.drawable.textnormal, R.drawable.textnormalspt, R.drawable.text, R.drawable.textspt,
				R.drawable.header, R.drawable.headerspt, R.drawable.mainmenu, R.drawable.mainmenuspt };
		Hashtable<String, Integer> map = new Hashtable<String, Integer>();
		for (int i = 0; i < names.length; i++) {
			// These are the file names the loader is asked for. For "text" they map text.png to
			// R.drawable.text and textspt.spt to R.drawable.textspt.
			map.put(names[i] + ".png", ids[2 * i]);
			map.put(names[i] + "spt.spt", ids[2 * i + 1]);
		}
		JarDynamicResourceLoader.setContext(Robolectric.buildActivity(Activity.class).get());
		JarDynamicResourceLoader.setContentMapping(map);
		for (int i = 0; i < names.length; i++) {
			BMFont font = BMFont.getFont(names[i]);
			assertNotNull(font);
			int h = font.fontHeight();
			// The first two names are the text fonts, 14 to 22 px tall. Header and mainmenu must
			// be 26 to 40 px tall.
			assertTrue(names[i] + " height " + h, i < 2 ? h >= 14 && h <= 22 : h >= 26 && h <= 40);
			int w = font.stringWidth("Zombie");
			// The width must lie between 2 and 6 heights. For example, with h = 18, "Zombie" must
			// be 37 to 107 px wide.
			assertTrue(names[i] + " width " + w, w > 2 * h && w < 6 * h);
			Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			font.drawString(new Canvas(bmp), "Zombie", 0, 0, 0xFFFFFFFF, BMFont.LTR);
			int[] px = new int[w * h];
			bmp.getPixels(px, 0, w, 0, 0, w, h);
			int ink = 0;
			for (int p : px)
				if (p != 0)
					ink++;
			// The word is drawn white on a transparent bitmap of exactly the measured size.
			// Between a tenth and a half of its pixels must be non-zero, so the glyphs are neither
			// absent nor solid blocks.
			assertTrue(names[i] + " ink " + ink, ink > w * h / 10 && ink < w * h / 2);
		}
	}
}
