package com.jaldara.lib.manager.dir;

/**
 * The app's directories, each registered once by a {@link DirectoryContext}.
 */
public enum DirType {
	/**
	 * Each value tags a Directory; addChild records whatever type it is given.
	 */
	CACHE, DATA, IMAGE, LOG, RESURCE, LOCAL, DOWNLOAD, USER, DB
}
