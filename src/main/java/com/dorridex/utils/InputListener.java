/*
 * Callback that receives one string of input through handleInput.
 */
package com.dorridex.utils;

public interface InputListener {
	public void handleInput(String s);
}
