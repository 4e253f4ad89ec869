package com.dorridex.utils;

public interface Device {
	/**
	 * should do any cleanups here ...
	 */
	public void exit();
	
	/**
	 * Returns the device's name; exit() handles cleanup.
	 */
	public String getName();
}
