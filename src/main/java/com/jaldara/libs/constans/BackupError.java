/*
 * Maps numeric backup and restore error codes to string resource ids, so a code reported through a
 * listener can be turned into a message for the user. The table is filled once, in a static
 * initializer, when the class loads.
 */
package com.jaldara.libs.constans;

import android.annotation.SuppressLint;

import com.jaldara.libs.dao.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 错误映射
 */
@SuppressLint("UseSparseArrays")
public class BackupError
{

	/**
	 * These named codes sit between -8886 and -9000, away from the -1001 to -1007 and -4001 codes
	 * in the table, so the two groups cannot clash.
	 */
	public static final int zipError = -8886;
	/**
	 * 下载错误码
	 */
	public static final int errorDownLoadCode = -8887;
	public static final int errorTitleCode = -8888;
	public static final int errorUserCode = -8889;
	public static final int unknowCode = -9000;
	public static final int unknowGetSaveFileCode = -8900;

	/**
	 * Keys are boxed Integers, and the class-level lint suppression silences the SparseArray
	 * suggestion. A code with no entry makes get return null, so callers must handle codes they do
	 * not know.
	 */
	public static final Map<Integer, Integer> errorDict = new HashMap<Integer, Integer>();
	static
	{
		errorDict.put(-1001, R.string.backup_error_no_root);
		errorDict.put(-1002, R.string.backup_error_busybox_install);
		errorDict.put(-1003, R.string.backup_error_chmod);
		errorDict.put(-1004, R.string.backup_error_sdcard_unmounted);
		errorDict.put(-1005, R.string.backup_error_datapath_not_found);
		errorDict.put(-1006, R.string.backup_error_configuration);
		errorDict.put(-1007, R.string.backup_error_no_file);
		// -4001 is also the code SaveFileAIDLMiddleware sends to a listener when a remote pack or
		// unpack call throws.
		errorDict.put(-4001, R.string.backup_error_other);
		
		errorDict.put(zipError, R.string.backup_error_zip);
		/**
		 * 下载错误
		 */
		errorDict.put(errorDownLoadCode,R.string.backup_error_download_code);
		
		errorDict.put(errorTitleCode,R.string.backup_error_tital_code);
		
		errorDict.put(errorUserCode,R.string.backup_error_user_code);
		
		errorDict.put(unknowCode, R.string.backup_error_unknow_code);

		errorDict.put(unknowGetSaveFileCode, R.string.backup_error_unknow_getsavefilecode);
		
	}

}
