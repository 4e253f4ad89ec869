/*
 * Shows an intro screen listing every zombie type, with its first sprite frame and stats, under a
 * centred title and above a Skip button. The constructor loads the button and background images
 * and builds the button and six ZombieRow entries. setDimension must then place everything: the
 * button at the bottom, then the scroll container and each row below the title. Key and pointer
 * events go either to the button or to the container, with the button's bounds deciding pointer
 * events. A Skip press reaches activateAction, and close() notifies the listener set through
 * setScreenCloseListener.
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

public class IntroZombies extends Dimensionable implements PaintableArea,
		TouchListener, KeyListener, ActionListener {
	/**
	 * BTN_SKIP is the id the Skip button is created with and the value activateAction switches on.
	 */
	private static final int BTN_SKIP = 0, SPACE = 1;

	/**
	 * Index i is the zombie type passed to Zombie.getNewZombie, so the six entries match the six
	 * type slots that Level parses.
	 */
	private ZombieRow[] rows;
	private ScreenCloseListener closeListener;
	
	private BMFont font;
	private Bitmap bg;
	
	private Button btnSkip;
	/**
	 * Holds the rows in a single column; key and drag events that miss the button scroll it.
	 */
	private ScrollableContainer rowContainer;

	// -------------------------------------------------------------------
	public IntroZombies() {
		Bitmap normalBtnMid = null, normalBtnLeft = null, normalBtnRight = null, pressedBtnMid = null, pressedBtnLeft = null, pressedBtnRight = null;

		try {
			normalBtnMid = JarDynamicResourceLoader.getImage("btn_raised_mid.png", true);
			normalBtnLeft = JarDynamicResourceLoader.getImage("btn_raised_left.png", true);
			normalBtnRight = JarDynamicResourceLoader.getImage("btn_raised_right.png", true);
			pressedBtnMid = JarDynamicResourceLoader.getImage("btn_down_mid.png", true);
			pressedBtnLeft = JarDynamicResourceLoader.getImage("btn_down_left.png", true);
			pressedBtnRight = JarDynamicResourceLoader.getImage("btn_down_right.png", true);

			bg = JarDynamicResourceLoader.getImage("help_bg.png", true);
		} catch (Exception e) {
		}

		rowContainer = new ScrollableContainer();
		rowContainer.setColumns(1);
		rowContainer.setScrollbarImage(normalBtnMid);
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
		btnSkip.setTextColor(0xffffffff);
		btnSkip.setSelectedTextColor(0xff000000);
		// Width is the caption plus both end caps, so the text sits between them; height is the
		// larger of 1.5 font heights and the middle image, e.g. font 20 and image 24 give
		// max(30.0, 24) = 30.
		btnSkip.setDimension(
				fontBtn.stringWidth(btnSkip.getText()) + pressedBtnLeft.getWidth()
						+ pressedBtnRight.getWidth(), 
				(int) Math.max(fontBtn.fontHeight() * 1.5, normalBtnMid.getHeight()));
		
		rows = new ZombieRow[6];
		for(int i = 0; i < rows.length; i++) {
			// Always ZombieRow.DIR_RTL, so every row draws its sprite on the right.
			int dir = ZombieRow.DIR_RTL;
			rows[i] = new ZombieRow(i, dir);
		}	
	}

	// -------------------------------------------------------------------
	public void show() {		
	}

	// -------------------------------------------------------------------
	public void close() {
		// Without a listener, closing does nothing visible.
		if (closeListener != null)
			closeListener.screenClosed(this);
	}

	// -------------------------------------------------------------------
	public void setScreenCloseListener(ScreenCloseListener scl) {
		closeListener = scl;
	}
	
	// -------------------------------------------------------------------
	@Override
	public void paint(Canvas g) {
		GFX.fillGraphicsWithImageHorizontal(g, bg, x, x+width, y);
		// The title is centred across the screen width, one pixel below the top, in a
		// blue-to-white gradient.
		font.drawStringGradiant(g, Strings.ZOMBIES_TITLE, x + (width-font.stringWidth(Strings.ZOMBIES_TITLE))/2, y+1, 
				0xff566ad0, 0xffffffff, BMFont.LTR);
		
		// Painted after the background and before the button, so the button stays on top of the
		// rows.
		rowContainer.paint(g);
		
		btnSkip.paint(g);
	}

	// -------------------------------------------------------------------
	@Override
	public void keyReleased(int keycode, int gameAction) {
		// KEYCODE_DPAD_CENTER goes only to the Skip button; every other key scrolls the rows.
		// keyPressed uses the same split, so the button gets both halves.
		if (gameAction == KeyEvent.KEYCODE_DPAD_CENTER)
			btnSkip.keyReleased(keycode, gameAction);
		else
			rowContainer.keyReleased(keycode, gameAction);
	}

	// -------------------------------------------------------------------
	@Override
	public void keyPressed(int keycode, int gameAction) {
		if (gameAction == KeyEvent.KEYCODE_DPAD_CENTER)
			btnSkip.keyPressed(keycode, gameAction);
		else
			rowContainer.keyPressed(keycode, gameAction);
	}

	// -------------------------------------------------------------------
	@Override
	public void keyRepeated(int keycode, int gameAction) {
		// Repeats go only to the container, so holding the centre key never repeats the Skip
		// action.
		rowContainer.keyRepeated(keycode, gameAction);
	}

	// -------------------------------------------------------------------
	@Override
	public void pointerPressed(int x, int y) {
		// Press and release are hit-tested separately, so a press on the button released elsewhere
		// sends the release to the container.
		if (Utils.pointInRect(x, y, btnSkip.getX(), btnSkip.getY(), btnSkip
				.getWidth(), btnSkip.getHeight()))
			btnSkip.pointerPressed(x, y);
		else
			rowContainer.pointerPressed(x, y);
	}

	// -------------------------------------------------------------------
	@Override
	public void pointerDragged(int x, int y) {
		// Drags always go to the container, even when they start on the button.
		rowContainer.pointerDragged(x, y);
	}
	
	// -------------------------------------------------------------------
	@Override
	public void pointerReleased(int x, int y) {
		if (Utils.pointInRect(x, y, btnSkip.getX(), btnSkip.getY(), btnSkip
				.getWidth(), btnSkip.getHeight()))
			btnSkip.pointerReleased(x, y);
		else
			rowContainer.pointerReleased(x, y);
	}

	// -------------------------------------------------------------------
	@Override
	public void setDimension(int _width, int _height) {
		// Children are placed from the current x and y, and setPos is not overridden here, so the
		// position has to be set before this call.
		super.setDimension(_width, _height);
				
		// Centred horizontally and flush with the bottom edge.
		btnSkip.setPos(x + (width - btnSkip.getWidth())/2, y + height
				- btnSkip.getHeight());
		
		// Content starts below the title line plus a 2 px gap.
		int _y = y + font.fontHeight() + 2;
		// Height is what remains between the title and the button, e.g. y 0, height 480, font 20,
		// button 30 gives 480 - 22 - 30 = 428.
		rowContainer.setDimension(_width, y + _height - _y - btnSkip.getHeight());
		rowContainer.setPos(x, _y);
		for(int i = 0; i < rows.length; i++) {
			rows[i].setPos(x, _y);
			rows[i].setDimension(width, rows[i].getPreferedHeight());
			// _y advances by each row's height, so the rows stack with no gaps.
			_y += rows[i].getHeight();
		}
		// Clearing first keeps a repeated setDimension from adding the rows twice.
		rowContainer.removeAll();
		for(int i = 0; i < rows.length; i++)
			rowContainer.addChild(rows[i]);
	}

	// -------------------------------------------------------------------
	@Override
	public void activateAction(Button sender) {
		// Only BTN_SKIP is handled; any other id is ignored.
		switch (sender.getID()) {

		case BTN_SKIP:
			close();
			break;
		}
	}
	
	// -------------------------------------------------------------------
	// ------------------------------------------------------------------- 
	// -------------------------------------------------------------------
	
	private class ZombieRow extends Dimensionable implements PaintableArea {
		/**
		 * With DIR_LTR the sprite sits at the left edge and the stats start to its right;
		 * otherwise the sprite sits at the right edge.
		 */
		public static final int DIR_LTR = 0, DIR_RTL = 1;
	
		private BMFont font;
		private Bitmap img, line;
		private Label lblName, lblHp, lblHpNum, lblRange, lblRangeNum, lblDmg, 
			lblDmgNum, lblSpd, lblSpdNum, lblAtkSpd, lblAtkSpdNum, 
			lblReward, lblRewardNum;
		private Label[] lbls;
		private int dir;
		
		public ZombieRow(int zombieType, int dir) {
			this.dir = dir;
			
			font = BMFont.getFont("text");
			
			// A fresh zombie in state 1 supplies the sprite strip, and only its first frame is
			// kept, e.g. a 256 px strip with 4 frames gives a 64 px crop.
			Zombie z = Zombie.getNewZombie(zombieType);
			z.setState(1);
			img = z.getImage();
			img = Bitmap.createBitmap(img, 0, 0, img.getWidth()/z.getStateFrameCount(), img.getHeight());
			try {
				// Tiled across the top of the row as a separator.
				line = JarDynamicResourceLoader.getImage("line.png");
			} catch (IOException e) {
			}
			
			lblName = new Label(z.getTypeString());
			lblHp = new Label(Strings.HP + ": ");
			lblHpNum =  new Label(z.getMaxHp()+"");
			lblRange = new Label(Strings.RANGE + ": ");
			lblRangeNum =  new Label(z.getRange()+"");
			lblDmg = new Label(Strings.DAMAGE + ": ");
			lblDmgNum =  new Label(z.getDmg()+"");
			lblSpd = new Label(Strings.SPEED + ": ");
			// Shows 1000 / speed, cut to two decimals: speed 300 gives 3.333, then 333.33, int
			// 333, then 3.33.
			lblSpdNum =  new Label((int)((1000f/z.getSpeed())*100f)/100f+"");
			lblAtkSpd = new Label(Strings.ATTACK_SPEED + ": ");
			// Attack speed divided by 1000 and cut to two decimals, e.g. 1250 gives 1.25.
			lblAtkSpdNum =  new Label((int)((z.getAtkSpeed()/1000f)*100f)/100f+"");
			lblReward = new Label(Strings.REWARD + ": ");
			lblRewardNum =  new Label(z.getReward()+"");	
			
			lbls = new Label[] {lblName, lblHp, lblHpNum, lblRange, lblRangeNum, 
					lblDmg, lblDmgNum, lblSpd, lblSpdNum, lblAtkSpd, lblAtkSpdNum, 
					lblReward, lblRewardNum};
			// Every label starts as TEXT_GRADIANT, sized to its own text.
			for(int i = 0; i < lbls.length; i++) {
				lbls[i].setFont(font);
				lbls[i].setTextColor(0xffffffff);
				lbls[i].setTextColor2(0xffa29d9d);
				lbls[i].setTextDecoration(Label.TEXT_GRADIANT);
				// Each label keeps this size later, including after its text is replaced by an
				// icon.
				lbls[i].setDimension(font.stringWidth(lbls[i].getText()), font.fontHeight());
			}
			// The name gets its own second gradient colour but keeps the gradient decoration, so
			// it is pre-rendered too.
			lblName.setTextColor2(0xffdddda9);
			lblName.setTextDecoration(Label.TEXT_GRADIANT);
			// Number labels switch to TEXT_NORMAL with plain red text, so the pre-render loop
			// below leaves them as live text.
			lblHpNum.setTextColor(0xffff0000);
			lblHpNum.setTextDecoration(Label.TEXT_NORMAL);
			lblRangeNum.setTextColor(0xffff0000);
			lblRangeNum.setTextDecoration(Label.TEXT_NORMAL);
			lblDmgNum.setTextColor(0xffff0000);
			lblDmgNum.setTextDecoration(Label.TEXT_NORMAL);
			lblSpdNum.setTextColor(0xffff0000);
			lblSpdNum.setTextDecoration(Label.TEXT_NORMAL);
			lblAtkSpdNum.setTextColor(0xffff0000);
			lblAtkSpdNum.setTextDecoration(Label.TEXT_NORMAL);
			lblRewardNum.setTextColor(0xffff0000);
			lblRewardNum.setTextDecoration(Label.TEXT_NORMAL);
			
			// pre-render gradient labels into icons
			for(int i = 0; i < lbls.length; i++) {
				if(lbls[i].getTextDecoration() == Label.TEXT_GRADIANT) {
					// The buffer matches the label size set above, so the gradient text fills it
					// exactly.
					int[] graphics = new int[lbls[i].getWidth()*lbls[i].getHeight()];
					lbls[i].getFont().drawStringGradiant(graphics, lbls[i].getWidth(), lbls[i].getHeight(), 
							lbls[i].getText(), 0, 0, lbls[i].getTextColor(), lbls[i].getTextColor2(), lbls[i].getTextDirection());
					// The text is cleared, so the label then paints only the pre-rendered icon.
					lbls[i].setText("");
					lbls[i].setIcon(Bitmap.createBitmap(graphics, lbls[i].getWidth(), lbls[i].getHeight(), Bitmap.Config.ARGB_8888));			
				}
			}
		}
		
		@Override
		public void paint(Canvas g) {
			// The clip is saved and restored so sprite and labels can't draw outside this row.
			g.save();
			g.clipRect(x, y, x + width, y + height);
			
			// The separator stops one pixel short of the right edge.
			GFX.fillGraphicsWithImageHorizontal(g, line, x, x+width-1, y);
			int imgX;
			if(dir == DIR_LTR)
				imgX = x+1;
			else
				imgX = x+width-img.getWidth()-1;
			// The sprite is drawn one pixel below the row top, overlapping the separator's row.
			g.drawBitmap(img, imgX, y+1, null);
			
			for(int i = 0; i < lbls.length; i++)
				lbls[i].paint(g);
			
			g.restore();
		}
		
		/**
		 * Called from both setPos and setDimension, because the layout depends on x, y and width.
		 */
		private void positionChildren() {
			// Stats start 10 px in; for DIR_LTR they start 10 px past the sprite instead.
			int _x = x+10;
			if(dir == DIR_LTR)
				_x = x+img.getWidth()+10;
			
			// The name is centred across the full row width at its top.
			lblName.setPos(x + (width-lblName.getWidth())/2, y);
			// On-screen order is HP, range, speed, attack speed, damage, reward, which differs
			// from the order in lbls.
			Label[] lblStats = new Label[] {lblHp, lblRange, lblSpd, lblAtkSpd, lblDmg, lblReward};
			Label[] lblStatNums = new Label[] {lblHpNum, lblRangeNum, lblSpdNum, lblAtkSpdNum, lblDmgNum, lblRewardNum};
			int _y = y + lblName.getHeight() + 2;
			int tabWidth = 0;
			for(int i = 0; i < lblStats.length; i++) {
				lblStats[i].setPos(_x, _y);
				// Each number label starts where its caption ends.
				lblStatNums[i].setPos(_x + lblStats[i].getWidth(), _y);
				
				// Stat lines are one pixel apart.
				_y += lblStats[i].getHeight() + 1;
				tabWidth = Math.max(tabWidth, lblStats[i].getWidth() + lblStatNums[i].getWidth());
			}
		}
		
		@Override
		public void setPos(int _x, int _y) {
			super.setPos(_x, _y);
			positionChildren();
		}
		
		@Override
		public void setDimension(int _width, int _height) {
			super.setDimension(_width, _height);
			positionChildren();
		}
		
		public int getPreferedHeight() {
			// 13 labels give 13 / 2 + 1 = 7 lines of font height plus 1, e.g. font 16 gives 7 * 17
			// = 119.
			return (lbls.length/2 + 1)*(font.fontHeight()+1);
		}
	}
}
