/*
 * Converts between raw bytes or strings and text, with its own byte mapping for ISO-8859-8 and a
 * percent-hex escape for each char. In decode, any other encoding goes to the platform, and an
 * unsupported one yields null. In encode, names other than ISO-8859-8 or "unicode" yield null.
 */
package com.dorridex.utils.network;

import java.io.UnsupportedEncodingException;

public class URLEncoder {

	public static String decode(byte[] buf, String enc) {
		String result = null;
		if (enc.equals("ISO-8859-8")) {
			char[] chars = new char[buf.length];
			for (int i = 0; i < buf.length; i++) {
				if ((buf[i] & 0xff) >= 224 && (buf[i] & 0xff) <= 250) {
					// Bytes 224 to 250 shift up to chars 1488 to 1514, so 0xE0 gives 1488, while
					// 0x41 stays 'A'.
					chars[i] = (char) ((buf[i] & 0xff) + 1488 - 224);
				} else {
					chars[i] = (char) (buf[i] & 0xff);
				}

			}
			result = new String(chars);
		} else {
			try {
				result = new String(buf, enc);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static String encode(String str, String enc) {
		String result = null;
		StringBuffer sb = new StringBuffer();
		if (enc.equals("ISO-8859-8")) {
			char[] chars = str.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				if (chars[i] >= 0x5D0 && chars[i] <= 0x5EA) {
					// This is the reverse shift, so char 1488 gives "%e0"; the hex is lowercase,
					// and chars below 16 get a leading zero, so 10 gives "%0a".
					sb.append("%" + Integer.toHexString((chars[i] - 1488) + 224));
				} else {
					sb.append((chars[i] < 16 ? "%0" : "%") + Integer.toHexString(chars[i]));
				}
			}
			result = sb.toString();
		}else if(enc.toLowerCase().equals("unicode")){
			char[] chars = str.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				sb.append((chars[i] < 16 ? "%0" : "%") + Integer.toHexString(chars[i]));				
			}
			result = sb.toString();
		}
		return result;
	}
}
