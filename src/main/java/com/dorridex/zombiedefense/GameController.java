/*
 * Runs the whole play session of a three-lane defense game. It loads images, level and zombie
 * data, and lays out lanes, defenses, hero and bars for the screen size. Every key and touch goes
 * either to the screen that currently holds input (intro, armory, payment, popup, pause box) or to
 * the hero's lane moves and shots. A level runs from startNextLevel, which saves progress and
 * schedules zombie spawns, through startGame's 92 ms movement task, until the moon's path ends the
 * night and finishLevel leads to the armory, the payment screen or the win image. Nearly all
 * timing goes through one shared Timer, and tasks kept in fields and vectors are cancelled by
 * stopGame, pauseGame or cancelPendingTasks. Pausing stores each pending spawn's remaining delay
 * so resume can reschedule it, and progress is written to RMSParams at each level start and
 * cleared when the hero dies.
 */
package com.dorridex.zombiedefense;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.KeyEvent;

import com.dorridex.utils.ActionListener;
import com.dorridex.utils.JarDynamicResourceLoader;
import com.dorridex.utils.KeyListener;
import com.dorridex.utils.RMSParams;
import com.dorridex.utils.ScreenCloseListener;
import com.dorridex.utils.ShowHideListener;
import com.dorridex.utils.SoundManager;
import com.dorridex.utils.Timer;
import com.dorridex.utils.TimerTask;
import com.dorridex.utils.TouchListener;
import com.dorridex.utils.controllers.PaintablesModelController;
import com.dorridex.utils.graphics.BMFont;
import com.dorridex.utils.graphics.GFX;
import com.dorridex.utils.graphics.Paintable;
import com.dorridex.utils.graphics.PaintableArea;
import com.dorridex.utils.graphics.PaintablesModel;
import com.dorridex.utils.graphics.Sprite;
import com.dorridex.utils.ui.controls.Button;
import com.dorridex.utils.ui.controls.Dimensionable;
import com.dorridex.utils.ui.controls.Label;
import com.dorridex.utils.ui.controls.MessageBox;
import com.dorridex.utils.ui.controls.NinePatchImageBG;
import com.dorridex.utils.ui.controls.PaintableImageBG;
import com.dorridex.utils.ui.controls.TextArea;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;
import java.util.Vector;

/**
 * The game's controller controlling all game state.
 */
