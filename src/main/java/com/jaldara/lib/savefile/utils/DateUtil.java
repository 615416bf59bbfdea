package com.jaldara.lib.savefile.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the save-file screens.
 */
public class DateUtil {

	/** The time as "yyyy-MM-dd HH:mm". */
	public static String converTime2(long millis) {
		// A new format per call, since SimpleDateFormat is not thread-safe; the device's default
		// time zone applies.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
	}
}
