/*
 * Checks that IntHashtable returns the value put under a key, and null for a key never put.
 */
package com.dorridex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class IntHashtableTest {

	@Test
	public void missingKeyGivesNull() {
		IntHashtable t = new IntHashtable(2);
		t.put(1, "one");
		assertEquals("one", t.get(1));
		assertNull(t.get(2));
	}
}
