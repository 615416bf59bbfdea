package com.jaldara.gamehelper.clean.utils;

import android.os.Environment;

import java.io.File;

/**
 * Deleting game data. Not to be confused with com.jaldara.lib.utils.FileUtils.
 */
public class FileUtils {

	public interface Callback {
		void callback(Object object);
	}

	/**
	 * Volatile so that a stop set on one thread is seen by a delete running on another.
	 */
	private static volatile boolean stop;

	/** true makes running and later deletes end early, until stopDel(false). */
	public static void stopDel(boolean stop) {
		FileUtils.stop = stop;
	}

	/** Deletes the file or folder with all it holds, children first, handing each deleted File to the callback. */
	public static void delete(String path, Callback cb) {
		delete(new File(path), cb);
	}

	private static void delete(File file, Callback cb) {
		File[] children = file.listFiles();
		// A stop ends the walk before the next child, leaving the rest of the tree in place.
		for (int i = 0; children != null && i < children.length && !stop; i++) {
			delete(children[i], cb);
		}
		// The folder goes only after its children, since File.delete fails on a non-empty folder;
		// a failed delete makes no callback.
		if (!stop && file.delete()) {
			cb.callback(file);
		}
	}

	/** The path is one that must never be deleted: the storage root, its Android, Android/data or Android/obb folder. */
	public static boolean containPath(String path) {
		File root = Environment.getExternalStorageDirectory();
		File file = new File(path);
		// Compared as abstract paths; new File drops a trailing slash, so root plus "/Android/"
		// still matches.
		return file.equals(root) || file.equals(new File(root, "Android")) || file.equals(new File(root, "Android/data"))
				|| file.equals(new File(root, "Android/obb"));
	}
}
