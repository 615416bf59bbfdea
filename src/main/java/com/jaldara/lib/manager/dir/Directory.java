package com.jaldara.lib.manager.dir;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One directory of the tree a {@link DirectoryContext} describes, with the sub-directories added to it.
 */
public class Directory {

	final DirType type;

	final File file;

	/**
	 * Kept in the order they were added.
	 */
	final List<Directory> children = new ArrayList<Directory>();

	Directory(DirType type, File file) {
		this.type = type;
		this.file = file;
	}

	/** Registers the sub-directory name under this one for the type and returns it. */
	public Directory addChild(DirType type, String name) {
		// The child's path is the name under this directory's file; nothing is created on disk.
		Directory child = new Directory(type, new File(file, name));
		children.add(child);
		return child;
	}
}
