package com.jaldara.libs.dao;

import com.jaldara.lib.manager.dir.DirType;
import com.jaldara.lib.savefile.domain.SaveFile;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

/**
 * Access to locally recorded save-file backups; query methods report storage failures as
 * SQLException.
 */
public interface SaveFileDao {
	/**
	 * The folder flag lets the same md5 be checked separately for folder and single-file backups.
	 */
	boolean isBackup(String md5, boolean folder);

	void saveOrUpdateBackup(SaveFile backupBean) throws SQLException;

	List<SaveFile> queryAllBackup(boolean cache) throws SQLException;

	List<SaveFile> queryAllBackup() throws SQLException;

	List<SaveFile> queryBackupUser() throws SQLException;

	List<SaveFile> queryBackupFromType(String userId, int type)
			throws SQLException;

	List<SaveFile> queryBackupFromType(int type) throws SQLException;

	List<SaveFile> queryBackupFromType(String userId, int[] type)
			throws SQLException;

	void deleteBackup(SaveFile backupBean) throws SQLException;

	SaveFile queryBackFromMd5(String md5) throws SQLException;

	/**
	 * Reads a save file from disk into a SaveFile bean without touching the stored records.
	 */
	SaveFile readGsvFile(File gsvFile, DirType global) throws IOException;
}
