/*
 * Encodes and decodes primitives, strings and byte arrays at given offsets in a byte array, always
 * least significant byte first, with strings and arrays stored as a 4-byte length followed by
 * their bytes. A value must be read back with the reader matching the layout it was written with;
 * the unsigned writers produce the same bytes as the signed ones, and only the unsigned readers
 * differ, in how they widen the result. Two readLine helpers pull one line at a time from an
 * InputStream.
 */
package com.dorridex.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class IO {

	public static byte readByte(byte[] buff, int pos) {
		return buff[pos];
	}

	public static void writeByte(byte[] buff, int pos, byte val) {
		buff[pos] = val;
	}
	public static void writeUByte(byte[] buff,int pos,byte val) {
		writeByte(buff,pos,val);
	}
	/**
	 * Masking with 0xff makes byte -1 read as 255 rather than -1.
	 */
	public static short readUByte(byte[] buff,int pos) {
		return (short)(buff[pos] & 0xff);
	}
	/**
	 * A boolean takes four bytes, not one: it is stored as the int 1 or 0.
	 */
	public static void writeBoolean(byte[] buff,int pos,boolean b) {
		writeInt(buff,pos,b ? 1 : 0);
	}
	/**
	 * Any stored int other than 1, such as 2 or -1, reads back as false.
	 */
	public static boolean readBoolean(byte[] buff,int pos) {
		return readInt(buff,pos) == 1;
	}
	/**
	 * Stores the low byte at pos and the high byte at pos+1, so 0x1234 becomes 0x34 then 0x12.
	 */
	public static void writeShort(byte[] buff, int pos, short val) {
		buff[pos + 0] = (byte) (0x000000ff & val);
		buff[pos + 1] = (byte) ((0x0000ff00 & val) >> 8);
	}
	public static void writeUShort(byte []buff, int pos,short val) {
		writeShort(buff,pos,val);
	}

	/**
	 * Each byte is masked before combining so the low byte's sign does not spread into the high
	 * bits; the final cast to short restores the sign, so bytes 0xff, 0xff read as -1.
	 */
	public static short readShort(byte[] buff, int pos) {
		return (short) ((((short) buff[pos + 1] & 0x000000ff) << 8) | ((short) buff[pos] & 0x000000ff));
	}
	/**
	 * Same layout as readShort but widened to int, so bytes 0xff, 0xff give 65535.
	 */
	public static int readUShort(byte[] buff,int pos) throws IndexOutOfBoundsException {
		int val = ((((int) buff[pos + 1] & 0x000000ff) << 8) | ((int) buff[pos] & 0x000000ff));
		val &= 0x0000ffff;
		return val;
	}
	
	/**
	 * Bytes 0x78, 0x56, 0x34, 0x12 starting at pos give 0x12345678.
	 */
	public static int readInt(byte[] buff, int pos) {
		return (((int) buff[pos + 3] & 0x000000ff) << 24)
				| (((int) buff[pos + 2] & 0x000000ff) << 16)
				| (((int) buff[pos + 1] & 0x000000ff) << 8)
				| ((int) buff[pos] & 0x000000ff);
	}
	/**
	 * Each byte is masked and shifted inside a long, so the result stays in 0 to 4294967295; four
	 * 0xff bytes give 4294967295 instead of -1.
	 */
	public static long readUInt(byte[] buff,int pos) {
		long v = (
			(((long) buff[pos + 3] & 0x000000ff) << 24)
			| (((long) buff[pos + 2] & 0x000000ff) << 16)
			| (((long) buff[pos + 1] & 0x000000ff) << 8)
			| ((long) buff[pos] & 0x000000ff)				
		);
		v &= 0x00000000ffffffff;
		return v;
	}
	
	/**
	 * The cast to byte keeps only the low eight bits of each shifted value, so the sign-extending
	 * shift of the top byte does no harm.
	 */
	public static void writeInt(byte[] buff, int pos, int val) {
		buff[pos + 0] = (byte) (0x000000ff & val);
		buff[pos + 1] = (byte) ((0x0000ff00 & val) >> 8);
		buff[pos + 2] = (byte) ((0x00ff0000 & val) >> 16);
		buff[pos + 3] = (byte) ((0xff000000 & val) >> 24);
	}
	public static void writeUInt(byte[] buff,int pos,int val) {
		writeInt(buff,pos,val);
	}
	/**
	 * Writes eight bytes in the same little-endian order as writeInt, continuing with bits 32 to
	 * 63.
	 */
	public static void writeLong(byte [] buff,int pos,long val) {
		buff[pos + 0] = (byte)(0x00000000000000ff & val);
		buff[pos + 1] = (byte)((0x000000000000ff00 & val) >> 8);
		buff[pos + 2] = (byte)((0x0000000000ff0000 & val) >> 16);
		buff[pos + 3] = (byte)((0x00000000ff000000 & val) >> 24);
		buff[pos + 4] = (byte)((0x000000ff00000000L & val) >> 32);
		buff[pos + 5] = (byte)((0x0000ff0000000000L & val) >> 40);
		buff[pos + 6] = (byte)((0x00ff000000000000L & val) >> 48);
		buff[pos + 7] = (byte)((0xff00000000000000L & val) >> 56);
	}
	public static void writeULong(byte []buff,int pos,long val) {
		writeLong(buff,pos,val);
	}
	/**
	 * Each byte is masked to 0..255 before widening and shifting, so no byte's sign can overwrite
	 * higher bits.
	 */
	public static long readLong(byte [] buff,int pos) {
		return 	
		(
		((long)(buff[pos + 7] & 0xff) << 56) |
		((long)(buff[pos + 6] & 0xff) << 48) |
		((long)(buff[pos + 5] & 0xff) << 40) |
		((long)(buff[pos + 4] & 0xff) << 32) |
		((long)(buff[pos + 3] & 0xff) << 24) |
		((long)(buff[pos + 2] & 0xff) << 16) |
		((long)(buff[pos + 1] & 0xff) << 8) |
		((long)(buff[pos + 0] & 0xff)));
	}

	/**
	 * Stores the float's IEEE 754 bit pattern as an int, so readFloat gets the same value back.
	 */
	public static void writeFloat(byte[] buff, int pos, float val) throws IndexOutOfBoundsException {
		writeInt(buff,pos,Float.floatToIntBits(val));
	}
	public static float readFloat(byte[] buff,int pos) throws IndexOutOfBoundsException {
		return Float.intBitsToFloat(readInt(buff,pos));
	}
	public static double readDouble(byte[] buff,int pos) throws IndexOutOfBoundsException {
		return Double.longBitsToDouble(readLong(buff,pos));
	}
	public static void writeDouble(byte[] buff,int pos,double val) throws IndexOutOfBoundsException {
		writeLong(buff,pos,Double.doubleToLongBits(val));
	}
	
	/**
	 * Returns the space writeUTF8String needs: 4 for the length prefix plus the UTF-8 byte count,
	 * so "abc" gives 7.
	 */
	public static int UTF8StringByteLen(String str) {
		int len = 4;
		try {
			len += str.getBytes("UTF-8").length;
		} catch(UnsupportedEncodingException exp) {
			//do nothing
		}
		return len;
	}
	/**
	 * Reads the 4-byte length at pos, then that many bytes from pos+4; a null written by
	 * writeUTF8String comes back as an empty string, since only a zero length was stored.
	 */
	public static String readUTF8String(byte []buff,int pos) {
		int len = readInt(buff,pos);
		byte []buffer = new byte[len];
		System.arraycopy(buff,pos + 4,buffer,0,buffer.length);
		String res = null;
		try {
		 	res = new String(buffer,"UTF-8");
		}catch(UnsupportedEncodingException e) {
			// A null result arises only if the platform rejects the UTF-8 charset name.
			res = null;
		}
		return res;
	}
	/**
	 * The target needs UTF8StringByteLen(str) bytes free from pos; a null string writes just the
	 * 4-byte zero length.
	 */
	public static void writeUTF8String(byte []buff,int pos,String str) {
		if (str == null) writeInt(buff,pos,0);
		else {
			try {
				byte buffer[] = str.getBytes("UTF-8");
				writeInt(buff,pos,buffer.length);
				System.arraycopy(buffer,0,buff,pos + 4,buffer.length);
			} catch(UnsupportedEncodingException e) {
				
			}
		}
	}
	
	/**
	 * Same layout as strings, needing arr.length + 4 bytes free from pos.
	 */
	public static void writeByteArr(byte[] buff,int pos,byte []arr) throws IndexOutOfBoundsException {
		writeInt(buff,pos,arr.length);
		System.arraycopy(arr,0,buff,pos + 4,arr.length);
	}
	/**
	 * Allocates a fresh array of the stored length and copies into it, so the result shares no
	 * storage with buff.
	 */
	public static byte []readByteArr(byte []buff,int pos) throws IndexOutOfBoundsException {
		int len = readInt(buff,pos);
		byte []buffer = new byte[len];
		System.arraycopy(buff,pos + 4,buffer, 0, len);
		return buffer;
	}
	/**
	 * only works with Latin Alphabet
	 */
	public static String readLine(InputStream is) throws IOException {
		// Reads bytes up to '\n' or end of stream, dropping every '\r', and turns each byte into
		// the char of the same value 0..255.
		int c = -1;
		String s = null;
		StringBuffer bs = new StringBuffer();
		while(true) {
			c = is.read();
			if (c == -1) break;
			else if (c == '\n') break;
			else if (c != '\r') bs.append((char)(c & 0x000000ff));
		}
		// null means the stream ended with nothing collected; a blank line ended by '\n' returns
		// "".
		if (c == -1 && bs.length() == 0) s = null;
		else s = bs.toString();
		return s;
	}
	
	/**
	 * Collects raw bytes under the same '\n' and '\r' rules, then decodes them all at once with
	 * the named charset, so multi-byte characters stay whole, unlike the single-argument version.
	 */
	public static String readLine(InputStream is,String enc) throws IOException {
		int c = -1;
		String s = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream(50);
		while(true) {
			c = is.read();
			if (c == -1) break;
			else if (c == '\n') break;
			else if (c != '\r') bos.write((c & 0x000000ff));
		}
		if (c == -1 && bos.size() == 0) s = null;
		else s = new String(bos.toByteArray(),enc);
		return s;
	}

	
}
