/*
 * Turns an install error code into display text in two wordings, one from getErrorString and one
 * from getDetailErrorString. Both resolve the resource through the given context and return an
 * empty string for any code they do not map.
 */
package com.jaldara.gamehelper.utils;

import android.content.Context;

import com.jaldara.libs.dao.R;

public class InstallTools {
	public static String getErrorString(Context context, int errorCode) {
		// -1 means no match. Codes 1005, 1010, 1012 and any other unlisted code keep this value.
		int res = -1;
		switch (errorCode) {
		case 1001:
			res = com.jaldara.lib.R.string.mzw_install_new_not_found;
			break;
		case 1002:
			res = com.jaldara.lib.R.string.mzw_install_new_apk_crc_error;
			break;
		case 1003:
			res = com.jaldara.lib.R.string.mzw_install_new_data_crc_error;
			break;
		case 1004:
			res = com.jaldara.lib.R.string.mzw_install_new_cpu_error;
			break;
		case 1006:
			res = com.jaldara.lib.R.string.mzw_install_new_other_error;
			break;
		case 1007:
			res = com.jaldara.lib.R.string.mzw_install_new_sdcard_notfound;
			break;
		case 1008:
			res = com.jaldara.lib.R.string.mzw_install_new_density_error;
			break;
		case 1009:
			res = com.jaldara.lib.R.string.mzw_install_new_sdcard_not_enough;
			break;
		case 1011:
			res = com.jaldara.lib.R.string.mzw_install_new_sysversion_error;
			break;
		// 1013 comes from a different R class than the other cases. It has no counterpart in
		// getDetailErrorString, which returns an empty string for it.
		case 1013:
			res =R.string.mzw_install_mount_fail;
			break;
		default:
			
		}
		return res != -1 ? context.getString(res):"";
	}
	
	public static String getDetailErrorString(Context context, int errorCode) {
		// Covers the same codes as getErrorString except 1013, using a separate set of string
		// resources.
		int res = -1;
		switch (errorCode) {
		case 1001:
			res = R.string.mzw_install_notfound;
			break;
		case 1002:
			res = R.string.mzw_install_apk_crcerror;
			break;
		case 1003:
			res = R.string.mzw_install_data_crcerror;
			break;
		case 1004:
			res = R.string.mzw_install_cpuerror;
			break;
		case 1006:
			res = R.string.mzw_install_othererror;
			break;
		case 1007:
			res = R.string.mzw_install_sdcardnotfound;
			break;
		case 1008:
			res = R.string.mzw_install_densityerror;
			break;
		case 1009:
			res = R.string.mzw_install_sdcard_notenough;
			break;
		case 1011:
			res = R.string.mzw_install_sysversion_error;
			break;
		default:
			
		}
		return res != -1 ? context.getString(res):"";
	}
}
