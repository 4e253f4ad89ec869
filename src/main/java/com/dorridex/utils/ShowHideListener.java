package com.dorridex.utils;

/**
 * interface for class which receive showHide notification on their callbacks
 *
 */
public interface ShowHideListener {
	/**
	 * will be notified when the an object has been added
	 * to the display list and will also been notified when
	 * added to the display list again
	 */
	public void showNotify();
	/**
	 * will be notified when an object is removed from the display list
	 * after having been displayed
	 */
	public void hideNotify();
}
