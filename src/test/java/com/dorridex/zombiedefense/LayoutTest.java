package com.dorridex.zombiedefense;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dorridex.utils.JarDynamicResourceLoader;
import com.dorridex.utils.graphics.BMFont;
import com.dorridex.utils.ui.controls.Dimensionable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Hashtable;

/** The game's bars and screens draw and lay out within the place they are given. */
@RunWith(RobolectricTestRunner.class)
public class LayoutTest {

	/** A bar from 50 to 150 at 100 is filled halfway: green up to the middle, red after it. */
	@Test
	public void healthBarFillsFromItsMinimum() {
		HealthBar bar = new HealthBar();
		bar.setMinValue(50);
		bar.setMaxValue(150);
		bar.setCurrentValue(100);
		bar.setPos(0, 0);
		bar.setDimension(104, 10);
		Bitmap bmp = Bitmap.createBitmap(104, 10, Bitmap.Config.ARGB_8888);
		bar.paint(new Canvas(bmp));
		assertEquals(0xFF00BE00, bmp.getPixel(40, 5));
		assertEquals(0xFFFF0000, bmp.getPixel(70, 5));
	}

	/** The weapons intro placed lower down keeps its row list right under its title and above Skip. */
	@Test
	public void weaponsIntroRowsFollowItsPosition() throws Exception {
		Hashtable<String, Integer> map = new Hashtable<String, Integer>();
		for (Field f : R.raw.class.getFields())
			map.put(f.getName() + ".txt", f.getInt(null));
		for (Field f : R.drawable.class.getFields())
			map.put(f.getName() + ".png", f.getInt(null));
		map.put("textspt.spt", R.drawable.textspt);
		map.put("headerspt.spt", R.drawable.headerspt);
		JarDynamicResourceLoader.setContext(Robolectric.buildActivity(Activity.class).get());
		JarDynamicResourceLoader.setContentMapping(map);
		Strings.loadStrings("strings.txt");
		for (String w : new String[] {"pistol", "shotgun", "flamethrower", "grenade"})
			Weapon.loadWeapon(JarDynamicResourceLoader.getResource(w + ".txt").readAllBytes());
		IntroWeapons intro = new IntroWeapons();
		intro.setPos(0, 100);
		intro.setDimension(480, 700);
		Dimensionable rows = Phone.field(intro, "rowContainer"), skip = Phone.field(intro, "btnSkip");
		int top = 100 + BMFont.getFont("text").fontHeight() + 2;
		assertEquals(top, rows.getY());
		assertEquals(skip.getY(), rows.getY() + rows.getHeight());
	}
}
