/*
 * Builds a help screen with a gradient title, a scrollable list of four weapon stat rows and a
 * skip button whose action closes the screen. The constructor loads images and creates the rows.
 * setDimension lays out the button, the list area and the rows, and it is the only place the rows
 * are added to the container, so the list stays empty until it has been called. Key and pointer
 * input goes either to the skip button or to the row container. Pressing skip calls close, which
 * tells the registered ScreenCloseListener, if there is one.
 */
package com.dorridex.zombiedefense;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;

import com.dorridex.utils.ActionListener;
import com.dorridex.utils.JarDynamicResourceLoader;
import com.dorridex.utils.KeyListener;
import com.dorridex.utils.ScreenCloseListener;
import com.dorridex.utils.TouchListener;
import com.dorridex.utils.Utils;
import com.dorridex.utils.graphics.BMFont;
import com.dorridex.utils.graphics.GFX;
import com.dorridex.utils.graphics.PaintableArea;
import com.dorridex.utils.graphics.StretchedTwoSidesBG;
import com.dorridex.utils.ui.controls.Button;
import com.dorridex.utils.ui.controls.Dimensionable;
import com.dorridex.utils.ui.controls.Label;
import com.dorridex.utils.ui.controls.ScrollableContainer;

import java.io.IOException;

public class IntroWeapons extends Dimensionable implements PaintableArea, TouchListener, KeyListener, ActionListener {

	/**
	 * Id given to the skip button; activateAction compares the sender's id with it.
	 */
	private static final int BTN_SKIP = 0;
	
	private ScreenCloseListener closeListener;
	
	private BMFont font;
	private Button btnSkip;
	
	private ScrollableContainer rowContainer;
	private WeaponRow[] rows;
	
	private Bitmap bg;
	
	private static final int SPACE = 1;
	
	public IntroWeapons(){
		
		Bitmap normalBtnMid = null;
		Bitmap normalBtnLeft = null;
		Bitmap normalBtnRight = null;
		Bitmap pressedBtnMid = null;
		Bitmap pressedBtnLeft = null;
		Bitmap pressedBtnRight = null;
		// Any load failure is swallowed and leaves the bitmap null, but the button sizing below
		// reads widths and heights from these bitmaps, so it needs them loaded.
		try {
			normalBtnMid = JarDynamicResourceLoader.getImage("btn_raised_mid.png", true);
			normalBtnLeft = JarDynamicResourceLoader.getImage("btn_raised_left.png", true);
			normalBtnRight = JarDynamicResourceLoader.getImage("btn_raised_right.png", true);
			pressedBtnMid = JarDynamicResourceLoader.getImage("btn_down_mid.png", true);
			pressedBtnLeft = JarDynamicResourceLoader.getImage("btn_down_left.png", true);
			pressedBtnRight = JarDynamicResourceLoader.getImage("btn_down_right.png", true);
			
			bg = JarDynamicResourceLoader.getImage("help_bg.png", true);
		} catch (Exception e) {}
		
		rowContainer = new ScrollableContainer();
		rowContainer.setColumns(1);
		rowContainer.setScrollbarImage(normalBtnMid);
		// A scrollbar image is set, but the scrollbar is hidden.
		rowContainer.setShowScrollbar(false);
		
		font = BMFont.getFont("text");
		BMFont fontBtn = BMFont.getFont("header");
		
		btnSkip = new Button(BTN_SKIP, Strings.SKIP);
		btnSkip.setListener(this);
		btnSkip.setFont(fontBtn);
		btnSkip.setFocusedBackground(new StretchedTwoSidesBG(normalBtnMid, normalBtnLeft, normalBtnRight));
		btnSkip.setNormalBackground(new StretchedTwoSidesBG(normalBtnMid, normalBtnLeft, normalBtnRight));
		btnSkip.setDownBackground(new StretchedTwoSidesBG(pressedBtnMid, pressedBtnLeft, pressedBtnRight));
		btnSkip.setVerticalAlignment(Utils.VCENTER);
		btnSkip.setHorizontalAlignment(Utils.HCENTER);
		btnSkip.setTextColor(0xFFFFFFFF);
		btnSkip.setSelectedTextColor(0xFF000000);
		// Width is the label text plus the left and right end caps. Height is the larger of 1.5
		// font heights and the middle image, e.g. a font height of 20 gives 30, which beats a
		// 28-pixel image.
		btnSkip.setDimension(fontBtn.stringWidth(btnSkip.getText()) + pressedBtnLeft.getWidth() + pressedBtnRight.getWidth(), (int)Math.max(fontBtn.fontHeight()*(1.5), normalBtnMid.getHeight()));
		
		// The row index doubles as the weapon type, matching the 0 to 3 cases in WeaponRow. Every
		// row uses DIR_RTL, so each icon sits at the right edge.
		rows = new WeaponRow[4];
	
		for(int i = 0; i < rows.length; i++){
			rows[i] = new WeaponRow(i, WeaponRow.DIR_RTL);
		}
		
	}
	
	
	/**
	 * Does nothing; the screen needs no setup when shown.
	 */
	public void show() {
		
	}

