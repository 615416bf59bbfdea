/*
 * Describes the directory layout that DirectoryContext works with: two top-level directories, one
 * nested under the Android data folder and one named for backups, each given its own typed
 * subdirectories.
 */
package com.jaldara.libs.dir;

import android.util.Log;

import com.jaldara.lib.manager.dir.DirType;
import com.jaldara.lib.manager.dir.Directory;
import com.jaldara.lib.manager.dir.DirectoryContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SaveFileDirectoryContext extends DirectoryContext {
	
	private static final String resourceDir = "MzwBackup".intern();
	private static final String cacheDir = ("Android" + File.separator +"data"+File.separator+"com.jaldara.gamehelper.backup").intern();
	
	public SaveFileDirectoryContext(String basePah) {
		super(basePah);
		Log.i("mzw_sdk_basepath", "path:"+basePah);
	}
	
	/**
	 * Builds the list handed back to the base class; each AddChild call yields the Directory that
	 * the following addChild calls attach typed children to.
	 */
	@Override
	protected List<Directory> initDirectories() {
		List<Directory> list = new ArrayList<Directory>();
		Directory cache = AddChild(list, DirType.CACHE, cacheDir);
		cache.addChild(DirType.DATA, "xml");
		cache.addChild(DirType.IMAGE, "image");
		cache.addChild(DirType.LOG, "log");
		Directory resource = AddChild(list, DirType.RESURCE, resourceDir);
		resource.addChild(DirType.LOCAL, "Local");
		resource.addChild(DirType.DOWNLOAD, "download");
		resource.addChild(DirType.USER, "user");
		resource.addChild(DirType.DB, "db");
		return list;
	}

}
