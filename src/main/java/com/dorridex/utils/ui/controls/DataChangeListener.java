/*
 * Declares one callback that receives the data object that changed.
 */
package com.dorridex.utils.ui.controls;

public interface DataChangeListener {
	public void dataChanged(Object data);
}
