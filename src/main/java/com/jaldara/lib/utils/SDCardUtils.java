package com.jaldara.lib.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The device's storage volumes: the built-in SD storage (the primary external storage when it
 * cannot be removed) and a removable SD card (a further volume the system lists for app files).
 */
public class SDCardUtils {

	public static class StorageDriectory {

		private final String path;

		StorageDriectory(String path) {
			this.path = path;
		}

		/** The volume's root folder. */
		public String getPath() {
			return path;
		}
	}

	/**
	 * The removable SD card, or null without one (or without a context).
	 * 
	 * @param mounted only a volume that is mounted
	 */
	public static StorageDriectory getExStorageDirectory(Context context, boolean mounted) {
		if (context == null) {
			return null;
		}
		// Entry 0 is the primary storage, so the loop starts at 1. An entry is null for a volume
		// that is not available.
		File[] dirs = context.getExternalFilesDirs(null);
		for (int i = 1; i < dirs.length; i++) {
			if (dirs[i] != null && (!mounted || Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dirs[i])))) {
				String path = dirs[i].getAbsolutePath();
				// Cuts off the app-specific suffix to get the volume root:
				// /storage/1234-5678/Android/data/pkg/files gives /storage/1234-5678.
				int end = path.indexOf("/Android/data/");
				// Only the first matching volume is returned.
				return new StorageDriectory(end < 0 ? path : path.substring(0, end));
			}
		}
		return null;
	}

	/**
	 * The built-in SD storage, or null when the primary storage is removable (or not mounted while
	 * mounted is asked for).
	 */
	public static StorageDriectory getInnerStorageDirectory(Context context, boolean mounted) {
		// && binds tighter than ||. The result is null when the storage is removable, or when
		// mounted is asked for and it is not mounted.
		if (Environment.isExternalStorageRemovable() || mounted && !GeneralUtils.isSDCardMouted()) {
			return null;
		}
		return new StorageDriectory(Environment.getExternalStorageDirectory().getAbsolutePath());
	}

	/** The built-in SD storage is a part of the internal storage (a single-volume device). */
	public static boolean isRomEqualsInnersd(Context context) {
		// context is not used. An emulated primary storage shares its space with the internal
		// storage.
		return Environment.isExternalStorageEmulated();
	}

	/**
	 * The device has a removable SD card besides its built-in storage, the card in any state (while
	 * it is ejected, too).
	 */
	public static boolean have2Space(Context context) {
		return getInnerStorageDirectory(context, true) != null && getExStorageDirectory(context, false) != null;
	}
}
