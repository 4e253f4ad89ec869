/*
 * Notified when a menu has finished moving in or out.
 */
package com.dorridex.utils.graphics;

public interface MenuSwapStateListener {

	public void menuInFinished();

	public void menuOutFinished();
}
