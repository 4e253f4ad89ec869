package com.dorridex.zombiedefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorridex.utils.graphics.PaintablesModel;
import com.dorridex.utils.ui.controls.Button;
import com.dorridex.utils.ui.controls.Label;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Vector;

/**
 * The jobs of a game's progress, played through ZombiesMidlet from stored saves: resume, the
 * payment screen and the armory after day 2, an achievement kept across a restart, and the win.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ProgressJobsTest {
	/** The colours of the placeholders of the win image and the menu's background. */
	private static final int WIN = 0xFF0E2C48, MENU = 0xFF2A0D0D;

	private Phone phone;
	private GameController game;

	@After
	public void close() {
		if (phone != null)
			phone.close();
	}

	/** A save after day 1 resumes at day 2 with its money, HP and weapons; a hit that day is reported; unpaid, day 2 ends in the payment screen, whose Cancel goes to the menu. */
	@Test
	public void resumeThenPaymentScreenAfterDayTwo() throws Exception {
		Phone.store("RMS_Data", "IntroShown", "1", "SavedDay", "1", "SavedPoints", "350", "SavedHP", "80",
				"SavedDefense", "1", "SavedWeapons", "1,1,0,1,", "SavedAmmo", "1,7,0,2,");
		launchToMenu();
		Vector<?> items = Phone.field(Phone.field(phone.activity, "menuController"), "menuItems");
		assertSame(Phone.field(phone.activity, "resumeItem"), items.get(0));
		phone.tap(Phone.field(phone.activity, "resumeItem"));
		waitForDay(2);
		Hero hero = Phone.field(game, "hero");
		assertEquals(350, game.getPoints());
		assertEquals(80, hero.getHp());
		assertEquals(1, hero.getArmorType());
		assertEquals(7, hero.getWeapons()[1].getCurrentAmmo());
		assertNull(hero.getWeapons()[2]);
		assertEquals(Strings.DAY + ": 2", ((Label) Phone.field(Phone.field(game, "barTop"), "lblDay")).getText());

		playDay();
		assertEquals(2, (int) Phone.field(Phone.field(game, "achManager"), "lastDmgOnLvl"));
		Object payment = Phone.field(game, "paymentScreen");
		phone.waitUntil("the payment screen", 20000, () -> Phone.field(game, "touchListener") == payment && drawn(payment, "cancelBtn"));
		phone.tap(Phone.field(payment, "cancelBtn"));
		phone.waitUntil("the menu", 10000, () -> phone.pixel(20, 400) == MENU);
	}

	/** Paid, day 2 ends in the armory: buy, ammo, rebuild and upgrade spend its money; the upgrade unlocks #29 with its toast; Continue starts day 3 and saves; after a restart the achievements list shows #29 unlocked. */
	@Test
	public void paidArmoryThenAchievementKept() throws Exception {
		Phone.store("RMS_Data", "BoughtGame", "1", "IntroShown", "1", "SavedDay", "1", "SavedPoints", "2400", "SavedHP", "100",
				"SavedDefense", "0", "SavedWeapons", "1,0,0,1,", "SavedAmmo", "1,0,0,0,");
		launchToMenu();
		phone.tap(Phone.field(phone.activity, "resumeItem"));
		waitForDay(2);
		playDay();
		ArmoryScreen armory = Phone.field(game, "armoryScreen");
		phone.waitUntil("the armory", 20000, () -> Phone.field(game, "touchListener") == armory && drawn(armory, "buttons"));
		Hero hero = Phone.field(game, "hero");
		Button[] buttons = Phone.field(armory, "buttons");
		int points = armory.getPoints(), hp = hero.getHp(), ammo = Weapon.getWeapon(1).getCurrentAmmo();
		assertTrue(hp < 100);
		phone.tap(buttons[0]);
		phone.waitUntil("the shotgun bought", 5000, () -> hero.getWeapons()[1] != null);
		assertEquals(points -= 2000, armory.getPoints());
		phone.tap(buttons[1]);
		phone.waitUntil("shotgun ammo bought", 5000, () -> hero.getWeapons()[1].getCurrentAmmo() == ammo + 10);
		assertEquals(points -= 200, armory.getPoints());
		phone.tap(buttons[7]);
		phone.waitUntil("the defense rebuilt", 5000, () -> hero.getHp() == Math.min(hp + 50, 100));
		assertEquals(points -= 50, armory.getPoints());
		phone.tap(buttons[6]);
		phone.waitUntil("the defense upgraded", 5000, () -> hero.getArmorType() == 1);
		assertEquals(points -= 100, armory.getPoints());
		assertEquals(150, hero.getHp());
		phone.waitUntil("the achievement's toast", 5000, () -> toast() != null);
		assertEquals(Strings.ACHIEVEMENTS_LIST[28][0], Phone.field(toast(), "name"));
		phone.tap(buttons[8]);
		waitForDay(3);
		assertEquals(points, game.getPoints());
		SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("RMS_Data", Context.MODE_PRIVATE);
		assertEquals("2", saved.getString("SavedDay", null));
		assertEquals("" + points, saved.getString("SavedPoints", null));
		assertEquals("1,1,0,1,", saved.getString("SavedWeapons", null));
		assertEquals("1", saved.getString("SavedDefense", null));

		phone.close();
		launchToMenu();
		phone.tap(Phone.field(phone.activity, "achItem"));
		phone.waitUntil("the achievements list", 10000, () -> Phone.field(phone.activity, "touchListener") == Phone.field(phone.activity, "achScreen"));
		Vector<?> list = Phone.field(Phone.field(Phone.field(phone.activity, "achScreen"), "achContainer"), "paintables");
		assertEquals(Strings.ACHIEVEMENTS_LIST[28][0], Phone.field(list.get(28), "name"));
		assertEquals(Strings.LOCKED_ACHIEVEMENT, Phone.field(list.get(0), "name"));
	}

	/** A save after day 29 resumes at day 30 (the hero's HP is stored high enough to outlast it); its end shows the win image, then the menu. */
	@Test
	public void winAfterLastDay() throws Exception {
		Phone.store("RMS_Data", "IntroShown", "1", "SavedDay", "29", "SavedPoints", "0", "SavedHP", "100000",
				"SavedDefense", "3", "SavedWeapons", "1,0,0,1,", "SavedAmmo", "1,0,0,0,");
		launchToMenu();
		phone.tap(Phone.field(phone.activity, "resumeItem"));
		waitForDay(30);
		phone.waitUntil("the win image", 90000, () -> phone.pixel(20, 400) == WIN);
		phone.waitUntil("the menu", 10000, () -> phone.pixel(20, 400) == MENU);
	}

	/** Whether the screen is on show and its named button (or the first of its buttons) has been drawn in place. */
	private boolean drawn(Object screen, String button) {
		Object b = Phone.field(screen, button);
		if (b instanceof Button[])
			b = ((Button[]) b)[0];
		return ((PaintablesModel) Phone.field(game, "model")).getContainer().contains(screen) && b != null && ((Button) b).getY() > 0;
	}

	/** The achievement toast on screen, if any. */
	private Achievement toast() {
		for (Object p : ((PaintablesModel) Phone.field(game, "model")).getContainer().toArray())
			if (p instanceof Achievement)
				return (Achievement) p;
		return null;
	}

	/** Launches the game and answers No to the sound question. */
	private void launchToMenu() {
		phone = new Phone();
		phone.waitUntil("the sound question", 20000, () -> Phone.field(phone.activity, "touchListener") != null
				&& Phone.field(phone.activity, "touchListener") == Phone.field(phone.activity, "soundScreen"));
		phone.tap(360, 635);
		phone.waitUntil("the menu", 10000, () -> Phone.field(phone.activity, "touchListener") == Phone.field(phone.activity, "menuListener"));
		game = Phone.field(phone.activity, "gameController");
	}

	/** Waits until the given day has begun (its Day banner gone). */
	private void waitForDay(int day) {
		phone.waitUntil("day " + day, 30000, () -> game.getCurrentLvl() == day && game.isGameRunning() && !game.isGamePaused());
	}

	/** Plays the day out as a player: lets a zombie hit the hero once, then shoots at each zombie until the moon sets. */
	private void playDay() {
		Hero hero = Phone.field(game, "hero");
		int hp = hero.getHp();
		phone.waitUntil("a hit on the hero", 45000, () -> hero.getHp() < hp);
		Lane[] lanes = Phone.field(game, "lanes");
		long end = System.currentTimeMillis() + 90000;
		while (!game.isGamePaused()) {
			assertTrue("the day's end", System.currentTimeMillis() < end);
			ZombieArray[] zombies = Phone.field(game, "visibleZombies");
			for (int l = 0; l < lanes.length; l++)
				if (zombies[l].size() > 0 && !game.isGamePaused()) {
					// the first tap moves the hero to the lane, the next fires there
					phone.tap(100, lanes[l].getY() + lanes[l].getHeight() / 2);
					phone.tap(100, lanes[l].getY() + lanes[l].getHeight() / 2);
				}
			phone.waitMs(50);
		}
	}
}
