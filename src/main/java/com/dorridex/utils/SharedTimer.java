package com.dorridex.utils;

/**
 * Releases what the shared timer holds once the application exits. Timer.sharedTimer() stays
 * in place, so calling free() twice, or using the timer afterwards, is safe.
 */
public class SharedTimer {
	public static void free() {
		Timer.sharedTimer().cancel();
	}
}
