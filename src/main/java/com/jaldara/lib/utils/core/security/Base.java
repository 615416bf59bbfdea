package com.jaldara.lib.utils.core.security;

import android.util.Base64;

/**
 * Base64 text of bytes (with line breaks every 76 characters) and back.
 */
public class Base {

	public static String encode(byte[] data) {
		// DEFAULT inserts line breaks into the output.
		return Base64.encodeToString(data, Base64.DEFAULT);
	}

	public static byte[] decode(String text) {
		// Malformed text throws IllegalArgumentException.
		return Base64.decode(text, Base64.DEFAULT);
	}
}
