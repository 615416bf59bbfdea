package com.jaldara.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Parcelable;

/**
 * Static helpers shared by the screens.
 */
public class CommonUtil {

	public static void startActivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	/** Starts the activity with value as an extra under key. */
	public static void startActivity(Context context, Class<?> cls, String key, Parcelable value) {
		// value must be Parcelable; the started activity reads it back with
		// getParcelableExtra(key).
		context.startActivity(new Intent(context, cls).putExtra(key, value));
	}

	/** The folder the app's own folders are made in: the root of external storage. */
	public static String getBasePath(Context context) {
		// The absolute path of external storage, given whether or not the storage is mounted.
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
