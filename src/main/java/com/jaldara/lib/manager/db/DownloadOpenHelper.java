package com.jaldara.lib.manager.db;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * An ORMLite connection on a database file at an absolute path (on the SD card, so it outlives the
 * app's own data). The entity's table is created when missing. ID is the entity's id type.
 */
public class DownloadOpenHelper<ID> {

	private final SQLiteDatabase database;

	private final AndroidConnectionSource conn;

	public DownloadOpenHelper(String dbFilePath, Class<?> entityClass) {
		// Creates the file when it is missing; its directory must already exist.
		database = SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);
		conn = new AndroidConnectionSource(database);
		try {
			TableUtils.createTableIfNotExists(conn, entityClass);
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	public ConnectionSource getConn() {
		return conn;
	}

	/**
	 * Closes the connection source before the database it wraps; neither can be used afterwards.
	 */
	public void release() {
		conn.closeQuietly();
		database.close();
	}
}
