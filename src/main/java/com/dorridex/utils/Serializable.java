/*
 * Contract for objects that write and read themselves at offsets in byte arrays.
 */
package com.dorridex.utils;

public interface Serializable {
	public int byteArraySize();
	public int toByteArray(byte[] buffer, int pos);
	public int fromByteArray(byte[] buffer, int pos);
}
