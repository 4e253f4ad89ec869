/*
 * Runs the between-rounds shop, where the player spends points on weapons, ammunition, armor
 * upgrades and armor repair. The owner sets the fonts, direction, tracker, achievement manager and
 * listener, then calls show(points), which scales the background, builds the nine buttons on first
 * use and focuses Continue. Each paint splits the area into three weapon rows and one defense row,
 * and re-decides from the current points and hero state which buttons can be used. Key and touch
 * input is queued on the shared Timer and passed to the focused or touched button, which calls
 * back into activateAction to spend points and change the hero or weapon. getPoints returns the
 * balance that is left.
 */
package com.dorridex.zombiedefense;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

import com.dorridex.utils.ActionListener;
import com.dorridex.utils.JarDynamicResourceLoader;
import com.dorridex.utils.KeyListener;
import com.dorridex.utils.ScreenCloseListener;
import com.dorridex.utils.Timer;
import com.dorridex.utils.TimerTask;
import com.dorridex.utils.TouchListener;
import com.dorridex.utils.Utils;
import com.dorridex.utils.graphics.BMFont;
import com.dorridex.utils.graphics.GFX;
import com.dorridex.utils.graphics.Paintable;
import com.dorridex.utils.graphics.StretchedTwoSidesBG;
import com.dorridex.utils.ui.controls.Button;
import com.dorridex.utils.ui.controls.DefaultItemBG;
import com.dorridex.utils.ui.controls.Dimensionable;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.IOException;

/**
 * x, y, width and height come from Dimensionable and must be set before the first show, because
 * initButtons places Continue from them.
 */
public class ArmoryScreen extends Dimensionable implements Paintable, TouchListener, KeyListener, ActionListener
{
	/**
	 * Button ids double as indices into buttons, so the constants below must cover exactly 0 to
	 * BUTTON_COUNT-1; DPAD focus moves in this index order.
	 */
	private static final int BUTTON_COUNT	= 9;

	private static final int BUY_SHOTGUN 			= 0; 
	private static final int BUY_SHOTGUN_AMMO 		= 1; 
	private static final int BUY_FLAME 				= 2; 
	private static final int BUY_FLAME_AMMO 		= 3; 
	private static final int BUY_GRENADE 			= 4; 
	private static final int BUY_GRENADE_AMMO 		= 5; 
	private static final int UPGRADE_DEFENSE		= 6; 
	private static final int REBUILD_DEFENSE		= 7; 
	private static final int CONTINUE	 			= 8;

	
	/**
	 * Set by show and lowered by each purchase in activateAction; the caller reads it back through
	 * getPoints.
	 */
	private int					points;
	private BMFont				font, fontHeader, fontButtons;
	private ScreenCloseListener	listener;
	private Button[]			buttons;
	/**
	 * show replaces imgBg with a copy scaled to the screen size.
	 */
	private Bitmap				imgBg, imgDefense, imgShotgun, imgFlame, imgGrenade, imgSeparator, imgBorders;
	private Bitmap				normalBtnMid, normalBtnLeft, normalBtnRight, disabledBtnMid, disabledBtnLeft, disabledBtnRight;
	private Bitmap				pressedBtnMid, pressedBtnLeft, pressedBtnRight;
	/**
	 * Passed to each button only inside initButtons, so a later setTextDirection does not reach
	 * buttons that already exist.
	 */
	private int					direction;

	private Hero				hero;
	private GoogleAnalyticsTracker	tracker;
	private AchievementManager	achManager;

	/**
	 * Pixel gap below the header and at the top of each weapon row.
	 */
	private static final int SPACE	= 2;

	/**
	 * Fill paint reused for the white frame behind the defense image.
	 */
	private Paint p;


