/*
 * Reads the game's text resources through JarDynamicResourceLoader and checks what Strings,
 * LevelsLoader, Level and Hero build from them. Before each test, mapResources rebuilds the
 * name-to-id map from the generated R classes and points the loader at a fresh activity, which
 * also undoes any context that serve left behind. Tests feed the loaders either the packaged files
 * through read or inline text, and serve swaps in one file's text while the other files stay real.
 */
package com.dorridex.zombiedefense;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.dorridex.utils.JarDynamicResourceLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Hashtable;

/** strings.txt, levels.txt and defenses.txt read through the game's own loaders. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	/**
	 * Maps file names such as strings.txt to their R ids; serve also looks up its file's id here.
	 */
	private final Hashtable<String, Integer> map = new Hashtable<String, Integer>();

	@Before
	public void mapResources() throws Exception {
		// As ZombiesMidlet.onCreate maps them: raw files as .txt, drawables as .png.
		for (Field f : R.raw.class.getFields())
			map.put(f.getName() + ".txt", f.getInt(null));
		for (Field f : R.drawable.class.getFields())
			map.put(f.getName() + ".png", f.getInt(null));
		JarDynamicResourceLoader.setContext(Robolectric.buildActivity(Activity.class).get());
		JarDynamicResourceLoader.setContentMapping(map);
	}

	private static byte[] read(String name) throws Exception {
		return JarDynamicResourceLoader.getResource(name).readAllBytes();
	}

	@Test
	public void stringsFillTheirFieldsUpToTheLastLine() throws Exception {
		Strings.loadStrings("strings.txt");
		assertEquals("Loading", Strings.LOADING);
		assertEquals("New Game", Strings.NEW_GAME);
		assertEquals("Upgrade your defense to concrete.", Strings.ACH_DETAIL_30);
		// split drops trailing empty strings, so a final newline adds no entry. Index 142 is then
		// the file's last line, and it must fill DEFENSE_NOTIFICATION, the last string field.
		String[] lines = new String(read("strings.txt"), "UTF-8").split("\n");
		assertEquals(143, lines.length);
		assertEquals(lines[142], Strings.DEFENSE_NOTIFICATION);
		assertEquals(30, Strings.ACHIEVEMENTS_LIST.length);
	}

	@Test
	public void levelsGiveThirtyDaysThatSpawnWithinTheNight() throws Exception {
		for (String z : new String[] {"dog", "grunt", "brute", "commander", "lord", "bomber"})
			Zombie.loadZombie(read(z + ".txt"));
		LevelsLoader loader = new LevelsLoader(read("levels.txt"));
		assertEquals(30, loader.getMaxLevels());
		for (int day = 1; day <= 30; day++) {
			loader.setLevel(day);
			Level lvl = loader.getCurrentLevel();
			assertEquals(day, lvl.getNumber());
			assertTrue(lvl.getZombies(0).size() > 0);
			for (int type = 0; type < 6; type++) {
				int count = lvl.getZombies(type).size();
				// day 1 sends only grunts, day 30 every kind
				if (day == 1 || day == 30)
					assertEquals(day + "/" + type, day == 30 || type == 0, count > 0);
				// spawn times as GameController schedules them
				int spawnDelay = lvl.getInitDelay(type);
				// A type's last spawn comes at initDelay plus count-1 random draws. For example, 3
				// grunts with initDelay 1000 and draws of 2000 spawn last at 1000+2000+2000 = 5000
				// ms, which must stay under LEVEL_TIME. The draws are random, so each run checks
				// one sampled schedule.
				for (int i = 1; i < count; i++)
					spawnDelay += lvl.getRndDelay(type);
				assertTrue(day + "/" + type, spawnDelay < Level.LEVEL_TIME);
			}
		}
	}

	@Test
	public void defensesFillHeroTables() {
		// The tables are zeroed first, so a pass shows that the Hero constructor filled them from
		// defenses.txt.
		Hero.ARMOR_VALUES = new int[4];
		Hero.ARMOR_COSTS = new int[4];
		Bitmap strip = Bitmap.createBitmap(50, 10, Bitmap.Config.ARGB_8888);
		new Hero(strip, strip, strip, strip, 10, 10);
		assertArrayEquals(new int[] {100, 150, 200, 250}, Hero.ARMOR_VALUES);
		assertArrayEquals(new int[] {0, 100, 300, 750}, Hero.ARMOR_COSTS);
	}

	/** A "#" line inside a block is skipped, and the block's other lines still count. */
	@Test
	public void commentLinesInsideBlocksAreSkipped() throws Exception {
		// The grunt line's second field, 1000, is its initial delay, so reading 1000 shows the #
		// line between level=4 and grunt did not end the block.
		LevelsLoader loader = new LevelsLoader("level=4\n# day four\ngrunt=2,1000,2000-3000\n-\n".getBytes());
		loader.setLevel(4);
		assertEquals(1000, loader.getCurrentLevel().getInitDelay(0));
		serve("defenses.txt", "type=0\n# planks\ncost=0\nhp=80\n-\ntype=1\ncost=100\nhp=150\n-\n"
				+ "type=2\ncost=300\nhp=200\n-\ntype=3\ncost=750\nhp=250\n");
		Bitmap strip = Bitmap.createBitmap(50, 10, Bitmap.Config.ARGB_8888);
		new Hero(strip, strip, strip, strip, 10, 10);
		// Only type 0 differs from the real file (80 against 100), so 80 shows that the served
		// text, with its # line, was the one parsed.
		assertArrayEquals(new int[] {80, 150, 200, 250}, Hero.ARMOR_VALUES);
	}

	/** A spawn interval whose min and max are equal gives that interval. */
	@Test
	public void equalIntervalBoundsGiveThatDelay() {
		Level lvl = Level.createLevel(new String[] {"level=1", "grunt=3,1000,2000-2000"});
		assertEquals(2000, lvl.getRndDelay(0));
	}

	/** Has the loader give text for the named file, and the game's own files for the rest. */
	private void serve(String name, String text) {
		// These real resources are captured once and serve every id other than the served file's.
		Resources res = Robolectric.buildActivity(Activity.class).get().getResources();
		JarDynamicResourceLoader.setContext(new Activity() {
			@Override
			public Resources getResources() {
				return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
					@Override
					public InputStream openRawResource(int id) {
						// map.get(name) is unboxed for the comparison, so name must be one of the
						// files mapped in mapResources.
						return id == map.get(name) ? new ByteArrayInputStream(text.getBytes()) : res.openRawResource(id);
					}
				};
			}
		});
	}
}
