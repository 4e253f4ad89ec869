package com.dorridex.utils;

import java.util.Hashtable;

/**
 * A hashtable keyed by int; get gives null for a key that was never put.
 */
public class IntHashtable {
	private Hashtable table;

	public IntHashtable(int initialCapacity) {
		table = new Hashtable(initialCapacity);
	}

	public void put(int key, Object value) {
		table.put(new Integer(key), value);
	}

	public Object get(int key) {
		return table.get(new Integer(key));
	}

	public boolean isEmpty() {
		return table.isEmpty();
	}
}
