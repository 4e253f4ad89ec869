/*
 * Callback through which a Button reports its activation, passing itself.
 */
package com.dorridex.utils;

import com.dorridex.utils.ui.controls.Button;

public interface ActionListener {
	public void activateAction(Button sender);
}
