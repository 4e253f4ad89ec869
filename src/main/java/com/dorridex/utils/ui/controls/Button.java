/*
 * Draws a pressable control of text plus an optional icon over a background chosen by focus and
 * press state, and reports activation to an ActionListener. Pointer and key handlers move state
 * between STATE_UP and STATE_DOWN, and paint reads state and focus on each call. setAlignment
 * caches the anchor point, so setters that change position, size, font, text, icon, direction or
 * alignment recompute it. Colours, state, focus and icon offset are read only at paint time.
 */
package com.dorridex.utils.ui.controls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;

import com.dorridex.utils.ActionListener;
import com.dorridex.utils.KeyListener;
import com.dorridex.utils.TouchListener;
import com.dorridex.utils.Utils;
import com.dorridex.utils.graphics.BMFont;
import com.dorridex.utils.graphics.PaintableArea;

public class Button extends Dimensionable implements PaintableArea,
		TouchListener, KeyListener {
	public static final int STATE_UP = 1;
	public static final int STATE_DOWN = 0;

	// state
	private String text = "";
	private int ID = -1;
	private int state;
	
	private boolean isFocused = false;
	private boolean isFocusable = true;
	
	// listener
	private ActionListener listener = null;

	// text stuff
	protected BMFont font;
	protected int textColor;
	protected int selectedTextColor;
	protected int textDirection;
	/**
	 * Pixel size of the text as measured by the font; only setFont and setText refresh them, and
	 * setText does so only while a font is set.
	 */
	int strWidth, strHeight;

	int drawingX;
	int drawingY;
	private Bitmap icon;
	/**
	 * Extra gap between icon and text, applied in paint, so changing it needs no realignment.
	 */
	private int iconOffset;
	/**
	 * Vertical shift of the icon relative to drawingY, set by setAlignment so that icon and text
	 * share a center or an edge.
	 */
	int iconYAdd=0;
	// alignment flags: 1 = horizontal center, 4 = left, 8 = right,
	// 2 = vertical center, 16 = top, 32 = bottom
	protected int hAlign = Utils.HCENTER;
	protected int vAlign = Utils.VCENTER;

	// bg
	protected PaintableArea focusedBG = null;
	protected PaintableArea normalBG = null;
	protected PaintableArea downBG = null;

	public Button(int _id) {
		ID = _id;
		this.isFocused = false;
		this.isFocusable = true;
		// Height stays -1 until setDimension supplies one.
		this.height = -1;
		
		state = STATE_UP;
		icon = null;
		iconOffset = 0;
	}
	
	public Button(int id, String _text){
		this(id);
		text = _text;
	}

	public void paint(Canvas g) {		
		g.save(Canvas.CLIP_SAVE_FLAG);
		g.clipRect(x, y, x + width, y + height);
		
		// Divisor for the icon's horizontal shift: with text, the icon sits a full width beside
		// the anchor; without text, it is centered on the anchor, before iconOffset is added.
		int imageDivOffset = 2;
		if(text != null && !text.equals(""))
			imageDivOffset = 1;
		
		// Focus selects the focused background and the selected colour; a pressed state uses
		// downBG whether focused or not.
		if (isFocused == true) {
			if (state == STATE_DOWN) {
				// down BG
				if (downBG != null) {
					downBG.paint(g);
				}

				// text
				int xOffset = -1;
				if(textDirection == BMFont.LTR)
					xOffset = 1;
				int yOffset = 1;
				if (text != null && text != "" && font != null) {
					font.drawString(g, text, drawingX+xOffset, drawingY+yOffset, selectedTextColor,
							textDirection);
				}

				// icon
				if (icon != null) {
					// LTR puts the icon left of the anchor and other directions put it to the
					// right; e.g. with text, an icon 20 wide and iconOffset 4, LTR draws at
					// drawingX-24 and RTL at drawingX+24.
					g.drawBitmap(icon, drawingX+xOffset+ ((textDirection == BMFont.LTR) ? (-icon.getWidth()/imageDivOffset)-iconOffset : (icon.getWidth()/imageDivOffset)+iconOffset),
							drawingY + yOffset + iconYAdd, null);
				}
			} else{			
				if (focusedBG != null){
					focusedBG.paint(g);					
				}

				if (text != null && text != "" && font != null) {
					font.drawString(g, text, drawingX, drawingY, selectedTextColor,
							textDirection);
				}

				if (icon != null) {
					g.drawBitmap(icon, drawingX+ ((textDirection == BMFont.LTR) ? (-icon.getWidth()/imageDivOffset)-iconOffset : (icon.getWidth()/imageDivOffset)+iconOffset),
							drawingY + iconYAdd, null);
				}
			}
		} else {
			// Unfocused and up is the only case that uses normalBG and textColor.
			if (state == STATE_UP) { 
				if (normalBG != null)
					normalBG.paint(g);
				if (text != null && text != "" && font != null) {
					font.drawString(g, text, drawingX, drawingY, textColor,textDirection);
				}
				if (icon != null) {
					g.drawBitmap(icon, drawingX+ ((textDirection == BMFont.LTR) ? (-icon.getWidth()/imageDivOffset)-iconOffset : (icon.getWidth()/imageDivOffset)+iconOffset),
							drawingY + iconYAdd, null);
				}
			}
			if (state == STATE_DOWN) {
	            // down BG
				if(downBG != null)
					downBG.paint(g);

				int xOffset = -1;
				if(textDirection == BMFont.LTR)
					xOffset = 1;
				int yOffset = 1;
				if (text != null && text != "" && font != null) {
					font.drawString(g, text, drawingX+xOffset, drawingY+yOffset, selectedTextColor,textDirection);
				}

				if(icon != null){
					g.drawBitmap(icon, drawingX+xOffset +((textDirection == BMFont.LTR) ? (-icon.getWidth()/imageDivOffset)-iconOffset : (icon.getWidth()/imageDivOffset)+iconOffset),
							drawingY + yOffset + iconYAdd, null);
				}
			}
		}
		
		// Restores the clip saved at the top, so later drawing on the canvas is not confined to
		// this button.
		g.restore();
	}

	public void pointerDragged(int _x, int _y) {
		// Dragging outside cancels a press, so the later release does not activate.
		if (Utils.pointInRect(_x, _y, x, y, width, height) == false) {
			state = STATE_UP;
			isFocused = false;
		}
	}

	public void pointerPressed(int _x, int _y) {
		if (Utils.pointInRect(_x, _y, x, y, width, height) == true) {
			state = STATE_DOWN;
			isFocused = true;
		}
	}

	public void pointerReleased(int _x, int _y) {
		// Activates only from STATE_DOWN with the release inside; state resets before the listener
		// runs, so the listener sees STATE_UP.
		if (state == STATE_DOWN && Utils.pointInRect(_x, _y, x, y, width, height) == true) {
			// activate
			state = STATE_UP;
			isFocused = false;
			if (listener != null) {
				listener.activateAction(this);
			}
		}
	}
	
	public void keyPressed(int keycode, int gameAction) {
		// gameAction is compared with the Android key codes for D-pad center and Enter; other keys
		// are ignored.
		if ((gameAction == KeyEvent.KEYCODE_DPAD_CENTER) || (gameAction == KeyEvent.KEYCODE_ENTER)) {
			state = STATE_DOWN;
		}
	}

	public void keyReleased(int keycode, int gameAction) {
		// Unlike pointer release, the listener runs before state returns to STATE_UP, and focus is
		// left unchanged.
		if (state == STATE_DOWN && ((gameAction == KeyEvent.KEYCODE_DPAD_CENTER) || (gameAction == KeyEvent.KEYCODE_ENTER))) {
			// activate
			if (listener != null) {
				listener.activateAction(this);
			}
			state = STATE_UP;			
		}
	}

	public void keyRepeated(int keycode, int gameAction) {
		
	}

	/**
	 * Recomputes drawingX, drawingY and iconYAdd from position, size, cached text size, icon and
	 * direction. The first matching flag wins, checked as left, center, right and as top, center,
	 * bottom. With no matching flag the anchor stays at x or y.
	 */
	private void setAlignment() {
		drawingX = x;
		drawingY = y;

		if ((hAlign & Utils.LEFT) != 0) {
			// left
			drawingX += (textDirection == BMFont.LTR) ? 0 : strWidth;			
			drawingX += ((icon != null) && (textDirection == BMFont.LTR)) ? icon.getWidth() : 0;			
		} else if ((hAlign & Utils.HCENTER) != 0) {
			// horizontal center
			drawingX += width >> 1;
			// E.g. with x 10, width 100 and strWidth 40, LTR gives 10+50-20=40 and RTL gives
			// 10+50+20=80.
			drawingX += (textDirection == BMFont.LTR) ? -strWidth / 2 : strWidth / 2;
		} else if ((hAlign & Utils.RIGHT) != 0) {
			// right
			drawingX += width + (((icon != null) && (textDirection == BMFont.RTL)) ? -icon.getWidth() : 0);
			drawingX += (textDirection == BMFont.LTR) ? -strWidth : 0;
		}

		iconYAdd = 0;
		if ((vAlign & Utils.TOP) != 0) {
			// top: nothing to shift
		} else if ((vAlign & Utils.VCENTER) != 0) {
			// vertical center
			drawingY += (height >> 1) - (strHeight >> 1);
			iconYAdd = (strHeight >> 1) - (((icon==null)?0:icon.getHeight()) >> 1);
		} else if ((vAlign & Utils.BOTTOM) != 0) {
			// bottom
			drawingY += height - strHeight;
			iconYAdd = strHeight - ((icon==null)?0:icon.getHeight());
		}
	}

	public void setHorizontalAlignment(int align) {
		hAlign = align;
		setAlignment();
	}

	public void setVerticalAlignment(int align) {
		vAlign = align;
		setAlignment();
	}

	/**
	 * Needs a non-null font, since its height is read unconditionally; with null text, strWidth
	 * keeps its previous value.
	 */
	public void setFont(BMFont _font) {		
		font = _font;
		if(text != null)
			this.strWidth = font.stringWidth(text);
		this.strHeight = font.fontHeight();
		setAlignment();
	}
	
	public BMFont getFont() {
		return font;
	}

	public void setNormalBackground(PaintableArea _bg) {
		// Each background is moved and sized to the button now, and setPos and setDimension keep
		// it in step afterwards.
		normalBG = _bg;
		if (normalBG != null) {
			normalBG.setPos(x, y);
			normalBG.setDimension(width, height);
		}
	}

	public void setDownBackground(PaintableArea _bg) {
		downBG = _bg;
		if (downBG != null) {
			downBG.setPos(x, y);
			downBG.setDimension(width, height);
		}
	}

	public void setFocusedBackground(PaintableArea _bg) {
		focusedBG = _bg;
		if (focusedBG != null) {
			focusedBG.setPos(x, y);
			focusedBG.setDimension(width, height);
		}
	}

	public void setPos(int _x, int _y) {
		super.setPos(_x,_y);
		if (focusedBG != null) {
			focusedBG.setPos(x, y);
		}
		if (normalBG != null) {
			normalBG.setPos(x, y);
		}
		if (downBG != null) {
			downBG.setPos(x, y);
		}
		setAlignment();
	}

	public void setDimension(int _width, int _height) {		
		super.setDimension(_width, _height);
		if (focusedBG != null) {
			focusedBG.setDimension(_width, _height);
		}
		if (normalBG != null) {
			normalBG.setDimension(_width, _height);
		}
		if (downBG != null) {
			downBG.setDimension(_width, _height);
		}
		setAlignment();
	}

	public void setDirection(int dir) {
		this.textDirection = dir;
		setAlignment();
	}

	public boolean isFocused() {
		return isFocused;
	}

	public void setFocused(boolean isFocused) {
		this.isFocused = isFocused;
	}

	public boolean isFocusable() {
		return isFocusable;
	}

	public void setFocusable(boolean isFocusable) {
		this.isFocusable = isFocusable;
	}

	public int getTextColor() {
		return textColor;
	}

	/**
	 * textColor shows only while unfocused and up; the selected colour covers the focused and
	 * pressed states.
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
	
	public int getID() {
		return ID;
	}

	public int getSelectedTextColor() {
		return selectedTextColor;
	}

	public void setSelectedTextColor(int selectedTextColor) {
		this.selectedTextColor = selectedTextColor;
	}

	public void setListener(ActionListener listener) {
		this.listener = listener;
	}
	
	public String getText() {
		return text;
	}

	/**
	 * Without a font the text is only stored; its size is measured once setFont is called.
	 */
	public void setText(String text) {
		this.text = text;
		if(font != null){
			if(text != null)
				this.strWidth = font.stringWidth(text);
			this.strHeight = font.fontHeight();
			this.setAlignment();
		}
	}
	
	public int getState() {
		return state;
	}

	public Bitmap getIcon() {
		return icon;
	}

	/**
	 * Realigns because the icon's width and height feed the anchor and iconYAdd.
	 */
	public void setIcon(Bitmap icon) {
		this.icon = icon;
		setAlignment();
	}
	
	public void setID(int iD) {
		ID = iD;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getIconOffset() {
		return iconOffset;
	}

	public void setIconOffset(int iconOffset) {
		this.iconOffset = iconOffset;
	}

}
