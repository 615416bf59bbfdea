package com.jaldara.lib.utils;

import android.content.Context;
import android.os.Environment;

/**
 * Static helpers of the app's library.
 */
public class CommonUtil {

	/** The folder all the app's directories are placed under: the external storage's root. */
	public static String getBasePath(Context context) {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