	/**
	 * Without a listener, closing has no effect at all.
	 */
	public void close() {
		if(closeListener != null){
			closeListener.screenClosed(this);
		}
	}
	
	public void setScreenCloseListener(ScreenCloseListener listener) {
		this.closeListener = listener;
	}

	@Override
	public void paint(Canvas g) {
		// The background is tiled across the full width. The title is centred, e.g. width 240 and
		// text width 100 give an offset of 70 from x.
		GFX.fillGraphicsWithImageHorizontal(g, bg, x, x + width, y);
		font.drawStringGradiant(g, Strings.WEAPONS_TITLE,
				(width - font.stringWidth(Strings.WEAPONS_TITLE))/2 + x,
				y + 1,
				0xFF566AD0,
				0xFFFFFFFF,
				BMFont.LTR
				);
		
		rowContainer.paint(g);
		btnSkip.paint(g);
		
	}
	
	@Override
	public void keyReleased(int keycode, int gameAction) {
		// KEYCODE_DPAD_CENTER goes only to the skip button; every other key goes to the row list.
		if(gameAction == KeyEvent.KEYCODE_DPAD_CENTER){
			btnSkip.keyReleased(keycode, gameAction);
		} else{
			rowContainer.keyReleased(keycode, gameAction);
		}
	}

	@Override
	public void keyPressed(int keycode, int gameAction) {
		// Presses are routed the same way as releases, so each press and its release reach the
		// same control.
		if(gameAction == KeyEvent.KEYCODE_DPAD_CENTER){
			btnSkip.keyPressed(keycode, gameAction);
		} else{
			rowContainer.keyPressed(keycode, gameAction);
		}
	}
	
	@Override
	public void keyRepeated(int keycode, int gameAction) {
		// Repeats go only to the list, so holding a key never retriggers the skip button.
		rowContainer.keyRepeated(keycode, gameAction);
	}

	
	@Override
	public void pointerPressed(int x, int y) {
		// A hit test on the button bounds decides the target; presses anywhere else go to the
		// list.
		if(com.dorridex.utils.Utils.pointInRect(x, y, btnSkip.getX(), btnSkip.getY(), btnSkip.getWidth(), btnSkip.getHeight())){
			btnSkip.pointerPressed(x, y);
		}else{
			rowContainer.pointerPressed(x, y);
		}
	}


	@Override
	public void pointerDragged(int x, int y) {
		// Drags always go to the list, even when they started on the button.
		rowContainer.pointerDragged(x, y);
		
	}


	@Override
	public void pointerReleased(int x, int y) {
		// Releases are routed by where they land, not by where the press began.
		if(com.dorridex.utils.Utils.pointInRect(x, y, btnSkip.getX(), btnSkip.getY(), btnSkip.getWidth(), btnSkip.getHeight())){
			btnSkip.pointerReleased(x, y);
		}else{
			rowContainer.pointerReleased(x, y);
		}
		
	}
	
	@Override
	public void setDimension(int _width, int _height){
		super.setDimension(_width, _height);
		
		// Centres the button horizontally against the bottom edge.
		btnSkip.setPos(x + (width - btnSkip.getWidth())/2, y + height - btnSkip.getHeight());
		
		// The list starts below the title, one font height plus a 2-pixel gap down.
		int _y = y + font.fontHeight() + 2;
		
		// Because _y is y + fontHeight + 2, this works out to _height - fontHeight - 2 -
		// buttonHeight, e.g. 320 - 16 - 2 - 30 = 272.
		rowContainer.setDimension(_width, y + _height - _y - btnSkip.getHeight());
		rowContainer.setPos(x, _y);
		
		// Rows are stacked top to bottom, each at its preferred height.
		for(int i = 0 ; i < rows.length; i++){
			rows[i].setPos(x, _y);
			rows[i].setDimension(width, rows[i].getPreferedHeight());
			_y += rows[i].getHeight();
		}
		
		// Clearing first keeps repeated setDimension calls from adding the rows twice.
		rowContainer.removeAll();
		for(int i = 0 ; i < rows.length; i++){
			rowContainer.addChild(rows[i]);
		}
		
	}

