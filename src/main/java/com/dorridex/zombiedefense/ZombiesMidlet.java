/*
 * Runs the game's Android activity. It maps asset names to packaged resource IDs, sets up
 * analytics and an interstitial ad, and, once the drawing surface exists, loads fonts and moves
 * the user from a splash to a sound-settings screen and then the main menu. Each screen is a
 * Paintable placed in a shared Drawer. The activity keeps one active key listener and one touch
 * listener, which each screen replaces, so key and touch events go to whichever screen is showing.
 * Menu buttons report through activateAction, which runs each action on a new thread and hands
 * input to the GameController when a game starts or help opens. Quitting passes through a
 * promotion screen whose handlers end the activity and stop the shared timer.
 */
package com.dorridex.zombiedefense;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;

import com.dorridex.utils.ActionListener;
import com.dorridex.utils.JarDynamicResourceLoader;
import com.dorridex.utils.KeyListener;
import com.dorridex.utils.ScreenCloseListener;
import com.dorridex.utils.SharedTimer;
import com.dorridex.utils.SoundManager;
import com.dorridex.utils.Timer;
import com.dorridex.utils.TimerTask;
import com.dorridex.utils.TouchListener;
import com.dorridex.utils.Updateable;
import com.dorridex.utils.UserInputListener;
import com.dorridex.utils.Utils;
import com.dorridex.utils.controllers.MenuController;
import com.dorridex.utils.graphics.BMFont;
import com.dorridex.utils.graphics.CanvasSizeChangedListener;
import com.dorridex.utils.graphics.Drawer;
import com.dorridex.utils.graphics.FutureGameCanvas;
import com.dorridex.utils.graphics.GFX;
import com.dorridex.utils.graphics.Paintable;
import com.dorridex.utils.graphics.PaintableArea;
import com.dorridex.utils.graphics.StretchedTwoSidesBG;
import com.dorridex.utils.ui.controls.Button;
import com.dorridex.utils.ui.controls.Dimensionable;
import com.dorridex.utils.ui.controls.PaintableImageBG;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Main activity of the game: shows the splash, sound, menu, achievement and promotion screens
 * and forwards key and touch input to the active screen.
 */
public class ZombiesMidlet extends Activity implements ActionListener, CanvasSizeChangedListener, KeyListener, ScreenCloseListener, View.OnTouchListener, SurfaceHolder.Callback
{
        /**
         * Button IDs for the main-menu items. The same values index menu_texts, so the order of
         * that array in init must match these numbers. activateAction switches on these IDs to
         * choose the action.
         */
        private static final int	MENU_RESUME				= 0;
        private static final int	MENU_START				= 1;
        private static final int	MENU_MUSIC				= 2;
        private static final int	MENU_SOUND				= 3;
        /**
         * Spacing passed to setMenuItemsHeightSpace in initMenu, not a button ID, even though it
         * has the same value as MENU_SOUND.
         */
        private static final int	MENU_ITEM_SPACE			= 3;
        private static final int	MENU_ACHIEVEMENTS		= 4;
        private static final int	MENU_HELP				= 5;
        private static final int	MENU_ABOUT				= 6;
        private static final int	MENU_QUIT				= 7;
    
        public static final int     TEXT_DIR                = 0;
    
    
        /**
         * ID given to the rate button and, in showCrossPromotion, to the skip button. Only the
         * rate button reports to activateAction, where this ID opens the store listing; the skip
         * button has its own listener.
         */
        private static final int		RATE_ID                 = 1000;
        
        /**
         * Filled in onCreate from the package's versionName; stays empty if the package lookup
         * fails.
         */
        public static String VERSION = "";
    
        public static String GAME_NAME = "Zombie Defense";
        public static String COMPANY_NAME = "Acme Games";
    
        public static String DEFAULT_URL_UPGRADE = "http://store.ovi.mobi/content/31446";
        public static String DEFAULT_URL_MORE_GAMES = "http://store.ovi.mobi/publisher/acme+games";
    
        /* Canvas instance */
        private FutureGameCanvas	        canvas;
    
        /**
         * Holds what is on screen and the updateables. Every screen change goes through removeAll
         * followed by addPaintable, and its update callback drives the shared timer.
         */
        private Drawer				drawer;
    
        /* Game controller */
        private GameController		        gameController;
    
        /* Flag indicating if methods should be executed only once */
        private boolean				started; 
    
        /* Custom controllers */
        private MenuController		        menuController;
        /**
         * Created lazily by showSoundScreen and set back to null in screenClosed, so each visit
         * builds a new one.
         */
        private SoundScreen		        soundScreen;
        /**
         * Also created on demand; screenClosed drops it only when the achievement screen itself
         * was the sender.
         */
        private AchievementScreen	        achScreen;
    
        /* Background animations */
        private PaintableArea		        animatedBG;
               
        /* Current variation of the fonts */
        private BMFont				fontText;
        /**
         * Set to the same font object as fontText in loadResources.
         */
        private BMFont				fontBig;
        /**
         * Either the textnormal font or the separate text font, chosen in loadResources by
         * comparing the device's pixel count with the game resolution.
         */
        private BMFont				fontTextZombie;
        private BMFont				fontHeaderZombie;
        private BMFont				fontMenu;
        
        /* Variable to keep last saved states */
        private boolean				soundOn;
        /**
         * Current music setting, paired with soundOn above it. Both start true in onCreate, are
         * toggled by the menu or set through setSound and setMusic, and feed both the
         * GameController and the menu labels.
         */
        private boolean				musicOn;
    
        /* Screen dimensions */
        private int			        width;
        /**
         * width and height are the fixed 480x800 game resolution set in onCreate, used for layout
         * and resource scaling whatever the physical display size.
         */
        private int			        height;
    
        String appKey = "YOUR_APP_KEY";
        
        /**
         * Makes exitImp do its work only once, since both exit and onDestroy reach it.
         */
        private boolean				gameExit;
        private Vector				drawableCnt;
        private Vector				updateableCnt;
        /**
         * Reference to the process-wide Timer; cancelled and freed in exitImp.
         */
        private Timer				sharedTimer;
        /**
         * Set true in startApp; activateAction ignores button presses until then.
         */
        private boolean				canvasVisible;
        /**
         * True when the game area is taller than wide; with the 480x800 set in onCreate it is
         * true.
         */
        private boolean				portrait;
        private boolean				showedSizeChangeMsg;
        /**
         * Set once the splash timer task has run.
         */
        private boolean				splashesPassed;
        /**
         * Splash image scaled to the game resolution; recycled and cleared when the splash task
         * finishes.
         */
        private Bitmap				m_splashImg;
    
        /**
         * Current target of key events. While it is null, key presses are dropped. Each screen
         * method replaces it with that screen's own listener.
         */
        private KeyListener			keyListener;
        private KeyListener			lastKeyListener;
        /**
         * Current target of touch events, already in game coordinates; null drops them, as happens
         * during screen switches.
         */
        private TouchListener			touchListener;
        private TouchListener			lastTouchListener;
    
        /**
         * Adapter built in initMenu. It sends key events to the menu controller and pointer events
         * to both the menu controller and the rate button. showMenu installs it.
         */
        private UserInputListener		menuListener;
        
        private String				userId;
        
        /**
         * Analytics session started in onCreate and stopped in onDestroy; passed to the
         * GameController through setTracker and exposed through getTracker.
         */
        private GoogleAnalyticsTracker 		tracker; 
        
        private AchievementManager		achManager;
    
        /**
         * Menu buttons are kept as fields so updateSoundMenuItems and saveChanged can later change
         * their labels and their place in the menu.
         */
        private Button				startNewItem;
        private Button				musicItem;
        private Button				soundItem;
        
        /**
         * Not part of the initial menu list; init and saveChanged insert it at position 0 only
         * while a saved game exists.
         */
        private Button				resumeItem;
        private Button				achItem;
        private Button				helpItem;
        private Button				quitItem;
        
