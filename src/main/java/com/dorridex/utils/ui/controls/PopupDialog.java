/*
 * Shows a modal-style panel: a background, a gradient header centred at the top, an optional close
 * button, a content area and a row of buttons, painted in that order. Soft keys go to the left and
 * right buttons, and other keys go to the content when it is a KeyListener. Touches go to the
 * content when inside its bounds, and also to the close button and to every button. The close
 * button reports to activateAction, which notifies the ScreenCloseListener. doLayout runs only
 * from setPos, setDimension and setPaintableArea, so padding, fonts and close images must be set
 * before those calls.
 */
package com.dorridex.utils.ui.controls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;

import com.dorridex.utils.ActionListener;
import com.dorridex.utils.KeyListener;
import com.dorridex.utils.ScreenCloseListener;
import com.dorridex.utils.TouchListener;
import com.dorridex.utils.Utils;
import com.dorridex.utils.graphics.BMFont;
import com.dorridex.utils.graphics.PaintableArea;

public class PopupDialog extends Dimensionable implements KeyListener,TouchListener,
		PaintableArea, ActionListener {
	public static final int CLOSE_BUTTON_OUT=0;
	public static final int CLOSE_BUTTON_IN=1;
	private static final int CLOSE_ID = 0;
	private int startHeaderTextColor = 0xffd4a017;
	private int endHeaderTextColor = 0xffffffff;
	private int closeBtnPos = CLOSE_BUTTON_OUT;
	private ScreenCloseListener listener = null;
	private Bitmap closeImgPressed = null;
	private Bitmap closeImgUp = null;
	private boolean showCloseButton = false;
	private int headerTextDirection = 0;
	private String headerText;
	private BMFont font;
	private BMFont fontBig;
	private PaintableArea paintable;
	private PaintableArea background;
	private Button closeBtn = new Button(CLOSE_ID);
	private Button[] buttons;
	private Button leftButton;
	private Button rightButton;
	private int padding;

	public void setHeaderTextColors(int start, int end) {
		startHeaderTextColor = start;
		endHeaderTextColor = end;
	}

	public PopupDialog() {
		closeBtn.setListener(this);
	}
	private void close() {
		if (listener != null)
			listener.screenClosed(this); 
	}

	/**
	 * A soft-key press is passed to its button with DPAD_CENTER as the game action, so the button
	 * treats it as activation rather than navigation.
	 */
	public void keyPressed(int keycode, int gameAction) {
		if (leftButton != null && Utils.isSKLeft(keycode)) {
			leftButton.keyPressed(keycode, KeyEvent.KEYCODE_DPAD_CENTER);
		} else if (rightButton != null && Utils.isSKRight(keycode)) {
			rightButton.keyPressed(keycode, KeyEvent.KEYCODE_DPAD_CENTER);
		} else if (paintable instanceof KeyListener)
			((KeyListener) paintable).keyPressed(keycode, gameAction);

	}

	public void keyReleased(int keycode, int gameAction) {
		if (leftButton != null && Utils.isSKLeft(keycode)) {
			leftButton.keyReleased(keycode, KeyEvent.KEYCODE_DPAD_CENTER);
		} else if (rightButton != null && Utils.isSKRight(keycode)) {
			rightButton.keyReleased(keycode, KeyEvent.KEYCODE_DPAD_CENTER);
		} else if (showCloseButton
				&& (gameAction == KeyEvent.KEYCODE_DPAD_CENTER || Utils
						.isBackKey(keycode))) {
			close();
		} else if (paintable instanceof KeyListener)
			((KeyListener) paintable).keyReleased(keycode, gameAction);

	}

	public void keyRepeated(int keycode, int gameAction) {
		if (paintable instanceof KeyListener)
			((KeyListener) paintable).keyRepeated(keycode, gameAction);

	}

	public void pointerDragged(int x, int y) {
		if (showCloseButton)
			closeBtn.pointerDragged(x, y);
		if (paintable instanceof TouchListener
				&& Utils.pointInRect(x, y, paintable.getX(), paintable.getY(),
						paintable.getWidth(), paintable.getHeight()))
			((TouchListener) paintable).pointerDragged(x, y);
		if (buttons != null)
			for (int i = 0; i < buttons.length; i++)
				buttons[i].pointerDragged(x, y);

	}

	public void pointerPressed(int x, int y) {
		// The close button receives a press only in this branch: the content is a TouchListener
		// and the point falls outside it.
		if (paintable instanceof TouchListener) {
			if (Utils.pointInRect(x, y, paintable.getX(), paintable.getY(),
					paintable.getWidth(), paintable.getHeight()))
				((TouchListener) paintable).pointerPressed(x, y);
			else if (showCloseButton)
				closeBtn.pointerPressed(x, y);
		}
		if (buttons != null)
			for (int i = 0; i < buttons.length; i++)
				buttons[i].pointerPressed(x, y);
	}

	public void pointerReleased(int x, int y) {
		if (showCloseButton)
			closeBtn.pointerReleased(x, y);
		if (paintable instanceof TouchListener
				&& Utils.pointInRect(x, y, paintable.getX(), paintable.getY(),
						paintable.getWidth(), paintable.getHeight()))
			((TouchListener) paintable).pointerReleased(x, y);
		if (buttons != null)
			for (int i = 0; i < buttons.length; i++)
			buttons[i].pointerReleased(x, y);
	}

	@Override
    public void setDimension(int _width, int _height) {
	    super.setDimension(_width, _height);
	    doLayout();
    }
	@Override
    public void setPos(int _x, int _y) {
	   super.setPos(_x, _y);
	   doLayout();
    }
	private void doLayout() {
		if (paintable != null){
			// Places the content below the header. With x=10, y=20, padding 8 and a 16-pixel font,
			// the content sits at (18, 44).
			paintable.setPos(x + padding, y + padding + (fontBig != null ? fontBig.fontHeight() : 0));
		}
		if (background != null){
			background.setPos(x, y);
			background.setDimension(width, height);
		}
		if (showCloseButton) {
			// A pressed image gives the button three state backgrounds; without one, the up image
			// is only its icon.
			if (closeImgPressed != null){
				closeBtn.setNormalBackground(new PaintableImageBG(closeImgUp, PaintableImageBG.MODE_CENTERED));
				closeBtn.setFocusedBackground(new PaintableImageBG(closeImgUp, PaintableImageBG.MODE_CENTERED));
				closeBtn.setDownBackground(new PaintableImageBG(closeImgPressed, PaintableImageBG.MODE_CENTERED));
			} else {
				closeBtn.setIcon(closeImgUp);
			}
			closeBtn.setDimension(closeImgUp.getWidth(), closeImgUp.getHeight());
			// OUT centres the button on the top edge. With x=10, width 200, padding 8 and a
			// 24-pixel image, it lands at (190, 8); IN would give (178, 24).
			if (closeBtnPos == CLOSE_BUTTON_OUT)
				closeBtn.setPos(x + width - padding - closeBtn.getWidth() / 2, 
						y - (closeImgPressed != null ? closeImgPressed : closeImgUp).getHeight() / 2);
			else
				closeBtn.setPos(x + width - padding - closeBtn.getWidth(), 
						y + padding / 2);
		}	
	}

	public void paint(Canvas g) {
		if (background != null){
			background.paint(g);
		}
		// Header y is y+5, plus half the gap between the pressed image and the font height when a
		// pressed image exists; a 24-pixel image and a 16-pixel font add 4.
		fontBig
				.drawStringGradiant(
						g,
						headerText,
						x
								+ width/2
								- fontBig.stringWidth(headerText)
								/ 2,
						y
								+ 4
								+ 1
								+ (closeImgPressed != null ? (closeImgPressed
										.getHeight() / 2)
										- (fontBig.fontHeight() / 2) : 0),
						startHeaderTextColor, endHeaderTextColor,
						headerTextDirection);
		if (showCloseButton) {
			closeBtn.paint(g);
		}
		// Buttons are painted after the content, so they draw over it.
		paintable.paint(g);
		if (buttons != null)
			for (int i = 0; i < buttons.length; i++)
				buttons[i].paint(g);
	}

	public BMFont getFont() {
		return font;
	}

	public void setFont(BMFont font) {
		this.font = font;
	}

	public void setScreenClosedListener(ScreenCloseListener listener) {
		this.listener = listener;
	}

	public void setPaintableArea(PaintableArea paintableArea) {
		this.paintable = paintableArea;
		doLayout();
	}

	public void setTextHeader(String header) {
		this.headerText = header;
	}

	public void setFontBig(BMFont fontBig) {
		this.fontBig = fontBig;
	}

	public void setCloseImgPressed(Bitmap closeImgPressed) {
		this.closeImgPressed = closeImgPressed;
	}

	public void setCloseImgUp(Bitmap closeImgUp) {
		this.closeImgUp = closeImgUp;
	}

	public void setBorderFillImg(Bitmap borderFillImg) {
	}

	public void setBorderCornerImg(Bitmap borderCornerImg) {
	}

	public Bitmap getBgImage() {
		return null;

	}

	public void setBgImage(Bitmap bgImage) {
	}

	public boolean isShowCloseButton() {
		return showCloseButton;
	}

	public void setShowCloseButton(boolean showCloseButton) {
		this.showCloseButton = showCloseButton;
	}

	public void setHeaderTextDirection(int headerTextDirection) {
		this.headerTextDirection = headerTextDirection;
	}

	public Button[] getButtons() {
		return buttons;
	}

	/**
	 * Positions are computed once, from the current bounds, so call this after setPos and
	 * setDimension; the array must be non-null. Each button's left edge is x+width/2 plus
	 * (n/2-(i+1)) times (button width+3), each part truncated separately. With n=2, width 200, x=0
	 * and 60-pixel buttons, index 0 lands at 100 and index 1 at 37, so index order runs right to
	 * left. Bottoms align at y+height-padding.
	 */
	public void setButtons(Button[] buttons) {
		this.buttons = buttons;
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setPos(x + width/2
					+ (int) ((buttons.length/2f - (i + 1)) * buttons[i]
							.getWidth()) + (int) ((buttons.length/2f - (i + 1)) * 3), y
					+ height - padding - buttons[i].getHeight());
		}
	}

	/**
	 * The soft-key buttons are kept apart from the buttons array, so they are neither painted nor
	 * touched unless they are also passed to setButtons.
	 */
	public void setLeftButton(Button btn) {
		this.leftButton = btn;
		
	}

	public void setRightButton(Button btn) {
		this.rightButton = btn;
		
	}


	public PaintableArea getBackground() {
		return background;
	}

	public void setBackground(PaintableArea background) {
		this.background = background;
		
	}

	public int getPadding() {
		return padding;
	}

	/**
	 * Changes show only at the next layout, which setPos, setDimension or setPaintableArea
	 * triggers.
	 */
	public void setPadding(int padding) {
		this.padding = padding;
	}

	public int getCloseBtnPos() {
		return closeBtnPos;
	}

	public void setCloseBtnPos(int closeBtnPos) {
		this.closeBtnPos = closeBtnPos;
	}
	public void activateAction(Button sender) {
		close();
			
	}
	public PaintableArea getPaintableArea(){
		return paintable;
	}
}