public class GameController implements KeyListener, TouchListener, ShowHideListener, PaintablesModelController,
				HeroDeathListener, ZombieAttackListener, ZombieDeathListener, ScreenCloseListener,
				AchievementListener, ActionListener, Hero.AnimationFinishListener {

	/**
	 * Percent of a lane's height left free above and below a spawning zombie; for a 50 px lane the
	 * pad is 10 px, so the zombie's vertical offset is drawn from 10 to 39.
	 */
	private static final int ZOMBIE_DY_PADDING = 20;

	/**
	 * Sizes lanes, bullets, defenses and visibleZombies, and bounds the hero's lane moves; lane 0
	 * is the bottom lane.
	 */
	private static final int LANE_NUM = 3;
	/** Level to start the player at */
	private static final int START_LEVEL = 0;
	/** Money to start the game with. */
	private static final int START_MONEY = 0;
	/**
	 * From this level on, finishing a level sends a player who has not bought the game to the
	 * payment screen instead of the armory.
	 */
	private static final int PAYING_LEVEL = 2;
	
	/**
	 * Name of the persistent record; the other RMS_ constants are keys inside it, and saveExists
	 * treats an empty day key as no saved game.
	 */
	private static final String RMS_RECORD = "RMS_Data";
	private static final String RMS_SAVED_AMMO = "SavedAmmo";
	private static final String RMS_SAVED_DAY = "SavedDay";
	private static final String RMS_SAVED_DEFENSE = "SavedDefense";
	private static final String RMS_SAVED_HP = "SavedHP";
	private static final String RMS_SAVED_POINTS = "SavedPoints";
	private static final String RMS_SAVED_BOUGHT_WEAPONS = "SavedWeapons";
	/**
	 * Holds "0" until the weapons intro has been closed once, then "1"; the constructor shows the
	 * intros only while it is "0".
	 */
	private static final String RMS_INTRO_SHOWN = "IntroShown";
	
	/**
	 * These paths double as SoundManager keys: setSoundState and setMusicState load or release
	 * them, and play and stop calls pass the same strings.
	 */
	private static final String SOUND_BG_MUSIC = "/sounds/bg.mid";
	private static final String SOUND_PISTOL = "/sounds/pistol.mp3";
	private static final String SOUND_SHOTGUN = "/sounds/shotgun.mp3";
	private static final String SOUND_FLAME = "/sounds/flame.mp3";
	private static final String SOUND_GRENADE_EXPLOSION = "/sounds/explosion.mp3";
	private static final String SOUND_POPUP = "/sounds/popup.mp3";

	/**
	 * IDs of the two pause box buttons, dispatched in activateAction.
	 */
	private static final int BTN_RESUME = 0;
	private static final int BTN_EXIT = BTN_RESUME + 1;
	
	/** How many milliseconds the game over or victory screen is shown. */
	private static final int NEXT_LEVEL_TIME = 3000;
	/** The health prefentage that will trigger a warning. */
	private static final double HP_WARNING_PERCENTAGE = 0.38;
	/** The money required to show a shotgun unlocked popup. */
	private static final int SHOTGUN_NOTIFICATION = 2000;
	
	/** The levels recommended to use every weapon (since day one) if the player have not yet used that weapon. */
	private static final int[] UNUSED_WEAPON_LEVEL = {0, 5, 8, 10};
	/** Texts to show for unused weapon notifications. */
	private static final String[] UNUSED_WEAPON_TEXT = {"", Strings.UNUSED_SHOTGUN, Strings.UNUSED_FLAME, Strings.UNUSED_GRENADE};

	/**
	 * Every delayed or repeating action here runs on this timer, and a level is stopped by
	 * cancelling the tasks stored below.
	 */
	private Timer sharedTimer;
	/**
	 * moveZombiesTask walks zombies and triggers attacks; delayedActionTask holds the one pending
	 * transition (end of the Day message, level finish, return to the menu); moveBulletsTask
	 * exists only while a lane holds a bullet.
	 */
	private TimerTask moveZombiesTask, delayedActionTask, moveBulletsTask, lvlFinishChecker;

	/**
	 * While set, these get all input instead of the game, except that a pending pass-action lets
	 * one event through; screens set them when shown, and screenClosed or activateAction clear
	 * them.
	 */
	private TouchListener touchListener;
	private KeyListener keyListener;
	private PaintablesModel model;

	private ZombiesMidlet midlet;
	
	/**
	 * True from a press on the strip right of the current lane, where the hero stands, until
	 * release; only then can a drag move the hero to another lane.
	 */
	private boolean heroPressed;

	/**
	 * gameRunning stays true from startGame through pauses and is cleared only on death or after
	 * the final level, which is what resume and hideNotify test; acceptMenuOpen allows the pause
	 * button and back key and is false during a level-end transition.
	 */
	private boolean gameRunning, isNewGame, acceptMenuOpen;
	/** Touch screen support. */
	private Lane[] lanes;
	/**
	 * Top of the city image, set in setDimension just above the top lane; the gradient, city and
	 * ground layers and the moon's path are placed from it.
	 */
	private int cityY;
	/** Raw bullet data organised by lanes. */
	private BulletsArray[] bullets;
	/** Raw zombie data of the current level organised by type. */
	private ZombieArray[] zombieStack;
	/** Currently visible, living zombies organised by lanes. */
	private ZombieArray[] visibleZombies;
	private int bonusLifeBar;
	/** Random number generator. */
	private Random rndGen;
	/** Money gained in the game. */
	private int points;
	/** Current level. */
	private int currentLvl;
	/** Defenses organised by lanes. */
	private Defense[] defenses;
	private Bitmap cityGradiant;
	/**
	 * The sky gradient bitmap is gradiantWidth pixels wide and runs from gradiantY down to the
	 * bottom of the city image; it is tiled across the screen.
	 */
	private int gradiantY, gradiantHeight, gradiantWidth;
	
	private boolean soundOn, musicOn;
	private SoundManager soundMan;

	private Bitmap cityBgImg, groundBgImg, lanePattern, lanePatternEnd;
	private PaintableImageBG backgroundCity;
	private Paintable backgroundGrad;
	private PaintableArea groundBG;

	private int width, height;
	/**
	 * Per-game notification flags, set to true by newGame; healthNotification and shotgunNotShown
	 * are cleared when their popup is queued. showIntro is true while the intros are not yet
	 * recorded as shown.
	 */
	private boolean defenseNotShown, healthNotification, shotgunNotShown,
					flameNotShown, showIntro;
	private StatusBar barBottom;
	private GameStatsBar barTop;
	/**
	 * Size of one hero frame, taken from the pistol strip; the touch tests use heroImgHeight so a
	 * lane's hit band is at least as tall as the hero.
	 */
	private int heroImgWidth, heroImgHeight;

	/** Is it defined as one of those players who already paid? */
	private boolean payingPlayer;

	/**
	 * Created in setMidlet, and only for a player who has not bought the game.
	 */
	private PaymentScreen paymentScreen;

	/**
	 * Shown alone while startNextLevel runs on its own thread after the armory or the intros.
	 */
	ProgressBar progressBar;
	private BMFont font, fontTextZombie, fontHeaderZombie, fontBig;

	private GoogleAnalyticsTracker tracker;
	private AchievementManager achManager;

	/** Manages and shows popups. */
	private PopupManager popupManager;
	/** Truthfully points whether the first zombie of a particular type was reached or not. */
	private boolean[] firstZombie;
	/** Truthfully points whether each of the weapons were used or not. */
	private boolean[] usedWeapons;
	
	private MessageBox pauseBox;
	private ArmoryScreen armoryScreen;
	private LevelsLoader levelLoader;
	/**
	 * Highest level number in the level file; finishing it ends the game with the win image.
	 */
	private int maxLvl;
	private Hero hero;
	private HealthBar heroHp;
	
	private IntroZombies introZombies;
	private IntroWeapons introWeapons;
	private IntroStory introStory;
	private Moon moon;
	/**
	 * Pending spawn, knife and grenade tasks; cancelPendingTasks cancels them and sets the vectors
	 * to null, and spawnTasks is also null once the moon has set.
	 */
	private Vector spawnTasks, knifeTasks, grenadeTasks;
	private RMSParams rms;
	/** A shade painted behind the pause menu. */
	private Paintable pauseShade;
	/**
	 * passAction lets the next input event bypass the active screen; gamePaused blocks shooting,
	 * lane moves, spawning and the moon; helpPressed sends the player back to the menu after the
	 * intros instead of into a level.
	 */
	private boolean passAction, gamePaused, helpPressed;

	/**
	 * Initializes a new game controller.
	 * @param fontNormal Normal font for the menus.
	 * @param fontBig Font to be used to display the level transition.
	 * @param fontTextZombie Font for showing textual data in the game.
	 * @param fontHeaderZombie Font for showing textual data in the intro.
	 * @param context The Android context used for the persistent storage.
	 */
	public GameController(BMFont fontNormal, BMFont fontBig, BMFont fontTextZombie, BMFont fontHeaderZombie, Context context) {
		// The record must exist before Popup and the flags below read from it.
		rms = new RMSParams(RMS_RECORD, context);
		Popup.setRms(rms);
		showIntro = rms.get(RMS_INTRO_SHOWN, "0").equals("0");
		// Any stored value other than "0" counts as a bought game.
		String tmp = rms.get("BoughtGame", "0");
		payingPlayer = !tmp.equals("0");
		heroHp = new HealthBar();
		gameRunning = false;
		// Starts paused and not running, so no game input is acted on until a level starts.
		gamePaused = true;
		isNewGame = true;
		acceptMenuOpen = true;
		sharedTimer = Timer.sharedTimer();
		soundMan = SoundManager.get();
		rndGen = new Random(System.currentTimeMillis());
		points = START_MONEY;
		font = fontNormal;
		this.fontBig = fontBig;
		this.fontTextZombie = fontTextZombie;
		this.fontHeaderZombie = fontHeaderZombie;
		currentLvl = START_LEVEL;

		Bitmap heroImgPistol = null, heroImgShotgun = null, heroImgFlame = null,
			heroImgGrenade = null, moonStrip = null;
		// The lane and bullet arrays are sized here; lanes and defenses are filled below, and the
		// bullet arrays are refilled each level in readCurrentLevelData.
		lanes = new Lane[LANE_NUM];
		bullets = new BulletsArray[LANE_NUM];
		progressBar = new ProgressBar();
		progressBar.setAutoIncrement(true);

		try {
			cityBgImg = JarDynamicResourceLoader.getImage("city_bg.png"); //$NON-NLS-1$
			groundBgImg = JarDynamicResourceLoader.getImage("ground_bg.png"); //$NON-NLS-1$
			moonStrip = JarDynamicResourceLoader.getImage("moon_strip.png"); //$NON-NLS-1$
			heroImgPistol = JarDynamicResourceLoader.getImage("hero_pistol.png"); //$NON-NLS-1$
			heroImgShotgun = JarDynamicResourceLoader.getImage("hero_shotgun.png"); //$NON-NLS-1$
			heroImgFlame = JarDynamicResourceLoader.getImage("hero_flame.png"); //$NON-NLS-1$
			heroImgGrenade = JarDynamicResourceLoader.getImage("hero_grenade.png"); //$NON-NLS-1$
			lanePattern = JarDynamicResourceLoader.getImage("lane_fill.png"); //$NON-NLS-1$
			lanePatternEnd = JarDynamicResourceLoader.getImage("lane_end.png"); //$NON-NLS-1$
			// One defense image per armor type; Defense draws the one matching the hero's current
			// armor.
			Bitmap[] defImg = new Bitmap[Hero.ARMOR_TYPES_NUM];
			defImg[0] = JarDynamicResourceLoader.getImage("armor_planks.png"); //$NON-NLS-1$
			defImg[1] = JarDynamicResourceLoader.getImage("armor_sandbags.png"); //$NON-NLS-1$
			defImg[2] = JarDynamicResourceLoader.getImage("armor_barbwire.png"); //$NON-NLS-1$
			defImg[3] = JarDynamicResourceLoader.getImage("armor_concrete.png"); //$NON-NLS-1$
			defenses = new Defense[LANE_NUM];
			for (int i = 0; i < defenses.length; i++) {
				defenses[i] = new Defense(defImg);
				lanes[i] = new Lane(lanePattern, lanePatternEnd);
			}

			// load levels data
			levelLoader = new LevelsLoader(resourceToByteArray("levels.txt")); //$NON-NLS-1$
			
			// load zombies data
			Zombie.loadZombie(resourceToByteArray("dog.txt")); //$NON-NLS-1$
			// Six zombie definitions are loaded in this order, matching the six per-type slots
			// used by zombieStack, firstZombie and the spawn loop.
			Zombie.loadZombie(resourceToByteArray("grunt.txt")); //$NON-NLS-1$
			Zombie.loadZombie(resourceToByteArray("brute.txt")); //$NON-NLS-1$
			Zombie.loadZombie(resourceToByteArray("commander.txt")); //$NON-NLS-1$
			Zombie.loadZombie(resourceToByteArray("lord.txt")); //$NON-NLS-1$
			Zombie.loadZombie(resourceToByteArray("bomber.txt")); //$NON-NLS-1$

		} catch (IOException e) {
		}

		barBottom = new StatusBar();
		barTop = new GameStatsBar();
		// The pistol image is a horizontal strip of FRAMES_PER_STRIP frames, so one frame is its
		// width divided by that count; a 240 px strip of 4 frames would give 60 px.
		heroImgWidth = heroImgPistol.getWidth() / Hero.FRAMES_PER_STRIP;
		heroImgHeight = heroImgPistol.getHeight();
		hero = new Hero(heroImgPistol, heroImgShotgun, heroImgFlame, heroImgGrenade,
						heroImgWidth, heroImgHeight);
		// heroDied ends the game through lostGame, and animationFinished launches flame and
		// grenade attacks once the hero's attack animation ends.
		hero.setDeathListener(this);
		hero.setAnimationFinishedListener(this);
		hero.setHealthBar(heroHp);
		armoryScreen = new ArmoryScreen(hero);

		// Needs the level file read above.
		maxLvl = levelLoader.getMaxLevels();

		initPauseBox();
		// The moon sheet holds FRAMES_COLS by FRAMES_ROWS frames, so each frame is the sheet size
		// divided by those counts.
		moon = new Moon(moonStrip, moonStrip.getWidth() / Moon.FRAMES_COLS,
						moonStrip.getHeight() / Moon.FRAMES_ROWS);
	}

	/**
	 * Initializes the city and ground background Paintables.
	 */
	private void initBackground() {
		// Called from setDimension after cityY is known; the city image is stretched to the screen
		// width and keeps its height.
		cityBgImg = Bitmap.createScaledBitmap(cityBgImg, width, cityBgImg.getHeight(), true);
		gradiantY = 0;
		// The gradient covers the sky from the top down to the bottom of the city image, so it
		// also sits behind the city layer.
		gradiantHeight = cityY + cityBgImg.getHeight() - gradiantY;
		gradiantWidth = 10;
		int rgb[] = new int[gradiantWidth * gradiantHeight];
		// vertical sky gradient, from black towards blue
		int c1 = 0xFF000000;
		final int c2 = 0xFF0000FF;
		// Red and green start and end at 0, and blue runs from 0 to the blue of c2, which is 255,
		// so only blue changes down the bitmap.
		float r1 = 0, g1 = 0, b1 = 0;
		int r2 = 0, g2 = 0, b2 = (c2 & 0xff);
		final int originalR = (int) r1, originalG = (int) g1, originalB = (int) b1;
		// Per-row step; for a 255 px tall gradient deltaB is 1, so blue rises by one each row.
		final float deltaR = (r2 - r1) / gradiantHeight,
				deltaG = (g2 - g1) / gradiantHeight,
				deltaB = (b2 - b1) / gradiantHeight;
		int i;
		for (i = 0; i < rgb.length; i++) {
			rgb[i] = c1;
			// The color advances only at the first pixel of each row, every gradiantWidth pixels,
			// after that pixel has been written, and is then clamped so it never passes its
			// target.
			if (i % gradiantWidth == 0) {
				r1 += deltaR;
				if (originalR < 0)
					r1 = Math.min(r1, r2);
				else
					r1 = Math.max(r1, r2);
				g1 += deltaG;
				if (originalG < 0)
					g1 = Math.min(g1, g2);
				else
					g1 = Math.max(g1, g2);
				b1 += deltaB;
				// Blue climbs toward b2, so it is capped with min; red and green have zero steps
				// and stay 0.
				if (originalB < b2)
					b1 = Math.min(b1, b2);
				else
					b1 = Math.max(b1, b2);
				c1 = 0xFF000000;
				// Packs the three channels into an opaque ARGB int for the following pixels.
				c1 |= ((int) r1) << 16;
				c1 |= ((int) g1) << 8;
				c1 |= (int) b1;
			}
		}
		cityGradiant = Bitmap.createBitmap(rgb, gradiantWidth, gradiantHeight,
										Bitmap.Config.ARGB_8888);
		// Paints the narrow gradient strip repeated across the full width at gradiantY.
		backgroundGrad = new Paintable() {
			@Override
			public void paint(Canvas g) {
				GFX.fillGraphicsWithImageHorizontal(g, cityGradiant, 0, width, gradiantY);
			}
		};
		backgroundCity = new PaintableImageBG(cityBgImg, PaintableImageBG.MODE_CENTERED);
		backgroundCity.setPos(0, cityY);
		backgroundCity.setDimension(width, cityBgImg.getHeight());
		// The ground is tiled from the bottom of the city image down to the top of the bottom
		// status bar.
		groundBG = new PaintableImageBG(groundBgImg, PaintableImageBG.MODE_TILED);
		groundBG.setPos(0, cityY + cityBgImg.getHeight());
		groundBG.setDimension(width, height - barBottom.getHeight() - (cityY + cityBgImg.getHeight()));
	}

	/**
	 * Initializes the pause screen.
	 */
	private void initPauseBox() {
		// Builds the pause box once from nine border images and two button image pairs; its size,
		// position and text are set later in setDimension.
		try {
			Bitmap topLeft = JarDynamicResourceLoader.getImage("pause_topleft.png"); //$NON-NLS-1$
			Bitmap topCenter = JarDynamicResourceLoader.getImage("pause_top.png"); //$NON-NLS-1$
			Bitmap topRight = JarDynamicResourceLoader.getImage("pause_topright.png"); //$NON-NLS-1$
			Bitmap leftFill = JarDynamicResourceLoader.getImage("pause_left.png"); //$NON-NLS-1$
			Bitmap centerFill = JarDynamicResourceLoader.getImage("pause_center.png"); //$NON-NLS-1$
			Bitmap rightFill = JarDynamicResourceLoader.getImage("pause_right.png"); //$NON-NLS-1$
			Bitmap bottomLeft = JarDynamicResourceLoader.getImage("pause_bottomleft.png"); //$NON-NLS-1$
			Bitmap bottomCenter = JarDynamicResourceLoader.getImage("pause_bottom.png"); //$NON-NLS-1$
			Bitmap bottomRight = JarDynamicResourceLoader.getImage("pause_bottomright.png"); //$NON-NLS-1$
			Bitmap exitUpImg = JarDynamicResourceLoader.getImage("exit_raised.png"); //$NON-NLS-1$
			Bitmap exitDownImg = JarDynamicResourceLoader.getImage("exit_down.png"); //$NON-NLS-1$
			Bitmap resumeUpImg = JarDynamicResourceLoader.getImage("play_raised.png"); //$NON-NLS-1$
			Bitmap resumeDownImg = JarDynamicResourceLoader.getImage("play_down.png"); //$NON-NLS-1$
			pauseBox = new MessageBox();
			pauseBox.setTextHeader(""); //$NON-NLS-1$
			TextArea txtBody = new TextArea();
			txtBody.setColorText(0xffffffff);
			txtBody.setHasColorBackground(false);
			txtBody.setDrawFrame(false);
			txtBody.setTextDirection(BMFont.LTR);
			txtBody.setAnchor(com.dorridex.utils.Utils.HCENTER | com.dorridex.utils.Utils.VCENTER);
			txtBody.setFont(fontHeaderZombie);
			pauseBox.setFont(font);
			pauseBox.setFontBig(fontBig);
			pauseBox.setTextArea(txtBody);
			pauseBox.setBackground(new NinePatchImageBG(	topLeft, topCenter, topRight,
															leftFill, centerFill, rightFill,
															bottomLeft, bottomCenter, bottomRight));
			Button btnResume = new Button(BTN_RESUME);
			btnResume.setListener(this);
			btnResume.setNormalBackground(new PaintableImageBG(	resumeUpImg,
																PaintableImageBG.MODE_CENTERED));
			btnResume.setDownBackground(new PaintableImageBG(	resumeDownImg,
																PaintableImageBG.MODE_CENTERED));
			// Each button is 1.5 times its image wide and its image plus twice the bottom border
			// tall, leaving a margin around the centered image.
			btnResume.setDimension((int) (resumeUpImg.getWidth() * 1.5),
									resumeUpImg.getHeight()
											+ bottomCenter.getHeight() * 2);
			Button btnExit = new Button(BTN_EXIT);
			btnExit.setListener(this);
			btnExit.setNormalBackground(new PaintableImageBG(exitUpImg,
																PaintableImageBG.MODE_CENTERED));
			btnExit.setDownBackground(new PaintableImageBG(	exitDownImg,
															PaintableImageBG.MODE_CENTERED));
			btnExit.setDimension((int) (exitUpImg.getWidth() * 1.5),
								exitUpImg.getHeight()
										+ bottomCenter.getHeight() * 2);
			// Resume is the left button and exit the right; both report to activateAction, which
			// tells them apart by ID.
			pauseBox.setButtons(new Button[] { btnExit, btnResume });
			pauseBox.setLeftButton(btnResume);
			pauseBox.setRightButton(btnExit);
			pauseBox.setShowCloseButton(false);
		} catch (IOException e) {
		}
	}

	/**
	 * Sets the achievement manager to use.
	 * @param achManager The achievement manager to use.
	 */
	public void setAchievementManager(AchievementManager achManager) {
		// The manager reports unlocked achievements back to achievementUnlocked, and the armory
		// gets the same manager.
		this.achManager = achManager;
		this.achManager.setAchievementListener(this);
		armoryScreen.setAchievementManager(achManager);
	}

	/**
	 * Reads a bundled resource fully into memory in 500-byte chunks; returns null if it cannot be
	 * opened or read, and closes the stream in every case where it was opened.
	 */
	private byte[] resourceToByteArray(String resource) {
		InputStream is = null;
		try {
			is = JarDynamicResourceLoader.getResource(resource);
			byte[] buffer = new byte[500];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int r;
			// Ends when read returns 0 or -1.
			while ((r = is.read(buffer)) > 0) {
				bos.write(buffer, 0, r);
			}
			return bos.toByteArray();
		} catch (Exception e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

	/**
	 * Set the controllable area dimensions. Moves and resizes controllable
	 * Paintables to match new area.
	 * @param width The width of the game's area.
	 * @param height The height of the game's area.
	 */
	public void setDimension(int width, int height) {
		// Must run before a level starts: it positions lanes, defenses and hero, sizes the pause
		// box and rebuilds the background. barBottom.init has to come first because the bar's
		// height comes from its loaded image.
		this.width = width;
		this.height = height;
		// Three quarters of the width and a tenth of the height, capped at 50 px, centered two
		// bar-heights above the bottom.
		progressBar.setDimension((int) (width * 3 / 4f), (int) Math.min(height / 10f, 50));
		progressBar.setPos(width / 2 - progressBar.getWidth() / 2,
							height - progressBar.getHeight() * 2);
		barBottom.init();
		barBottom.setDimension(width, barBottom.barFillImg.getHeight());
		barBottom.setPos(0, height - barBottom.getHeight());
		int laneY = height - barBottom.getHeight();
		barTop.init();
		barTop.setDimension(BMFont.getFont("text").stringWidth("XXXXXXXXXXX"), barTop.getPrefHeight()); //$NON-NLS-1$
		// Lanes stack upward from the bottom bar, laneH tall with 5 px gaps, each one width/16
		// shorter; width 480, height 320, bar 40, lane 50 and hero 60 give widths 420, 390, 360 at
		// y 225, 170, 115.
		int dx = width / 16;
		int laneW = width - hero.getWidth();
		int laneH = lanePattern.getHeight();
		int laneX = 0;
		int laneYDelta = 5;
		for (int g = 0; g < LANE_NUM; g++) {
			laneY -= laneH + laneYDelta;
			lanes[g].setDimension(laneW, laneH);
			lanes[g].setPos(laneX, laneY);
			// Each defense is right-aligned 5 px past its lane's end and bottom-aligned with the
			// lane.
			defenses[g].setPos(laneX + laneW - defenses[g].getWidth() + 5,
								laneY + laneH - defenses[g].getHeight());
			laneW -= dx;
		}
		// The city image ends just above the top lane's gap; in the example above cityY is 110
		// minus the city image height.
		cityY = laneY - laneYDelta - cityBgImg.getHeight();
		// The default position centers the hero vertically on a lane's height, a third of the way
		// into the defense.
		int dy = (lanes[1].getHeight() - hero.getHeight()) / 2;
		int lane = hero.getCurrentLane();
		hero.setDefaultPosition(defenses[lane].getX() + defenses[lane].getWidth() / 3,
								lanes[lane].getY() + dy);
		pauseBox.setDimension(width * 3 / 4, height * 2 / 4);
		pauseBox.setPos(width / 8, height / 4);
		pauseBox.setButtons(pauseBox.getButtons());
		// The text area takes the box height minus 1.2 button heights, leaving room for the
		// buttons.
		pauseBox.getTextArea().setDimension(width * 3 / 4, (int) (height * 2 / 4 - pauseBox.getButtons()[0].getHeight() * 1.2));
		pauseBox.getTextArea().setText(Strings.RETURN_TO_GAME);
		initBackground();
	}

	/**
	 * Called by the midlet to start a new game.
	 * @param loadSave Should the game try to load the last saved game?
	 */
	public void newGame(boolean loadSave) {
		// Called by the midlet; rebuilds the popup manager and per-game flags, resets progress,
		// optionally restores the save over those defaults, then shows the intros or starts a
		// level.
		heroPressed = false;
		isNewGame = true;
		sharedTimer.checkTasks();
		popupManager = new PopupManager(this);
		firstZombie = new boolean[6];
		for (int i = 0; i < firstZombie.length; i++)
			firstZombie[i] = true;
		usedWeapons = new boolean[4];
		// The pistol slot counts as used from the start, so no unused-weapon popup is raised for
		// it.
		usedWeapons[0] = true;
		for (int i = 1; i < usedWeapons.length; i++)
			usedWeapons[i] = false;
		healthNotification = shotgunNotShown = flameNotShown = defenseNotShown = true;
		passAction = false;
		if (musicOn) {
			soundMan.stopSound(SOUND_BG_MUSIC);
		}
		// resetAll must come before loadGame: it sets the level to START_LEVEL and money to
		// START_MONEY, which loadGame then overwrites.
		resetAll();
		// Full health first; loadGame replaces it with the saved HP when a save exists.
		hero.setHp(hero.getMaxHp());
		if (loadSave) {
			loadGame();
		}
		if (showIntro) {
			showIntros();
		} else {
			// startNextLevel increments the level, so a fresh game plays level 1 and a loaded save
			// replays the level after the last one saved.
			startNextLevel();
		}
	}

	/**
	 * Resumes the game if it was running.
	 */
	public void resume() {
		// Only a game still running, paused but not ended, resumes: zombies unfreeze, spawns are
		// rescheduled with the remaining delays pauseGame stored, and movement restarts.
		if (gameRunning) {
			for (int l = 0; l < LANE_NUM; l++) {
				for (int z = 0; z < visibleZombies[l].size(); z++) {
					visibleZombies[l].getZombieAtIndex(z).setFrozen(false);
				}
			}
			if (spawnTasks != null) {
				// The cancelled originals are dropped and fresh SpawnZombieTasks for the same
				// zombies and remaining delays are stored and scheduled; a spawn 5000 ms out that
				// was paused after 2000 ms comes back with 3000 ms.
				SpawnZombieTask[] spawnTasksArray = new SpawnZombieTask[spawnTasks.size()];
				spawnTasks.copyInto(spawnTasksArray);
				spawnTasks.removeAllElements();
				for (int i = 0; i < spawnTasksArray.length; i++) {
					SpawnZombieTask spawnTask = new SpawnZombieTask(spawnTasksArray[i].zombie,
																	spawnTasksArray[i].delay);
					spawnTasks.addElement(spawnTask);
					sharedTimer.scheduleTask(spawnTask);
				}
			} else {
				// The moon has set and stopGame() cancelled the level's finish: schedule it again.
				scheduleFinishLevel();
			}
			startGame();
		}
	}

	/** The level finishes a second after the moon has set. */
	private void scheduleFinishLevel() {
		// Kept in delayedActionTask so stopGame or cancelPendingTasks can cancel it if the player
		// pauses within that second.
		sharedTimer.scheduleTask(delayedActionTask = new TimerTask(1000) {
			@Override
			public void run() {
				finishLevel();
			}
		});
	}

	/**
	 * Show intro screens, starting with the intro story screen.
	 */
	private void showIntros() {
		// Shows an animated loading text at once and builds the three intro screens in a timer
		// task; each reports to screenClosed, which chains story, zombies and weapons.
		final GameController controller = this;
		model.removeAll();
		touchListener = null;
		keyListener = null;
		model.addPaintable(new Paintable() {
			// Centered using the width with three dots, so the text stays put while the dots
			// cycle.
			int xPos = width / 2 - fontHeaderZombie.stringWidth(Strings.LOADING + "...") / 2;
			String dots = "...";
			long time = System.currentTimeMillis();

			@Override
			public void paint(Canvas g) {
				fontHeaderZombie.drawString(g, Strings.LOADING + dots, xPos,
											height / 2 - fontHeaderZombie.fontHeight() / 2,
											0xFFFF0000, BMFont.LTR);
				// Every 200 ms one dot is added, wrapping from three dots back to none.
				if (System.currentTimeMillis() - time > 200) {
					dots = dots + ".";
					if (dots.length() > 3) {
						dots = "";
					}
					time = System.currentTimeMillis();
				}
			}
		});
		// Runs on the shared timer, after the loading text has been added for painting.
		sharedTimer.scheduleTask(new TimerTask(0) {
			@Override
			public void run() {
				introStory = new IntroStory();
				introStory.setPos(0, 0);
				introStory.setDimension(width, height);
				introStory.setScreenCloseListener(controller);
				touchListener = introStory;
				keyListener = introStory;
				introZombies = new IntroZombies();
				introZombies.setPos(0, 0);
				introZombies.setDimension(width, height);
				introZombies.setScreenCloseListener(controller);
				introWeapons = new IntroWeapons();
				introWeapons.setPos(0, 0);
				introWeapons.setDimension(width, height);
				introWeapons.setScreenCloseListener(controller);
				model.addPaintable(introStory);
				introStory.show();
			}
		});
	}

	/**
	 * Removes pending zombies and bullets after the final level.
	 */
	private void removeAllObjectsAfterStrike() {
		// zombieStack is indexed by zombie type; this loop clears its indices 0 to LANE_NUM - 1
		// together with each lane's bullets.
		for (int i = 0; i < LANE_NUM; i++) {
			zombieStack[i].removeAll();
			bullets[i].removeAll();
		}
	}

	/**
	 * Rebuilds the model's paintables to fit the game's beginning.
	 */
	private void showPaintables() {
		// Paint order sets depth: sky gradient, moon, city, ground, then lanes, defenses and
		// zombies from the top lane down so lower lanes overlap higher ones, and finally the hero
		// and both bars.
		model.removeAll();
		model.addPaintable(backgroundGrad);
		model.addPaintable(moon);
		model.addPaintable(backgroundCity);
		model.addPaintable(groundBG);
		int i;
		for (i = LANE_NUM - 1; i >= 0; i--) {
			model.addPaintable(lanes[i]);
		}
		for (i = LANE_NUM - 1; i >= 0; i--) {
			model.addPaintable(defenses[i]);
		}
		for (i = LANE_NUM - 1; i >= 0; i--) {
			model.addPaintable(visibleZombies[i]);
		}
		model.addPaintable(hero);
		model.addPaintable(barBottom);
		model.addPaintable(barTop);
	}

	/**
	 * Removes all zombies from the game.
	 */
	private void removeAllZombies() {
		for (int i = 0; i < zombieStack.length; i++) {
			zombieStack[i].removeAll();
		}
		for (int i = 0; i < visibleZombies.length; i++) {
			visibleZombies[i].removeAll();
		}
	}

	/**
	 * Called when the player died.
	 */
	private void lostGame() {
		// Stops everything, clears the save so the lost run cannot be continued, and shows the
		// game-over image for NEXT_LEVEL_TIME before resetting and returning to the menu.
		model.removeAll();
		if (musicOn) {
			soundMan.stopSound(SOUND_BG_MUSIC, true);
		}
		cancelPendingTasks();
		removeAllZombies();
		clearSavedGame();
		acceptMenuOpen = true;
		gameRunning = false;
		isNewGame = true;
		midlet.gameEnded();
		model.addPaintable(new Paintable() {
			private int w, h;
			int centerX, centerY;
			double maxLength;
			private int[] bitmap = null;
			private Bitmap imgOrig = null;
			private boolean hadError = false;
			@Override
			public void paint(Canvas g) {
				// On the first paint the image is loaded, scaled to the screen and copied into an
				// int array; any failure switches to plain drawing of the image.
				if (bitmap == null && !hadError) {
					try {
						Bitmap img = JarDynamicResourceLoader.getImage("gameover.jpg", false); //$NON-NLS-1$
						if (img.getHeight() != height || img.getWidth() != width) {
							img = Bitmap.createScaledBitmap(img, width, height, true);
						}
						w = img.getWidth();
						h = img.getHeight();
						bitmap = new int[w * h];
						img.getPixels(bitmap, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
						centerX = w / 2;
						centerY = h / 2;
						maxLength = Math.sqrt(centerY * centerY + centerX * centerX);
					} catch (Throwable e) {
						hadError = true;
						e.printStackTrace();
					}
				}
				if (hadError) {
					// On the error path, the first paint after the failure only loads the image;
					// it is drawn from the next paint on.
					try {
						if (imgOrig == null) {
							imgOrig = JarDynamicResourceLoader.getImage("gameover.jpg", false); //$NON-NLS-1$
							if (imgOrig.getHeight() != height || imgOrig.getWidth() != width) {
								imgOrig = Bitmap.createScaledBitmap(imgOrig, width, height, true);
							}
						} else
							g.drawBitmap(imgOrig, 0, 0, null);
					} catch (Throwable e) {
					}
				} else {
					// Draws the array, then tints it for the next frame, so the red deepens a
					// little with every paint.
					g.drawBitmap(bitmap, 0, w, 0, 0, w, h, false, null);
					// gradually tint the picture red, stronger towards the edges
					for (int x = 0; x < w; x++) {
						int dx = x - centerX;
						int dx_pow = dx * dx;
						for (int y = 0; y < h; y++) {
							int dy = y - centerY;
							// Target red grows with distance from the center, from 47 at the
							// center to 239 at the corners; a pixel below it moves halfway each
							// frame, so a corner pixel with red 0 becomes 119, then 179, then 209.
							int r = (int) (Math.sqrt(dy * dy + dx_pow) / maxLength * 192) + 47;
							int rgb = bitmap[w * y + x];
							if (GFX.colorR(rgb) < r)
								bitmap[w * y + x] = GFX.makeRGB((GFX.colorR(rgb) + r) / 2, GFX.colorG(rgb), GFX.colorB(rgb));
						}
					}
				}
			}
		});
		// After NEXT_LEVEL_TIME the run is reset to its defaults and the midlet's menu is shown.
		sharedTimer.scheduleTask(new TimerTask(NEXT_LEVEL_TIME) {
			@Override
			public void run() {
				resetAll();
				isNewGame = true;
				midlet.gameEnded();
				showMenu();
			}
		});
	}

	/**
	 * Cancels all pending tasks, both those controlled by this object and
	 * those left by in-game objects.
	 */
	private synchronized void cancelPendingTasks() {
		// Cancels every timer task tied to the current level, including each visible zombie's own
		// tasks and the hero's, and nulls the task vectors so later code sees no pending spawns.
		if (delayedActionTask != null) {
			delayedActionTask.cancel();
		}
		delayedActionTask = null;
		if (spawnTasks != null) {
			for (int i = 0; i < spawnTasks.size(); i++) {
				((TimerTask) spawnTasks.elementAt(i)).cancel();
			}
			spawnTasks = null;
		}
		if (visibleZombies != null) {
			for (int i = 0; i < LANE_NUM; i++) {
				if (visibleZombies[i] != null) {
					for (int j = 0; j < visibleZombies[i].size(); j++) {
						visibleZombies[i].getZombieAtIndex(j).cancelTasks();
					}
				}
			}
		}
		if (grenadeTasks != null) {
			for (int i = 0; i < grenadeTasks.size(); i++) {
				((TimerTask) grenadeTasks.elementAt(i)).cancel();
			}
			grenadeTasks = null;
		}
		if (knifeTasks != null) {
			for (int i = 0; i < knifeTasks.size(); i++) {
				((TimerTask) knifeTasks.elementAt(i)).cancel();
			}
			knifeTasks = null;
		}
		hero.cancelTasks();
		if (moveZombiesTask != null) {
			moveZombiesTask.cancel();
		}
		if (lvlFinishChecker != null) {
			lvlFinishChecker.cancel();
			lvlFinishChecker = null;
		}
	}

	/**
	 * Called when the player finished the level.
	 */
	private synchronized void finishLevel() {
		// Reports the level and money to the analytics tracker when one is set.
		if (tracker != null) {
			tracker.trackEvent("In_Game", "Level_Reached", "" + currentLvl, currentLvl);
			tracker.trackEvent("In_Game", "Money_Earned", "level" + currentLvl, points);
		}
		if (achManager != null) {
			achManager.levelCompleted(hero, currentLvl);
		}
		if (musicOn) {
			soundMan.stopSound(SOUND_BG_MUSIC, true);
		}
		// Tasks are cancelled before stopGame so nothing spawns or moves during the transition,
		// and acceptMenuOpen false keeps the pause control out of it.
		cancelPendingTasks();
		stopGame();
		isNewGame = true;
		acceptMenuOpen = false;
		// Before the last level the player goes to the armory, or from PAYING_LEVEL on to the
		// payment screen if the game isn't bought. After it, the win image is shown for
		// NEXT_LEVEL_TIME and then the menu opens.
		if (currentLvl < maxLvl) {
			midlet.showAd();
			if (!payingPlayer && currentLvl >= PAYING_LEVEL)
				showPaymentMessage();
			else
				showArmory();
		} else {
			// Finished final level
			gameRunning = false;
			// Final level: the board is cleared and the win image is painted, scaled to the screen
			// on its first paint and centered on black.
			model.removeAll();
			removeAllObjectsAfterStrike();
			model.addPaintable(new Paintable() {
				private Bitmap finishedImg = null;

				@Override
				public void paint(Canvas g) {
					if (finishedImg == null) {
						try {
							finishedImg = JarDynamicResourceLoader.getImage("win.jpg", false); //$NON-NLS-1$
							if (finishedImg.getHeight() != height
									|| finishedImg.getWidth() != width) {
								finishedImg = Bitmap.createScaledBitmap(
																	finishedImg,
																	width,
																	height,
																	true);
							}
						} catch (IOException e) {
						}
					}
					GFX.drawImageCenterScreen(g, finishedImg, width, height,
												0xFF000000);
				}
			});
			// Held in delayedActionTask so a stop within those NEXT_LEVEL_TIME ms can cancel it.
			sharedTimer.scheduleTask(delayedActionTask = new TimerTask(NEXT_LEVEL_TIME) {
				@Override
				public void run() {
					midlet.gameEnded();
					delayedActionTask = null;
					acceptMenuOpen = true;
					showMenu();
				}
			});
		}
	}

	/**
	 * Prepares for the next level to be played and shows the
	 * "Day X" message before it starts.
	 */
	private void startNextLevel() {
		// Runs from newGame, or on its own thread after the armory or intros. saveGame runs before
		// currentLvl++, so the stored day is the last level finished: after day 3 the save holds
		// 3, day 4 starts, and loading later replays day 4.
		midlet.loadNewAd();
		saveGame();
		barTop.lblMoney.setText(Strings.CURRENCY + points);
		// Each level starts with the hero standing on the default lane and its health bar matching
		// its HP.
		updateHeroLane(Hero.DEFAULT_LANE);
		hero.setState(Hero.STATE_STANDING);
		heroHp.setCurrentValue(hero.getHp());
		// The moon sprite advances one frame per level; resetAll returns it to frame 0.
		moon.nextFrame();
		currentLvl++;
		readCurrentLevelData();
		// The defenses take the armor type bought in the armory.
		for (int i = 0; i < defenses.length; i++)
			defenses[i].updateType();
		showPaintables();
		final Level lvl = levelLoader.getCurrentLevel();
		barTop.lblDay.setText(Strings.DAY + ": " + lvl.getNumber());
		// The moon's path starts now but only advances while the game runs unpaused, so it waits
		// until the Day message ends and startGame runs.
		moon.addMoveTask();
		// A self-animating "Day N" message that rises, fades and then starts the level.
		Paintable nextDayMsg = new Paintable() {
			BMFont font =  BMFont.getFont("mainmenu");
			int color, startY = height * 2 / 3, deltaY = 1, alpha = 255,
					dayWidth = font.stringWidth(Strings.DAY);
			@Override
			public void paint(Canvas g) {
				final String levelNumber = "" + currentLvl;
				final int levelWidth = font.stringWidth(levelNumber);
				// Dark red with the current alpha in the top byte.
				color = 0x8b0000 | (alpha << 24);
				font.drawStringWithAlpha(g, Strings.DAY, width / 2 - dayWidth / 2,
											startY - font.fontHeight() / 2,
											color, BMFont.LTR);
				font.drawStringWithAlpha(g, levelNumber, width / 2 - levelWidth / 2,
											startY + font.fontHeight() / 2,
											color, BMFont.LTR);
				// The text rises by 1, 2, 3… px per frame, accelerating, until mid-screen. Then it
				// fades by 10 alpha per frame, and at 10 or below the level starts, once.
				if (startY > height / 2)
					startY -= deltaY++;
				// From alpha 255 the fade takes 25 frames to reach 5, and that frame is the only
				// one that schedules the start.
				if (startY <= height / 2 && alpha > 10) {
					alpha -= 10;
					if (alpha <= 10) {
						final Paintable o = this;
						// The start goes through the timer and is kept in delayedActionTask, so
						// stopping the game during the message can cancel it.
						sharedTimer.scheduleTask(delayedActionTask = new TimerTask(0) {

							@Override
							public void run() {
								acceptMenuOpen = true;
								model.removePaintable(o);
								// startGame runs before the spawns are scheduled, and spawnTasks
								// is rebuilt for this level.
								startGame();
								spawnTasks = new Vector();
								// prepare zombies spawning
								for (int zombieType = 0; zombieType < 6; zombieType++) {
									// first time interval is deterministic
									int spawnDelay = lvl.getInitDelay(zombieType);
									// Delays build up per type: with an initial delay of 2000 ms
									// and random steps of 1500 and 800, the first three zombies of
									// that type spawn at 2000, 3500 and 4300 ms.
									for (int i = 0; i < zombieStack[zombieType].size(); i++) {
										Zombie zombie = zombieStack[zombieType].getZombieAtIndex(i);
										TimerTask task = new SpawnZombieTask(zombie, spawnDelay);
										spawnTasks.addElement(task);
										sharedTimer.scheduleTask(task);
										// the rest of the time intervals are randomly selected
										spawnDelay += lvl.getRndDelay(zombieType);
									}
								}
								delayedActionTask = null;
								// Queued after the spawns so the unused-weapon popup appears once
								// the level is under way.
								checkForUnusedWeapons();
							}
							
						});
					}
				}
			}
		};
		model.addPaintable(nextDayMsg);
	}

	/**
	 * Reads the data for the current level.
	 */
	private void readCurrentLevelData() {
		// Selects the level in the loader and rebuilds the per-level arrays: zombieStack per type
		// from the level data, and empty visibleZombies and bullets per lane.
		levelLoader.setLevel(currentLvl);
		final Level lvl = levelLoader.getCurrentLevel();
		barTop.lblDay.setText(Strings.DAY + ": " + lvl.getNumber());
		// read zombie data
		zombieStack = new ZombieArray[6];
		visibleZombies = new ZombieArray[LANE_NUM];
		int i;
		for (i = 0; i < 6; i++) {
			zombieStack[i] = lvl.getZombies(i);
			for (int j = 0; j < zombieStack[i].size(); j++) {
				// Every attack of these zombies comes back to zombieAttack.
				zombieStack[i].getZombieAtIndex(j).setAttackListener(this);
			}
		}
		for (i = 0; i < LANE_NUM; i++) {
			visibleZombies[i] = new ZombieArray();
			bullets[i] = new BulletsArray();
		}
	}

	/**
	 * Change the lane the hero is currently positioned on.
	 * @param lane The new lane to set the hero to.
	 */
	private synchronized void updateHeroLane(int lane) {
		// Places the hero a third of the way into its lane's defense and lifts it so its bottom
		// sits at the lane's vertical center; a 50 px lane and a 40 px hero give dy = -15.
		hero.setCurrentLane(lane);
		int dy = (lanes[lane].getHeight() / 2 - hero.getHeight());
		hero.setPosition(	defenses[lane].getX() + defenses[lane].getWidth()
									/ 3, lanes[lane].getY() + dy);
	}

	/**
	 * Called when the player shoots the current weapon.
	 */
	private void heroShot() {
		// Instant weapons do their damage here; other weapons only report the shot and do their
		// work in animationFinished when the hero's animation ends.
		Weapon w = hero.getCurrentWeapon();
		if (achManager != null) {
			achManager.weaponShot(w.getType());
		}
		if (!w.isInstant()) {
			return;
		}
		// Types 0 and 1 have a firing sound; the hit itself is resolved below for any instant
		// type.
		switch (w.getType()) {
		case 0:
			if (soundOn) {
				soundMan.playSound(SOUND_PISTOL);
			}
			break;
		case 1:
			if (soundOn) {
				soundMan.playSound(SOUND_SHOTGUN);
			}
		}
		// get the zombie that took place in front of the hero
		int lane = hero.getCurrentLane();
		// Defenses sit at the right end of each lane, so the zombie with the largest x is the
		// nearest; zombies in state 0 are skipped, and after the first candidate only a living
		// zombie can replace it.
		if (visibleZombies[lane].size() > 0) {
			Zombie closestZombie = null;
			for (int i = 0; i < visibleZombies[lane].size(); i++) {
				Zombie z = visibleZombies[lane].getZombieAtIndex(i);
				if (z.getState() != 0) {
					if (closestZombie == null
						|| (z.getX() > closestZombie.getX() && z.getHp() > 0)) {
						closestZombie = z;
					}
				}
			}
			if (w.isSplash() && closestZombie != null) {
				// The splash radius is a percent of the lane width, and zombies within it take
				// damage falling off linearly: radius 20 on a 300 px lane gives 60 px, and a
				// zombie 30 px behind the target takes half damage.
				int rad = (int) (w.getRadius() / 100f * lanes[lane].getWidth());
				for (int i = 0; i < visibleZombies[lane].size(); i++) {
					Zombie z = visibleZombies[lane].getZombieAtIndex(i);
					if (z != closestZombie && z.getState() != 0) {
						int distance = closestZombie.getX() - z.getX();
						// A zombie ahead of the target gets distance 0 and full damage.
						if (distance < 0)
							distance = 0;
						if (distance < rad)
							z.hit((int) (((double) rad - distance) / rad * w.getDmg()),
									  w.getType());
					}
				}
			}
			if (closestZombie != null) {
				closestZombie.hit(w.getDmg(), w.getType());
			}
		}
	}

	/**
	 * The hero calls this when an attack animation ends; the flame hits the lane at once and a
	 * grenade starts a flight task, while other weapon types return before any bullet is created.
	 */
	@Override
	public void animationFinished() {
		// hero finished attack animation
		final Weapon w = hero.getCurrentWeapon();
		Bitmap bulletImg = null;
		try {
			switch (w.getType()) {
			case 2:
				if (soundOn) {
					soundMan.playSound(SOUND_FLAME);
				}
				bulletImg = JarDynamicResourceLoader.getImage("flame.png"); //$NON-NLS-1$
				int lane = hero.getCurrentLane();
				// The flame image is centered vertically on the hero and starts a third of its
				// width left of the hero's x.
				int dy = (hero.getHeight() - bulletImg.getHeight()) / 2;
				new Explosion(	bulletImg, hero.getX() - bulletImg.getWidth() / 3,
								hero.getY() + dy);
				// Every zombie in the lane whose right edge reaches within rad of the hero takes
				// full damage.
				int rad = (int) (w.getRadius() / 100f * lanes[lane].getWidth());
				for (int i = 0; i < visibleZombies[lane].size(); i++) {
					Zombie z = visibleZombies[lane].getZombieAtIndex(i);
					if (z.getX() + z.getWidth() >= hero.getX() - rad) {
						z.hit(w.getDmg(), w.getType());
					}
				}
				break;
			case 3:
				bulletImg = JarDynamicResourceLoader.getImage("grenade.png"); //$NON-NLS-1$
				Sprite grenade = new Sprite(bulletImg);
				// Kept in grenadeTasks so cancelPendingTasks can stop it mid-flight.
				GrenadeTask t = new GrenadeTask(grenade, hero.getCurrentLane(), w);
				grenadeTasks.addElement(t);
				sharedTimer.scheduleTask(t);
				break;
			default: // only these weapons have an animation
				return;
			}
		} catch (IOException e) {
		}
		// Both types also add a bullet to the hero's lane; the bullet task starts only if none is
		// running, and it ends itself once no lane holds a bullet.
		BulletsArray.Bullet b = new BulletsArray.Bullet(bulletImg, w.getDmg(), w.getType());
		bullets[hero.getCurrentLane()].addBullet(b);
		if (moveBulletsTask == null) {
			moveBulletsTask = new MoveBulletsTask();
			sharedTimer.scheduleTask(moveBulletsTask);
		}
	}

	/**
	 * Resets data of the game for a new game.
	 */
	public void resetAll() {
		// Puts the run back to its start: tasks cancelled, hero reset, moon at frame 0, level
		// START_LEVEL and money START_MONEY. The Day label shows the first level's number, which
		// startNextLevel then enters by moving currentLvl from 0 to 1.
		cancelPendingTasks();
		hero.reset();
		moon.setFrame(0);
		for (int i = 0; i < defenses.length; i++)
			defenses[i].updateType();
		levelLoader.setLevel(START_LEVEL + 1);
		barTop.lblDay.setText(Strings.DAY + ": " //$NON-NLS-1$
								+ levelLoader.getCurrentLevel().getNumber());
		currentLvl = START_LEVEL;
		if (currentLvl > 1) {
			currentLvl--;
		}
		bonusLifeBar = 0;
		points = START_MONEY;
		barTop.lblMoney.setText(Strings.CURRENCY + points);
	}

	/**
	 * Shows the payment screen, if it exists.
	 */
	private void showPaymentMessage() {
		System.out.println("payment");
		// Takes over input and the screen; the result comes back in screenClosed.
		if (paymentScreen != null) {
			tracker.trackPageView("/PaymentScreen"); //$NON-NLS-1$
			model.removeAll();
			paymentScreen.setScreenClosedListener(this);
			paymentScreen.setFontItemDesc(font);
			paymentScreen.setFontHeader(fontHeaderZombie);
			paymentScreen.setFontButtons(BMFont.getFont("mainmenu"));
			paymentScreen.setDimension(width, height);
			paymentScreen.setPos(0, 0);
			keyListener = paymentScreen;
			touchListener = paymentScreen;
			paymentScreen.show();
			model.addPaintable(paymentScreen);
		}
	}

	/**
	 * Stops the game and shows the main menu.
	 */
	private synchronized void showMenu() {
		// Stops the game, empties the screen and hands control to the midlet's menu.
		stopGame();
		model.removeAll();
		midlet.showMenu();
	}

	/**
	 * Shows the armory.
	 */
	protected void showArmory() {
		// The armory takes input and starts with the current money; when it closes, screenClosed
		// copies its money back and loads the next level.
		model.removeAll();
		armoryScreen.setScreenClosedListener(this);
		armoryScreen.setFontItemDesc(font);
		armoryScreen.setFontHeader(fontHeaderZombie);
		armoryScreen.setFontButtons(fontHeaderZombie);
		armoryScreen.setDimension(width, height);
		armoryScreen.setPos(0, 0);
		keyListener = armoryScreen;
		touchListener = armoryScreen;
		armoryScreen.show(points);
		model.addPaintable(armoryScreen);
	}

	@Override
	public void keyPressed(int keycode, int gameAction) {
		// Input goes to the active screen unless a pass-action is pending; the flag is only
		// consumed when a screen is active.
		if (keyListener != null && !testPassAction()) {
			keyListener.keyPressed(keycode, gameAction);
		} else if (gameRunning && !gamePaused) {
			int i;
			// Pound moves to the next slot that setCurrentWeapon accepts, wrapping around: with
			// four slots and slot 1 selected it tries 2, 3, then 0. Star does the same backward.
			if (keycode == KeyEvent.KEYCODE_POUND) {
				int size = hero.getWeapons().length;
				int currentWeapon = hero.getCurrentWeaponIndex();
				for (i = currentWeapon + 1; i < size; i++) {
					if (hero.setCurrentWeapon(i))
						return;
				}
				for (i = 0; i < currentWeapon; i++) {
					if (hero.setCurrentWeapon(i))
						return;
				}
			} else if (keycode == KeyEvent.KEYCODE_STAR) {
				int size = hero.getWeapons().length;
				int currentWeapon = hero.getCurrentWeaponIndex();
				for (i = currentWeapon - 1; i >= 0; i--) {
					if (hero.setCurrentWeapon(i))
						return;
				}
				for (i = size - 1; i > currentWeapon; i--) {
					if (hero.setCurrentWeapon(i))
						return;
				}
			}
		}
	}

	@Override
	public void keyReleased(int keycode, int gameAction) {
		if (keyListener != null && !testPassAction()) {
			// The left soft key or back pauses whenever acceptMenuOpen is set.
			keyListener.keyReleased(keycode, gameAction);
		} else if ((com.dorridex.utils.Utils.isSKLeft(keycode)
					|| com.dorridex.utils.Utils.isBackKey(keycode))
					&& acceptMenuOpen) {
			pauseGame();
			showPause();
		} else if (gameRunning && !gamePaused) {
			switch (gameAction) {
			// Lane indices grow upward with lane 0 at the bottom, so up adds one and down
			// subtracts one, kept within 0 and LANE_NUM - 1.
			case KeyEvent.KEYCODE_DPAD_UP:
				int newLane = hero.getCurrentLane() + 1;
				if (newLane < LANE_NUM) {
					updateHeroLane(newLane);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				newLane = hero.getCurrentLane() - 1;
				if (newLane > -1) {
					updateHeroLane(newLane);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				// fire decides whether a shot happens; heroShot only runs when it does.
				if (hero.fire()) {
					heroShot();
				}
				break;
			}
		}
	}

	/**
	 * Tests whether an action should be allowed.
	 * @return <code>true</code> if the current action should be passed,
	 * <code>false</code> if it shouldn't
	 */
	private boolean testPassAction() {
		// The flag lasts a single event: it is read and cleared together.
		boolean res = passAction;
		passAction = false;
		return res;
	}

	@Override
	public void keyRepeated(int keycode, int gameAction) {
		if (keyListener != null && !testPassAction()) {
			keyListener.keyRepeated(keycode, gameAction);
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		if (touchListener != null && !testPassAction()) {
			touchListener.pointerDragged(x, y);
		} else {
			int index;
			for (index = 0; index < lanes.length; index++) {
				// While the hero is held, dragging into another lane's band right of that lane's
				// end moves the hero there; the rectangle's width grows with x, so horizontally it
				// spans from the lane end past the touch point.
				if (heroPressed && index != hero.getCurrentLane()) {
					if (com.dorridex.utils.Utils.pointInRect(x, y, lanes[index].getX() + lanes[index].getWidth(),
							lanes[index].getY(),
							width + x - (lanes[index].getX() + lanes[index].getWidth()),
							Math.max(lanes[index].getHeight(), heroImgHeight))) {
						updateHeroLane(index);
					}
				}
			}
		}
	}

	@Override
	public synchronized void pointerPressed(int x, int y) {
		if (touchListener != null && !testPassAction()) {
			touchListener.pointerPressed(x, y);
		} else {
			// The status bar gets every press that reaches the game, for its pause button and
			// weapon tabs.
			barBottom.pointerPressed(x, y);
			if (gameRunning && !gamePaused) {
				// check lane
				int index = hero.getCurrentLane();
				// Because the band starts at the lane's x and its width grows with x, the vertical
				// position decides this test; a press outside the current lane only moves the hero
				// to the lane it hits, if any, and never fires.
				if (!com.dorridex.utils.Utils.pointInRect(x, y, lanes[index].getX(),
						lanes[index].getY(), width + x - lanes[index].getX(),
						Math.max(lanes[index].getHeight(), heroImgHeight))) {
					// check if player selected a different lane
					for (int i = 0; i < LANE_NUM; i++) {
						// Bands are max(lane height, hero height) tall and can overlap, so the
						// first match counting from the bottom lane wins.
						if (com.dorridex.utils.Utils.pointInRect(x, y, lanes[i].getX(), lanes[i].getY(), width,
								Math.max(lanes[i].getHeight(), heroImgHeight))) {
							updateHeroLane(i);
							return;
						}
					}
					return;
				} 
				// A press right of the lane's end is on the hero and arms dragging; any press on
				// the current lane then fires.
				if (com.dorridex.utils.Utils.pointInRect(x, y, lanes[index].getX()
						+ lanes[index].getWidth(), lanes[index].getY(), width + x
						- (lanes[index].getX() + lanes[index].getWidth()),
						Math.max(lanes[index].getHeight(), heroImgHeight))) {
					heroPressed = true;
				}
				if (hero.fire()) {
					heroShot();
				}
			}
		}
	}

	@Override
	public synchronized void pointerReleased(int x, int y) {
		// Release always ends a hero drag, even when a screen takes the event.
		heroPressed = false;
		if (touchListener != null && !testPassAction()) {
			touchListener.pointerReleased(x, y);
		} else {
			barBottom.pointerReleased(x, y);
		}
	}

	@Override
	public synchronized void hideNotify() {
		// When the app is hidden during a game it pauses and opens the pause box, so play does not
		// go on in the background.
		if (gameRunning) {
			pauseGame();
			showPause();
		}
	}

	@Override
	public synchronized void showNotify() {
	}

	/** Set whether sounds should be played. */
	public void setSoundState(boolean soundOn) {
		this.soundOn = soundOn;
		// Effects are loaded only while sound is on and released when it is turned off.
		if (soundOn) {
			soundMan.loadSound(SOUND_PISTOL);
			soundMan.loadSound(SOUND_SHOTGUN, 85);
			soundMan.loadSound(SOUND_FLAME);
			soundMan.loadSound(SOUND_GRENADE_EXPLOSION);
			soundMan.loadSound(SOUND_POPUP);
		} else {
			soundMan.releaseSound(SOUND_PISTOL);
			soundMan.releaseSound(SOUND_SHOTGUN);
			soundMan.releaseSound(SOUND_FLAME);
			soundMan.releaseSound(SOUND_GRENADE_EXPLOSION);
			soundMan.releaseSound(SOUND_POPUP);
		}
	}

	/** Set whether background music should be played. */
	public void setMusicState(boolean musicOn) {
		this.musicOn = musicOn;
		if (musicOn) {
			soundMan.loadSound(SOUND_BG_MUSIC, 70);
		} else {
			soundMan.releaseSound(SOUND_BG_MUSIC);
		}
	}

	/**
	 * Used to show Paintables on screen.
	 * @param model The Paintables model to be used.
	 */
	@Override
	public void setPaintablesModel(PaintablesModel model) {
		this.model = model;
	}

	/**
	 * Stops the game, while keeping all zombies and
	 * their current states.
	 */
	public synchronized void stopGame() {
		// Does nothing unless running. It cancels movement and pending transitions and sets
		// gamePaused, which also stops the moon and makes spawn tasks skip; zombies keep their
		// states and spawn tasks stay scheduled.
		if (gameRunning) {
			if (musicOn) {
				soundMan.stopSound(SOUND_BG_MUSIC, false);
			}
			if (moveZombiesTask != null) {
				moveZombiesTask.cancel();
			}
			moveZombiesTask = null;
			if (lvlFinishChecker != null) {
				lvlFinishChecker.cancel();
			}
			lvlFinishChecker = null;
			if (delayedActionTask != null) {
				delayedActionTask.cancel();
			}
			delayedActionTask = null;
			gamePaused = true;
		}
	}

	/**
	 * Starts the game, following a call to <code>stopGame()</code>.
	 */
	public synchronized void startGame() {
		// Fresh knife and grenade vectors for this stretch of play; the movement task below then
		// ticks every 92 ms.
		gameRunning = true;
		hero.startAnimation();
		grenadeTasks = new Vector();
		knifeTasks = new Vector();
		// start the game iteration task
		sharedTimer.scheduleTask(moveZombiesTask = new TimerTask(0, true, 92) {
			@Override
			public void run() {
				if (visibleZombies != null) {
					synchronized (visibleZombies) {
						for (int i = 0; i < LANE_NUM; i++) {
							ZombieArray za = visibleZombies[i];
							// zombies walk until the defense is within their range, then attack
							for (int j = 0; j < za.size(); j++) {
								Zombie z = za.getZombieAtIndex(j);
								// Range is a percent of the lane width: 10 on a 400 px lane is 40
								// px, so the zombie stops walking once its right edge is within 40
								// px of the defense.
								int range = (int) (z.getRange() / 100f * lanes[i].getWidth());
								if (z.getX() + z.getWidth() + range < defenses[i].getX()) {
									z.move();
								} else {
									// An attack starts only when the zombie is not already in
									// state 2.
									if (z.getState() != 2) {
										z.startAttack();
									}
								}
							}
						}
					}
				}
			}
		});
		if (musicOn) {
			soundMan.playSound(SOUND_BG_MUSIC, true);
		}
		gamePaused = false;
	}

	/**
	 * Check which weapons the player never used.
	 * Sets a timer task that will show a popup if the MIDLET
	 * should alert the player that a particular weapon was never
	 * used.
	 */
	private void checkForUnusedWeapons() {
		sharedTimer.scheduleTask(new TimerTask(0) {
			@Override
			public void run() {
				for (int i = 0; i < usedWeapons.length; i++) {
					// Each slot has one level at which a still-unused weapon is suggested, and
					// marking it used stops it from being raised again; slot 0 starts used, so
					// only slots 1 to 3 can trigger, at levels 5, 8 and 10.
					if (!usedWeapons[i] && currentLvl == UNUSED_WEAPON_LEVEL[i]) {
						Bitmap img = null;
						usedWeapons[i] = true;
						switch (i) {
						case 0:
							try {
								img = JarDynamicResourceLoader.getImage("ico_pistol.png", true); //$NON-NLS-1$
							} catch (Exception e) {
							}
							break;
						case 1:
							try {
								img = JarDynamicResourceLoader.getImage("ico_shotgun.png", true); //$NON-NLS-1$
							} catch (Exception e) {
							}
							break;
						case 2:
							try {
								img = JarDynamicResourceLoader.getImage("ico_flame.png", true); //$NON-NLS-1$
							} catch (Exception e) {
							}
							break;
						case 3:
							try {
								img = JarDynamicResourceLoader.getImage("ico_grenade.png", true); //$NON-NLS-1$
							} catch (Exception e) {
							}
							break;
						}
						// The popup type is slot + 9, so slot 2 uses type 11; it waits 500 ms.
						makePopup(img, UNUSED_WEAPON_TEXT[i], 500, i + 10 - 1);
					}
				}
			}
		});
	}

	/** Sets the midlet this game controller belongs to. */
	public void setMidlet(ZombiesMidlet midlet) {
		this.midlet = midlet;
		// The payment screen needs the midlet, so it is built here, and only for a player who has
		// not bought the game.
		if (!payingPlayer) {
			paymentScreen = new PaymentScreen(midlet, rms);
		}
	}

	/** Get how much money the player currently has. */
	public int getPoints() {
		return points;
	}

	/**
	 * Get the day (level) the player is currently at.
	 * @return the day (level) the player is currently at.
	 */
	public int getCurrentLvl() {
		return currentLvl;
	}

	/** Get the maximum level the player can get. */
	public int getMaxLvl() {
		return maxLvl;
	}

	/**
	 * Called when a zombie dies. Rewards the player and shows
	 * the reward on screen.
	 */
	@Override
	public void deathReached(Zombie z, int weaponType) {
		// The reward popup is placed at the zombie's height and removed in deathAnimationFinished;
		// the shotgun hint is checked against the new total.
		points += z.getReward();
		barTop.lblMoney.setText(Strings.CURRENCY + points);
		if (achManager != null) {
			achManager.zombieDied(z);
			achManager.gainedPoints(points);
		}
		Zombie.RewardPopup r = z.getRewardPaintable();
		r.setY(z.getY());
		model.addPaintable(r);
		checkNotifications();
	}

	/** Check if a notification should be dislayed. */
	private void checkNotifications() {
		// Once per game, the first time money reaches SHOTGUN_NOTIFICATION, queues a popup with no
		// delay.
		if (shotgunNotShown && points >= SHOTGUN_NOTIFICATION) {
			shotgunNotShown = false;
			Bitmap img = null;
			try {
				img = JarDynamicResourceLoader.getImage("ico_shotgun.png", true); //$NON-NLS-1$
			} catch (Exception e) {
			}
			makePopup(img, Strings.SHOTGUN_NOTIFICATION, 0, Popup.BUY_SHOTGUN);
		}
	}

	/**
	 * Calles when the zombie's death animation finished and it should
	 * be removed.
	 */
	@Override
	public void deathAnimationFinished(Zombie z) {
		// Removes the zombie from whichever lane holds it, along with its reward popup.
		for (int i = 0; i < LANE_NUM; i++) {
			if (visibleZombies[i].contains(z)) {
				visibleZombies[i].removeZombie(z);
			}
		}
		model.removePaintable(z.getRewardPaintable());
	}

	/**
	 * Shows the zombies introduction screen.
	 */
	private void showZombieIntro() {
		// Drops the story screen and hands input and the screen to the zombies intro.
		introStory = null;
		model.removeAll();
		touchListener = introZombies;
		keyListener = introZombies;
		model.addPaintable(introZombies);
		introZombies.show();
	}

	/**
	 * Shows the weapons introduction screen.
	 */
	private void showWeaponsIntro() {
		introZombies = null;
		model.removeAll();
		touchListener = introWeapons;
		keyListener = introWeapons;
		model.addPaintable(introWeapons);
		introWeapons.show();
	}

	/** Called when a screen, or a popup, is closed. */
	@Override
	public void screenClosed(Object sender) {
		// Dispatches on which screen closed; the armory's money is copied back and the next level
		// is loaded on a separate thread while the progress bar is shown.
		if (sender == armoryScreen) {
			points = armoryScreen.getPoints();
			touchListener = null;
			keyListener = null;
			progressBar.setProgress(0);
			model.removeAll();
			model.addPaintable(progressBar);
			new Thread() {
				@Override
				public void run() {
					startNextLevel();
				}
			}.start();
		} else if (sender == introStory) {
			showZombieIntro();
		} else if (sender == introZombies) {
			showWeaponsIntro();
		} else if (sender == introWeapons) {
			// Closing the weapons intro records the intros as shown; when opened from the help
			// menu it returns to the menu, otherwise the level starts.
			rms.put(RMS_INTRO_SHOWN, "1");
			showIntro = false;
			model.removeAll();
			introWeapons = null;
			keyListener = null;
			touchListener = null;
			if (helpPressed) {
				helpPressed = false;
				showMenu();
			} else {
				progressBar.setProgress(0);
				model.removeAll();
				model.addPaintable(progressBar);
				new Thread() {
					@Override
					public void run() {
						startNextLevel();
					}
				}.start();
			}
		} else if (sender == paymentScreen) {
			touchListener = null;
			keyListener = null;
			// A completed payment marks the player as paying for the rest of the session and opens
			// the armory; a cancelled one starts an ACTION_VIEW activity for a fixed address and
			// tells the midlet this screen closed.
			if (paymentScreen.getHasPayed()) {
				payingPlayer = true;
				model.removeAll();
				tracker.trackEvent("In_Game", "Payment_Received", Calendar.getInstance()
								.getTime().toString(), 0);
				showArmory();
			} else {
				tracker.trackEvent("In_Game", "Payment_Canceled", Calendar.getInstance()
								.getTime().toString(), 0);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				try {
					intent.setData(Uri.parse("http://ad.leadboltads.net/show_app_wall?section_id=YOUR_SECTION_ID"));
					midlet.startActivity(intent);
				} catch (Exception e) {
				}
				midlet.screenClosed(this);
			}
		} else if (sender instanceof Popup) {
			touchListener = null;
			keyListener = null;
			model.removePaintable((Popup) sender);
			// The popup manager hears of the close 50 ms later, after the popup has left the
			// model, and may then show the next one.
			sharedTimer.scheduleTask(new TimerTask(50) {
				@Override
				public void run() {
					popupManager.popupEnded();
				}
			});
		}
	}

	/**
	 * Calls the help screens from the main menu.
	 */
	public void showHelp() {
		// Plays the intros from the menu; helpPressed makes the weapons intro return to the menu.
		helpPressed = true;
		showIntros();
	}

	/**
	 * Called when a zombie is in the right position
	 * to strike the hero. Zombies of type 1 throw a knife,
	 * the others hit the hero directly.
	 */
	@Override
	public void zombieAttack(Zombie zombie) {
		if (zombie.getType() == 1) {
			// The thrower's lane is found by searching the visible lanes; the knife then flies to
			// that lane's defense, and damage lands on arrival in KnifeTask.
			int lane = -1;
			try {
				for (int i = 0; i < visibleZombies.length; i++) {
					if (visibleZombies[i].contains(zombie)) {
						lane = i;
						break;
					}
				}
				Bitmap knifeImg = JarDynamicResourceLoader.getImage("knife.png"); 
				Sprite knife = new Sprite(knifeImg);
				KnifeTask t = new KnifeTask(knife, lane, zombie);
				knifeTasks.addElement(t);
				sharedTimer.scheduleTask(t);
			} catch (IOException e) {}
		} else {
			heroHit(zombie.getDmg());
		}
	}

	/**
	 * The hero takes a zombie's damage, directly or by its knife. The low-HP popup appears once
	 * per game. For example, with a maximum HP of 100 it triggers at 38 or below.
	 */
	private void heroHit(int dmg) {
		// Keeps the health bar in step with the hero's HP and tells achievements that damage was
		// taken on this level.
		hero.hit(dmg);
		heroHp.setCurrentValue(hero.getHp());
		if (achManager != null)
			achManager.damageTaken(currentLvl);
		if (healthNotification && hero.getHp() <= hero.getMaxHp() * HP_WARNING_PERCENTAGE) {
			healthNotification = false;
			Bitmap pic = null;
			try {
				pic = JarDynamicResourceLoader.getImage("hp_popup.png"); //$NON-NLS-1$
			} catch (Exception e) {
			}
			makePopup(pic, Strings.LOW_HP_ALERT, 0, Popup.HEALTH);
		}
	}

	@Override
	public void heroDied() {
		// Achievements see the defeat before lostGame clears the board.
		if (achManager != null) {
			achManager.defeated(hero, currentLvl);
		}
		lostGame();
	}

	/**
	 * Pause the game without ending all tasks. Can be resumed by
	 * calling <code>resume()</code>.
	 */
	public void pauseGame() {
		// Pauses without discarding level state: zombies freeze, movement stops, and each spawn
		// task is cancelled with its remaining delay stored for resume; showPause then stops the
		// rest.
		isNewGame = false;
		if (visibleZombies != null) {
			for (int l = 0; l < LANE_NUM; l++) {
				for (int z = 0; z < visibleZombies[l].size(); z++) {
					visibleZombies[l].getZombieAtIndex(z).setFrozen(true);
				}
			}
		}
		if (moveZombiesTask != null) {
			moveZombiesTask.cancel();
		}
		moveZombiesTask = null;
		if (spawnTasks != null) {
			TimerTask[] spawnTasksArray = new TimerTask[spawnTasks.size()];
			spawnTasks.copyInto(spawnTasksArray);
			for (int i = 0; i < spawnTasksArray.length; i++) {
				// Tasks already cancelled include spawns that placed their zombie and cancelled
				// themselves, and these are dropped; the rest stay for resume to recreate.
				if (spawnTasksArray[i].isCanceled()) {
					spawnTasks.removeElement(spawnTasksArray[i]);
				}
				spawnTasksArray[i].cancel();
				// keep only the time that was still left to wait
				spawnTasksArray[i].delay -= System.currentTimeMillis()
						- spawnTasksArray[i].startTime;
				spawnTasksArray[i].delay = Math.max(spawnTasksArray[i].delay, 0);
			}
		}
	}

	/**
	 * Queues a popup to be shown by the popup manager.
	 * Popups of type 5 are ignored.
	 */
	private void makePopup(Bitmap pic, String text, int delay, int type) {
		if (type != Popup.BOMBER_ZOMBIE) {
			popupManager.addPopup(new Popup(pic, text, type, delay, this));
		}
	}

	/**
	 * Shows one of the game's popups.
	 * This method is designed to be called by the popup
	 * manager, and not directly.
	 */
	public void showPopup(final Popup popup) {
		// Types whose "popup" plus type entry is "0" are never shown, and "1" is the default;
		// after its own delay the popup takes input and the screen.
		if (!rms.get("popup" + popup.getType(), "1").equals("0")) {
			sharedTimer.scheduleTask(new TimerTask(popup.getDelay()) {
				@Override
				public void run() {
					popup.setScreenClosedListener(GameController.this);
					popup.setPos(0, height / 4);
					popup.setDimension(width, height / 5);
					keyListener = popup;
					touchListener = popup;
					popup.show();
					if (soundOn) {
						soundMan.playSound(SOUND_POPUP);
					}
					model.addPaintable(popup);
				}
			});
		}
	}

	/**
	 * Shows the game pause screen.
	 */
	public void showPause() {
		// Stops the game, routes input to the pause box and draws a tiled shade under it; the
		// shade is built on first use and reused.
		stopGame();
		keyListener = pauseBox;
		touchListener = pauseBox;
		if (pauseShade == null) {
			pauseShade = new Paintable() {
				private Bitmap bg;
				{
					try {
						bg = JarDynamicResourceLoader.getImage("disable_bg.png", false);
					} catch (Exception e) {}
				}
				@Override
				public void paint(Canvas g) {
					GFX.fillGraphicsWithImageTiled(g, bg, 0, 0, width, height);
				}
			};
		}
		model.addPaintable(pauseShade);
		model.addPaintable(pauseBox);
	}

	/** Called when an achievement was unlocked. */
	@Override
	public void achievementUnlocked(int number, final AchievementToastListener listener) {
		// Shows the achievement as a toast three quarters of the screen wide that slides down from
		// above the top, stays two seconds and slides back up; the listener hears when it is gone.
		final Achievement ach = new Achievement(number);
		ach.setFont(font);
		int textWidth = Math.max(font.stringWidth(ach.getDesc()),
								 font.stringWidth(ach.getName()));
		ach.setDimension(width * 3 / 4, ach.getPreferredHeight());
		final Paintable achGfx = new Paintable() {
			private int x = (width - ach.getWidth()) / 2;
			private int y = 0;
			private int w = ach.getWidth();
			private int h = ach.getHeight();
			@Override
			public void paint(Canvas g) {
				g.save();
				g.clipRect(x, y, x + w, y + h);
				ach.paint(g);
				g.restore();
			}
		};
		// slide the toast in, keep it for two seconds and slide it out
		sharedTimer.scheduleTask(new TimerTask(0, true, 20) {
			private int x = (width - ach.getWidth()) / 2;
			private int y = -ach.getHeight();
			private int delta = 1;
			@Override
			public void run() {
				// The step grows by one each 20 ms tick (2, 3, 4 and so on); a 40 px toast
				// starting at -40 passes 2 after eight ticks and is snapped to 0.
				y += ++delta;
				if (y >= 2) {
					y = 0;
					cancel();
					// Starts 2000 ms later from the toast's resting position and rises with the
					// same growing step until fully above the screen.
					sharedTimer.scheduleTask(new TimerTask(2000, true, 20) {
						private int x = ach.getX();
						private int y = ach.getY();
						private int delta = 1;
						@Override
						public void run() {
							y -= ++delta;
							if (y <= -ach.getHeight()) {
								cancel();
								model.removePaintable(ach);
								sharedTimer.scheduleTask(new TimerTask(50) {
									@Override
									public void run() {
										listener.AchievementToastFinished(ach);
									}
								});
							}
							ach.setPos(x, y);
						}
					});
				}
				ach.setPos(x, y);
			}
		});
		// Added to the model 20 ms later, after the slide task has placed it above the screen.
		sharedTimer.scheduleTask(new TimerTask(20) {
			@Override
			public void run() {
				model.addPaintable(ach);
			}
		});
	}

	/**
	 * Called by the user pressing one of the two pause screen buttons.
	 */
	@Override
	public void activateAction(Button sender) {
		// Both buttons end the pause box's hold on input. Resume removes box and shade and
		// restarts play; exit keeps the save written at the level's start and goes to the menu.
		touchListener = null;
		keyListener = null;
		switch (sender.getID()) {
		case BTN_RESUME:
			model.removePaintable(pauseBox);
			model.removePaintable(pauseShade);
			resume();
			break;

		case BTN_EXIT:
			isNewGame = true;
			midlet.gameEnded();
			showMenu();
			break;
		}
	}

	private void loadGame() {
		if (saveExists()) {
			try {
				// Reads the comma-separated per-slot lists written by saveGame; slots marked "1"
				// get a weapon with the saved ammo, the others stay empty.
				String[] ammo = com.dorridex.utils.Utils.StringSplit(rms.get(RMS_SAVED_AMMO, ""), ",");
				String[] weaponsBought = com.dorridex.utils.Utils.StringSplit(rms.get(RMS_SAVED_BOUGHT_WEAPONS, ""), ",");
				Weapon[] weapons = new Weapon[4];
				for (int i = 0; i < weaponsBought.length; i++) {
					if (weaponsBought[i].equals("1")) {
						weapons[i] = Weapon.getWeapon(i);
						weapons[i].setCurrentAmmo(Integer.parseInt(ammo[i]));
					} else {
						weapons[i] = null;
					}
				}
				hero.setWeapons(weapons);
				// A parse error stops the restore at that point, keeping the fields already read
				// and the reset defaults for the rest.
				currentLvl = Integer.parseInt(rms.get(RMS_SAVED_DAY, "1"));
				hero.setArmorType(Integer.parseInt(rms.get(RMS_SAVED_DEFENSE, "0")));
				hero.setHp(Integer.parseInt(rms.get(RMS_SAVED_HP, "100")));
				points = Integer.parseInt(rms.get(RMS_SAVED_POINTS, "0"));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Saves the game to the RMS.
	 */
	private void saveGame() {
		// One entry per slot with a trailing comma: pistol and flame owned with 0 and 35 rounds
		// give "1,0,1,0," and "0,0,35,0,".
		Weapon[] weapons = hero.getWeapons();
		String ammo = "", boughtWeapons = "";
		for (int i = 0; i < weapons.length; i++) {
			if (weapons[i] != null) {
				boughtWeapons += "1,";
				ammo += weapons[i].getCurrentAmmo() + ",";
			} else {
				boughtWeapons += "0,";
				ammo += "0,";
			}
		}
		rms.put(RMS_SAVED_AMMO, ammo);
		rms.put(RMS_SAVED_BOUGHT_WEAPONS, boughtWeapons);
		rms.put(RMS_SAVED_DAY, "" + currentLvl);
		rms.put(RMS_SAVED_DEFENSE, "" + hero.getArmorType());
		rms.put(RMS_SAVED_HP, "" + hero.getHp());
		rms.put(RMS_SAVED_POINTS, "" + points);
		// One save for all keys, then the midlet is told with false, where clearSavedGame passes
		// true.
		rms.save();
		midlet.saveChanged(false);
	}

	/**
	 * Clears the saved game.
	 */
	public void clearSavedGame() {
		// Runs on a background thread; emptying the day key is what makes saveExists return false.
		new Thread() {
			@Override
			public void run() {
				rms.put(RMS_SAVED_AMMO, "", false);
				rms.put(RMS_SAVED_BOUGHT_WEAPONS, "", false);
				rms.put(RMS_SAVED_DAY, "", false);
				rms.put(RMS_SAVED_DEFENSE, "", false);
				rms.put(RMS_SAVED_HP, "", false);
				rms.put(RMS_SAVED_POINTS, "", false);
				rms.save();
				midlet.saveChanged(true);
			}
		}.start();
	}
	
	/**
	 * @return whether there is a saved game or not.
	 */
	public boolean saveExists() {
		return !rms.get(RMS_SAVED_DAY, "").equals("");
	}

	public GoogleAnalyticsTracker getTracker() {
		return tracker;
	}

	public void setTracker(GoogleAnalyticsTracker tracker) {
		// The armory reports through the same tracker.
		this.tracker = tracker;
		armoryScreen.setTracker(tracker);
	}

	/** Makes the next input event skip the current listener. */
	public void setPassAction() {
		passAction = true;
	}

	public boolean isGamePaused() {
		return gamePaused;
	}

	public boolean isGameRunning() {
		return gameRunning;
	}

	/** A Paintable playing a short explosion animation. */
	private class Explosion extends Sprite implements Paintable {

		/** How many milliseconds will it take the explosion to finish. */
		private static final int DELAY = 200;

		/**
		 * Initializes an explosion.
		 * @param img The explosion sprite sheet.
		 * @param x X position for the explosion.
		 * @param y Y position for the explosion.
		 */
		public Explosion(Bitmap img, int x, int y) {
			// The image is a strip of three frames; the explosion adds itself to the model, so
			// constructing one is enough to show it.
			super(img, img.getWidth() / 3, img.getHeight());
			setPosition(x, y);
			model.addPaintable(this);
			// The three frames advance every DELAY / 3 ms, and the explosion is removed, and its
			// frames stopped, after DELAY ms.
			final TimerTask frames = new TimerTask(0, true, DELAY / 3) {
				@Override
				public void run() {
					nextFrame();
				}
			};
			sharedTimer.scheduleTask(frames);
			sharedTimer.scheduleTask(new TimerTask(DELAY) {
				@Override
				public void run() {
					frames.cancel();
					model.removePaintable(Explosion.this);
				}
			});
		}
		
	}
	
	/** Task moving a knife thrown by a zombie towards the defense. */
	private class KnifeTask extends TimerTask {
		
		private Knife knife;
		private int lineX1, lineCurrentX, lineY, lineX2;
		private Zombie zombie;

		/**
		 * Initializes a new knife task.
		 * @param knifeSprite Sprite img
		 * @param lane The current lane of the Zombie.
		 * @param zombie The zombie that threw the knife.
		 * @throws IllegalArgumentException When the lane is invalid.
		 */
		public KnifeTask(Sprite knifeSprite, final int lane, Zombie zombie) {
			// Moves the knife 5 px every 36 ms at the thrower's mid-height, from its right edge to
			// the defense's x; 100 px takes 20 ticks, about 720 ms.
			super(0, true, 36);
			// A thrower found in no lane gives -1 and is rejected here.
			if (lane < 0) {
				throw new IllegalArgumentException("lane cannot be smaller than zero.");
			}
			this.zombie = zombie;
			knife = new Knife(knifeSprite);
			knife.defineReferencePixel(0, 0);
			model.addPaintable(knife);
			lineX1 = zombie.getX() + zombie.getWidth();
			lineCurrentX = lineX1;
			lineY = zombie.getY() + zombie.getHeight() / 2;
			lineX2 = defenses[lane].getX();
			knife.setRefPixelPosition(lineX1, lineY);
		}
		
		@Override 
		public void run() {
			lineCurrentX += 5;
			knife.setRefPixelPosition(lineCurrentX, lineY);
			if (lineCurrentX >= lineX2) {
				// The throwing zombie's damage goes through heroHit, the same path as a direct
				// hit.
				heroHit(zombie.getDmg());
				model.removePaintable(knife);
				knife = null;
				cancel();
			}
		}

		private class Knife extends Sprite implements Paintable {
			public Knife(Sprite s) {
				super(s);
			}

		}
	}

	/** Task to simulate the flight of a thrown grenade. */
	private class GrenadeTask extends TimerTask {
		
		private Grenade grenade;
		private int lineX1, lineCurrentX, lineY1, lineX2, lineY2;
		private double m, n;
		private int circleX, circleY, radius, destY;
		private int lineCurrentY;
		private int centerX, centerY;
		private int lane;
		private Weapon weapon;

		/**
		 * Initializes a new grenade task.
		 * @param grenadeSprite Sprite of a grenade
		 * @param lane The current lane of the hero.
		 * @param weapon The weapon that was fired.
		 */
		public GrenadeTask(Sprite grenadeSprite, final int lane, Weapon weapon) {
			super(0, true, 36);
			grenade = new Grenade(grenadeSprite);
			grenade.defineReferencePixel(grenade.getWidth() / 2, grenade.getHeight() / 2);
			model.addPaintable(grenade);
			int x = hero.getX();
			// The throw radius is half the weapon range, as a percent of lane width, shifted by -5
			// to +4 at random; range 50 on a 400 px lane with offset 0 gives 100, so the grenade
			// lands 200 px left of the hero.
			radius = (int) (lanes[lane].getWidth() *
						(weapon.getRange() + rndGen.nextInt(10) - 5) / 100f) / 2;
			lineX1 = hero.getX();
			lineCurrentX = lineX1;
			lineY1 = hero.getY() + hero.getHeight();
			lineX2 = lineX1 - 2 * radius;
			lineY2 = hero.getY();
			// The straight line from the hero's bottom at the start to its top at the landing
			// point, y = m * x + n, is the baseline the arc is measured against.
			m = (double) (lineY2 - lineY1) / (lineX2 - lineX1);
			n = lineY1 - m * lineX1;
			destY = hero.getY() + hero.getHeight();
			centerX = x - radius;
			centerY = hero.getY();
			this.lane = lane;
			this.weapon = weapon;
			grenade.setRefPixelPosition(lineX1, lineY2);
		}
		
		@Override 
		public void run() {
			// Steps 8 px per tick on a 240 px wide screen, scaled with the width, so 16 px at 480.
			lineCurrentX -= 8.0 * ((float) GameController.this.width / 240.0);
			lineCurrentY = (int) (m * lineCurrentX + n);
			// Clamping x to the landing point keeps the ellipse's square root from going negative
			// when the last step overshoots.
			circleX = Math.max(lineCurrentX, lineX2);
			// the grenade follows the upper half of an ellipse
			circleY = (int) (centerY - Math.sqrt((radius / 2f) * (radius / 2f)
					- (circleX - centerX) * (circleX - centerX) * (radius / 2f) * (radius / 2f)
					/ (radius * radius)));
			// The drawn height starts at the hero's top, peaks radius/2 above the baseline midway
			// and ends at the hero's bottom, where dy reaches 0.
			int dy = (circleY - lineCurrentY);
			grenade.setRefPixelPosition(lineCurrentX, destY + dy);
			if (lineCurrentX <= lineX2) {
				// On landing, every zombie in the lane within rad of the landing x on either side
				// takes damage falling off linearly to 0 at rad.
				int rad = (int) (weapon.getRadius() / 100f * lanes[lane].getWidth());
				for (int i = 0; i < visibleZombies[lane].size(); i++) {
					Zombie z = visibleZombies[lane].getZombieAtIndex(i);
					int distance = Math.abs(z.getX() - lineCurrentX);
					if (distance <= rad) {
						z.hit((int) (((double) rad - distance) / rad * weapon.getDmg()),
							  weapon.getType());
					}
				}
				try {
					Bitmap explosion = JarDynamicResourceLoader.getImage("explosion.png"); //$NON-NLS-1$
					// The explosion strip is centered on the grenade using one frame's width, a
					// third of the image, and bottom-aligned with it.
					int _x = grenade.getX() + grenade.getWidth() / 2;
					_x -= explosion.getWidth() / 3 / 2;
					int _y = grenade.getY() + grenade.getHeight();
					_y -= explosion.getHeight();
					new Explosion(explosion, _x, _y);
					if (soundOn) {
						soundMan.playSound(SOUND_GRENADE_EXPLOSION);
					}
				} catch (IOException e) {
				}
				model.removePaintable(grenade);
				grenade = null;
				cancel();
			}
		}
		
		private class Grenade extends Sprite implements Paintable {
			public Grenade(Sprite s) {
				super(s);
			}
		}
	}

	/** A task to add the spawn the zombie according to the level's limitations. */
	private class SpawnZombieTask extends TimerTask {
		
		private Zombie zombie;

		public SpawnZombieTask(Zombie zombie, int spawnDelay) {
			super(spawnDelay);
			this.zombie = zombie;
		}
		
		@Override
		public void run() {
			// While paused it does nothing; pauseGame cancels it and resume schedules a
			// replacement.
			if (!gamePaused) {
				// Picks a random lane and a vertical offset inside the lane's padded band,
				// starting at the lane's left end.
				int lane = rndGen.nextInt(LANE_NUM);
				int pad = (int) (lanes[lane].getHeight() * ZOMBIE_DY_PADDING / 100.0);
				int min = pad;
				int max = lanePattern.getHeight() - pad;
				int dy = rndGen.nextInt(max - min) + min;
				zombie.setRefPixelPosition(	lanes[lane].getX(),
						lanes[lane].getY() + dy);
				zombie.setDeathListener(GameController.this);
				zombie.getHealthBar().setPos(	zombie.getX(), zombie.getY()
						- zombie.getHealthBar().getHeight());
				// The zombie moves from its type's stack into the lane; the first zombie of each
				// type in a game also queues a popup showing its first frame.
				synchronized (visibleZombies[lane]) {
					visibleZombies[lane].addZombieOrdered(zombie);
					zombieStack[zombie.getType()].removeZombie(zombie);
					if (firstZombie[zombie.getType()]) {
						sharedTimer.scheduleTask(new TimerTask(0) {
							@Override
							public void run() {
								Bitmap pic = zombie.getImage();
								// One frame is the image width divided by the zombie's frame
								// count.
								pic = Bitmap.createBitmap(	pic, 0, 0,
										pic.getWidth() / zombie.getStateFrameCount(),
										pic.getHeight());
								makePopup(	pic, zombie.getPopupText(), 500,
											zombie.getPopupType());
							}
						});
						firstZombie[zombie.getType()] = false;
					}
				}
				// A spawn that placed its zombie cancels itself, which lets pauseGame drop it from
				// spawnTasks.
				cancel();
			}
		}
	}
	
	/** The moon moving over the skies. */
	private class Moon extends Sprite implements Paintable {
		/**
		 * The moon sheet holds 3 rows of 10 frames.
		 */
		public static final int FRAMES_ROWS = 3;
		public static final int FRAMES_COLS = 10;
		
		/** Ellipse parameters. */
		private int ellipseX, a, b, aY;
		private TimerTask moveTask;

		public Moon(Bitmap img, int frameWidth, int frameHeight) {
			super(img, frameWidth, frameHeight);
			defineReferencePixel(getWidth() / 2, getHeight() / 2);
			setVisible(false);
		}
		
		/**
		 * Initializes a new moon moving task.
		 */
		public void addMoveTask() {
			// Restarting replaces any path still running.
			if (moveTask != null) {
				moveTask.cancel();
			}
			// Ellipse parameters (in normal position)
			ellipseX = GameController.this.width;
			aY = cityY + cityBgImg.getHeight() * 2 / 3;
			a = GameController.this.width / 2;
			b = aY - getHeight() / 2;
			int _x = ellipseX - a;
			int _y = -(int) Math.sqrt((float) b * b * (a * a - _x * _x) / (a * a));
			_y += aY;
			setRefPixelPosition(ellipseX, _y);
			setVisible(true);
			// One pixel per tick for 2a pixels at 60000/(2a) ms per tick makes a night last about
			// a minute of unpaused play; 480 px gives 125 ms per pixel.
			int interval = 60000 / (a * 2); // time for half a circle (180 degrees) / width of the ellipse 
			moveTask = new TimerTask(0, true, interval) {
				private Sun sun = null;
				private long now = System.currentTimeMillis();
				@Override
				public void run() {
					if (gameRunning && !gamePaused) {
						ellipseX--;
						int _x = ellipseX - a;
						int _y = -(int) Math.sqrt((float) b * b * (a * a - _x * _x) / (a * a));
						_y += aY;
						setRefPixelPosition(ellipseX, _y);
						if (sun != null) {
							sun.move();
						} else if (ellipseX * 100f / GameController.this.width <= 5) {
							try {
								Bitmap imgSun = JarDynamicResourceLoader.getImage("sun.png");
								sun = new Sun(imgSun, imgSun.getWidth(), imgSun.getHeight());
								int index = model.getContainer().indexOf(Moon.this);
								if (index != -1)
									model.addPaintable(sun, index);
								else
									model.addPaintable(sun);
							} catch (IOException e) {
							}
						}
						// the moon has set: the night, and the level, is over
						if (ellipseX <= 0) {
							// Remaining spawns are cancelled and the stacks emptied so nothing new
							// appears, every visible zombie takes a hit of Integer.MAX_VALUE, and
							// the level ends a second later.
							cancel();
							moveTask = null;
							if (spawnTasks != null) {
								for (int i = 0; i < spawnTasks.size(); i++) {
									((TimerTask) spawnTasks.elementAt(i)).cancel();
								}
								spawnTasks = null;
							}
							int i;
							for (i = 0; i < zombieStack.length; i++) {
								zombieStack[i].removeAll();
							}
							for (i = 0; i < visibleZombies.length; i++) {
								for (int j = 0; j < visibleZombies[i].size(); j++) {
									visibleZombies[i].getZombieAtIndex(j).hit(Integer.MAX_VALUE, 100);
								}
							}
							scheduleFinishLevel();
						}
					}
				}	
			};
			sharedTimer.scheduleTask(moveTask);
		}
	}

	/** A Paintable to draw the sun moving over the skies. */
	private class Sun extends Dimensionable implements PaintableArea {
		private static final int DY = 6;
		private Bitmap img;

		public Sun(Bitmap img, int frameWidth, int frameHeight) {
			this.img = img;
			// Starts centered horizontally with only DY px showing at the top.
			setPos((GameController.this.width - img.getWidth()) / 2, -img.getHeight() + DY);
		}

		public void move() {
			setPos(getX(), getY() + DY);
		}

		@Override
		public void paint(Canvas g) {
			g.drawBitmap(img, getX(), getY(), null);
		}
		
	}

	/** The task to move the bullets across the screen. */
	private class MoveBulletsTask extends TimerTask {
		public MoveBulletsTask() {
			super(0, true, 100);
		}
		
		@Override
		public void run() {
			// Runs every 100 ms over all lanes; any bullet keeps it alive, and once none remain it
			// clears moveBulletsTask so animationFinished can start a new one.
			boolean arrayEmpty = true;
			for (int lane = 0; lane < LANE_NUM; lane++) {
				for (int i = 0; i < bullets[lane].size();) {
					BulletsArray.Bullet b = bullets[lane].getBulletAtIndex(i);
					switch (b.getType()) {
					default:
						arrayEmpty = false;
						i++;
					}
				}
			}
			if (arrayEmpty) {
				moveBulletsTask = null;
				cancel();
			}
		}
		
	}

	/** Displays the defense layer to the player. */
	private class Defense extends Dimensionable implements Paintable {
		
		private int type;
		private Bitmap[] images;
		
		public Defense(Bitmap[] images) {
			this.images = images;
		}

		@Override
		public void paint(Canvas g) {
			// Draws the image for the current armor type; getWidth and getHeight follow the same
			// image, so the defense's size changes with the armor.
			Bitmap img = images[type];
			g.drawBitmap(img, x, y, null);
		}
		
		public void updateType() {
			// Called at each level start and on reset to follow the hero's armor.
			if (hero.getArmorType() != type) {
				type = hero.getArmorType();
			}
		}

		@Override
		public int getWidth() {
			return images[type].getWidth();
		}
		
		@Override
		public int getHeight() {
			return images[type].getHeight();
		}
		
	}
	
	/** Indicates level progress and game stats to the player. */
	private class GameStatsBar extends Dimensionable implements PaintableArea {
		
		private static final int SPACE = 2;
		private Label lblDay, lblMoney;
		private int topPad, bottomPad, leftPad, rightPad;
		private PaintableArea bg;
		
		public GameStatsBar() {
			try {
				Bitmap topLeft = JarDynamicResourceLoader.getImage("status_topleft.png"); //$NON-NLS-1$
				Bitmap topCenter = JarDynamicResourceLoader.getImage("status_top.png"); //$NON-NLS-1$
				Bitmap topRight = JarDynamicResourceLoader.getImage("status_topright.png"); //$NON-NLS-1$
				Bitmap leftFill = JarDynamicResourceLoader.getImage("status_left.png"); //$NON-NLS-1$
				Bitmap centerFill = JarDynamicResourceLoader.getImage("status_center.png"); //$NON-NLS-1$
				Bitmap rightFill = JarDynamicResourceLoader.getImage("status_right.png"); //$NON-NLS-1$
				Bitmap bottomLeft = JarDynamicResourceLoader.getImage("status_bottomleft.png"); //$NON-NLS-1$
				Bitmap bottomCenter = JarDynamicResourceLoader.getImage("status_bottom.png"); //$NON-NLS-1$
				Bitmap bottomRight = JarDynamicResourceLoader.getImage("status_bottomright.png"); //$NON-NLS-1$
				// Paddings come from the nine-patch border sizes, so the labels sit inside the
				// frame.
				topPad = topCenter.getHeight();
				bottomPad = bottomCenter.getHeight();
				leftPad = leftFill.getWidth();
				rightPad = rightFill.getWidth();
				bg = new NinePatchImageBG(	topLeft, topCenter, topRight,
											leftFill, centerFill, rightFill,
											bottomLeft, bottomCenter, bottomRight);
			} catch (Exception e) {
				e.printStackTrace();
			}
			lblDay = new Label();
			lblDay.setFont(fontTextZombie);
			lblDay.setTextColor(0xffffffff);
			lblDay.setDirection(BMFont.LTR);
			lblDay.setHorizontalAlignment(com.dorridex.utils.Utils.LEFT);
			lblMoney = new Label();
			lblMoney.setFont(fontTextZombie);
			lblMoney.setTextColor(0xffffffff);
			lblMoney.setDirection(BMFont.LTR);
			lblMoney.setHorizontalAlignment(com.dorridex.utils.Utils.LEFT);
		}
		
		public void init() {
		}

		@Override
		public void paint(Canvas g) {
			bg.paint(g);
			lblDay.paint(g);
			lblMoney.paint(g);
			// Also paints the hero's health bar, which setDimension places below the two labels.
			heroHp.paint(g);
		}
		
		@Override
		public void setDimension(int width, int height) {
			super.setDimension(width, height);
			// Right-aligned with a 1 px margin at the top; the labels stack inside the border with
			// SPACE between them, then an 8 px health bar.
			setPos(GameController.this.width - this.width - 1, 0);
			bg.setDimension(this.width, this.height);
			bg.setPos(getX(), getY());
			int innerWidth = width - rightPad - leftPad - 4;
			int _y = getY() + topPad;
			int _x = getX() + leftPad + 2;
			lblDay.setDimension(innerWidth, fontTextZombie.fontHeight());
			lblDay.setPos(_x, _y);
			_y += lblDay.getHeight() + SPACE;
			lblMoney.setDimension(innerWidth, fontTextZombie.fontHeight());
			lblMoney.setPos(_x, _y);
			_y += lblMoney.getHeight() + SPACE;
			heroHp.setDimension(innerWidth, 8);
			heroHp.setPos(_x, _y);
		}
		
		public int getPrefHeight() {
			// Border plus two text lines, the 8 px bar and 12 px for spacing; 6 px borders and 16
			// px text give 64 px.
			return topPad + bottomPad + fontTextZombie.fontHeight() * 2 + 8 + 12;
		}
		
	}
	
	/**
	 * Represents the game's status bar.
	 * It shows the current weapon, its ammo and weapons selection.
	 */
	private class StatusBar extends Dimensionable implements PaintableArea, TouchListener, ActionListener {
		
		/** Space between elements in the bar. */
		private static final int SPACE = 7;

		private static final int BTN_PAUSE = 0;
		
		/** Bar background. */
		Bitmap barFillImg;

		/**
		 * Images of the weapons inside the indicators, must match types
		 */
		Bitmap[] weaponIcons;

		/** Icons of the currently selected weapon. */
		Bitmap[] usedWeaponIcons;
		
		private Button btnPause;

		private int ammoWidth;
		
		/**
		 * Initializes the status bar.
		 */
		public StatusBar() {
			Bitmap pauseUpImg = null, pauseDownImg = null;
			try {
				pauseUpImg = JarDynamicResourceLoader.getImage("pause_raised.png"); //$NON-NLS-1$
				pauseDownImg = JarDynamicResourceLoader.getImage("pause_down.png"); //$NON-NLS-1$
			} catch (Exception e) {
			}
			btnPause = new Button(BTN_PAUSE);
			btnPause.setListener(this);
			btnPause.setNormalBackground(new PaintableImageBG(pauseUpImg, PaintableImageBG.MODE_CENTERED));
			btnPause.setDownBackground(new PaintableImageBG(pauseDownImg, PaintableImageBG.MODE_CENTERED));
			btnPause.setDimension(pauseUpImg.getWidth(), pauseUpImg.getHeight());
			// Each weapon tab is its icon plus room for three characters of ammo.
			ammoWidth = font.stringWidth("XXX");
			weaponIcons = new Bitmap[4];
			usedWeaponIcons = new Bitmap[4];
		}
		
		/**
		 * Loads the status bar's images.
		 */
		public void init() {
			try {
				String prefix = "ico";
				barFillImg = JarDynamicResourceLoader.getImage("status_bar.png"); //$NON-NLS-1$
				weaponIcons[0] = JarDynamicResourceLoader.getImage(prefix + "_pistol.png"); //$NON-NLS-1$
				weaponIcons[1] = JarDynamicResourceLoader.getImage(prefix + "_shotgun.png"); //$NON-NLS-1$
				weaponIcons[2] = JarDynamicResourceLoader.getImage(prefix + "_flame.png"); //$NON-NLS-1$
				weaponIcons[3] = JarDynamicResourceLoader.getImage(prefix + "_grenade.png"); //$NON-NLS-1$
				
				usedWeaponIcons[0] = JarDynamicResourceLoader.getImage(prefix + "_pistol_used.png"); //$NON-NLS-1$
				usedWeaponIcons[1] = JarDynamicResourceLoader.getImage(prefix + "_shotgun_used.png"); //$NON-NLS-1$
				usedWeaponIcons[2] = JarDynamicResourceLoader.getImage(prefix + "_flame_used.png"); //$NON-NLS-1$
				usedWeaponIcons[3] = JarDynamicResourceLoader.getImage(prefix + "_grenade_used.png"); //$NON-NLS-1$
				
			} catch (IOException e) {
			}
		}

		@Override
		public void paint(Canvas g) {
			// Tabs follow the pause button from the left, each an icon then its ammo; the selected
			// slot uses the highlighted icon and empty slots show 0.
			GFX.fillGraphicsWithImageHorizontal(g, barFillImg, this.x, this.x + width, this.y);
			btnPause.paint(g);
			int tabX = btnPause.getWidth() + SPACE;
			int weaponNum = hero.getCurrentWeaponIndex();
			for (int i = 0; i < 4; i++) {
				Weapon w = hero.getWeapons()[i];
				String ammo = "" + ((w != null)? w.getCurrentAmmo() : 0);
				Bitmap img;
				if (weaponNum == i) {
					img = usedWeaponIcons[i];
				} else {
					img = weaponIcons[i];
				}
				g.drawBitmap(img, tabX, y + height / 2 - img.getHeight() / 2, null);
				tabX += img.getWidth();
				// the pistol's ammo is not shown
				if (i != 0) {
					font.drawString(g, ammo, tabX, y + height / 2 - font.fontHeight() / 2,
							0xffff0066, BMFont.LTR);
					tabX += ammoWidth;
				} else {
					tabX += ammoWidth;
				}
			}
		}
		
		@Override
		public void setPos(int x, int y) {
			super.setPos(x, y);
			// The pause button sits bottom-aligned at the bar's left edge.
			btnPause.setPos(this.x, this.y + height - btnPause.getHeight());
		}

		@Override
		public void pointerDragged(int x, int y) {
		}

		@Override
		public void pointerPressed(int x, int y) {
			// Only during unpaused play with the pause control allowed; tabs are tested left to
			// right with the same widths paint uses, over the bar image's height.
			if (acceptMenuOpen && !gamePaused) {
				if (com.dorridex.utils.Utils.pointInRect(x, y, btnPause.getX(), btnPause.getY(),
						btnPause.getWidth(), btnPause.getHeight())) {
					btnPause.pointerPressed(x, y);
				} else {
					int tabX = btnPause.getWidth() + SPACE;
					int tabWidth = weaponIcons[0].getWidth() + ammoWidth;
					if (com.dorridex.utils.Utils.pointInRect(x, y, tabX, this.y, tabWidth, barFillImg.getHeight())) {
						// A tap on a tab also marks that slot used for the unused-weapon hints.
						hero.setCurrentWeapon(0);
						usedWeapons[0] = true;
					} else {
						tabX += tabWidth;
						tabWidth = weaponIcons[1].getWidth() + ammoWidth;
						if (com.dorridex.utils.Utils.pointInRect(x, y, tabX, this.y, tabWidth, barFillImg.getHeight())) {
							hero.setCurrentWeapon(1);
							usedWeapons[1] = true;
						} else {
							tabX += tabWidth;
							tabWidth = weaponIcons[2].getWidth() + ammoWidth;
							if (com.dorridex.utils.Utils.pointInRect(x, y, tabX, this.y, tabWidth, barFillImg.getHeight())) {
								hero.setCurrentWeapon(2);
								usedWeapons[2] = true;
							} else {
								tabX += tabWidth;
								tabWidth = weaponIcons[3].getWidth() + ammoWidth;
								if (com.dorridex.utils.Utils.pointInRect(x, y, tabX, this.y, tabWidth, barFillImg.getHeight())) {
									hero.setCurrentWeapon(3);
									usedWeapons[3] = true;
								}
							}
						}
					}
				}
			}
		}

		@Override
		public void pointerReleased(int x, int y) {
			if (com.dorridex.utils.Utils.pointInRect(x, y, btnPause.getX(), btnPause.getY(),
					btnPause.getWidth(), btnPause.getHeight())) {
				btnPause.pointerReleased(x, y);
			}
		}

		@Override
		public void activateAction(Button sender) {
			if (sender.getID() == BTN_PAUSE) {
				// The pause button pauses and opens the pause box, the same as the back key.
				pauseGame();
				showPause();
			}
		}
	}
}
