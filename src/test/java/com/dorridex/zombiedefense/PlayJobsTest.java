package com.dorridex.zombiedefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;

import com.dorridex.utils.Timer;
import com.dorridex.utils.TimerTask;
import com.dorridex.utils.graphics.Paintable;
import com.dorridex.utils.graphics.PaintablesModel;
import com.dorridex.utils.graphics.Sprite;
import com.dorridex.utils.ui.controls.Dimensionable;
import com.dorridex.utils.ui.controls.Label;
import com.dorridex.utils.ui.controls.MessageBox;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

/**
 * The jobs of the game's play, through ZombiesMidlet as Phone launches it: new game, a day, lanes,
 * weapons, attacks, rewards, pause and game over. Later days start from a seeded save and Resume.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PlayJobsTest {
	/** Colours of the placeholders: the Day banner's text, the reward's text, the pause box, the low-HP picture, the chosen weapon's icon. */
	private static final int BANNER = 0xFF8B0000, REWARD = 0xFFFFD700, PAUSE_BOX = 0xFF202830, HP_PICTURE = 0xFFE53935, CHOSEN = 0xFFFFEB3B;

	private Phone phone;
	private GameController game;
	private Hero hero;

	@After
	public void close() {
		if (phone != null)
			phone.close();
	}

	/** Job: new game shows the intros the first time only, then day 1; pause (button and onPause), resume and exit to the menu. */
	@Test
	public void newGameShowsIntrosOnceAndPausesResumesAndExits() {
		start();
		tapButton(phone.activity, "startNewItem");
		// The story takes keys a moment before it is drawn, while the other intros are still being built.
		phone.waitUntil("the story intro", 60000, () -> screen() instanceof IntroStory && drawn(screen()));
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		phone.waitUntil("the zombies intro", 20000, () -> screen() instanceof IntroZombies && drawn(screen()));
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		phone.waitUntil("the weapons intro", 20000, () -> screen() instanceof IntroWeapons && drawn(screen()));
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		phone.waitUntil("day 1", 60000, game::isGameRunning);
		assertEquals(Strings.DAY + ": 1", label("lblDay"));
		assertEquals("1", stored("IntroShown"));

		Sprite moon = Phone.field(game, "moon");
		tapButton(Phone.field(game, "barBottom"), "btnPause");
		phone.waitUntil("the pause box", 20000, () -> phone.pixel(240, 450) == PAUSE_BOX);
		int moonX = moon.getX();
		phone.waitMs(500);
		assertEquals("the moon stands still while paused", moonX, moon.getX());
		tapPauseButton(1);
		phone.waitUntil("the game to resume", 20000, () -> !game.isGamePaused() && phone.pixel(240, 450) != PAUSE_BOX);
		phone.waitUntil("the moon to move again", 20000, () -> moon.getX() < moonX);

		phone.controller.pause();
		assertTrue(game.isGamePaused());
		phone.controller.resume();
		phone.waitUntil("the pause box after onPause", 20000, () -> phone.pixel(240, 450) == PAUSE_BOX);
		tapPauseButton(0);
		phone.waitUntil("the menu after exit", 20000, this::menuShown);

		tapButton(phone.activity, "startNewItem");
		phone.waitUntil("day 1 without the intros", 60000, game::isGameRunning);
		assertFalse(screen() instanceof IntroStory);
	}

	/**
	 * Jobs: a day's play (the Day banner, levels.txt's grunts spawning and walking, the moon, the
	 * armory at the night's end), changing lane by keys, tap and drag, the pistol's kill and its reward.
	 * The banner drawn again before the day starts starts it once; a pause in the second after the
	 * moon sets still ends the night.
	 */
	@Test
	public void dayOneRunsFromTheBannerToTheArmory() {
		start("IntroShown", "1");
		tapButton(phone.activity, "startNewItem");
		phone.waitUntil("the Day banner", 60000, () -> count(BANNER) > 100);
		assertFalse(game.isGameRunning());
		Canvas canvas = new Canvas(Bitmap.createBitmap(Phone.WIDTH, Phone.HEIGHT, Bitmap.Config.ARGB_8888));
		for (Object p : new ArrayList<>(((PaintablesModel) Phone.field(game, "model")).getContainer()))
			if (Arrays.stream(p.getClass().getDeclaredFields()).anyMatch(f -> f.getName().equals("alpha")))
				for (int i = 0; i < 60; i++)
					((Paintable) p).paint(canvas);
		phone.waitUntil("day 1", 30000, game::isGameRunning);
		phone.waitMs(200);
		Object move = Phone.field(game, "moveZombiesTask");
		assertEquals("the day starts once", 1, liveTasks(t -> t.getClass() == move.getClass()));
		long started = System.currentTimeMillis();
		assertEquals(Strings.DAY + ": 1", label("lblDay"));
		assertEquals(0, count(BANNER));
		Sprite moon = Phone.field(game, "moon");
		int moonX = moon.getX();

		assertEquals(1, hero.getCurrentLane());
		phone.key(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(2, hero.getCurrentLane());
		phone.key(KeyEvent.KEYCODE_DPAD_DOWN);
		phone.key(KeyEvent.KEYCODE_DPAD_DOWN);
		phone.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(0, hero.getCurrentLane());
		int y = hero.getY();
		toLane(2);
		assertEquals(2, hero.getCurrentLane());
		assertTrue(hero.getY() < y);
		// a drag from the hero, past the lane's end, to the lowest lane
		phone.drag(460, lane(2).getY() + 50, 460, lane(0).getY() + 50);
		assertEquals(0, hero.getCurrentLane());
		assertEquals(y, hero.getY());

		phone.waitUntil("a zombie", 60000, () -> !zombies().isEmpty());
		assertTrue("day 1's first grunt comes after 3000 ms", System.currentTimeMillis() - started > 2500);
		Zombie z = zombies().get(0);
		assertEquals(0, z.getType());
		int x = z.getX();
		phone.waitMs(500);
		assertTrue("the zombie walks right", z.getX() > x);
		assertTrue("the moon moves left", moon.getX() < moonX);

		toLane(laneOf(z));
		phone.waitUntil("the pistol to kill the zombie", 30000, () -> {
			fire();
			return z.getHp() <= 0;
		});
		assertEquals(z.getReward(), game.getPoints());
		assertEquals(Strings.CURRENCY + z.getReward(), label("lblMoney"));
		phone.waitUntil("the reward popup", 2000, () -> count(REWARD) > 0);

		Set<Zombie> seen = Collections.newSetFromMap(new IdentityHashMap<>());
		seen.add(z);
		phone.waitUntil("the moon to set", 300000, () -> {
			List<Zombie> all = zombies();
			seen.addAll(all);
			defend(all);
			return Phone.field(game, "spawnTasks") == null;
		});
		phone.controller.pause();
		phone.controller.resume();
		phone.waitUntil("the pause box", 20000, () -> phone.pixel(240, 450) == PAUSE_BOX);
		tapPauseButton(1);
		phone.waitUntil("the armory after the night", 20000, () -> screen() == Phone.field(game, "armoryScreen"));
		assertTrue("a night lasts about 60 s", System.currentTimeMillis() - started > 55000);
		assertEquals("levels.txt gives day 1 six grunts", 6, seen.size());
		for (Zombie each : seen)
			assertEquals(0, each.getType());
	}

	/**
	 * Jobs: choosing a weapon by # and * and by its status bar icon; firing each weapon: the pistol
	 * and the shotgun hit at once, the grenade and the flame when the hero's animation ends.
	 */
	@Test
	public void weaponsAreChosenAndEachFires() {
		start("IntroShown", "1", "SavedDay", "2", "SavedWeapons", "1,1,1,1,", "SavedAmmo", "1,10,10,3,",
				"SavedHP", "100", "SavedPoints", "0", "SavedDefense", "0");
		tapButton(phone.activity, "resumeItem");
		phone.waitUntil("day 3", 60000, game::isGameRunning);
		chosen(0);
		phone.key(KeyEvent.KEYCODE_POUND);
		chosen(1);
		phone.key(KeyEvent.KEYCODE_POUND);
		chosen(2);
		phone.key(KeyEvent.KEYCODE_STAR);
		chosen(1);
		phone.key(KeyEvent.KEYCODE_STAR);
		phone.key(KeyEvent.KEYCODE_STAR);
		chosen(3);
		for (int w : new int[] {2, 0, 3, 1, 0}) {
			tapWeapon(w);
			chosen(w);
		}

		Weapon[] weapons = hero.getWeapons();
		Zombie z = await("a zombie", (l, each) -> each == front(l));
		int hp = z.getHp();
		fire();
		assertEquals("the pistol hits at once", hp - weapons[0].getDmg(), z.getHp());
		tapWeapon(1);
		fire();
		assertEquals("the shotgun hits at once", hp - weapons[0].getDmg() - weapons[1].getDmg(), z.getHp());
		assertEquals(9, weapons[1].getCurrentAmmo());

		// The grenade lands range% of the lane's width (give or take 5%) left of the hero and hurts within
		// radius%; the zombie walks some 20 to 40 px on while it flies.
		Zombie g = await("a zombie where the grenade lands", (l, each) -> Math.abs(heroX(l) - weapons[3].getRange()
				* lane(l).getWidth() / 100 - 30 - each.getX()) < lane(l).getWidth() * (weapons[3].getRadius() - 12) / 100);
		firesAtTheEnd(g, 3);
		// The flame reaches radius% of the lane's width left of the hero.
		Zombie f = await("a zombie in the flame's reach", (l, each) -> each.getX() + each.getWidth()
				> heroX(l) - lane(l).getWidth() * weapons[2].getRadius() / 100 + 20);
		firesAtTheEnd(f, 2);
		phone.waitMs(500);
		assertEquals("the explosions stop their frames", 0, liveTasks(t -> t.getClass().getEnclosingClass() != null
				&& t.getClass().getEnclosingClass().getSimpleName().equals("Explosion")));
	}

	/**
	 * Jobs: zombies attacking the defense (the brute by its knife) take the hero's HP, the low-HP
	 * popup shows, and the hero's death shows the game-over picture, then the menu.
	 */
	@Test
	public void zombiesWearTheHeroDownUntilTheGameIsOver() {
		start("IntroShown", "1", "SavedDay", "10", "SavedWeapons", "1,0,0,1,", "SavedAmmo", "1,0,0,0,",
				"SavedHP", "250", "SavedPoints", "0", "SavedDefense", "3");
		tapButton(phone.activity, "resumeItem");
		phone.waitUntil("day 11", 60000, game::isGameRunning);
		assertEquals(250, hero.getMaxHp());
		HealthBar hpBar = Phone.field(game, "heroHp");
		phone.waitUntil("a zombie at the defense to hurt the hero", 120000, () -> hpBar.getCurrentValue() < 250);
		assertTrue(zombies().stream().anyMatch(z -> z.getState() == 2));

		Object[] flying = {null};
		int[] before = {0};
		phone.waitUntil("a knife", 120000, () -> {
			before[0] = hero.getHp();
			Vector<?> knives = Phone.field(game, "knifeTasks");
			for (int i = 0; knives != null && i < knives.size(); i++)
				if (Phone.field(knives.get(i), "knife") != null)
					flying[0] = knives.get(i);
			return flying[0] != null;
		});
		Object knife = flying[0];
		Zombie brute = Phone.field(knife, "zombie");
		assertEquals(1, brute.getType());
		phone.waitUntil("the knife to reach the defense", 20000, () -> {
			int hp = hero.getHp();
			if (Phone.field(knife, "knife") == null)
				return true;
			before[0] = hp;
			return false;
		});
		assertTrue("the knife hurts the hero", hero.getHp() <= before[0] - brute.getDmg() || !game.isGameRunning());

		phone.waitUntil("the low-HP popup", 120000, () -> screen() instanceof Popup
				&& Strings.LOW_HP_ALERT.equals(Phone.field(screen(), "text")) && count(HP_PICTURE) > 50);
		assertTrue(hero.getHp() <= hero.getMaxHp() * 0.38);

		phone.waitUntil("the game-over picture", 120000, () -> {
			int c = phone.pixel(2, 2);
			return (c >> 16 & 0xFF) > 100 && (c >> 8 & 0xFF) < 50 && (c & 0xFF) < 50;
		});
		assertFalse(game.isGameRunning());
		phone.waitUntil("the menu after the game-over picture", 30000, this::menuShown);
		assertEquals("the save is cleared", "", stored("SavedDay"));
	}

	/** Stores the settings (key, value pairs) as the game would, launches it, says No to sound and waits for the menu. */
	private void start(String... settings) {
		Phone.store("RMS_Data", settings);
		phone = new Phone();
		phone.waitUntil("the sound question", 60000, () -> Phone.field(phone.activity, "keyListener") instanceof SoundScreen);
		phone.tap(360, 635);
		phone.waitUntil("the menu", 30000, this::menuShown);
		game = Phone.field(phone.activity, "gameController");
		hero = Phone.field(game, "hero");
	}

	/** The timer's tasks that are still to run. */
	private long liveTasks(Predicate<TimerTask> which) {
		Vector<?> all = Phone.field(Timer.sharedTimer(), "array");
		return new ArrayList<>(all).stream().filter(t -> t != null && !((TimerTask) t).isCanceled() && which.test((TimerTask) t)).count();
	}

	private String stored(String key) {
		return RuntimeEnvironment.getApplication().getSharedPreferences("RMS_Data", Context.MODE_PRIVATE).getString(key, null);
	}

	private boolean menuShown() {
		return Phone.field(phone.activity, "keyListener") == Phone.field(phone.activity, "menuListener");
	}

	/** Whether the game draws the paintable. */
	private boolean drawn(Object paintable) {
		return ((PaintablesModel) Phone.field(game, "model")).getContainer().contains(paintable);
	}

	/** The screen taking the game's keys (intros, popups, armory, pause box), or null in play. */
	private Object screen() {
		return Phone.field(game, "keyListener");
	}

	private void tapButton(Object owner, String name) {
		phone.tap(Phone.field(owner, name));
	}

	/** Taps the pause box's button: 0 exit, 1 resume. */
	private void tapPauseButton(int i) {
		phone.tap(((MessageBox) Phone.field(game, "pauseBox")).getButtons()[i]);
	}

	private String label(String name) {
		return ((Label) Phone.field(Phone.field(game, "barTop"), name)).getText();
	}

	private int count(int color) {
		Bitmap f = phone.frame();
		int[] px = new int[f.getWidth() * f.getHeight()];
		f.getPixels(px, 0, f.getWidth(), 0, 0, f.getWidth(), f.getHeight());
		int n = 0;
		for (int p : px)
			if (p == color)
				n++;
		return n;
	}

	/** The x of the weapon's tab in the status bar: after the pause button, an icon and an ammo slot a weapon. */
	private int tabX(int weapon) {
		Object bar = Phone.field(game, "barBottom");
		int tab = ((Bitmap[]) Phone.field(bar, "weaponIcons"))[0].getWidth() + (Integer) Phone.field(bar, "ammoWidth");
		return ((Dimensionable) Phone.field(bar, "btnPause")).getWidth() + 7 + weapon * tab;
	}

	private void tapWeapon(int weapon) {
		phone.tap(tabX(weapon) + 20, Phone.HEIGHT - 36);
	}

	/** The hero holds the weapon, and the status bar shows its icon as chosen. */
	private void chosen(int weapon) {
		phone.waitUntil("weapon " + weapon + " chosen", 10000, () -> hero.getCurrentWeaponIndex() == weapon
				&& phone.pixel(tabX(weapon) + 5, Phone.HEIGHT - 36 - 26 + 5) == CHOSEN);
	}

	private void fire() {
		phone.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		phone.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
	}

	/** Chooses the weapon and fires it at z: no harm at once, the hit after the animation. */
	private void firesAtTheEnd(Zombie z, int weapon) {
		tapWeapon(weapon);
		chosen(weapon);
		int hp = z.getHp(), ammo = hero.getWeapons()[weapon].getCurrentAmmo();
		fire();
		assertEquals(Hero.STATE_FIRING, hero.getState());
		assertEquals(ammo - 1, hero.getWeapons()[weapon].getCurrentAmmo());
		assertEquals("weapon " + weapon + " does not hit at once", hp, z.getHp());
		phone.waitUntil("weapon " + weapon + " to hit at the animation's end", 10000, () -> z.getHp() < hp);
	}

	private Dimensionable lane(int l) {
		return (Dimensionable) ((Object[]) Phone.field(game, "lanes"))[l];
	}

	/** Where the hero stands in lane l: a third into its defense. */
	private int heroX(int l) {
		Dimensionable d = (Dimensionable) ((Object[]) Phone.field(game, "defenses"))[l];
		return d.getX() + d.getWidth() / 3;
	}

	private ZombieArray[] visible() {
		return Phone.field(game, "visibleZombies");
	}

	/** The living zombies on the lanes. */
	private List<Zombie> zombies() {
		List<Zombie> all = new ArrayList<>();
		for (ZombieArray za : visible())
			synchronized (za) {
				for (int i = 0; i < za.size(); i++)
					if (za.getZombieAtIndex(i).getState() != 0)
						all.add(za.getZombieAtIndex(i));
			}
		return all;
	}

	/** The living zombie nearest the defense in lane l, which the pistol and the shotgun hit. */
	private Zombie front(int l) {
		Zombie front = null;
		for (Zombie z : zombies())
			if (laneOf(z) == l && (front == null || z.getX() > front.getX()))
				front = z;
		return front;
	}

	private int laneOf(Zombie z) {
		for (int l = 0; l < 3; l++)
			if (visible()[l].contains(z))
				return l;
		return -1;
	}

	/** Moves the hero by tapping the lane, left of its end. */
	private void toLane(int l) {
		if (hero.getCurrentLane() != l)
			phone.tap(100, lane(l).getY() + 55);
	}

	/** Waits for a living zombie whose lane and position suit, and takes the hero to its lane. */
	private Zombie await(String what, BiPredicate<Integer, Zombie> suits) {
		Zombie[] found = {null};
		phone.waitUntil(what, 120000, () -> {
			for (Zombie z : zombies())
				if (suits.test(laneOf(z), z))
					found[0] = z;
			return found[0] != null;
		});
		toLane(laneOf(found[0]));
		return found[0];
	}

	/** Shoots the zombie nearest the defense. */
	private void defend(List<Zombie> all) {
		Zombie nearest = null;
		for (Zombie z : all)
			if (nearest == null || z.getX() > nearest.getX())
				nearest = z;
		if (nearest != null && laneOf(nearest) >= 0) {
			toLane(laneOf(nearest));
			fire();
		}
	}
}
