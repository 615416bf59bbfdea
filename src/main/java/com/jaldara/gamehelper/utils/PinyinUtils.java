package com.jaldara.gamehelper.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

public class PinyinUtils {

	/**
	 * The first letter of the name in upper case; for a Chinese character, the first letter of its
	 * pinyin.
	 */
	public static char cn2FirstSpell(String name) {
		// The name must hold a character that is not a space, or charAt(0) throws.
		char first = name.trim().charAt(0);
		// This is null for a character that is not Chinese, and the character is then kept as it
		// is.
		String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(first);
		if (pinyin != null && pinyin.length > 0) {
			first = pinyin[0].charAt(0);
		}
		return Character.toUpperCase(first);
	}
}
