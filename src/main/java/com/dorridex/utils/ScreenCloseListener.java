package com.dorridex.utils;

/**
 * this interface is implemented by classes which need to handle the closing
 * of a screen
 *
 */
public interface ScreenCloseListener {
	/**
	 * source identifies what was closed; its type is up to the caller.
	 */
	public void screenClosed(Object source);
}