        /**
         * Separate button drawn in the bottom-right corner of the menu. It is not a MenuController
         * item, so menuListener forwards touches to it explicitly.
         */
        private Button				rateBtn;
        
        /**
         * Physical display size, read only in onCreate; onTouch divides by these to map touches
         * onto the game resolution, and loadResources compares their product with the game area.
         */
        private int				        deviceWidth;
        private int 				deviceHeight;
        /**
         * Interstitial ad requested in onCreate; showAd and loadNewAd use it only on the UI
         * thread.
         */
        private InterstitialAd adMobView1;
        
        private static final String TRACKER_ACCOUNT = "UA-XXXXXXXX-X";
        /**
         * Menu labels indexed by the MENU_* constants; filled in init after the strings file is
         * loaded.
         */
        private static String[] menu_texts;
        /**
         * Registers each asset name the game code asks for with its packaged resource ID and each
         * sound path with its raw resource, wires the canvas for touch and surface callbacks, and
         * prepares the Drawer. Nothing is drawn yet: fonts, menus and the splash wait for
         * surfaceCreated, which calls startApp once the surface exists.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Uses the application context and starts loading the first interstitial at once, so one
		// may be ready when showAd is called.
		adMobView1 = new InterstitialAd(getApplicationContext());
		adMobView1.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adMobView1.loadAd(new AdRequest.Builder().build());
		
                setContentView(R.layout.main);
                try {
                    // On NameNotFoundException the empty catch below leaves VERSION at its
                    // previous value.
                    VERSION =  getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                
                }
                // Starts the analytics session used by every trackEvent and trackPageView in this
                // class; onDestroy stops it.
                tracker = GoogleAnalyticsTracker.getInstance();
                tracker.startNewSession(TRACKER_ACCOUNT, 1, this);
                
                
                // The loader is given the context and then the name-to-ID table built below.
                // getImage calls later in this class ask for assets by these names, such as
                // "rate.png" or "splash.jpg", so every asset name the code requests needs an entry
                // here.
                JarDynamicResourceLoader.setContext(this);
                Hashtable<String,Integer> content2id = new Hashtable<String, Integer>();
                content2id.put("ach1.png",R.drawable.ach1);
                content2id.put("ach2.png",R.drawable.ach2);
                content2id.put("ach3.png",R.drawable.ach3);
                content2id.put("ach4.png",R.drawable.ach4);
                content2id.put("ach5.png",R.drawable.ach5);
                content2id.put("ach6.png",R.drawable.ach6);
                content2id.put("ach7.png",R.drawable.ach7);
                content2id.put("ach8.png",R.drawable.ach8);
                content2id.put("ach9.png",R.drawable.ach9);
                content2id.put("ach10.png",R.drawable.ach10);
                content2id.put("ach11.png",R.drawable.ach11);
                content2id.put("ach12.png",R.drawable.ach12);
                content2id.put("ach13.png",R.drawable.ach13);
                content2id.put("ach14.png",R.drawable.ach14);
                content2id.put("ach15.png",R.drawable.ach15);
                content2id.put("ach16.png",R.drawable.ach16);
                content2id.put("ach17.png",R.drawable.ach17);
                content2id.put("ach18.png",R.drawable.ach18);
                content2id.put("ach19.png",R.drawable.ach19);
                content2id.put("ach20.png",R.drawable.ach20);
                content2id.put("ach21.png",R.drawable.ach21);
                content2id.put("ach22.png",R.drawable.ach22);
                content2id.put("ach23.png",R.drawable.ach23);
                content2id.put("ach24.png",R.drawable.ach24);
                content2id.put("ach25.png",R.drawable.ach25);
                content2id.put("ach26.png",R.drawable.ach26);
                content2id.put("ach27.png",R.drawable.ach27);
                content2id.put("ach28.png",R.drawable.ach28);
                content2id.put("ach29.png",R.drawable.ach29);
                content2id.put("ach30.png",R.drawable.ach30);
                content2id.put("ach_bg.png",R.drawable.ach_bg);
                content2id.put("ach_bg_disabled.png",R.drawable.ach_bg_disabled);
                content2id.put("ach_close_down.png",R.drawable.ach_close_down);
                content2id.put("ach_close_up.png",R.drawable.ach_close_up);
                content2id.put("armor_barbwire.png",R.drawable.armor_barbwire);
                content2id.put("armor_concrete.png",R.drawable.armor_concrete);
                content2id.put("armor_planks.png",R.drawable.armor_planks);
                content2id.put("armor_sandbags.png",R.drawable.armor_sandbags);
                content2id.put("armory_bg.png",R.drawable.armory_bg);
                content2id.put("armory_line_horiz.png",R.drawable.armory_line_horiz);
                content2id.put("armory_line_vert.png",R.drawable.armory_line_vert);
                content2id.put("blood_splash.png",R.drawable.blood_splash);
                // Text data files such as this one map to raw resources, while images and .spt
                // files map to drawables.
                content2id.put("bomber.txt",R.raw.bomber);
                content2id.put("bomber_attack.png",R.drawable.bomber_attack);
                content2id.put("bomber_die.png",R.drawable.bomber_die);
                content2id.put("bomber_walk.png",R.drawable.bomber_walk);
                content2id.put("brute.txt",R.raw.brute);
                content2id.put("brute_atk.png",R.drawable.brute_atk);
                content2id.put("brute_die.png",R.drawable.brute_die);
                content2id.put("brute_walk.png",R.drawable.brute_walk);
                content2id.put("btn_disabled_left.png",R.drawable.btn_disabled_left);
                content2id.put("btn_disabled_mid.png",R.drawable.btn_disabled_mid);
                content2id.put("btn_disabled_right.png",R.drawable.btn_disabled_right);
                content2id.put("btn_down_left.png",R.drawable.btn_down_left);
                content2id.put("btn_down_mid.png",R.drawable.btn_down_mid);
                content2id.put("btn_down_right.png",R.drawable.btn_down_right);
                content2id.put("btn_menu_down_left.png",R.drawable.btn_menu_down_left);
                content2id.put("btn_menu_down_mid.png",R.drawable.btn_menu_down_mid);
                content2id.put("btn_menu_down_right.png",R.drawable.btn_menu_down_right);
                content2id.put("btn_menu_raise_left.png",R.drawable.btn_menu_raise_left);
                content2id.put("btn_menu_raise_mid.png",R.drawable.btn_menu_raise_mid);
                content2id.put("btn_menu_raise_right.png",R.drawable.btn_menu_raise_right);
                content2id.put("btn_raised_left.png",R.drawable.btn_raised_left);
                content2id.put("btn_raised_mid.png",R.drawable.btn_raised_mid);
                content2id.put("btn_raised_right.png",R.drawable.btn_raised_right);
                content2id.put("city_bg.png",R.drawable.city_bg);
                content2id.put("close_icon.png",R.drawable.close_icon);
                content2id.put("commander.txt",R.raw.commander);
                content2id.put("commander_atk.png",R.drawable.commander_atk);
                content2id.put("commander_die.png",R.drawable.commander_die);
                content2id.put("commander_walk.png",R.drawable.commander_walk);
                content2id.put("defenses.txt",R.raw.defenses);
                content2id.put("disable_bg.png",R.drawable.disable_bg);
                content2id.put("dog.txt",R.raw.dog);
                content2id.put("dog_atk.png",R.drawable.dog_atk);
                content2id.put("dog_die.png",R.drawable.dog_die);
                content2id.put("dog_walk.png",R.drawable.dog_walk);
                content2id.put("exit_down.png",R.drawable.exit_down);
                content2id.put("exit_raised.png",R.drawable.exit_raised);
                content2id.put("explosion.png",R.drawable.explosion);
                content2id.put("flame.png",R.drawable.flame);
                content2id.put("flamethrower.txt",R.raw.flamethrower);
                content2id.put("gameover.jpg",R.drawable.gameover);
                content2id.put("grenade.png",R.drawable.grenade);
                content2id.put("grenade.txt",R.raw.grenade);
                content2id.put("ground_bg.png",R.drawable.ground_bg);
                content2id.put("grunt.txt",R.raw.grunt);
                content2id.put("grunt_atk.png",R.drawable.grunt_atk);
                content2id.put("grunt_die.png",R.drawable.grunt_die);
                content2id.put("grunt_walk.png",R.drawable.grunt_walk);
                content2id.put("header.png",R.drawable.header);
                content2id.put("headerspt.spt",R.drawable.headerspt);
                content2id.put("help_bg.png",R.drawable.help_bg);
                content2id.put("hero_flame.png",R.drawable.hero_flame);
                content2id.put("hero_grenade.png",R.drawable.hero_grenade);
                content2id.put("hero_pistol.png",R.drawable.hero_pistol);
                content2id.put("hero_shotgun.png",R.drawable.hero_shotgun);
                content2id.put("ico_flame.png",R.drawable.ico_flame);
                content2id.put("ico_grenade.png",R.drawable.ico_grenade);
                content2id.put("ico_pistol.png",R.drawable.ico_pistol);
                content2id.put("ico_shotgun.png",R.drawable.ico_shotgun);
                content2id.put("ico_flame_used.png",R.drawable.ico_flame_used);
                content2id.put("ico_grenade_used.png",R.drawable.ico_grenade_used);
                content2id.put("ico_pistol_used.png",R.drawable.ico_pistol_used);
                content2id.put("ico_shotgun_used.png",R.drawable.ico_shotgun_used);
                content2id.put("knife.png",R.drawable.knife);
                content2id.put("lane_end.png",R.drawable.lane_end);
                content2id.put("lane_fill.png",R.drawable.lane_fill);
                content2id.put("levels.txt",R.raw.levels);
                content2id.put("line.png",R.drawable.line);
                content2id.put("locked1.png",R.drawable.locked1);
                content2id.put("locked2.png",R.drawable.locked2);
                content2id.put("locked3.png",R.drawable.locked3);
                content2id.put("locked4.png",R.drawable.locked4);
                content2id.put("locked5.png",R.drawable.locked5);
                content2id.put("locked6.png",R.drawable.locked6);
                content2id.put("locked7.png",R.drawable.locked7);
                content2id.put("locked8.png",R.drawable.locked8);
                content2id.put("locked9.png",R.drawable.locked9);
                content2id.put("locked10.png",R.drawable.locked10);
                content2id.put("locked11.png",R.drawable.locked11);
                content2id.put("locked12.png",R.drawable.locked12);
                content2id.put("locked13.png",R.drawable.locked13);
                content2id.put("locked14.png",R.drawable.locked14);
                content2id.put("locked15.png",R.drawable.locked15);
                content2id.put("locked16.png",R.drawable.locked16);
                content2id.put("locked17.png",R.drawable.locked17);
                content2id.put("locked18.png",R.drawable.locked18);
                content2id.put("locked19.png",R.drawable.locked19);
                content2id.put("locked20.png",R.drawable.locked20);
                content2id.put("locked21.png",R.drawable.locked21);
                content2id.put("locked22.png",R.drawable.locked22);
                content2id.put("locked23.png",R.drawable.locked23);
                content2id.put("locked24.png",R.drawable.locked24);
                content2id.put("locked25.png",R.drawable.locked25);
                content2id.put("locked26.png",R.drawable.locked26);
                content2id.put("locked27.png",R.drawable.locked27);
                content2id.put("locked28.png",R.drawable.locked28);
                content2id.put("locked29.png",R.drawable.locked29);
                content2id.put("locked30.png",R.drawable.locked30);
                content2id.put("lord.txt",R.raw.lord);
                content2id.put("lord_atk.png",R.drawable.lord_atk);
                content2id.put("lord_die.png",R.drawable.lord_die);
                content2id.put("lord_walk.png",R.drawable.lord_walk);
                content2id.put("mainmenu.png",R.drawable.mainmenu);
                content2id.put("mainmenuspt.spt",R.drawable.mainmenuspt);
                content2id.put("menu_bg.png",R.drawable.menu_bg);
                content2id.put("menu_bg_bottom.png",R.drawable.menu_bg_bottom);
                content2id.put("moon_strip.png",R.drawable.moon_strip);
                content2id.put("pause_bottom.png",R.drawable.pause_bottom);
                content2id.put("pause_bottomleft.png",R.drawable.pause_bottomleft);
                content2id.put("pause_bottomright.png",R.drawable.pause_bottomright);
                content2id.put("pause_center.png",R.drawable.pause_center);
                content2id.put("pause_down.png",R.drawable.pause_down);
                content2id.put("pause_left.png",R.drawable.pause_left);
                content2id.put("pause_raised.png",R.drawable.pause_raised);
                content2id.put("pause_right.png",R.drawable.pause_right);
                content2id.put("pause_top.png",R.drawable.pause_top);
                content2id.put("pause_topleft.png",R.drawable.pause_topleft);
                content2id.put("pause_topright.png",R.drawable.pause_topright);
                content2id.put("pistol.txt",R.raw.pistol);
                content2id.put("play_down.png",R.drawable.play_down);
                content2id.put("play_raised.png",R.drawable.play_raised);
                content2id.put("road_blood.png",R.drawable.road_blood);
                content2id.put("road_bones.png",R.drawable.road_bones);
                content2id.put("road_foot.png",R.drawable.road_foot);
                content2id.put("road_hand.png",R.drawable.road_hand);
                content2id.put("road_manhole.png",R.drawable.road_manhole);
                content2id.put("road_skull1.png",R.drawable.road_skull1);
                content2id.put("road_skull2.png",R.drawable.road_skull2);
                content2id.put("road_spike.png",R.drawable.road_spike);
                content2id.put("road_stones.png",R.drawable.road_stones);
                content2id.put("scrollbar.png",R.drawable.scrollbar);
                content2id.put("shotgun.txt",R.raw.shotgun);
                content2id.put("sound_no_down.png",R.drawable.sound_no_down);
                content2id.put("sound_no_raised.png",R.drawable.sound_no_raised);
                content2id.put("sound_yes_down.png",R.drawable.sound_yes_down);
                content2id.put("sound_yes_raised.png",R.drawable.sound_yes_raised);
                content2id.put("splash.jpg",R.drawable.splash);
                content2id.put("status_bar.png",R.drawable.status_bar);
                content2id.put("status_bottom.png",R.drawable.status_bottom);
                content2id.put("status_bottomleft.png",R.drawable.status_bottomleft);
                content2id.put("status_bottomright.png",R.drawable.status_bottomright);
                content2id.put("status_center.png",R.drawable.status_center);
                content2id.put("status_flame.png",R.drawable.status_flame);
                content2id.put("status_grenade.png",R.drawable.status_grenade);
                content2id.put("status_left.png",R.drawable.status_left);
                content2id.put("status_pistol.png",R.drawable.status_pistol);
                content2id.put("status_right.png",R.drawable.status_right);
                content2id.put("status_shotgun.png",R.drawable.status_shotgun);
                content2id.put("status_top.png",R.drawable.status_top);
                content2id.put("status_topleft.png",R.drawable.status_topleft);
                content2id.put("status_topright.png",R.drawable.status_topright);
                content2id.put("strings.txt",R.raw.strings);
                content2id.put("sun.png",R.drawable.sun);
                content2id.put("text.png",R.drawable.text);
                content2id.put("textspt.spt",R.drawable.textspt);
                content2id.put("textnormal.png",R.drawable.textnormal);
                content2id.put("textnormalspt.spt",R.drawable.textnormalspt);
                content2id.put("underline.png",R.drawable.underline);
                content2id.put("win.jpg",R.drawable.win);
                content2id.put("sell_screen.png",R.drawable.sell_screen);
                content2id.put("popup_top_left.png",R.drawable.popup_top_left);
                content2id.put("popup_top_right.png",R.drawable.popup_top_right);
                content2id.put("popup_top_middle.png",R.drawable.popup_top_middle);
                content2id.put("popup_bottom_left.png",R.drawable.popup_bottom_left);
                content2id.put("popup_bottom_right.png",R.drawable.popup_bottom_right);
                content2id.put("popup_bottom_middle.png",R.drawable.popup_bottom_middle);
                content2id.put("popup_middle_left.png",R.drawable.popup_middle_left);
                content2id.put("popup_middle_right.png",R.drawable.popup_middle_right);
                content2id.put("popup_center.png",R.drawable.popup_center);
                content2id.put("square_top_left.png",R.drawable.square_top_left);
                content2id.put("square_top_right.png",R.drawable.square_top_right);
                content2id.put("square_top_middle.png",R.drawable.square_top_middle);
                content2id.put("square_bottom_left.png",R.drawable.square_bottom_left);
                content2id.put("square_bottom_right.png",R.drawable.square_bottom_right);
                content2id.put("square_bottom_middle.png",R.drawable.square_bottom_middle);
                content2id.put("square_middle_left.png",R.drawable.square_middle_left);
                content2id.put("square_middle_right.png",R.drawable.square_middle_right);
                content2id.put("square_center.png",R.drawable.square_center);
                content2id.put("hp_popup.png",R.drawable.hp_popup);
                content2id.put("rate.png",R.drawable.rate);
                content2id.put("promotion_banner.jpg",R.drawable.promotion_banner);
                
                // Installs the table built above; this is where each asset name is tied to its
                // resource ID.
                JarDynamicResourceLoader.setContentMapping(content2id);
                
                // Sound keys keep their slash-prefixed path form, and several map to raw resources
                // with an fx suffix, so the key name and the resource name differ.
                Hashtable<String,Integer> sounds = new Hashtable<String, Integer>();
                sounds.put("/sounds/bg.mid",R.raw.bg);
                sounds.put("/sounds/explosion.mp3",R.raw.explosionfx);
                sounds.put("/sounds/flame.mp3",R.raw.flamefx);
                sounds.put("/sounds/pistol.mp3",R.raw.pistolfx);
                sounds.put("/sounds/shotgun.mp3",R.raw.shotgunfx);
                sounds.put("/sounds/popup.mp3",R.raw.popupfx);
                
                // The SoundManager singleton gets both the mapping and the context here, before
                // startApp builds any screen.
                SoundManager.get().setSoundsMapping(sounds);
                SoundManager.get().setContext(this);
                
                gameExit = false;
                splashesPassed = false;
                // The canvas view from the main layout. Its touch events come to onTouch, and its
                // surface lifecycle comes to surfaceCreated, surfaceChanged and surfaceDestroyed.
                canvas = (FutureGameCanvas)findViewById(R.id.MainFutureCanvas);		
                canvas.setOnTouchListener(this);
                SurfaceHolder sh = canvas.getHolder();
                sh.addCallback(this);
                // Cleared so that the first surfaceCreated runs the body of startApp.
                started = false;
    
                fontText = null;
                fontBig = null;
                soundOn = true;
                musicOn = true;
                
                /*Setting screen width and height*/
                Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                
                // Current display size in pixels. It feeds the touch mapping in onTouch and the
                // font choice in loadResources.
                deviceWidth = display.getWidth();
                deviceHeight = display.getHeight();
                