	@Override
	public void activateAction(Button sender) {
		// Only the skip id closes the screen.
		if(sender.getID() == BTN_SKIP){
			close();
		}
	}
	
/**
 * One weapon's entry, showing a separator line, an icon, a centred name and five caption/value
 * pairs.
 */
private class WeaponRow extends Dimensionable implements PaintableArea{

		/**
		 * The direction picks which side the icon is drawn on and where the stat column starts.
		 */
		public static final int DIR_LTR = 0;
		public static final int DIR_RTL = 1;
		
		private int dir;
		
		private BMFont font;
		
		private Label lblName;
		private Bitmap img;
		private Bitmap line;
		
		private Label lblRange;
		private Label lblRangeNum;
		
		private Label lblDmg;
		private Label lblDmgNum;
		
		private Label lblAtkSpd;
		private Label lblAtkSpdNum;
		
		private Label lblInstant;
		private Label lblInstantNum;
		
		private Label lblSplash;
		private Label lblSplashNum;
		
		private Label[] lbls;
		

		public WeaponRow(int weaponType, int dir){
			this.dir = dir;
			font = BMFont.getFont("text");
		
			// The switch only picks the icon, name and splash text. A type outside 0 to 3 leaves
			// all three empty, while the numbers still come from Weapon.getWeapon.
			Weapon w = Weapon.getWeapon(weaponType);
			
			String imgPath = "";
			String gunName = "";
			String splashType = "";
			switch(weaponType){
				case 0: imgPath = "ico_pistol.png"; 
									gunName = Strings.PISTOL;
									splashType = Strings.NONE;
									break;
				case 1: imgPath = "ico_shotgun.png";
									 gunName = Strings.SHOTGUN;
									 splashType = Strings.SMALL;
									 break;
				case 2: imgPath = "ico_flame.png";
									gunName = Strings.FLAMETHROWER;
									splashType = Strings.MEDIUM;
									break;
				case 3: imgPath = "ico_grenade.png";
									gunName = Strings.GRENADE;
									splashType = Strings.LARGE;
									break;
			}
			
			lblName = new Label(gunName);
			
			try {
				// An IOException is printed and leaves the image null, but paint and
				// positionChildren read the icon size.
				img = JarDynamicResourceLoader.getImage(imgPath);
				line = JarDynamicResourceLoader.getImage("line.png", true);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			lblRange = new Label(Strings.RANGE + ": ");
			lblRangeNum = new Label(w.getRange() + "%");
			
			lblDmg = new Label(Strings.DAMAGE+ ": ");
			lblDmgNum = new Label(w.getDmg() + "");
			
			lblAtkSpd = new Label(Strings.FIRE_RATE+ ": ");
			// The millisecond interval becomes seconds truncated to two decimals, e.g. 1234
			// becomes 1.234, then 123.4, then 123 and finally 1.23.
			lblAtkSpdNum = new Label((int)((w.getInterval()/1000f)*100)/100f + "");
			
			lblInstant = new Label(Strings.INSTANT+ ": ");
			lblInstantNum = new Label("" + (w.isInstant() ? Strings.YES : Strings.NO)) ;
			
			lblSplash = new Label(Strings.SPLASH+ ": ");
			lblSplashNum = new Label(splashType);
			
			lbls = new Label[]{
				lblName,
				lblRange,
				lblRangeNum,
				lblDmg,
				lblDmgNum,
				lblAtkSpd,
				lblAtkSpdNum,
				lblInstant,
				lblInstantNum,
				lblSplash,
				lblSplashNum
			};
			
			// Each label is sized to exactly one line of its own text. That size later becomes the
			// size of its pre-rendered bitmap.
			for(int i = 0; i < lbls.length; i++){
				lbls[i].setFont(font);
				lbls[i].setTextColor(0xFFFFFFFF);
				lbls[i].setTextColor2(0xFFA29D9D);
				lbls[i].setTextDecoration(Label.TEXT_GRADIANT);
				lbls[i].setDimension(font.stringWidth(lbls[i].getText()), font.fontHeight());
			}
			
			// The value labels switch to TEXT_NORMAL, so the loop below leaves them as plain red
			// text. Only TEXT_GRADIANT labels become bitmaps.
			lblName.setTextColor2(0xFFDDDDA9);
			// The name keeps its gradient but fades to a yellowish tone instead of grey.
			lblName.setTextDecoration(Label.TEXT_GRADIANT);
			lblDmgNum.setTextColor(0xFFFF0000);
			lblDmgNum.setTextDecoration(Label.TEXT_NORMAL);
			lblRangeNum.setTextColor(0xFFFF0000);
			lblRangeNum.setTextDecoration(Label.TEXT_NORMAL);
			lblAtkSpdNum.setTextColor(0xFFFF0000);
			lblAtkSpdNum.setTextDecoration(Label.TEXT_NORMAL);
			lblInstantNum.setTextColor(0xFFFF0000);
			lblInstantNum.setTextDecoration(Label.TEXT_NORMAL);
			lblSplashNum.setTextColor(0xFFFF0000);
			lblSplashNum.setTextDecoration(Label.TEXT_NORMAL);
			
			// Pre-render gradient labels into bitmaps and show them as icons instead of text
			for(int i = 0; i < lbls.length; i++){
				if(lbls[i].getTextDecoration() == Label.TEXT_GRADIANT){
					// The buffer holds one ARGB int per pixel of the label's measured area.
					int[] graphics = new int[lbls[i].getWidth()* lbls[i].getHeight()];
					lbls[i].getFont().drawStringGradiant(graphics, lbls[i].getWidth(), lbls[i].getHeight(), lbls[i].getText(), 0, 0, lbls[i].getTextColor(), lbls[i].getTextColor2(), lbls[i].getTextDirection());
					// The text is cleared so the label draws only the bitmap icon and not the text
					// a second time.
					lbls[i].setText("");
					lbls[i].setIcon(Bitmap.createBitmap(graphics, lbls[i].getWidth(), lbls[i].getHeight(), Bitmap.Config.ARGB_8888));
				}
			}
			
		}
		
		@Override
		public void paint(Canvas g) {
			
			g.save();
			
			// The clip keeps the line, icon and labels inside the row bounds, and the save/restore
			// pair removes it afterwards.
			g.clipRect(x, y, x+width, y+height);
			
			GFX.fillGraphicsWithImageHorizontal(g, line, x, x + width - 1, y);
			
			int imgX;
			if(dir == DIR_LTR){
				imgX = x + 1;
			}else{
				// The icon sits 1 pixel in from the chosen edge and is centred vertically.
				imgX = x + width - img.getWidth() - 1;
			}
			g.drawBitmap(img,
					imgX,
					y + height/2 - img.getHeight()/2,
					null
					);
			
			for(int i = 0; i < lbls.length; i++){
				lbls[i].paint(g);
			}
			
			g.restore();
			
		}
	
		private void positionChildren(){
			// The stat column starts 10 pixels in. For left-to-right rows it also skips past the
			// icon width.
			int _x = x + 10;
			if(dir == DIR_LTR){
				_x = x + img.getWidth() + 10;
			} 
			
			lblName.setPos(x + (width - lblName.getWidth())/2, y);
			Label[] lblStats = new Label[]{lblRange, lblDmg, lblAtkSpd, lblInstant, lblSplash};
			Label[] lblStatNums = new Label[]{lblRangeNum, lblDmgNum, lblAtkSpdNum, lblInstantNum, lblSplashNum};
			int tabWidth = 0;
			int _y = y + lblName.getHeight() + 2;
			for(int i = 0; i < lblStats.length; i++){
				lblStats[i].setPos(_x, _y);
				// Each value follows directly after its caption, and lines are spaced 1 pixel
				// apart below the name.
				lblStatNums[i].setPos(lblStats[i].getWidth() + _x, _y);
				_y += lblStats[i].getHeight() + 1;
				tabWidth = Math.max(tabWidth, lblStats[i].getWidth() + lblStatNums[i].getWidth());
			}
			
		}
		
		@Override
		public void setPos(int _x, int _y){
			super.setPos(_x, _y);
			// Child positions depend on x, y and width, so both setPos and setDimension redo the
			// layout.
			positionChildren();
		}
		
		@Override
		public void setDimension(int _width, int _height){
			super.setDimension(_width, _height);
			positionChildren();
		}
		
		public int getPreferedHeight(){
			
			// 11 labels / 2 = 5, plus 1, gives 6 lines of fontHeight + 1, one for the name and
			// five for the stats. For example, a 16-pixel font gives 102.
			return (lbls.length/2 + 1) * (font.fontHeight() + 1);
		}
	}

}
