/*
 * Runs RMSParams against Robolectric's SharedPreferences. It checks that a plain put is saved at
 * once, that two store names keep separate values, and that a put without save stays in memory
 * until save is called.
 */
package com.dorridex.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RMSParamsTest {
	private Context context = RuntimeEnvironment.getApplication();

	@Test
	public void putIsStoredAtOnceAndStoresAreApart() {
		new RMSParams("A", context).put("k", "v");
		assertEquals("v", new RMSParams("A", context).get("k", "none"));
		assertEquals("none", new RMSParams("B", context).get("k", "none"));
	}

	@Test
	public void putWithoutSaveReachesStorageOnlyOnSave() {
		RMSParams rms = new RMSParams("A", context);
		rms.put("k", "v", false);
		assertEquals("v", rms.get("k", "none"));
		// A new instance copies what is stored when it is built, so it cannot see the unsaved
		// value that rms still holds.
		assertEquals("none", new RMSParams("A", context).get("k", "none"));
		rms.save();
		assertEquals("v", new RMSParams("A", context).get("k", "none"));
	}
}
