/*
 * Loads key=value lines from a stream into a Hashtable, passing each line through
 * URLEncoder.decode with the given encoding before splitting, and trims values when they are
 * looked up. Keys are kept untrimmed, and a later line with the same key replaces the earlier one.
 */
package com.dorridex.utils;

import com.dorridex.utils.network.URLEncoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class Properties {

	private Hashtable m_hastable;
	
	/******************CONSTRUCTOR****************************************/
	
	public Properties() {
		m_hastable = new Hashtable();
	}
	
	/***************UTIL FUNCTIONS****************************************/
	
	//assume buffrered input stream for speed
	private static String readLine(InputStream in,String enc) throws IOException {
		// Lines end at '\n', with every '\r' dropped; the collected bytes go through
		// URLEncoder.decode with enc before load looks for '='.
		int c = -1;
		String s = null;
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		while(true) {
			c = in.read();
			if (c == -1) break;
			else if (c == '\n') break;
			else if (c != '\r') bs.write((c & 0x000000ff));
		}
		if (c == -1 && bs.toByteArray().length == 0) s = null;
		else s = URLEncoder.decode(bs.toByteArray(),enc);
		return s;
	}

	/**
	 * Same line splitting, but each byte maps straight to a char without any decoding.
	 */
	private static String _readLine(InputStream in) throws IOException {
		int c = -1;
		String s = null;
		StringBuffer bs = new StringBuffer();
		while(true) {
			c = in.read();
			if (c == -1) break;
			else if (c == '\n') break;
			else if (c != '\r') bs.append((char)(c & 0x000000ff));
		}
		if (c == -1 && bs.length() == 0) s = null;
		else s = bs.toString();
		return s;
	}

	/********************PUBLIC INTERFACE**************************/
	
	public void load(InputStream is) throws Exception {
		load(is,"UTF-8");
	}
	
	public void load(InputStream is,String enc) throws Exception {
		String line = readLine(is,enc);
		int ind;
		while(line != null) {
			ind = line.indexOf('=');
			// Lines without '=' or starting with '#' are ignored, and the '=' test comes first so
			// empty lines never reach charAt(0); "a=b=c" gives key "a" and value "b=c".
			if (ind != -1 && line.charAt(0) != '#') m_hastable.put(line.substring(0,ind),line.substring(ind+1));
			line = readLine(is,enc);
		}
	}
	
	public String getProperty(String key) {
		String res = (String)m_hastable.get(key);
		// Only the value is trimmed, so a line "key = v" is stored under "key " and must be looked
		// up with that trailing space.
		if (res != null) res = res.trim();
		return res;
	}
	
	/**
	 * Stored as given; getProperty trims the value on the way out.
	 */
	public void setProperty(String key,String value) {
		m_hastable.put(key,value);
	}
	
	public Enumeration propertyNames() {
		return m_hastable.keys();
	}
	public int size() {
		return m_hastable.size();
	}
}
