package com.jaldara.gamehelper.clean.iscan;

import android.content.Context;

import com.jaldara.gamehelper.clean.domain.GameDataDicItem;
import com.jaldara.gamehelper.clean.utils.GameDataDicUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the data of installed games on storage, by the folders the game-data dictionary names.
 */
public class GameDataScanImpl {

	/**
	 * The package's data known to the dictionary that is on storage now: those of its folders that
	 * exist, with their size on disk; null when the dictionary knows none or none exists.
	 */
	public GameDataDicItem hasData(Context context, String packageName) {
		GameDataDicItem known = GameDataDicUtils.hasData(context, packageName);
		// A package the dictionary does not know, or knows without paths, has nothing to find.
		if (known == null || known.getDatapaths() == null) {
			return null;
		}
		List<String> paths = new ArrayList<String>();
		long size = 0;
		for (String path : known.getDatapaths()) {
			File file = new File(path);
			// An empty path stands for no data, not for a folder, so it is skipped along with
			// folders not on storage.
			if (path.length() > 0 && file.exists()) {
				paths.add(path);
				size += size(file);
			}
		}
		if (paths.isEmpty()) {
			return null;
		}
		// A fresh item, so only paths and size are set; package name and title stay null.
		GameDataDicItem found = new GameDataDicItem();
		found.setDatapaths(paths.toArray(new String[paths.size()]));
		found.setSize(size);
		return found;
	}

	/**
	 * A folder counts as the sum of what it holds, e.g. files of 100 and 200 bytes give 300. A
	 * plain file, or a folder that cannot be listed, counts as its own length.
	 */
	private static long size(File file) {
		File[] children = file.listFiles();
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += size(child);
		}
		return size;
	}
}
