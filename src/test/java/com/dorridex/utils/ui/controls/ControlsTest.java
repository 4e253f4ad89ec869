/*
 * Loads the textnormal font from the app's drawables and checks edge cases. A button must centre
 * its text when the font is set after the size, and must paint null text. A text area must split a
 * word wider than itself without losing letters. A text field must hide its caret when deactivated
 * and handle typing after a delete. The menu background must place its mirrored bottom-right
 * corner correctly.
 */
package com.dorridex.utils.ui.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;

import com.dorridex.utils.JarDynamicResourceLoader;
import com.dorridex.utils.graphics.BMFont;
import com.dorridex.zombiedefense.R;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Button, TextArea, TextField and DefaultMenuBackground, each on its own. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

	/**
	 * Maps only the two textnormal resources, and sets a newly built activity as the loader's
	 * context each time a font is fetched.
	 */
	private static BMFont font() {
		Hashtable<String, Integer> map = new Hashtable<String, Integer>();
		map.put("textnormal.png", R.drawable.textnormal);
		map.put("textnormalspt.spt", R.drawable.textnormalspt);
		JarDynamicResourceLoader.setContext(Robolectric.buildActivity(Activity.class).get());
		JarDynamicResourceLoader.setContentMapping(map);
		return BMFont.getFont("textnormal");
	}

	@Test
	public void buttonCentresTextInAFontSetLastAndPaintsNullText() {
		BMFont font = font();
		Button b = new Button(1, "Play");
		b.setPos(0, 0);
		b.setDimension(100, 40);
		b.setFont(font);
		// With the font set after the size, the drawing x is centred in the 100 px width, at 50
		// minus half the text width.
		assertEquals(50 - font.stringWidth("Play") / 2, b.drawingX);
		b.setText(null);
		// There is no assertion here: painting with null text must simply not throw.
		b.paint(new Canvas(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void textAreaBreaksALongWordWithoutLosingCharacters() {
		String word = "abcdefghijklmnopqrstuvwxyz";
		TextArea area = new TextArea();
		area.setFont(font());
		area.setDimension(60, 200);
		area.setText(word);
		// A 26-letter word with no spaces, in a 60 px wide area, must take more than one line.
		// Joining the lines must give back the word exactly.
		assertTrue(area.m_textLines.size() > 1);
		String joined = "";
		for (int i = 0; i < area.m_textLines.size(); i++)
			joined += area.m_textLines.elementAt(i);
		assertEquals(word, joined);
	}

	/** A text field whose timer runs each task once, at once. */
	private static TextField field() {
		TextField f = new TextField();
		f.setFont(font());
		f.setDimension(200, 20);
		f.setMaxSize(10);
		f.setBGColor(Color.WHITE);
		// The true flag makes this Timer's thread a daemon, so it cannot keep the JVM running.
		// Only the three-argument schedule is overridden to run the task at once.
		f.setTimer(new Timer(true) {
			@Override
			public void schedule(TimerTask task, long delay, long period) {
				task.run();
			}
		});
		return f;
	}

	private static boolean caretShown(TextField f) {
		Bitmap screen = Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888);
		f.paint(new Canvas(screen));
		// Only the first five columns at mid-height, y 10, are scanned. Any pixel there other than
		// the white background counts as the caret.
		for (int x = 0; x < 5; x++)
			if (screen.getPixel(x, 10) != Color.WHITE)
				return true;
		return false;
	}

	@Test
	public void textFieldHidesTheCaretWhenDeactivated() {
		TextField f = field();
		f.setActive(true);
		assertTrue(caretShown(f));
		f.setActive(false);
		// After deactivation, the next paint must show no caret in those columns.
		assertFalse(caretShown(f));
	}

	@Test
	public void textFieldKeyAfterADeleteInsertsANewCharacter() {
		TextField f = field();
		// Typing 1, deleting it, then typing 1 again must leave exactly "1". So the key after a
		// delete must add a new character.
		f.keyReleased(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_1);
		f.deleteCharAtCarretPos();
		f.keyReleased(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_1);
		assertEquals("1", f.getTextPtr());
	}

	@Test
	public void menuBackgroundMirrorsTheBottomRightCorner() throws Exception {
		// A 3 x 3 corner marked at the end of its top arm; the bottom-right corner is the bottom-left
		// one mirrored, so its mark is at its own top right.
		Bitmap corner = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
		corner.setPixel(2, 0, Color.RED);
		// The two images are then put into the private fields bgImg and cornerImg by reflection,
		// so the test needs no image resources.
		DefaultMenuBackground bg = new DefaultMenuBackground("none.png", "none.png");
		set(bg, "bgImg", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
		set(bg, "cornerImg", corner);
		bg.setPos(0, 0);
		bg.setDimension(20, 20);
		Bitmap screen = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		bg.paint(new Canvas(screen));
		// On the 20 x 20 screen, the bottom-right 3 x 3 corner spans x and y 17 to 19. The mark
		// must show at (19, 17), and the screen's last pixel (19, 19) must stay empty.
		assertEquals(Color.RED, screen.getPixel(19, 17));
		assertEquals(0, screen.getPixel(19, 19));
	}

	private static void set(Object owner, String name, Object value) throws Exception {
		// getDeclaredField searches only the object's own class, not its superclasses, so both
		// fields must be declared in DefaultMenuBackground itself.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(owner, value);
	}
}
