/*
 * Plays the menu flow of ZombiesMidlet through a Phone: the splash, the sound question, the menu's
 * music and sound toggles, achievements, help's three intros, the exit promotion, and the rate and
 * banner links. Each step is checked by polling: waitUntil turns the main looper until a check
 * passes and fails after its timeout. A check can be a pixel in a placeholder colour, a field read
 * by reflection, or the data of a started activity. A new Phone is launched before each test and
 * closed after it. The SoundManager's sound table is shared across tests, so it is emptied first
 * to make the loaded-sound checks start from nothing.
 */
package com.dorridex.zombiedefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.dorridex.utils.SoundManager;
import com.dorridex.utils.graphics.Drawer;
import com.dorridex.utils.ui.controls.Button;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The jobs of the splash, the sound question and the main menu, played through ZombiesMidlet. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class MenuJobsTest {
	/** Placeholder colours at (10, 10), and the YES button's green. */
	private static final int SPLASH = 0xFF1B1B1B, MENU = 0xFF2A0D0D, HELP_BG = 0xFF101820, PROMOTION = 0xFF391B59, YES_GREEN = 0xFF2E7D32;
	/**
	 * These are keys in the loaded-sounds table: the music is loaded only while music is on, and
	 * each effect only while sound is on, as waitSound checks.
	 */
	private static final String MUSIC = "/sounds/bg.mid";
	private static final String[] EFFECTS = { "/sounds/pistol.mp3", "/sounds/shotgun.mp3", "/sounds/flame.mp3", "/sounds/explosion.mp3", "/sounds/popup.mp3" };

	private Phone phone;

	@Before
	public void launch() {
		// A new process starts with no sounds loaded; the shared SoundManager outlives each test's activity.
		loaded().clear();
		phone = new Phone();
	}

	@After
	public void close() {
		phone.close();
	}

	@Test
	public void splashGivesWayToSoundQuestionAndYesTurnsMusicAndSoundOn() {
		long start = System.currentTimeMillis();
		phone.waitUntil("the splash", 10000, () -> phone.pixel(10, 10) == SPLASH);
		waitQuestion();
		// The 2500 ms bound gives the 3 s splash some slack for timing.
		assertTrue("the splash stays its 3 s", System.currentTimeMillis() - start >= 2500);
		// x 120 is the YES button and x 360 the NO button, both on the row at y 635.
		toMenu(120);
		waitSound(true, true);
	}

	@Test
	public void noTurnsThemOffAndTheMenuTogglesThemByKeysAndTouch() {
		toMenu(360);
		waitSound(false, false);
		phone.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(item("musicItem").isFocused());
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitSound(true, false);
		phone.key(KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(item("startNewItem").isFocused());
		// Each tap toggles one setting: sound on while music stays on, then music off, then sound
		// off.
		phone.tap(item("soundItem"));
		waitSound(true, true);
		phone.tap(item("musicItem"));
		waitSound(false, true);
		phone.tap(item("soundItem"));
		waitSound(false, false);
	}

	@Test
	public void achievementsAndHelpReturnToTheMenuAndSkipQuits() {
		toMenu(120);
		phone.tap(item("achItem"));
		// Waits for both the achievements background and the screen taking keys, so the tap below
		// is not lost.
		phone.waitUntil("the achievements", 10000, () -> phone.pixel(10, 10) == HELP_BG
				&& Phone.field(phone.activity, "keyListener") instanceof AchievementScreen);
		AchievementScreen ach = Phone.field(phone.activity, "achScreen");
		Vector<?> list = Phone.field(Phone.field(ach, "achContainer"), "paintables");
		assertEquals(Strings.ACHIEVEMENTS_LIST.length, list.size());
		phone.tap(Phone.field(ach, "btnClose"));
		phone.waitUntil("the menu after the achievements", 10000, () -> phone.pixel(10, 10) == MENU);

		phone.tap(item("helpItem"));
		GameController game = Phone.field(phone.activity, "gameController");
		Drawer drawer = Phone.field(phone.activity, "drawer");
		// Help plays the story, zombies and weapons intros in turn; each is skipped only once it
		// is both the game's keyListener and in the drawer's container.
		for (Class<?> intro : new Class<?>[] { IntroStory.class, IntroZombies.class, IntroWeapons.class }) {
			phone.waitUntil(intro.getSimpleName(), 10000, () -> intro.isInstance(Phone.field(game, "keyListener"))
					&& drawer.getContainer().contains(Phone.field(game, "keyListener")));
			phone.tap(Phone.field(Phone.field(game, "keyListener"), "btnSkip"));
		}
		phone.waitUntil("the menu after help", 10000, () -> phone.pixel(10, 10) == MENU);
		// Leaving help returns to the menu without starting a game.
		assertFalse(game.isGameRunning());

		toPromotion();
		// The top-right corner holds the promotion's SKIP, which finishes the activity.
		phone.tap(Phone.WIDTH - 10, 10);
		phone.waitUntil("the game finishing on SKIP", 10000, phone.activity::isFinishing);
	}

	@Test
	public void rateOpensTheMarketAndTheBannerItsStorePage() {
		toMenu(120);
		phone.tap(Phone.field(phone.activity, "rateBtn"));
		// Rate starts a market link for this game's package; the banner in the screen's middle
		// opens another app's store page.
		assertEquals("market://details?id=com.dorridex.zombiedefense", started());
		toPromotion();
		phone.tap(240, 400);
		assertEquals("http://play.google.com/store/apps/details?id=com.dorridex.fireworkstouchfree", started());
		phone.waitUntil("the game finishing after the banner", 10000, phone.activity::isFinishing);
	}

	/** Answers the sound question with the button at x and waits for the menu. */
	private void toMenu(int x) {
		waitQuestion();
		phone.tap(x, 635);
		phone.waitUntil("the menu", 10000, () -> phone.pixel(10, 10) == MENU);
	}

	/** Waits for the sound question to show and take touches. */
	private void waitQuestion() {
		phone.waitUntil("the sound question", 20000, () -> phone.pixel(100, 610) == YES_GREEN
				&& Phone.field(phone.activity, "touchListener") instanceof SoundScreen);
	}

	/** Chooses Exit and waits for the promotion page to show and take touches. */
	private void toPromotion() {
		phone.tap(item("quitItem"));
		// The promotion takes touches once touchListener is no longer the menu's listener.
		phone.waitUntil("the promotion page", 10000, () -> phone.pixel(10, 10) == PROMOTION
				&& Phone.field(phone.activity, "touchListener") != Phone.field(phone.activity, "menuListener"));
	}

	private Button item(String name) {
		return Phone.field(phone.activity, name);
	}

	private String started() {
		String[] data = new String[1];
		// A one-slot array lets the lambda keep the value; each nextStarted call takes the next
		// started intent from the shadow activity's queue.
		phone.waitUntil("an activity started", 10000, () -> (data[0] = phone.nextStarted()) != null);
		return data[0];
	}

	private static Hashtable<String, ?> loaded() {
		return Phone.field(SoundManager.get(), "soundsTable");
	}

	/** Waits until the menu labels, GameController and the loaded sounds all show music and sound as given. */
	private void waitSound(boolean music, boolean sound) {
		phone.waitUntil("music " + music + ", sound " + sound, 10000, () -> {
			GameController game = Phone.field(phone.activity, "gameController");
			boolean ok = item("musicItem").getText().equals("Music: " + (music ? "On" : "Off"))
					&& item("soundItem").getText().equals("Sound FX: " + (sound ? "On" : "Off"))
					&& (Boolean) Phone.field(game, "musicOn") == music && (Boolean) Phone.field(game, "soundOn") == sound
					&& loaded().containsKey(MUSIC) == music;
			// Every effect path is checked as well, with &=, so a single wrong effect fails the
			// condition and the wait goes on.
			for (String fx : EFFECTS)
				ok &= loaded().containsKey(fx) == sound;
			return ok;
		});
	}
}
