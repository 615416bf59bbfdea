package com.jaldara.lib.savefile.options;

import com.jaldara.lib.manager.dir.DirType;
import com.jaldara.lib.manager.dir.DirectoryManager;

/**
 * Where the save-file engine writes: new backups, and the icons taken out of .gsv files.
 */
public class ModelOptions {

	/** Backups go to backupPath/<package name>/<time>.gsv. */
	public String backupPath;

	/**
	 * Icons are cached here as <md5>.png.
	 */
	public String iconPath;

	/** The local backup folder and the image folder of the DirectoryManager. */
	public static ModelOptions getDefault() {
		ModelOptions options = new ModelOptions();
		// DirectoryManager.init must have run first; before that getInstance returns null.
		options.backupPath = DirectoryManager.getInstance().getDirPath(DirType.LOCAL);
		options.iconPath = DirectoryManager.getInstance().getDirPath(DirType.IMAGE);
		return options;
	}
}
