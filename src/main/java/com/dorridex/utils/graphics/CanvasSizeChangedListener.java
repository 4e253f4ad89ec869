package com.dorridex.utils.graphics;

/**
 * Receives the new surface size in pixels, as FutureGameCanvas.surfaceChanged reports it.
 */
public interface CanvasSizeChangedListener {
	/**
	 * Size changed for drawer
	 * 
	 * @param width
	 * @param height
	 */
	public void sizeChanged(int width, int height);
}
