/*
 * Holds the game's user-visible texts as global static fields, filled from a UTF-8 resource that
 * has one string per line. loadStrings reads every line into a vector, assigns the lines to fields
 * by position, and then pairs the achievement names and details into ACHIEVEMENTS_LIST. It must
 * run before any text is read, because until then every field is null except RES_NOT_SUPPORTED.
 * Any exception during loading is caught silently. Fields already assigned keep their new values,
 * and the rest keep whatever they held before.
 */
package com.dorridex.zombiedefense;

import com.dorridex.utils.IO;
import com.dorridex.utils.JarDynamicResourceLoader;

import java.io.InputStream;
import java.util.Vector;

/**
 * Has no instance state: every member is static and shared by the whole program, so calling
 * loadStrings again replaces the texts everywhere.
 */
public class Strings
{
	/**
	 * Matches the number of rows built into ACHIEVEMENTS_LIST and the thirty name and detail pairs
	 * below.
	 */
	public static final int ACH_COUNT = 30;
	public static String LOADING;
	public static String NONE;
	public static String SMALL;
	public static String MEDIUM;
	public static String LARGE;
	public static String DOG;
	public static String GRUNT;
	public static String BRUTE;
	public static String COMMANDER;
	public static String LORD;
	public static String BOMBER;
	public static String ZOMBIES_TITLE;
	public static String WEAPONS_TITLE;
	public static String SPLASH;
	public static String INSTANT;
	public static String HP;
	public static String RANGE;
	public static String DAMAGE;
	public static String SPEED;
	public static String FIRE_RATE;
	public static String ATTACK_SPEED;
	public static String REWARD;
	public static String SKIP;
	public static String CURRENCY;
	public static String YES;
	public static String NO;
	public static String NEW_GAME;
	public static String SETTINGS;
	public static String HELP;
	public static String ABOUT;
	public static String EXIT;
	public static String ARE_YOU_SURE_EXIT;
	public static String ENABLE_SOUND;
	public static String MUSIC;
	public static String SOUND_EFFECTS;
	public static String ON;
	public static String OFF;
	public static String PAUSE;
	public static String RETURN_TO_GAME;
	public static String ENTER_NICK;
	public static String BACK;
	public static String LEVEL;
	public static String RESUME;
	public static String QUIT_TO_MAIN_MENU;
	public static String CONFIRM;
	public static String ERROR;
	public static String MAIN_MENU;
	public static String CONTINUE;
	public static String OK;
	public static String CANCEL;
	/**
	 * The only field with a default, so this message is available even if loading never reaches
	 * its line.
	 */
	public static String RES_NOT_SUPPORTED = "Resolution Change not Supported\nPlease switch back.";
	public static String LOW_HP_ALERT;

	public static String DAY;
	public static String CURRENT_HP;

	public static String ARMORY;
	public static String COST;
	public static String AMMO_COST;
	public static String CURRENTAMMO;
	public static String BUY;
	public static String REBUILD_DEFENSE;

	public static String PISTOL; //name of pistol
	public static String SHOTGUN; // name of shotgun
	public static String SHOTGUN_DESC; // descrip of shotgun
	public static String FLAMETHROWER; // name of gun
	public static String FLAMETHROWER_DESC; //descrip of gun
	public static String GRENADE; // name of gun
	public static String GRENADE_DESC; //descrip of gun
	public static String DEFENSE_DESC; // description of defense

	public static String INTRO_STORY; // story at start of game