	/**
	 * Loads the icons and frame lines. An IOException stops the remaining loads and is not
	 * rethrown. The hero must already report an armor type, because updateDefenseImage reads it
	 * here.
	 */
	public ArmoryScreen(Hero hero)
	{
		this.hero   = hero;
		this.p=new Paint();
		p.setStyle(Paint.Style.FILL);
		try
		{
			imgBg		= JarDynamicResourceLoader.getImage("armory_bg.png", true);
			imgShotgun	= JarDynamicResourceLoader.getImage("ico_shotgun.png", true);
			imgFlame	= JarDynamicResourceLoader.getImage("ico_flame.png", true);
			imgGrenade	= JarDynamicResourceLoader.getImage("ico_grenade.png", true);
			imgSeparator= JarDynamicResourceLoader.getImage("armory_line_horiz.png", true);
			imgBorders	= JarDynamicResourceLoader.getImage("armory_line_vert.png", true);
		}
		catch (IOException e)
		{
		}

		updateDefenseImage();
	}

	/**
	 * Builds the file name from the hero's current armor type; for example ARMOR_SANDBAGS gives
	 * armor_sandbags.png. It runs at construction, on every show and after each upgrade, so the
	 * picture follows the armor level.
	 */
	private void updateDefenseImage()
	{
		String imgString = "armor_";
		switch (hero.getArmorType())
		{
			case Hero.ARMOR_PLANKS: imgString += "planks"; break;
			case Hero.ARMOR_SANDBAGS: imgString += "sandbags"; break;
			case Hero.ARMOR_BARBWIRE: imgString += "barbwire"; break;
			case Hero.ARMOR_CONCRETE: imgString += "concrete"; break;
		}
		try
		{
			imgDefense = JarDynamicResourceLoader.getImage(imgString + ".png");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Needs fontButtons and the screen bounds, so it runs from the first show and not from the
	 * constructor. Only Continue gets a position here; each paint places the other buttons.
	 */
	private void initButtons()
	{
		try
		{
			normalBtnMid		= JarDynamicResourceLoader.getImage("btn_raised_mid.png", true);
			normalBtnLeft		= JarDynamicResourceLoader.getImage("btn_raised_left.png", true);
			normalBtnRight		= JarDynamicResourceLoader.getImage("btn_raised_right.png", true);

			pressedBtnMid		= JarDynamicResourceLoader.getImage("btn_down_mid.png", true);
			pressedBtnLeft		= JarDynamicResourceLoader.getImage("btn_down_left.png", true);
			pressedBtnRight		= JarDynamicResourceLoader.getImage("btn_down_right.png", true);

			disabledBtnMid		= JarDynamicResourceLoader.getImage("btn_disabled_mid.png", true);
			disabledBtnLeft		= JarDynamicResourceLoader.getImage("btn_disabled_left.png", true);
			disabledBtnRight	= JarDynamicResourceLoader.getImage("btn_disabled_right.png", true);
		}
		catch (Exception e)
		{

		}

		// Extra width that the left and right caps add to any button, on top of its text.
		int edgeWidth = normalBtnLeft.getWidth() + normalBtnRight.getWidth();

		buttons = new Button[BUTTON_COUNT];
		for (int i=0; i<buttons.length; i++)
		{
			buttons[i] = new Button(i);
			if (i == CONTINUE) buttons[i].setText(Strings.CONTINUE);
			else buttons[i].setText("+");
			buttons[i].setFocusedBackground(new StretchedTwoSidesBG(normalBtnMid, normalBtnLeft, normalBtnRight));
			buttons[i].setNormalBackground(new StretchedTwoSidesBG(normalBtnMid, normalBtnLeft, normalBtnRight));
			buttons[i].setDownBackground(new StretchedTwoSidesBG(pressedBtnMid, pressedBtnLeft, pressedBtnRight));

			buttons[i].setListener(this);
			buttons[i].setFont(fontButtons);
			buttons[i].setDirection(direction);
			buttons[i].setVerticalAlignment(Utils.VCENTER);
			buttons[i].setHorizontalAlignment(Utils.HCENTER);
			buttons[i].setTextColor(0xffffffff);
			buttons[i].setSelectedTextColor(0xff000000);
			if (i == CONTINUE)
			{
				buttons[i].setDimension(fontButtons.stringWidth(buttons[i].getText())+edgeWidth, normalBtnLeft.getHeight());
			}
			else
			{
				// Purchase buttons are twice the width of the "+" text plus the caps; for example
				// a 12-pixel "+" with 10-pixel caps on each side gives 12*2+20 = 44.
				buttons[i].setDimension(fontButtons.stringWidth(buttons[i].getText())*2 + edgeWidth, normalBtnLeft.getHeight());
			}
		}

		// Centres Continue across the width and rests it on the bottom edge of the screen area.
		buttons[CONTINUE].setPos(x + (width - buttons[CONTINUE].getWidth())/2, y+height-buttons[CONTINUE].getHeight());

		// show clears this right after and focuses Continue instead.
		buttons[0].setFocused(true);
	}
	
	/**
	 * Optional; while it is null, purchases are not reported.
	 */
	public void setAchievementManager(AchievementManager achManager)
	{
		this.achManager = achManager;
	}
	
	/**
	 * Only tells the listener; no state is reset, so the balance stays readable through getPoints.
	 */
	private void close()
	{
		if (listener != null) listener.screenClosed(this);
	}

	/**
	 * Each button calls this when it is activated. The id chooses a weapon slot number (shotgun 1,
	 * flame 2, grenade ammo 3, otherwise 0), and that number indexes both Weapon.getWeapon and
	 * hero.getWeapons(). Each branch checks the balance again before it subtracts, so a purchase
	 * goes through only when points cover it, even if the button's enabled state is stale.
	 */
	@Override
	public void activateAction(Button sender)
	{
		final int id = sender.getID();
		// weapon type the pressed button refers to
		int type;
		switch (id)
		{
			case BUY_SHOTGUN:
			case BUY_SHOTGUN_AMMO: type = 1; break;
			case BUY_FLAME:
			case BUY_FLAME_AMMO: type = 2; break;
			case BUY_GRENADE_AMMO: type = 3; break;
			default: type = 0; break;
		}

		if (id == CONTINUE) close();
		else if (id == BUY_SHOTGUN || id == BUY_FLAME)
		{
			final Weapon w = Weapon.getWeapon(type);
			if (points >= w.getCost())
			{
				if (achManager != null) achManager.weaponBought(w.getType());
				points -= w.getCost();
				if (tracker != null)
				{
					// The label is "flame" for slot 2 and "shotgun" for any other slot.
					tracker.trackEvent("In_Game", "Weapon_Bought", type == 2 ? "flame" : "shotgun", 0);
		    	}
				Weapon[] weapons = hero.getWeapons();
				// Drops the object from Weapon.getWeapon into the hero's slot of the same index;
				// from then on drawWeapon treats the weapon as owned.
				weapons[type] = w;
			}
		}
		else if (id == BUY_SHOTGUN_AMMO || id == BUY_FLAME_AMMO || id == BUY_GRENADE_AMMO)
		{
			final Weapon w = Weapon.getWeapon(type);
			if (points >= w.getAmmoCost())
			{
				if (achManager != null) achManager.ammoBought(w.getType());
				points -= w.getAmmoCost();
				// Adds one purchase's worth of ammo; for example 20 current plus 10 per purchase
				// gives 30.
				w.setCurrentAmmo(w.getCurrentAmmo() + w.getAmmoPerPurchase());
			}
		}
		else if (id == UPGRADE_DEFENSE)
		{
			// Read before upgradeArmor runs, and reported as defType + 1.
			final int defType = hero.getArmorType();
			if (points >= hero.getNextArmorCost())
			{
				if (achManager != null) achManager.defensesBought(defType + 1);
				// Read before upgradeArmor, so the amount taken is the same price that was just
				// checked.
				points -= hero.getNextArmorCost();
				hero.upgradeArmor();
				// Reloads the picture so the next paint shows the new armor.
				updateDefenseImage();
			}
		}
		else if (id == REBUILD_DEFENSE)
		{
			// The rebuild cost is also checked in drawDefenses and shown in its label.
			if (points >= Hero.REBUILD_COST)
			{
				points -= Hero.REBUILD_COST;
				hero.restoreHp();
			}
		}
	}

	/**
	 * The work is queued on the shared Timer with delay 0 and does not run inside this call.
	 * gameAction is compared against KeyEvent key codes.
	 */
	@Override
	public void keyPressed(final int keycode, final int gameAction)
	{
		Timer.sharedTimer().scheduleTask(new TimerTask(0)
		{
			@Override
			public void run()
			{
				// find the currently focused button
				int index;
				// Stops at the first focused button. If no button is focused, index ends at
				// buttons.length and the key is ignored.
				for (index=0; index<buttons.length && !buttons[index].isFocused(); index++) ;

				if (index != buttons.length)
				{
					// DPAD_CENTER goes to the focused button. DPAD_UP and DPAD_DOWN move focus to the
					// previous or next focusable button, skipping unfocusable ones; at either end focus
					// stays put.
					if (gameAction == KeyEvent.KEYCODE_DPAD_CENTER) buttons[index].keyPressed(keycode, gameAction);
					else
					{
						if (gameAction == KeyEvent.KEYCODE_DPAD_UP)
						{
							for (int i=index-1; i>=0; i--)
							{
								if (buttons[i].isFocusable())
								{
									buttons[index].setFocused(false);
									buttons[i].setFocused(true);
									return;
								}
							}
						}
						else if (gameAction == KeyEvent.KEYCODE_DPAD_DOWN)
						{
							for (int i=index+1; i<buttons.length; i++)
							{
								if (buttons[i].isFocusable())
								{
									buttons[index].setFocused(false);
									buttons[i].setFocused(true);
									return;
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Queued with delay 30, against 0 for the press. A back key closes the screen and is still
	 * passed on to the focused button.
	 */
	@Override
	public void keyReleased(final int keycode, final int gameAction)
	{
		Timer.sharedTimer().scheduleTask(new TimerTask(30)
		{
			@Override
			public void run()
			{
				if (com.dorridex.utils.Utils.isBackKey(keycode)) close();
				for (int i=0; i<buttons.length; i++)
				{
					if (buttons[i].isFocused())
					{
						buttons[i].keyReleased(keycode, gameAction);
						break;
					}
				}
			}
		});
	}

	@Override
	public void keyRepeated(final int keycode, final int gameAction)
	{
	}

	@Override
	public void pointerDragged(int x, int y)
	{

	}

	/**
	 * Checks the buttons in index order, using the positions from the last paint, and sends the
	 * press only to the first focusable button under the point, so disabled buttons ignore
	 * touches.
	 */
	@Override
	public void pointerPressed(final int x, final int y)
	{
		Timer.sharedTimer().scheduleTask(new TimerTask(0)
		{
			@Override
			public void run()
			{
				for (int i=0; i<buttons.length; i++)
				{
					Button b = buttons[i];
					if (com.dorridex.utils.Utils.pointInRect(x, y, b.getX(), b.getY(), b.getWidth(), b.getHeight()) && b.isFocusable())
					{
						b.pointerPressed(x, y);
						break;
					}
				}
			}
		});
	}

	/**
	 * Sends the release only to a button that is both under the point and focused; a release
	 * anywhere else is dropped.
	 */
	@Override
	public void pointerReleased(final int x, final int y)
	{
		Timer.sharedTimer().scheduleTask(new TimerTask(30)
		{
			@Override
			public void run()
			{
				for (int i=0; i<buttons.length; i++)
				{
					Button b = buttons[i];
					if (com.dorridex.utils.Utils.pointInRect(x, y, b.getX(), b.getY(), b.getWidth(), b.getHeight()) && buttons[i].isFocused())
					{
						b.pointerReleased(x, y);
						break;
					}
				}
			}
		});
	}

	/**
	 * Needs show to have run, because it reads buttons and the fonts. The height left after the
	 * header and Continue is split into four equal rows; for example height 400, a header font of
	 * 20 and a Continue of 40 give _height 340 and rows of 85. Drawing the rows also changes which
	 * buttons can take focus.
	 */
	@Override
	public void paint( Canvas g)
	{
		final int _height		= height - fontHeader.fontHeight() - buttons[CONTINUE].getHeight();
		final int tabHeight	= _height/4;
		// The row width leaves out four border-line widths and 28 pixels of margin.
		final int tabWidth	= width - imgBorders.getWidth()*4 - 28;
		int _y 		= y + fontHeader.fontHeight() + SPACE;
		int _x		= x + 8;

		GFX.fillGraphicsWithImageHorizontal(g, imgBg, x, x+width, y);

		// Draws two vertical lines on the left and two on the right; afterwards _x sits just past
		// the second left line, where the rows begin.
		g.drawBitmap(imgBorders, _x, y, null);
		g.drawBitmap(imgBorders, _x+=imgBorders.getWidth()+4, y, null);
		_x+=imgBorders.getWidth()+2;
		g.drawBitmap(imgBorders, (float)x + width - 8 - imgBorders.getWidth(), y, null);
		g.drawBitmap(imgBorders, (float)x + width - imgBorders.getWidth()*2, y, null);


		// Rows take weapon numbers 1 to 3, matching the hero's weapon slots. Each separator is
		// drawn below its row, inset 4 pixels and 16 pixels shorter than the row.
		drawWeapon(g, 1, _x, _y, tabWidth, tabHeight);
		_y+=tabHeight;
		GFX.fillGraphicsWithImageTiled(g, imgSeparator, _x+4, _y, tabWidth-16, imgSeparator.getHeight());
		drawWeapon(g, 2, _x, _y, tabWidth, tabHeight);
		_y+=tabHeight;
		GFX.fillGraphicsWithImageTiled(g, imgSeparator, _x+4, _y, tabWidth-16, imgSeparator.getHeight());
		drawWeapon(g, 3, _x, _y, tabWidth, tabHeight);
		_y+=tabHeight;
		GFX.fillGraphicsWithImageTiled(g, imgSeparator, _x+4, _y, tabWidth-16, imgSeparator.getHeight());

		drawDefenses(g, _x, _y, tabWidth, tabHeight);

		final String money = Strings.CURRENCY + points;
		// Centres the balance text across the width at the top.
		_x = (width-fontHeader.stringWidth(money))/2;
		fontHeader.drawStringGradiant(g, money, _x, y+2, 0xffc0c0c0, 0xffffffff, BMFont.LTR);

		buttons[CONTINUE].paint(g);
	}

	/**
	 * Before drawing, this decides each frame whether the buy and ammo buttons can be used. Buy
	 * needs the weapon to be unowned and affordable; ammo needs it to be owned and affordable. It
	 * then draws the icon, name, both costs and the ammo count, and places both buttons against
	 * the right edge, next to their cost lines.
	 */
	private void drawWeapon(Canvas g, final int weapon, final int x, final int y, final int width, final int height)
	{
		Bitmap img = null;
		Button buy = null, ammo = null;
		String desc = "";

		switch (weapon)
		{
			case 1: img = imgShotgun; buy = buttons[BUY_SHOTGUN]; ammo = buttons[BUY_SHOTGUN_AMMO]; desc = Strings.SHOTGUN; break;
			case 2: img = imgFlame; buy = buttons[BUY_FLAME]; ammo = buttons[BUY_FLAME_AMMO]; desc = Strings.FLAMETHROWER; break;
			case 3: img = imgGrenade; buy = buttons[BUY_GRENADE]; ammo = buttons[BUY_GRENADE_AMMO]; desc = Strings.GRENADE; break;
		}

		final Weapon w = Weapon.getWeapon(weapon);

		final boolean hasWeapon = hero.getWeapons()[weapon] != null, canAffordWeapon = points >= w.getCost(), canAffordAmmo = points >= w.getAmmoCost();

		if (hasWeapon || !canAffordWeapon)
		{
			// setFocusable(false) runs first, so the search below for a new focus cannot pick this
			// same button; focus moves to the first focusable button by index.
			buy.setFocusable(false);
			if (buy.isFocused())
			{
				for (int i=0; i<buttons.length; i++)
				{
					if (buttons[i].isFocusable())
					{
						buttons[i].setFocused(true);
						break;
					}
				}
				buy.setFocused(false);
			}
			buy.setNormalBackground(new StretchedTwoSidesBG(disabledBtnMid, disabledBtnLeft, disabledBtnRight));
		}
		else
		{
			buy.setFocusable(true);
			buy.setNormalBackground(new DefaultItemBG(normalBtnLeft, normalBtnMid));
		}
		if (!hasWeapon || !canAffordAmmo)
		{
			ammo.setFocusable(false);
			if (ammo.isFocused())
			{
				for (int i=0; i<buttons.length; i++)
				{
					if (buttons[i].isFocusable())
					{
						buttons[i].setFocused(true);
						break;
					}
				}
				ammo.setFocused(false);
			}
			ammo.setNormalBackground(new StretchedTwoSidesBG(disabledBtnMid, disabledBtnLeft, disabledBtnRight));
		}
		else
		{
			ammo.setFocusable(true);
			ammo.setNormalBackground(new DefaultItemBG(normalBtnLeft, normalBtnMid));
		}
		ammo.setDimension(ammo.getWidth(), ammo.getHeight());
		buy.setDimension(buy.getWidth(), buy.getHeight());

		int _y = y;
		_y+=SPACE;
		// The icon sits one text line plus 4 pixels below the top of the row, under the name.
		g.drawBitmap(img, x, font.fontHeight()+_y+4, null);

		font.drawString(g, desc, x, _y, 0xffffffff, BMFont.LTR);
		int _x = img.getWidth() + x + 8;
		_y += font.fontHeight();
		String str = Strings.COST + ": " + Strings.CURRENCY + w.getCost();
		int costY = _y;
		font.drawString(g, str, _x, costY, 0xffffffff, BMFont.LTR);
		// The ammo-cost line is one button height below the cost line, so the two buttons beside
		// them do not overlap.
		_y += buy.getHeight();
		str = Strings.AMMO_COST + ": " + Strings.CURRENCY + w.getAmmoCost();
		int ammoY = _y;
		font.drawString(g, str, _x, ammoY, 0xffffffff, BMFont.LTR);
		_y += font.fontHeight();
		str = Strings.CURRENTAMMO + ": " + w.getCurrentAmmo();
		font.drawString(g, str, _x, _y, 0xffffffff, BMFont.LTR);

		_x = x + width - buy.getWidth() - imgBorders.getWidth();
		// Centres the button on its text line; for example a button 30 high with a font 20 high
		// sits 5 pixels above costY.
		buy.setPos(_x, costY-(buy.getHeight()-font.fontHeight())/2);
		buy.paint(g);
		ammo.setPos(_x, ammoY-(ammo.getHeight()-font.fontHeight())/2);
		ammo.paint(g);
	}

	/**
	 * Applies the same enable-and-place steps as drawWeapon to the armor row. Upgrade needs armor
	 * that is not maxed and affordable; rebuild needs hp below max and affordable. A button that
	 * loses focusability while focused hands focus to the first focusable button.
	 */
	private void drawDefenses(Canvas g, final int x, final int y, final int width, final int height)
	{
		final Bitmap img = imgDefense;
		final Button upgrade = buttons[UPGRADE_DEFENSE], rebuild = buttons[REBUILD_DEFENSE];
		final int dmg = hero.getMaxHp() - hero.getHp();
		final boolean needsRebuild = dmg != 0, canAffordUpgrade = points >= hero.getNextArmorCost(), canAffordRebuild = points >= Hero.REBUILD_COST;

		if (hero.maxedArmor() || !canAffordUpgrade)
		{
			upgrade.setFocusable(false);
			if (upgrade.isFocused())
			{
				for (int i=0; i<buttons.length; i++)
				{
					if (buttons[i].isFocusable())
					{
						buttons[i].setFocused(true);
						break;
					}
				}
				upgrade.setFocused(false);
			}
			upgrade.setNormalBackground(new StretchedTwoSidesBG(disabledBtnMid, disabledBtnLeft, disabledBtnRight));
		}
		else
		{
			upgrade.setFocusable(true);
			upgrade.setNormalBackground(new DefaultItemBG(normalBtnLeft, normalBtnMid));
		}
		if (!needsRebuild || !canAffordRebuild)
		{
			rebuild.setFocusable(false);
			if (rebuild.isFocused())
			{
				for (int i=0; i<buttons.length; i++)
				{
					if (buttons[i].isFocusable())
					{
						buttons[i].setFocused(true);
						break;
					}
				}
				rebuild.setFocused(false);
			}
			rebuild.setNormalBackground(new StretchedTwoSidesBG(disabledBtnMid, disabledBtnLeft, disabledBtnRight));
		}
		else
		{
			rebuild.setFocusable(true);
			rebuild.setNormalBackground(new DefaultItemBG(normalBtnLeft, normalBtnMid));
		}
		upgrade.setDimension(upgrade.getWidth(), upgrade.getHeight());
		rebuild.setDimension(rebuild.getWidth(), rebuild.getHeight());

		int _y = y;
		p.setColor(0xffffffff);
		// A white filled rectangle the size of the defense image is drawn behind it.
		g.drawRect(x, font.fontHeight()+_y+4, img.getWidth() + x, font.fontHeight()+_y+4+img.getHeight(), p);

		g.drawBitmap(img, x, font.fontHeight()+_y+4, null);

		font.drawString(g, Strings.DEFENSE_DESC, x, _y, 0xffffffff, BMFont.LTR);
		int _x = img.getWidth() + x + 8;
		_y += font.fontHeight();
		String str = Strings.COST + ": " + Strings.CURRENCY + hero.getNextArmorCost();
		int costY = _y;
		font.drawString(g, str, _x, costY, 0xffffffff, BMFont.LTR);
		_y += upgrade.getHeight();
		str = Strings.REBUILD_DEFENSE + ": " + Strings.CURRENCY + Hero.REBUILD_COST;
		int rebuildY = _y;
		font.drawString(g, str, _x, rebuildY, 0xffffffff, BMFont.LTR);
		_y += font.fontHeight();
		str = Strings.CURRENT_HP + ": " + hero.getHp();
		font.drawString(g, str, _x, _y, 0xffffffff, BMFont.LTR);


		_x = x + width - upgrade.getWidth() - imgBorders.getWidth();
		upgrade.setPos(_x, costY-(upgrade.getHeight()-font.fontHeight())/2);
		upgrade.paint(g);
		rebuild.setPos(_x, rebuildY-(rebuild.getHeight()-font.fontHeight())/2);
		rebuild.paint(g);
	}
	
	/**
	 * The balance after purchases; show sets it and activateAction lowers it.
	 */
	public int getPoints()
	{
		return points;
	}
	
	/**
	 * Used for all text in the weapon and defense rows.
	 */
	public void setFontItemDesc(BMFont font)
	{
		this.font = font;
	}

	public void setScreenClosedListener(ScreenCloseListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * Must run before paint or any input. The background is scaled only when its size differs from
	 * the screen, and the buttons are built only on the first call. Every call leaves Continue as
	 * the only focused button.
	 */
	public void show(final int points)
	{

        if (imgBg.getWidth() != width || imgBg.getHeight() != height)
            imgBg = Bitmap.createScaledBitmap(imgBg, width, height, true);
		updateDefenseImage();
		this.points = points;
		if (buttons == null) initButtons();
		for (int index=0; index<buttons.length; index++) buttons[index].setFocused(false);
		buttons[CONTINUE].setFocused(true);
	}

	/**
	 * Read only by initButtons, so it has to be set before the first show.
	 */
	public void setTextDirection(int direction)
	{
		this.direction = direction;
	}

	/**
	 * paint measures the header and the space above the rows with this font.
	 */
	public void setFontHeader(BMFont fontBig)
	{
		this.fontHeader = fontBig;
	}
	
	/**
	 * Must be set before the first show, because initButtons measures button widths with it.
	 */
	public void setFontButtons(BMFont fontButtons)
	{
		this.fontButtons = fontButtons;
	}

	public GoogleAnalyticsTracker getTracker()
	{
		return tracker;
	}

	/**
	 * Optional; while it is null, weapon purchases send no event.
	 */
	public void setTracker(GoogleAnalyticsTracker tracker)
	{
		this.tracker = tracker;
	}

}
