/*
 * Declares storage for SaveFile backup records: saving, deleting and querying them by package,
 * type, user or md5, plus reading a backup file from disk into a SaveFile.
 */
package com.jaldara.libs.dao;

import com.jaldara.lib.manager.dir.DirType;
import com.jaldara.lib.savefile.domain.SaveFile;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

public interface SaveFileDao {
	/**
	 * With first set, the backup folders are scanned before the check, as queryAllBackup(true)
	 * does.
	 */
	boolean isBackup(String packageName, boolean first);

	void saveOrUpdateBackup(SaveFile backupBean) throws SQLException;

	List<SaveFile> queryAllBackup(boolean initData) throws SQLException;

	List<SaveFile> queryAllBackup() throws SQLException;

	List<SaveFile> queryBackupUser() throws SQLException;

	List<SaveFile> queryBackupFromType(String packageName, int type)
			throws SQLException;

	List<SaveFile> queryBackupFromType(int type) throws SQLException;

	/**
	 * Takes an array of type values where the overload above takes a single one.
	 */
	List<SaveFile> queryBackupFromType(String packageName, int[] type)
			throws SQLException;

	void deleteBackup(SaveFile backupBean) throws SQLException;

	SaveFile queryBackFromMd5(String md5) throws SQLException;

	/**
	 * Builds a SaveFile from a file on disk together with a DirType; read failures surface as
	 * IOException.
	 */
	SaveFile readGsvFile(File gsvFile, DirType dirType) throws IOException;
}