	public static String LOCKED_ACHIEVEMENT;
	public static String ACHIEVEMENTS;
	/**
	 * Filled only at the end of a successful loadStrings. Row i - 1 holds achievement i, with the
	 * name at index 0 and the detail at index 1.
	 */
	public static String[][] ACHIEVEMENTS_LIST;
	public static String ACH_NAME_1; //first achievement name
	public static String ACH_DETAIL_1; //first achievement details
	public static String ACH_NAME_2; //second achievement name
	public static String ACH_DETAIL_2; //second achievement details
	public static String ACH_NAME_3; //third achievement name
	public static String ACH_DETAIL_3; //third achievement details
	public static String ACH_NAME_4; //fourth achievement name
	public static String ACH_DETAIL_4; //fourth achievement details
	public static String ACH_NAME_5; //fifth achievement name
	public static String ACH_DETAIL_5; //fifth achievement details
	public static String ACH_NAME_6; // sixth achievement name
	public static String ACH_DETAIL_6; // sixth achieve desc
	public static String ACH_NAME_7; // seventh achievement name
	public static String ACH_DETAIL_7; // seventh achieve desc
	public static String ACH_NAME_8; // eighth achievement name
	public static String ACH_DETAIL_8; // eight achieve desc
	public static String ACH_NAME_9; // ninth achievement name
	public static String ACH_DETAIL_9; // ninth achieve desc
	public static String ACH_NAME_10; // 10th achievement name
	public static String ACH_DETAIL_10; // 10th achieve desc
	public static String ACH_NAME_11; // 11th achievement name
	public static String ACH_DETAIL_11; // 11th achieve desc
	public static String ACH_NAME_12; // 12th achievement name
	public static String ACH_DETAIL_12; // 12th achieve desc
	public static String ACH_NAME_13; // 13th achievement name
	public static String ACH_DETAIL_13; // 13th achieve desc
	public static String ACH_NAME_14; // 14th achievement name
	public static String ACH_DETAIL_14; // 14th achieve desc
	public static String ACH_NAME_15; // 15th achievement name
	public static String ACH_DETAIL_15; // 15th achieve desc
	public static String ACH_NAME_16; // 16th achievement name
	public static String ACH_DETAIL_16; // 16th achieve desc
	public static String ACH_NAME_17; // 17th achievement name
	public static String ACH_DETAIL_17; // 17th achieve desc
	public static String ACH_NAME_18; // 18th achievement name
	public static String ACH_DETAIL_18; // 18th achieve desc
	public static String ACH_NAME_19; // 19th achievement name
	public static String ACH_DETAIL_19; // 19th achieve desc
	public static String ACH_NAME_20; // 20th achievement name
	public static String ACH_DETAIL_20; // 20th achieve desc
	public static String ACH_NAME_21; // 21st achievement name
	public static String ACH_DETAIL_21; // 21st achieve desc
	public static String ACH_NAME_22; // 22nd achievement name
	public static String ACH_DETAIL_22; // 22nd achieve desc
	public static String ACH_NAME_23; // 23rd achievement name
	public static String ACH_DETAIL_23; // 23rd achieve desc
	public static String ACH_NAME_24; // 24th achievement name
	public static String ACH_DETAIL_24; // 24th achieve desc
	public static String ACH_NAME_25; // 25th achievement name
	public static String ACH_DETAIL_25; // 25th achieve desc
	public static String ACH_NAME_26; // 26th achievement name
	public static String ACH_DETAIL_26; // 26th achieve desc
	public static String ACH_NAME_27; // 27th achievement name
	public static String ACH_DETAIL_27; // 27th achieve desc
	public static String ACH_NAME_28; // 28th achievement name
	public static String ACH_DETAIL_28; // 28th achieve desc
	public static String ACH_NAME_29; // 29th achievement name
	public static String ACH_DETAIL_29; // 29th achieve desc
	public static String ACH_NAME_30; // 30th achievement name
	public static String ACH_DETAIL_30; // 30th achieve desc
	public static String WARNING_GRUNT;
	public static String WARNING_BRUTE;
	public static String WARNING_DOG;
	public static String WARNING_COMMANDER;
	public static String WARNING_LORD;
	public static String UNUSED_SHOTGUN;
	public static String UNUSED_FLAME;
	public static String UNUSED_GRENADE;
	public static String SHOTGUN_NOTIFICATION;
	public static String FLAME_NOTIFICATION;
	public static String DEFENSE_NOTIFICATION;
	public static String PURCHASE_TEXT;

