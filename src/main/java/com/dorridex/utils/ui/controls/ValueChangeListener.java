/*
 * Callback that receives the new integer value after a change.
 */
package com.dorridex.utils.ui.controls;

public interface ValueChangeListener {
	public abstract void valueChanged(int newVal);
}
