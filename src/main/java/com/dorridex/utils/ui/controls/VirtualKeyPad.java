/*
 * Arranges a grid of Button rows centred inside its own bounds and passes painting and every
 * pointer event to every button, whatever the pointer position; key events are ignored. setKeys,
 * setPos and setDimension each rerun calcKeysPos, so the layout follows the latest bounds.
 * calcKeysPos reads keys, so setKeys must come before setPos or setDimension. The spacing setters
 * take effect only at the next of those calls.
 */
package com.dorridex.utils.ui.controls;

import android.graphics.Canvas;

import com.dorridex.utils.UserInputListener;
import com.dorridex.utils.graphics.PaintableArea;

public class VirtualKeyPad extends Dimensionable implements UserInputListener, PaintableArea {

	private Button[][] keys;
	private int keySpacingX;
	private int keySpacingY;
	
	public void pointerDragged(int x, int y) {
		for(int i = 0 ; i < keys.length ; i++) {
			for(int j = 0 ; j < keys[i].length ; j++) {
				keys[i][j].pointerDragged(x, y);
			}
		}
		
	}
	public void pointerPressed(int x, int y) {
		for(int i = 0 ; i < keys.length ; i++) {
			for(int j = 0 ; j < keys[i].length ; j++) {
				keys[i][j].pointerPressed(x, y);
			}
		}
		
	}
	public void pointerReleased(int x, int y) {
		for(int i = 0 ; i < keys.length ; i++) {
			for(int j = 0 ; j < keys[i].length ; j++) {
				keys[i][j].pointerReleased(x, y);
			}
		}
		
	}
	public void keyPressed(int keycode, int gameAction) {
		
	}
	public void keyReleased(int keycode, int gameAction) {
		
	}
	public void keyRepeated(int keycode, int gameAction) {
		
	}
	public void paint(Canvas g) {
		for(int i = 0 ; i < keys.length ; i++) {
			for(int j = 0 ; j < keys[i].length ; j++) {
				keys[i][j].paint(g);
			}
		}
		
	}
	
	public Button[][] getKeys() {
		return keys;
	}
	public void setKeys(Button[][] keys) {
		this.keys = keys;
		calcKeysPos();
	}
	
	/**
	 * Each row's height comes from its first key. Rows and keys each add a trailing spacing, so
	 * the block is centred with that spacing included. For example, two 40 px rows with 10 px
	 * spacing in a 300 px pad give 100, so the first row starts at y+100.
	 */
	private void calcKeysPos() {
		//calculate the dimension of the key pad.
		int keyPadHeight = 0;
		int i;
		// Reading keys[i][0] needs every row to hold at least one key.
		for(i = 0 ; i < keys.length ; i++)
			keyPadHeight += keys[i][0].getHeight() + keySpacingY;
		int currentRowY = this.y + (this.height/2 - keyPadHeight/2);
		for(i = 0 ; i < keys.length ; i++) {
			int rowWidth = 0;
			int j;
			for(j = 0 ; j < keys[i].length ; j++)
				rowWidth += keys[i][j].getWidth() + keySpacingX;
			// Each row is centred on its own, so rows of different widths line up on the pad's
			// centre rather than at a shared left edge.
			int currentKeyX = this.x + (this.width/2 - rowWidth/2);
			for(j = 0 ; j < keys[i].length ; j++) {
				keys[i][j].setPos(currentKeyX, currentRowY);
				currentKeyX += keys[i][j].getWidth() + keySpacingX;
			}
			currentRowY += keys[i][0].getHeight() + keySpacingY;
		}
	}
	
	public int getKeySpacingX() {
		return keySpacingX;
	}
	/**
	 * The new spacing is only used at the next setKeys, setPos or setDimension.
	 */
	public void setKeySpacingX(int keySpaceing) {
		this.keySpacingX = keySpaceing;
	}
	public int getKeySpacingY() {
		return keySpacingY;
	}
	public void setKeySpacingY(int keySpaceingY) {
		this.keySpacingY = keySpaceingY;
	}
	
	public void setPos(int _x,int _y) {
		super.setPos(_x,_y);
		calcKeysPos();
	}

	public void setDimension(int _width,int _height){
		super.setDimension(_width,_height);
		calcKeysPos();
	}
}