	public static void loadStrings(String file)
	{
		try
		{
			// 0x32 is an initial capacity of 50. The vector grows past it as lines are added,
			// since the file needs at least 143 lines.
			Vector<String> vStrings = new Vector<String>( 0x32 );
			InputStream is = JarDynamicResourceLoader.getResource( file );
			// skip the UTF-8 byte order mark
			is.skip( 3 );

			int i = 0;
			String line;
			while( true )
			{
				// Reads up to the end of the stream, where readLine returns null. Every line is
				// kept, including empty ones, because each one fills a field by position.
				line = IO.readLine( is, "UTF-8" );
				if( line == null )
				{
					break;
				}
				vStrings.addElement( line );
				i++;
			}
			is.close();

			int offset = 0;

			// The order of these assignments defines the file format. Inserting, removing or
			// reordering a line in the resource shifts every later field, so the resource and this
			// sequence must change together.
			LOADING = vStrings.elementAt( offset++ );
			NONE = vStrings.elementAt( offset++ );
			SMALL = vStrings.elementAt( offset++ );
			MEDIUM = vStrings.elementAt( offset++ );
			LARGE = vStrings.elementAt( offset++ );

			DOG = vStrings.elementAt( offset++ );
			GRUNT = vStrings.elementAt( offset++ );
			BRUTE = vStrings.elementAt( offset++ );
			COMMANDER = vStrings.elementAt( offset++ );
			LORD = vStrings.elementAt( offset++ );
			BOMBER = vStrings.elementAt( offset++ );

			ZOMBIES_TITLE = vStrings.elementAt( offset++ );
			WEAPONS_TITLE = vStrings.elementAt( offset++ );

			SPLASH = vStrings.elementAt( offset++ );
			INSTANT = vStrings.elementAt( offset++ );
			HP = vStrings.elementAt( offset++ );
			RANGE = vStrings.elementAt( offset++ );
			DAMAGE = vStrings.elementAt( offset++ );
			SPEED = vStrings.elementAt( offset++ );
			FIRE_RATE = vStrings.elementAt( offset++ );
			ATTACK_SPEED = vStrings.elementAt( offset++ );

			REWARD = vStrings.elementAt( offset++ );
			SKIP = vStrings.elementAt( offset++ );
			CURRENCY = vStrings.elementAt( offset++ );
			YES = vStrings.elementAt( offset++ );
			NO = vStrings.elementAt( offset++ );
			NEW_GAME = vStrings.elementAt( offset++ );
			SETTINGS = vStrings.elementAt( offset++ );
			HELP = vStrings.elementAt( offset++ );
			ABOUT = vStrings.elementAt( offset++ );
			EXIT = vStrings.elementAt( offset++ );
			ARE_YOU_SURE_EXIT = vStrings.elementAt( offset++ );

			ENABLE_SOUND = vStrings.elementAt( offset++ );
			MUSIC = vStrings.elementAt( offset++ );
			SOUND_EFFECTS = vStrings.elementAt( offset++ );
			ON = vStrings.elementAt( offset++ );
			OFF = vStrings.elementAt( offset++ );
			PAUSE = vStrings.elementAt( offset++ );
			RETURN_TO_GAME = vStrings.elementAt( offset++ );
			ENTER_NICK = vStrings.elementAt( offset++ );
			BACK = vStrings.elementAt( offset++ );
			LEVEL = vStrings.elementAt( offset++ );
			RESUME = vStrings.elementAt( offset++ );
			// The file order puts MAIN_MENU before QUIT_TO_MAIN_MENU, unlike the order of the
			// declarations above. Only the order here matters.
			MAIN_MENU = vStrings.elementAt( offset++ );
			QUIT_TO_MAIN_MENU = vStrings.elementAt( offset++ );
			CONFIRM = vStrings.elementAt( offset++ );
			ERROR = vStrings.elementAt( offset++ );

			CONTINUE = vStrings.elementAt( offset++ );
			OK = vStrings.elementAt( offset++ );
			CANCEL = vStrings.elementAt( offset++ );
			// Overwrites the built-in default with the file's text once loading reaches this line.
			RES_NOT_SUPPORTED = vStrings.elementAt( offset++ );
			DAY = vStrings.elementAt( offset++ );
			CURRENT_HP = vStrings.elementAt( offset++ );
			ARMORY = vStrings.elementAt( offset++ );
			COST = vStrings.elementAt( offset++ );
			AMMO_COST = vStrings.elementAt( offset++ );
			CURRENTAMMO = vStrings.elementAt( offset++);
			BUY = vStrings.elementAt( offset++ );
			REBUILD_DEFENSE = vStrings.elementAt( offset++ );
			PISTOL = vStrings.elementAt( offset++ );
			SHOTGUN = vStrings.elementAt( offset++ );
			SHOTGUN_DESC = vStrings.elementAt( offset++ );
			FLAMETHROWER = vStrings.elementAt( offset++ );
			FLAMETHROWER_DESC = vStrings.elementAt( offset++ );
			GRENADE = vStrings.elementAt( offset++ );
			GRENADE_DESC = vStrings.elementAt( offset++ );
			DEFENSE_DESC = vStrings.elementAt( offset++ );
			INTRO_STORY = vStrings.elementAt( offset++ );
			LOCKED_ACHIEVEMENT = vStrings.elementAt( offset++ );
			ACHIEVEMENTS = vStrings.elementAt( offset++ );
			ACH_NAME_1 = vStrings.elementAt( offset++ );
			ACH_DETAIL_1 = vStrings.elementAt( offset++ );
			ACH_NAME_2 = vStrings.elementAt( offset++ );
			ACH_DETAIL_2 = vStrings.elementAt( offset++ );
			ACH_NAME_3 = vStrings.elementAt( offset++ );
			ACH_DETAIL_3 = vStrings.elementAt( offset++ );
			ACH_NAME_4 = vStrings.elementAt( offset++ );
			ACH_DETAIL_4 = vStrings.elementAt( offset++ );
			ACH_NAME_5 = vStrings.elementAt( offset++ );
			ACH_DETAIL_5 = vStrings.elementAt( offset++ );
			ACH_NAME_6 = vStrings.elementAt( offset++ );
			ACH_DETAIL_6 = vStrings.elementAt( offset++ );
			ACH_NAME_7 = vStrings.elementAt( offset++ );
			ACH_DETAIL_7 = vStrings.elementAt( offset++ );
			ACH_NAME_8 = vStrings.elementAt( offset++ );
			ACH_DETAIL_8 = vStrings.elementAt( offset++ );
			ACH_NAME_9 = vStrings.elementAt( offset++ );
			ACH_DETAIL_9 = vStrings.elementAt( offset++ );
			ACH_NAME_10 = vStrings.elementAt( offset++ );
			ACH_DETAIL_10 = vStrings.elementAt( offset++ );
			ACH_NAME_11 = vStrings.elementAt( offset++ );
			ACH_DETAIL_11 = vStrings.elementAt( offset++ );
			ACH_NAME_12 = vStrings.elementAt( offset++ );
			ACH_DETAIL_12 = vStrings.elementAt( offset++ );
			ACH_NAME_13 = vStrings.elementAt( offset++ );
			ACH_DETAIL_13 = vStrings.elementAt( offset++ );
			ACH_NAME_14 = vStrings.elementAt( offset++ );
			ACH_DETAIL_14 = vStrings.elementAt( offset++ );
			ACH_NAME_15 = vStrings.elementAt( offset++ );
			ACH_DETAIL_15 = vStrings.elementAt( offset++ );
			ACH_NAME_16 = vStrings.elementAt( offset++ );
			ACH_DETAIL_16 = vStrings.elementAt( offset++ );
			ACH_NAME_17 = vStrings.elementAt( offset++ );
			ACH_DETAIL_17 = vStrings.elementAt( offset++ );
			ACH_NAME_18 = vStrings.elementAt( offset++ );
			ACH_DETAIL_18 = vStrings.elementAt( offset++ );
			ACH_NAME_19 = vStrings.elementAt( offset++ );
			ACH_DETAIL_19 = vStrings.elementAt( offset++ );
			ACH_NAME_20 = vStrings.elementAt( offset++ );
			ACH_DETAIL_20 = vStrings.elementAt( offset++ );
			ACH_NAME_21 = vStrings.elementAt( offset++ );
			ACH_DETAIL_21 = vStrings.elementAt( offset++ );
			ACH_NAME_22 = vStrings.elementAt( offset++ );
			ACH_DETAIL_22 = vStrings.elementAt( offset++ );
			ACH_NAME_23 = vStrings.elementAt( offset++ );
			ACH_DETAIL_23 = vStrings.elementAt( offset++ );
			ACH_NAME_24 = vStrings.elementAt( offset++ );
			ACH_DETAIL_24 = vStrings.elementAt( offset++ );
			ACH_NAME_25 = vStrings.elementAt( offset++ );
			ACH_DETAIL_25 = vStrings.elementAt( offset++ );
			ACH_NAME_26 = vStrings.elementAt( offset++ );
			ACH_DETAIL_26 = vStrings.elementAt( offset++ );
			ACH_NAME_27 = vStrings.elementAt( offset++ );
			ACH_DETAIL_27 = vStrings.elementAt( offset++ );
			ACH_NAME_28 = vStrings.elementAt( offset++ );
			ACH_DETAIL_28 = vStrings.elementAt( offset++ );
			ACH_NAME_29 = vStrings.elementAt( offset++ );
			ACH_DETAIL_29 = vStrings.elementAt( offset++ );
			ACH_NAME_30 = vStrings.elementAt( offset++ );
			ACH_DETAIL_30 = vStrings.elementAt( offset++ );
			// In the file, PURCHASE_TEXT comes directly after the last achievement detail,
			// although it is declared last.
			PURCHASE_TEXT = vStrings.elementAt( offset++ );
			WARNING_GRUNT = vStrings.elementAt( offset++ );
			WARNING_BRUTE = vStrings.elementAt( offset++ );
			WARNING_DOG = vStrings.elementAt( offset++ );
			WARNING_COMMANDER = vStrings.elementAt( offset++ );
			WARNING_LORD = vStrings.elementAt( offset++ );
			UNUSED_SHOTGUN = vStrings.elementAt( offset++ );
			UNUSED_FLAME = vStrings.elementAt( offset++ );
			UNUSED_GRENADE = vStrings.elementAt( offset++ );
			// LOW_HP_ALERT comes after the three UNUSED_ lines in the file, not next to its
			// declaration.
			LOW_HP_ALERT = vStrings.elementAt( offset++ );
			SHOTGUN_NOTIFICATION = vStrings.elementAt( offset++ );
			FLAME_NOTIFICATION = vStrings.elementAt( offset++ );
			// This is the 143rd and last line consumed. Any lines after it are read into the
			// vector but never used. If the file is shorter, elementAt throws at the first missing
			// index, and the catch below skips everything after that point.
			DEFENSE_NOTIFICATION = vStrings.elementAt( offset++ );


			// Built after every read so each row refers to the loaded texts. For example,
			// ACHIEVEMENTS_LIST[4][1] is ACH_DETAIL_5. If loading fails earlier, the previous
			// array, or null, stays in place.
			ACHIEVEMENTS_LIST = new String[][]
			{
				{
					ACH_NAME_1, ACH_DETAIL_1
				},
				{
					ACH_NAME_2, ACH_DETAIL_2
				},
				{
					ACH_NAME_3, ACH_DETAIL_3
				},
				{
					ACH_NAME_4, ACH_DETAIL_4
				},
				{
					ACH_NAME_5, ACH_DETAIL_5
				},
				{
					ACH_NAME_6, ACH_DETAIL_6
				},
				{
					ACH_NAME_7, ACH_DETAIL_7
				},
				{
					ACH_NAME_8, ACH_DETAIL_8
				},
				{
					ACH_NAME_9, ACH_DETAIL_9
				},
				{
					ACH_NAME_10, ACH_DETAIL_10
				},
				{
					ACH_NAME_11, ACH_DETAIL_11
				},
				{
					ACH_NAME_12, ACH_DETAIL_12
				},
				{
					ACH_NAME_13, ACH_DETAIL_13
				},
				{
					ACH_NAME_14, ACH_DETAIL_14
				},
				{
					ACH_NAME_15, ACH_DETAIL_15
				},
				{
					ACH_NAME_16, ACH_DETAIL_16
				},
				{
					ACH_NAME_17, ACH_DETAIL_17
				},
				{
					ACH_NAME_18, ACH_DETAIL_18
				},
				{
					ACH_NAME_19, ACH_DETAIL_19
				},
				{
					ACH_NAME_20, ACH_DETAIL_20
				},
				{
					ACH_NAME_21, ACH_DETAIL_21
				},
				{
					ACH_NAME_22, ACH_DETAIL_22
				},
				{
					ACH_NAME_23, ACH_DETAIL_23
				},
				{
					ACH_NAME_24, ACH_DETAIL_24
				},
				{
					ACH_NAME_25, ACH_DETAIL_25
				},
				{
					ACH_NAME_26, ACH_DETAIL_26
				},
				{
					ACH_NAME_27, ACH_DETAIL_27
				},
				{
					ACH_NAME_28, ACH_DETAIL_28
				},
				{
					ACH_NAME_29, ACH_DETAIL_29
				},
				{
					ACH_NAME_30, ACH_DETAIL_30
				}

			};

		}
		catch( Exception e )
		{
		}
	}
}
