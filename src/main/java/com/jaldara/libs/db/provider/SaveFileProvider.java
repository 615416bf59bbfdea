/*
 * Stores SaveFile records through the shared SaveFileDatabaseHelper DAO. Each operation catches
 * SQLException and only prints it, so failed writes are silent and failed reads return null.
 * SaveFileDatabaseHelper.initDateBase must run before init, or the helper is null.
 */
package com.jaldara.libs.db.provider;

import android.content.Context;

import com.jaldara.lib.manager.databases.DatabaseProvider;
import com.jaldara.lib.savefile.domain.SaveFile;
import com.jaldara.libs.db.SaveFileDatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class SaveFileProvider implements DatabaseProvider<SaveFile>{
	
	private SaveFileDatabaseHelper helper;

	/**
	 * @return the helper
	 */
	public SaveFileDatabaseHelper getHelper() {
		return helper;
	}
	
	

	@Override
	public void init(Context context, String name) {
		// The context and name arguments are ignored; the existing singleton is taken as is.
		helper = SaveFileDatabaseHelper.getInstance();	
		
	}

	@Override
	public void save(SaveFile entity) {
		try {
			// createOrUpdate inserts a new row, or updates the existing one with the same id.
			helper.getSaveFileDataDao().createOrUpdate(entity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		
	}

	@Override
	public void delete(SaveFile entity) {
		try {
			helper.getSaveFileDataDao().delete(entity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		
	}

	@Override
	public void update(SaveFile entity) {
		try {
			helper.getSaveFileDataDao().update(entity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public List<SaveFile> queryAll() {
		List<SaveFile> dataList = null;
		try {
			dataList = helper.getSaveFileDataDao().queryForAll();					
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Null here means the query failed; no matching rows gives a list instead.
		return dataList;
	}

	@Override
	public void close() {	
		// The helper is shared, so this close can release the database for every other user of the
		// singleton.
		helper.close();	
	}

	
	
	@Override
	public SaveFile query(Object key) {
		SaveFile saveFile = null;
		try {
			// Looks up by the md5 column; when several rows match, the first one returned wins.
			List<SaveFile> saveFiles = helper.getSaveFileDataDao().queryForEq("md5", key);
			if (!saveFiles.isEmpty()) {
				saveFile = saveFiles.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return saveFile;
	}

}
