package com.jaldara.lib.manager.dir;

import java.io.File;
import java.util.List;

/**
 * Describes the app's directory tree under a base path; subclasses list the top-level directories.
 */
public abstract class DirectoryContext {

	private final String basePath;

	public DirectoryContext(String basePath) {
		this.basePath = basePath;
	}

	/**
	 * Called once, from DirectoryManager's constructor, which walks the returned list and each
	 * directory's children to map every DirType to its folder.
	 */
	protected abstract List<Directory> initDirectories();

	/** Adds a top-level directory name under the base path to the list and returns it. */
	protected Directory AddChild(List<Directory> list, DirType type, String name) {
		Directory directory = new Directory(type, new File(basePath, name));
		list.add(directory);
		return directory;
	}
}
