/*
 * Flattens the directory tree a DirectoryContext builds into one map from DirType to File, held by
 * one shared instance; getInstance returns null until init runs, and createAll makes each mapped
 * folder.
 */
package com.jaldara.lib.manager.dir;

import java.io.File;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Knows where each {@link DirType} lives, from the context given to {@link #init}, and creates the tree.
 */
public class DirectoryManager {

	private static DirectoryManager instance;

	private final Map<DirType, File> dirs = new EnumMap<DirType, File>(DirType.class);

	private DirectoryManager(DirectoryContext context) {
		add(context.initDirectories());
	}

	private void add(List<Directory> list) {
		for (Directory directory : list) {
			dirs.put(directory.type, directory.file);
			// Recurses depth-first into each directory's children, so nested folders get mapped
			// too; a type listed twice keeps the File put last.
			add(directory.children);
		}
	}

	public static synchronized void init(DirectoryContext context) {
		instance = new DirectoryManager(context);
	}

	public static synchronized DirectoryManager getInstance() {
		return instance;
	}

	public void createAll() {
		for (File dir : dirs.values()) {
			dir.mkdirs();
		}
	}

	public File getDir(DirType type) {
		return dirs.get(type);
	}

	public String getDirPath(DirType type) {
		return getDir(type).getAbsolutePath();
	}
}
