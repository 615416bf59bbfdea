package com.jaldara.lib.utils;

import java.io.File;

/**
 * Root access: the device has an su binary in one of the usual places.
 */
public class RootUtils {

	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su" };

	/**
	 * This only checks that the file exists, not that it runs or grants root.
	 */
	public static boolean haveRoot() {
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
