/*
 * Maps a download error code to a string resource id for display; the caller resolves the text.
 */
package com.jaldara.gamehelper.utils;

import com.jaldara.lib.R;

/**
 * 映射下载类返回的错误码转化为具体的string res id
 */
public class DownloadTools {
	/**
	 * 将下载的错误码转化为StringId
	 * 
	 * @param errorCode
	 * @return
	 */
	public static int getErrorStringId(int errorCode) {
		int res;
		// Codes -3002, -3004, -3005, -3007 and -3011 share the network message. -3013, -4003 and
		// every unlisted code, such as -3012, fall back to the generic message, so the result is
		// always a valid id.
		switch (errorCode) {
		case -3001:
			res = R.string.mzw_download_error_404;
			break;
		case -3002:
			res = R.string.mzw_download_error_network;
			break;
		case -3003:
			res = R.string.mzw_download_error_resource_error;
			break;
		case -3004:
			res = R.string.mzw_download_error_network;
			break;
		case -3005:
			res = R.string.mzw_download_error_network;
			break;
		case -3006:
			res = R.string.mzw_download_error_nolength;
			break;
		case -3007:
			res = R.string.mzw_download_error_network;
			break;
		case -3008:
			res = R.string.mzw_download_error_sdcard_save;
			break;
		case -3009:
			res = R.string.mzw_download_error_not_full;
			break;
		case -3010:
			res = R.string.mzw_download_error_timeout;
			break;
		case -3011:
			res = R.string.mzw_download_error_network;
			break;
		case -3013:
			res = R.string.mzw_download_error_other;
			break;
		case -4001:
			res = R.string.mzw_download_error_sdcard_notfound;
			break;
		case -4002:
			res = R.string.mzw_download_error_sdcard_notenough;
			break;
		case -4003:
			res = R.string.mzw_download_error_other;
			break;
		case -4004:
			res = R.string.mzw_download_error_sdcard_mkdirs;
			break;
		case -4005:
			res = R.string.mzw_download_error_sdcard_filenotfound;
			break;
		default:
			res = R.string.mzw_download_error_other;
			break;
		}
		return res;
	}
}