                // The game lays itself out on a fixed 480x800 area, and onTouch scales input to
                // it. For example, a 720x1280 display touched at (360, 640) maps to (240, 400).
                width = 480;
                height = 800;
                
                portrait = width < height; 
                showedSizeChangeMsg = false; 
                // The Drawer draws onto the canvas graphics and gets the surface holder now;
                // surfaceCreated sets it again with the holder the callback supplies.
                drawer = new Drawer(canvas.getGraphics());
                drawer.setSurfaceHolder(sh);
                sharedTimer = Timer.sharedTimer();
                // Each time the Drawer calls update, the shared timer checks its tasks, so
                // scheduled TimerTasks such as the splash timeout run from the Drawer's update
                // path.
                drawer.addUpdateable(new Updateable(){
        
                    public void update(float delta)
                    {
                        Timer.sharedTimer().checkTasks();
                    }
                });
                
                // Records a successful start-up and the home page view once per onCreate.
                tracker.trackEvent("Startup","Init","successful",1);
                
                tracker.trackPageView("/home");
                
        }
        
        /**
         * Pauses a game that is running and not already paused, and shows its pause screen, before
         * drawing stops. Returning to the activity therefore shows the pause screen instead of
         * live play.
         */
        protected void onPause()
        {
                super.onPause();
                if(gameController!=null && gameController.isGameRunning() && !gameController.isGamePaused())
                {
                    gameController.pauseGame();
                    gameController.showPause();
        	}
                if(drawer!=null)
        	{
                    // Stops the Drawer; onResume restarts it.
                    drawer.endDrawing();
        	}
        }
        /**
         * Shows the interstitial only if it has finished loading; otherwise the call does nothing.
         * runOnUiThread posts the work to the UI thread, so this can be called from any thread,
         * such as the worker threads activateAction starts.
         */
        public void showAd()
	{
	    runOnUiThread (new Runnable() {
		@Override
		public void run() {
		    if(adMobView1.isLoaded())
		    {
			    adMobView1.show();
		    }
		}
	    });
	  
	}
	
	/**
	 * Requests a new interstitial on the UI thread; showAd will show it only once it reports
	 * loaded.
	 */
	public void loadNewAd()
	{
	    runOnUiThread (new Runnable() {
		@Override
		public void run() {
                    adMobView1.loadAd(new AdRequest.Builder().build());
		}
	    });
	  
	}
        
        /**
         * Restarts drawing stopped by onPause; drawer is null only after exitImp has run.
         */
        protected void onResume()
        {
                super.onResume();
                if(drawer!=null)
        	{
                    drawer.startDrawing();
        	}
        }
        
        /**
         * Declares resources and variable, etc. Starts rendering thread.
         * 
         */
        private void startApp()
        {
                // Guard so that later surfaceCreated calls, which happen whenever the surface is
                // recreated, do not rebuild the menu or replay the splash.
                if(started)
                        return;
                started = true;
                
                // Fonts load before init because initMenu measures labels with fontMenu and the
                // game controller receives the text fonts.
                loadResources();
                // The resource loader and the Drawer are told the game resolution before anything
                // is drawn.
                JarDynamicResourceLoader.setDimension(width, height);
                portrait = width < height;
                drawer.setDimension(width, height);
                canvas.setSizeChangedListener(this);
                canvas.setOnTouchListener(this);
                canvasVisible= true;
                
                // Built before init so init can pass it to the game controller and
                // showAchievements can use it.
                achManager = new AchievementManager(getApplicationContext());
                
                // Drawing starts before the splash is added. showSplashes only schedules the
                // switch to the sound screen, so init runs at once while the splash is on screen.
                drawer.startDrawing();
                showSplashes();
                init();
        }
        
        /**
         * Loads the strings and creates the game controller and the menu.
         */
        private void init()
        {
                // Static width used by Zombie; set before the game controller is built.
                Zombie.SCREEN_WIDTH = width;
                SimpleBorderPaintable border = new SimpleBorderPaintable(0xFF000000, 0xFFFFFFFF);
                SimpleBorderPaintable rect = new SimpleBorderPaintable(0xFFFF0000, 0xFFFF0000);
                
                // Bar geometry for 480x800: pHeight is 80 and pWidth 360, so the border sits at
                // (60, 640) with size 360x80, and rect starts one pixel inside it.
                int pHeight = height/10;
                int pWidth = width*3/4;
                
                border.setPos((width-pWidth)/2, height-pHeight*2);
                border.setDimension(pWidth, pHeight);
                
                // rect's width is then set in steps as set-up proceeds: 11%, 91%, 93% and finally
                // 100% of pWidth. With pWidth 358, those are 39, 325, 332 and 358 pixels.
                pWidth-=2;
                rect.setPos(border.getX()+1, border.getY()+1);
                rect.setDimension(0, border.getHeight()-2);       
                
                // Both listeners are cleared so that no input reaches a screen while the
                // controller and the menu are being built.
                touchListener = null;
                keyListener = null;
                
                // menu_texts below reads Strings fields, so the strings file is loaded first.
                Strings.loadStrings("strings.txt");
                

                rect.setDimension(pWidth*11/100, rect.getHeight());

		// Order matters: each label's index equals the MENU_* ID of its button, so
		// menu_texts[MENU_MUSIC] is Strings.MUSIC. Index 5 joins help and about, and that is the
		// label the help button shows.
		menu_texts = new String[]{Strings.RESUME, Strings.NEW_GAME, Strings.MUSIC, Strings.SOUND_EFFECTS, Strings.ACHIEVEMENTS, 
                    Strings.HELP+ " & " + Strings.ABOUT, Strings.ABOUT, Strings.EXIT};

                // The controller gets the text, big, zombie and header fonts loaded by
                // loadResources, plus the application context.
                gameController = new GameController(fontText, fontBig, fontTextZombie, fontHeaderZombie, getApplicationContext());
                
                rect.setDimension(pWidth*91/100, rect.getHeight());

		// The controller is given this activity, the achievement manager, the game size, the
		// Drawer for its own paintables and the tracker.
		gameController.setMidlet(this);
	        gameController.setAchievementManager(achManager);
		gameController.setDimension(width, height);
        	gameController.setPaintablesModel(drawer);
                gameController.setTracker(tracker);
                
                rect.setDimension(pWidth*93/100, rect.getHeight());
        	
                // initMenu needs menu_texts and fontMenu, and both are ready by now.
                initMenu();
        	
                rect.setDimension(pWidth, rect.getHeight());
    
                // The Resume button appears, at the top of the menu, only when a saved game
                // exists.
                if(gameController.saveExists())
                    menuController.addMenuItem(resumeItem,0);
        	
        }
        /**
         * Keeps the Resume item in step with the saved game. It is always removed first and
         * re-added at position 0 only when the save was not deleted.
         */
        public void saveChanged(boolean deleted)
        {
            menuController.removeMenuItem(resumeItem);
            if(!deleted)
                menuController.addMenuItem(resumeItem,0);
        }
        
        /**
         * Handles every menu button and the rate button. The work runs on a new thread, so loading
         * a game or opening a screen does not hold up the caller. Nothing happens before startApp
         * has set canvasVisible.
         */
        public void activateAction(final Button sender)
        {
                if(canvasVisible)
                {
                    new Thread(){

                        public void run()
                        {
                        	// A progress bar is prepared for every press but is placed on screen
                        	// only for Resume and New Game. It is 3/4 of the width and a tenth of
                        	// the height capped at 50, so for 480x800 it is 360x50 at (60, 700).
                        	ProgressBar progressBar = new ProgressBar();
                		progressBar.setAutoIncrement(true);
                		progressBar.setDimension((int)(width*3/4f), (int)Math.min(height/10f, 50));
                		progressBar.setPos(width/2 - progressBar.getWidth()/2, height-progressBar.getHeight()*2);
                		progressBar.setProgress(0);
                		
                            if(canvasVisible)
                            {
                                switch(sender.getID()){
                                    case MENU_ACHIEVEMENTS:
                                        showAchievements();
                                        break;
                                    case MENU_SOUND:
                                        // Flips the setting, refreshes both labels and passes the
                                        // new state to the controller; the music case below does
                                        // the same for music.
                                        soundOn = !soundOn;
                                        updateSoundMenuItems();
                                        gameController.setSoundState(soundOn);
                                        break;
                                    case MENU_MUSIC:
                                        musicOn = !musicOn;
                                        updateSoundMenuItems();
                                        gameController.setMusicState(musicOn);
                                        break;
                                    case MENU_RESUME:
                                        // Resume clears the screen, gives input to the controller,
                                        // shows the progress bar and calls newGame with true,
                                        // whereas New Game passes false.
                                        drawer.removeAll();
                                        keyListener = gameController;
                                        touchListener = gameController;
                                        drawer.addPaintable(progressBar);
                                        gameController.newGame(true);
                                        break;
                                    case MENU_START:
                                        // The saved game is cleared before starting, so a new game
                                        // replaces any save.
                                        gameController.clearSavedGame();
                                        drawer.removeAll();
                                        keyListener = gameController;
                                        touchListener = gameController;
                                        drawer.addPaintable(progressBar);
                                        gameController.newGame(false);
                                        break;
                                    case MENU_QUIT:
                                    	// Quitting goes through the promotion screen, whose own
                                    	// input handlers end the activity.
                                    	showCrossPromotion();
                                        break;
                                    case RATE_ID:
                                    	// Tries the market URI first; if starting that activity
                                    	// throws, the catch below retries with a web URL.
                                    	Intent intent = new Intent(Intent.ACTION_VIEW); 
                            
			                    try{
			                        intent.setData(Uri.parse("market://details?id=com.dorridex.zombiedefense")); 
			                        startActivity(intent );
			                     }catch(Exception ex){
			                         //no market app installed, fall back to the web page
			                         intent.setData(Uri.parse("http://market.android.com/details?id=com.dorridex.zombiedefense")); 
			                         startActivity(intent); 
			                    }
                                    	break;
                                    case MENU_HELP:
                						// The controller shows help, so it takes over key and
                						// touch input.
                						touchListener = gameController;
                						keyListener = gameController;
                                        gameController.showHelp();
                                        break;
                                }
                            }
                        }
                    }.start();
                }
        }
        
        /**
         * Each label is the base text, then ": ", then Strings.ON or Strings.OFF for the current
         * state.
         */
        private void updateSoundMenuItems()
        {
                musicItem.setText(menu_texts[MENU_MUSIC] + ": " + (musicOn?Strings.ON:Strings.OFF));
                soundItem.setText(menu_texts[MENU_SOUND] + ": "+(soundOn?Strings.ON:Strings.OFF));
        }
        
        /**
         * Sets the sound state to a given value rather than toggling it, then updates the
         * controller and the labels. It needs gameController and the menu items, so it only works
         * after init.
         */
        public void setSound(boolean sound)
        {
                soundOn = sound;
                gameController.setSoundState(soundOn);
                
                updateSoundMenuItems();
        }
        
        /**
         * Same as setSound, for music.
         */
        public void setMusic(boolean music)
        {
                musicOn = music;
                gameController.setMusicState(musicOn);
                updateSoundMenuItems();
        }
        
        /**
         * Replaces the screen with the sound screen and routes all input to it. This activity is
         * the screen's close listener, so closing it leads through screenClosed to the menu.
         */
        private void showSoundScreen()
        {
                drawer.removeAll();
                if(soundScreen==null)
                        soundScreen = new SoundScreen(this);
                soundScreen.setScreenClosedListener(this);
                soundScreen.setFont(fontMenu);
                soundScreen.setDimension(width, height);
                soundScreen.setPos(0, 0);
                // Size, position and font are set before reloadResources.
                soundScreen.reloadResources();
                
                drawer.addPaintable(soundScreen);
                keyListener = soundScreen;
                touchListener = soundScreen;
        }
    
        /**
         * Input is cleared before the screen changes and handed to the achievement screen only
         * after show, so no event reaches a half-built screen.
         */
        public void showAchievements()
        {
            keyListener = null;
            touchListener = null;
            drawer.removeAll();
            if(achScreen==null)
                achScreen = new AchievementScreen(achManager);
            achScreen.setScreenClosedListener(this);
            achScreen.setFont(fontText);
            achScreen.setFontBig(fontHeaderZombie);
            achScreen.setDimension(width, height);
            achScreen.setPos(0,0);
            achScreen.reloadResources();
            
            drawer.addPaintable(achScreen);
            achScreen.show();
            keyListener = achScreen;
            touchListener = achScreen;
        }
    
        /**
         * Canvas size changes are not acted on; layout keeps the fixed game resolution.
         */
        public synchronized void sizeChanged(int w,int h)
        
        {
        	
        }
    
        /**
         * Builds the rate button and the main-menu buttons, gives the menu buttons a common width,
         * and sets up the MenuController with its background and the listener that routes input to
         * it. Image load failures are swallowed, leaving the matching bitmaps null.
         */
        private void initMenu()
        {
        	rateBtn = new Button(RATE_ID);
                
                Bitmap downItemFill = null;
                Bitmap downItemRight = null;
                Bitmap downItemLeft = null;
                
                Bitmap raisedItemFill = null;
                Bitmap raisedItemRight = null;
                Bitmap raisedItemLeft = null;
                
                Bitmap rateImage = null;
                
                try
                {
                    rateImage = JarDynamicResourceLoader.getImage("rate.png");
                    
                    downItemFill = JarDynamicResourceLoader.getImage("btn_down_mid.png");
                    downItemRight = JarDynamicResourceLoader.getImage("btn_down_right.png");
                    downItemLeft = JarDynamicResourceLoader.getImage("btn_down_left.png");
                    
                    raisedItemFill = JarDynamicResourceLoader.getImage("btn_raised_mid.png");
                    raisedItemRight = JarDynamicResourceLoader.getImage("btn_raised_right.png");
                    raisedItemLeft = JarDynamicResourceLoader.getImage("btn_raised_left.png");
                }
                catch(Exception ex)
                {
                }
                
                rateBtn.setListener(this);
                rateBtn.setNormalBackground(new StretchedTwoSidesBG(raisedItemFill,raisedItemLeft,raisedItemRight));
                rateBtn.setFocusedBackground(new StretchedTwoSidesBG(raisedItemFill,raisedItemLeft,raisedItemRight));
                rateBtn.setDownBackground(new StretchedTwoSidesBG(downItemFill,downItemLeft,downItemRight));
                rateBtn.setDirection(BMFont.LTR);
                rateBtn.setVerticalAlignment(Utils.VCENTER);
                rateBtn.setHorizontalAlignment(Utils.HCENTER);
                rateBtn.setTextColor(0xFFFFFFFF);
                rateBtn.setSelectedTextColor(0xFF000000);
                
                // The button is 1.5 times the icon size. A 64x64 icon gives a 96x96 button, placed
                // at (384, 704) in the bottom-right corner.
                rateBtn.setDimension((int)(rateImage.getWidth()*1.5),(int)(rateImage.getHeight()*1.5));
                
                rateBtn.setIcon(rateImage);
                
                rateBtn.setPos(width - rateBtn.getWidth(),height - rateBtn.getHeight());
                
                
        	// Sound and music labels include the current state; each button's ID is its MENU_*
        	// constant.
        	resumeItem = new Button(MENU_RESUME,menu_texts[MENU_RESUME]);
                startNewItem = new Button(MENU_START,menu_texts[MENU_START]);
                musicItem = new Button(MENU_MUSIC,menu_texts[MENU_MUSIC]+": "+(!musicOn?Strings.OFF:Strings.ON));
                soundItem = new Button(MENU_SOUND,menu_texts[MENU_SOUND]+": "+(!soundOn?Strings.OFF:Strings.ON));
                achItem = new Button(MENU_ACHIEVEMENTS,menu_texts[MENU_ACHIEVEMENTS]);
                helpItem = new Button(MENU_HELP,menu_texts[MENU_HELP]);
                quitItem = new Button(MENU_QUIT,menu_texts[MENU_QUIT]);
        	
        	Button[] tempMenuItems = new Button[]{
        			resumeItem,
        			startNewItem,
                                musicItem,
                                soundItem,
                                achItem,
                                helpItem,
                                quitItem
                };
                // The menu buttons use a different set of background images from the rate button;
                // the same local variables are reused for them.
                try
                {
                    downItemFill = JarDynamicResourceLoader.getImage("btn_menu_down_mid.png");
                    downItemRight = JarDynamicResourceLoader.getImage("btn_menu_down_right.png");
                    downItemLeft = JarDynamicResourceLoader.getImage("btn_menu_down_left.png");
                    
                    raisedItemFill = JarDynamicResourceLoader.getImage("btn_menu_raise_mid.png");
                    raisedItemRight = JarDynamicResourceLoader.getImage("btn_menu_raise_right.png");
                    raisedItemLeft = JarDynamicResourceLoader.getImage("btn_menu_raise_left.png");
                }
                catch(Exception ex)
                {
                }

                
                int maxWidthMenuItem = 0;
                for(int i=0;i<tempMenuItems.length;++i)
                {
                        tempMenuItems[i].setListener(this);
                        tempMenuItems[i].setFont(fontMenu);
                        tempMenuItems[i].setNormalBackground(new StretchedTwoSidesBG(raisedItemFill,raisedItemLeft,raisedItemRight));
                        tempMenuItems[i].setFocusedBackground(new StretchedTwoSidesBG(raisedItemFill,raisedItemLeft,raisedItemRight));
                        tempMenuItems[i].setDownBackground(new StretchedTwoSidesBG(downItemFill,downItemLeft,downItemRight));
                        tempMenuItems[i].setDirection(BMFont.LTR);
                        tempMenuItems[i].setVerticalAlignment(Utils.VCENTER);
                        tempMenuItems[i].setHorizontalAlignment(Utils.HCENTER);
                        tempMenuItems[i].setTextColor(0xFFFFFFFF);
                        tempMenuItems[i].setSelectedTextColor(0xFF000000);
                        // Width is the larger of half the screen (240 at 480 wide) and the label
                        // width plus 10 and both end caps, kept as a running maximum. Labels
                        // needing 200 and 300 give 240 to the first button and 300 to the second.
                        maxWidthMenuItem = Math.max(maxWidthMenuItem,Math.max(width/2,fontMenu.stringWidth(tempMenuItems[i].getText())+10+
                                raisedItemLeft.getWidth()+raisedItemRight.getWidth()));
                        // Because the maximum grows during the loop, earlier buttons may be
                        // narrower here; the next loop fixes that. Height is the larger of the
                        // fill image and the font height.
                        tempMenuItems[i].setDimension(maxWidthMenuItem,Math.max(downItemFill.getHeight(),fontMenu.fontHeight()));
                } 
                
                // Second pass gives every button the final maximum width so the menu column is
                // even.
                for(int i=0;i<tempMenuItems.length;++i)
                {
                        tempMenuItems[i].setDimension(maxWidthMenuItem,tempMenuItems[i].getHeight());
                }
                
                
                menuController = new MenuController();
                Bitmap bgImg = null, bottomImg = null;
                try{
                    bgImg = JarDynamicResourceLoader.getImage("menu_bg.png");
                    bottomImg = JarDynamicResourceLoader.getImage("menu_bg_bottom.png");
                }catch(Exception ex)
                {
                    
                }
                // Tiled base image with the bottom image drawn over it; see MenuBG.
                animatedBG = new MenuBG(bottomImg,bgImg,PaintableImageBG.MODE_TILED);
                menuController.setBackground(animatedBG);
                
                menuController.setPos(0,0);
                menuController.setDimension(width,height);
                // Items are spaced by MENU_ITEM_SPACE, and the margin after the menu is a fifth of
                // the height, 160 at 800 high.
                menuController.setMenuItemsHeightSpace(MENU_ITEM_SPACE);
                menuController.setMargineAfterMenu((int)(height * 0.2));
                // The Resume button is left out here; init adds it at index 0 when a save exists.
                menuController.setMenuItems(new Button[]{
                                startNewItem,
                                musicItem,
                                soundItem,
                                achItem,
                                helpItem,
                                quitItem
                });
                
                // Key events reach only the menu controller. Each pointer event goes to the
                // controller and then to the rate button, which is not a menu item.
                menuListener = new UserInputListener(){
        
                            public void keyRepeated(int keycode,int gameAction)
                            {
                                    menuController.keyRepeated(keycode,gameAction);
                            }
        
                            public void keyReleased(int keycode,int gameAction)
                            {
                                    menuController.keyReleased(keycode,gameAction);
                            }
        
                            public void keyPressed(int keycode,int gameAction)
                            {
                                    menuController.keyPressed(keycode,gameAction);
                            }
        
                            public void pointerReleased(int x, int y)
                            {
                                    menuController.pointerReleased(x, y);
                                    rateBtn.pointerReleased(x, y);
                            }
        
                            public void pointerPressed(int x, int y)
                            {
                                    menuController.pointerPressed(x, y);
                                    rateBtn.pointerPressed(x, y);
                            }
        
                            public void pointerDragged(int x, int y)
                            {
                                    menuController.pointerDragged(x, y);
                                    rateBtn.pointerDragged(x, y);
                            }
        		
        	};
        }
        
            /**
             * Loads the fonts and the splash image.
             */
        private synchronized void loadResources()
        {

        	// fontBig is the same object as fontText.
        	fontText = BMFont.getFont("textnormal");
        	fontBig =fontText;
        	// On displays with fewer pixels than the 480x800 game area (384000), such as 320x480 =
        	// 153600, the zombie text reuses textnormal, which is also registered under the name
        	// "text" in the BMFont cache. Larger displays load the separate text font.
        	if(deviceWidth*deviceHeight<width*height)
        	{
        	    fontTextZombie =fontText;
        	    BMFont.putCacheFont("text", fontText);
        	}
                else
                    fontTextZombie = BMFont.getFont("text");
        	fontHeaderZombie = BMFont.getFont("header");
        	fontMenu = BMFont.getFont("mainmenu");
                try
                {
                    // Loaded through getImage with false as its second argument and scaled, with
                    // filtering, to exactly the game size if it differs. Failures are swallowed,
                    // leaving m_splashImg null or unscaled.
                    m_splashImg = JarDynamicResourceLoader.getImage("splash.jpg", false);
                    if(m_splashImg.getWidth()!=width||m_splashImg.getHeight()!=height)
                    {
                    	m_splashImg = Bitmap.createScaledBitmap(m_splashImg, width, height, true);
                    }
                }catch(Exception ex)
                {
                    
                }
        }

        /**
         * Adds a paintable that draws the splash centred, then schedules a TimerTask with 3000.
         * The task clears the screen, frees the bitmap and shows the sound screen, and it runs
         * when checkTasks is called from the Drawer's update.
         */
        private void showSplashes(){
                
	        drawer.addPaintable(new Paintable() {
	            
	            public void paint(Canvas g)
	            {
	                GFX.drawImageCenterScreen(g, m_splashImg, width, height, 0);
	            }
	            
	            
	        });
	        
	        sharedTimer.scheduleTask(new TimerTask(3000)
	        {
	
	            public void run()
	            {
	                splashesPassed = true;
	                drawer.removeAll();
	                // Recycling frees the pixel memory; the field is nulled after removeAll has
	                // already taken the splash painter off screen.
	                m_splashImg.recycle();
	                m_splashImg = null;
	                System.gc();
	                showSoundScreen();
	            }
	
	        }
	        );
        }

	    
	    /**
	     * Shows menu and adds/removes proper listeners.
	     */
	    public void showMenu()
	    {
	            // Both the menu controller and the separate rate button are added, and
	            // menuListener takes all input.
	            drawer.removeAll();
	            drawer.addPaintable(menuController);
	            drawer.addPaintable(rateBtn);
	            keyListener = menuListener;
	            touchListener = menuListener;
	    }
        
        /**
         * Empty; ending a game triggers nothing in this activity.
         */
        public void gameEnded()
        {
        }
    	    
        
        /**
         * Stops analytics before the activity is torn down, then releases drawing and the shared
         * timer through exitImp, which does nothing if exit already ran.
         */
        public void onDestroy()
        {
                tracker.stopSession();
                super.onDestroy();
                exitImp();
        }
    
        /**
         * Only the first call stops the Drawer, cancels the timer and frees the shared instance.
         * Afterwards drawer and sharedTimer are null, which is why onPause and onResume check
         * drawer for null.
         */
        private void exitImp()
        {
            if(!gameExit)
            {
                gameExit = true;
                if(drawer != null)
                	drawer.endDrawing();
                drawer = null;
                if(sharedTimer!=null)
                {
                    sharedTimer.cancel();
                    SharedTimer.free();
                }
                sharedTimer = null;
            }
        }
        
        /**
         * Paintable area that fills its rectangle with one solid colour.
         */
        private class SingleColorFill extends Dimensionable implements PaintableArea
        {
    
            Paint p = new Paint();
            public SingleColorFill(int color)
            {
                    
                    p.setColor(color);
                    p.setStyle(Paint.Style.FILL);
            }
    
            
            public void paint(Canvas g)
            {
        		// Uses the x, y, width and height inherited from Dimensionable.
        		g.drawRect(x, y, x+width, y+height, p);
            }
        
        }

        /**
         * Menu background that also draws bottomImg centred horizontally along the bottom edge,
         * over the base image.
         */
        private static class MenuBG extends PaintableImageBG
        {
            private Bitmap bottomImg;

            public MenuBG(Bitmap bottomImg, Bitmap img, int mode)
            {
                super(img,mode);
                this.bottomImg = bottomImg;
            }

            @Override
            public void paint(final Canvas g)
            {
                super.paint(g);
                // The bottom image is centred horizontally and aligned to the bottom edge. A
                // 200x100 image in a 480x800 area at (0, 0) is drawn at (140, 700).
                g.drawBitmap(bottomImg, x+width/2-bottomImg.getWidth()/2, y+height-bottomImg.getHeight(), null);
            }

        }
        /**
         * Shows a full-screen promotion banner with a SKIP button and installs its own key and
         * touch handlers. Tapping the banner opens its store page, and any release outside the
         * button ends the activity 2000 ms later; SKIP or the back key ends it at once. An
         * IOException while loading leaves the screen cleared and the earlier input handlers in
         * place.
         */
        private void showCrossPromotion()
        {
                drawer.removeAll();
                
                try{
                	
                        Bitmap img = JarDynamicResourceLoader.getImage("promotion_banner.jpg",false);
                        if(img.getWidth()!=width||img.getHeight()!=height)
                        {
                        	// Scaled without filtering, unlike the splash.
                        	img = Bitmap.createScaledBitmap(img, width, height, false);
                        }
                        PaintableImageBG pibg = new PaintableImageBG(img,PaintableImageBG.MODE_CENTERED);
                        pibg.setDimension(width, height);
                        drawer.addPaintable(pibg);
                        
                        // Reuses RATE_ID as its ID, but its listener below calls exit instead of
                        // going through activateAction.
                        final Button skipBtn = new Button(RATE_ID);
                	
	                Bitmap downItemFill = null;
	                Bitmap downItemRight = null;
	                Bitmap downItemLeft = null;
	                
	                Bitmap raisedItemFill = null;
	                Bitmap raisedItemRight = null;
	                Bitmap raisedItemLeft = null;
	                
	                try
	                {
	                    downItemFill = JarDynamicResourceLoader.getImage("btn_down_mid.png");
	                    downItemRight = JarDynamicResourceLoader.getImage("btn_down_right.png");
	                    downItemLeft = JarDynamicResourceLoader.getImage("btn_down_left.png");
	                    
	                    raisedItemFill = JarDynamicResourceLoader.getImage("btn_raised_mid.png");
	                    raisedItemRight = JarDynamicResourceLoader.getImage("btn_raised_right.png");
	                    raisedItemLeft = JarDynamicResourceLoader.getImage("btn_raised_left.png");
	                }
	                catch(Exception ex)
	                {
	                }
	                
	                skipBtn.setListener(new ActionListener()
					{
						
						@Override
						public void activateAction(Button sender)
						{
							exit();
						}
					});
	                skipBtn.setNormalBackground(new StretchedTwoSidesBG(raisedItemFill,raisedItemLeft,raisedItemRight));
	                skipBtn.setFocusedBackground(new StretchedTwoSidesBG(raisedItemFill,raisedItemLeft,raisedItemRight));
	                skipBtn.setDownBackground(new StretchedTwoSidesBG(downItemFill,downItemLeft,downItemRight));
	                skipBtn.setDirection(BMFont.LTR);
	                skipBtn.setVerticalAlignment(Utils.VCENTER);
	                skipBtn.setHorizontalAlignment(Utils.HCENTER);
	                skipBtn.setTextColor(0xFFFFFFFF);
	                skipBtn.setSelectedTextColor(0xFF000000);
	                skipBtn.setFont(fontText);
	                // Twice the width of "SKIP" in the text font and at least as tall as the
	                // button end image; placed in the top-right corner.
	                skipBtn.setDimension(fontText.stringWidth("SKIP") * 2, Math.max(fontText.fontHeight(),raisedItemLeft.getHeight()));
	                skipBtn.setText("SKIP");
	                skipBtn.setPos(width - skipBtn.getWidth(), 0);
	                drawer.addPaintable(skipBtn);
	                // Only the back key does anything here, and it ends the activity.
	                keyListener = new KeyListener()
			{
				
				@Override
				public void keyRepeated(int keycode, int gameAction)
				{
					
				}
				
				@Override
				public void keyReleased(int keycode, int gameAction)
				{
					
				}
				
				@Override
				public void keyPressed(int keycode, int gameAction)
				{
					if(Utils.isBackKey(keycode))
					{
						exit();
					}
				}
			};
	                touchListener = new TouchListener()
			{
				// Remembers that the current press started on the banner rather than on SKIP.
				private boolean pressedBanner = false;
				
				@Override
				public void pointerReleased(int x, int y)
				{
					// Releases over SKIP go to the button, whose listener calls exit.
					if(Utils.pointInRect(x, y, skipBtn.getX(), skipBtn.getY(), skipBtn.getWidth(), skipBtn.getHeight()))
					{
						skipBtn.pointerReleased(x, y);
					}
					else
					{
						// When both the press and the release fall outside SKIP, it counts as a
						// banner tap: the tap is tracked and the store page opened.
						if(pressedBanner)
						{
		                                        tracker.trackEvent("Promotion", "FireworksTouch", "Click", 1);
							Intent intent = new Intent(Intent.ACTION_VIEW); 
					                intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=com.dorridex.fireworkstouchfree")); 
					                startActivity(intent);
						}
						// After any release outside SKIP, tapped or not, a thread waits 2000 ms
						// and then ends the activity.
						pressedBanner = false;
						new Thread(){
							
							@Override
							public void run()
							{
								try{
									Thread.sleep(2000);
								}catch(InterruptedException ex)
								{
								}
								// Ends the activity from the worker thread through exitImp and
								// finish.
								ZombiesMidlet.this.exit();
							}
						}.start();
					}
				}
				
				@Override
				public void pointerPressed(int x, int y)
				{
					if(Utils.pointInRect(x, y, skipBtn.getX(), skipBtn.getY(), skipBtn.getWidth(), skipBtn.getHeight()))
					{
						skipBtn.pointerPressed(x, y);
					}
					else
					{
						pressedBanner = true;
					}
				}
				
				@Override
				public void pointerDragged(int x, int y)
				{
					// Dragging off SKIP resets it to the up state, so a release elsewhere does not
					// leave it drawn pressed.
					if(!Utils.pointInRect(x, y, skipBtn.getX(), skipBtn.getY(), skipBtn.getWidth(), skipBtn.getHeight()))
					{
						skipBtn.setState(Button.STATE_UP);
					}
				}
			};
                }catch(IOException ex)
                {
                	// Only the stack trace is printed; the page view below is still recorded.
                	ex.printStackTrace();
                }
        	
                        
                tracker.trackPageView("PromotionPage");
        }
        
        /**
         * Releases drawing and the timer, then closes the activity. onDestroy calls exitImp again,
         * and by then it does nothing.
         */
        private void exit()
        {
            exitImp();
            finish();
        }
        
        /**
         * Android key events are forwarded with the key code used as both keycode and game action.
         * Returning true marks every key as handled, so the activity's default back handling does
         * not run and closing is left to the screen listeners.
         */
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent msg)
        {
            keyPressed(keyCode,keyCode);
            return true;
        }
        @Override
	public boolean onKeyUp(int keyCode, KeyEvent msg)
	{
            keyReleased(keyCode,keyCode);
            return true;
	}
        
        /**
         * A batch of repeated presses is reported once as a single repeat.
         */
        @Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event)
	{
            keyRepeated(keyCode,keyCode);
            return true;
	}

	/**
	 * Forwards to the current key listener; with none installed, as during screen changes, the key
	 * is dropped.
	 */
	public void keyPressed(int keycode, int gameAction)
	{
            if(keyListener!=null)
                    keyListener.keyPressed(keycode, gameAction);
	}

	public void keyReleased(int keycode, int gameAction)
	{
        	if(keyListener!=null)
                keyListener.keyReleased(keycode, gameAction);
	}

	public void keyRepeated(int keycode, int gameAction)
	{
        	if(keyListener!=null)
                keyListener.keyRepeated(keycode, gameAction);
	}

	/**
	 * Runs when the sound or achievement screen closes, since this activity is registered as their
	 * close listener. Input is cleared and the screen emptied before the menu is shown. The
	 * achievement screen is dropped only when it is the sender, while the sound screen is always
	 * dropped.
	 */
	public void screenClosed(Object sender)
	{
            keyListener = null;
            touchListener = null;
            drawer.removeAll();
            if(achScreen==sender)
                achScreen = null;
            
            soundScreen = null;
            showMenu();
	}

	/**
	 * Converts each touch to game coordinates and forwards down, move and up to the current touch
	 * listener. Other actions, such as cancel, return false so Android treats them as unhandled.
	 * Down, move and up return true even when no listener is set.
	 */
	public boolean onTouch(View v, MotionEvent event)
        {
            int x = (int)event.getX();
            int y = (int)event.getY();
            
            // map device coordinates to the fixed game resolution
            x = (int)(((float)x / deviceWidth)*width);
            y  = (int)(((float)y/ deviceHeight)*height);
                
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(touchListener!=null)
                    touchListener.pointerPressed(x, y);
                break;

            case MotionEvent.ACTION_MOVE:
                if(touchListener!=null)
                    touchListener.pointerDragged(x, y);
                break;

            case MotionEvent.ACTION_UP:
                if(touchListener!=null)
                    touchListener.pointerReleased(x, y);
                break;

            default:
                return false;
            }

            return true;
        }

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height)
	{
		// Prints an empty line and otherwise ignores surface size changes.
		System.out.println();
	}

	/**
	 * Runs on each surface creation. The Drawer gets the new holder, while the started flag limits
	 * the full start-up in startApp to the first time.
	 */
	public void surfaceCreated(SurfaceHolder holder)
	{
		drawer.setSurfaceHolder(holder);
		startApp();
	}

	/**
	 * Nothing is released here; drawing is stopped in onPause.
	 */
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		
	}

        /**
         * Lets other code record analytics events in the same session.
         */
        public GoogleAnalyticsTracker getTracker() {
            return tracker;
        }
        
        
}
