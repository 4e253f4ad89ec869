package com.dorridex.utils.ui.controls;

/**
 * Base of the controls and paintables that have a position and a size; the setters only store.
 */
public class Dimensionable {
	protected int x;
	protected int y;
	protected int width;
	protected int height;

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setPos(int _x, int _y) {
		x = _x;
		y = _y;
	}

	public void setDimension(int _width, int _height) {
		width = _width;
		height = _height;
	}
}
