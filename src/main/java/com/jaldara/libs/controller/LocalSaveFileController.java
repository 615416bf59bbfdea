package com.jaldara.libs.controller;

import com.jaldara.lib.manager.dir.DirType;
import com.jaldara.libs.dao.SaveFileDao;
import com.jaldara.libs.dao.impl.SaveFileDaoImp;
import com.jaldara.libs.thread.ThreadingProfile;

import java.io.File;
import java.util.concurrent.ExecutorService;

/**
 * Queries and imports of local backups, run on the shared executor.
 */
public interface LocalSaveFileController {

	/**
	 * Interface fields are implicitly static and final. This one is created once, when the
	 * interface is first used, and every implementation shares it.
	 */
	public ExecutorService mExecutorService = ThreadingProfile.getInstance().getmExecutorService();

	/**
	 * A single dao is shared by all implementations.
	 */
	public SaveFileDao dao = new SaveFileDaoImp();

	/** Queries the local backups of the set package and types. */
	void excute();

	/** Reads a .gsv file, stores it as a backup of that folder type and reports it. */
	void readGsv(File gsvFile, DirType dirType);
}
