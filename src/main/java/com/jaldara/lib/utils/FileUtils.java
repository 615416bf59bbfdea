package com.jaldara.lib.utils;

import java.io.File;

/**
 * Static file helpers.
 */
public class FileUtils {

	/** Deletes a file, or a directory with all it holds. */
	public static boolean deleteFile(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		// listFiles is null for a plain file, which ends the recursion. Children go first, since
		// delete fails on a non-empty directory.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				// A child that cannot be deleted is skipped here; the final delete then returns
				// false.
				deleteFile(child);
			}
		}
		return file.delete();
	}
}
