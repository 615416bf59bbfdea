/*
 * Keeps one process-wide ORMLite helper that hands out a Dao for SaveFile records. initDateBase
 * creates the singleton once. If the SD card is mounted, init also opens a second database file in
 * the DB directory. getSaveFileDataDao binds its DAO to that external database when it was opened,
 * otherwise to the app's internal database. close releases both stores and clears the singleton,
 * so initDateBase must run again before the next getInstance use.
 */
package com.jaldara.libs.db;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.DatabaseTableConfigUtil;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;
import com.jaldara.lib.manager.db.DownloadOpenHelper;
import com.jaldara.lib.manager.dir.DirType;
import com.jaldara.lib.manager.dir.DirectoryManager;
import com.jaldara.lib.savefile.domain.SaveFile;
import com.jaldara.lib.utils.GeneralUtils;
import com.jaldara.lib.utils.PreferencesUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class SaveFileDatabaseHelper extends OrmLiteSqliteOpenHelper {

	// name of the database file
	private static final String DATABASE_NAME = "mzw_gh_data.db".intern();
	
	private static final String LOCAL_DB_NAME = "mzw_local.db".intern();

	// any time you make changes to your database objects, you may have to
	// increase the database version
	private static final int DATABASE_VERSION = 13;
	
	/**
	 * init raises this only from 0, so it sits at 1 after setup, and a single close brings it to 0
	 * and tears everything down.
	 */
	private static final AtomicInteger usageCounter = new AtomicInteger(0);
	
	private static SaveFileDatabaseHelper saveFileHelper = null;

	// the DAO object we use to access the SaveFile table
	private Dao<SaveFile, Integer> saveFileDao = null;
	
	/**
	 * Stays null when no SD card was mounted at init; the DAO then falls back to the internal
	 * database.
	 */
	private DownloadOpenHelper<Long> localDbHelper = null;

	private Context context;
	
	private void init(Context context)
	{
		// Only the first init after creation, or after a full close, does any work.
		if (usageCounter.get() == 0)
		{
			if (GeneralUtils.isSDCardMouted())
			{
				try
				{
					boolean update = PreferencesUtils.loadPrefBoolean(context, "update", true);
					if(update)
					{
						int verCode = this.getContext()
								.getPackageManager().getPackageInfo(
										this.getContext().getPackageName(), 0).versionCode;
					}
					
				}catch(PackageManager.NameNotFoundException e)
				{
					e.printStackTrace();
				}
				
				// The same DB-directory path is rebuilt in haveLocalDb and deleteDb, so all three
				// must stay in step.
				localDbHelper = new DownloadOpenHelper<Long>(DirectoryManager
						.getInstance().getDirPath(DirType.DB)
						+ File.separator + LOCAL_DB_NAME, SaveFile.class);
			}
			
			usageCounter.incrementAndGet();
		}
	} 
	
	public static void initDateBase(Context context)
	{
		// Repeated calls keep the first instance and its Context until close sets the field back
		// to null.
		if (saveFileHelper == null)
		{
			saveFileHelper = new SaveFileDatabaseHelper(context);
			saveFileHelper.init(context);
		}
	}

	/**
	 * get instance
	 */
	public static synchronized SaveFileDatabaseHelper getInstance()
	{	
		// Returns null before initDateBase and after the last close.
		return saveFileHelper;
	}
	
	private SaveFileDatabaseHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource)
	{
		try
		{
			Log.i(SaveFileDatabaseHelper.class.getName(), "onCreate");
			TableUtils.createTableIfNotExists(connectionSource,
					SaveFile.class);

		} catch (SQLException e)
		{
			Log.e(SaveFileDatabaseHelper.class.getName(),
					"Can't create database", e);
			// Rethrown so that opening the database fails outright rather than going on without
			// the SaveFile table.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqliteDatabase,
			ConnectionSource connectionSource, int oldVersion, int newVersion)
	{
		Log.i(SaveFileDatabaseHelper.class.getName(), "onUpgrade");
		try
		{
			// An upgrade keeps no rows: it drops the internal table, deletes the external file,
			// then recreates the internal table.
			TableUtils.dropTable(connectionSource, SaveFile.class, true);
			deleteDb();
			onCreate(sqliteDatabase, connectionSource);

		} catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	public synchronized Dao<SaveFile, Integer> getSaveFileDataDao()
			throws java.sql.SQLException
	{		
		// The store is fixed when the DAO is first built; it is cached until close resets it.
		if (localDbHelper == null)
		{
			if (saveFileDao == null)
			{
				saveFileDao = getDao(SaveFile.class);
			}
		}
		else
		{

			if (saveFileDao == null)
			{
				// reuse a DAO already cached by the DaoManager, otherwise create one
				saveFileDao = DaoManager.lookupDao(
						localDbHelper.getConn(), SaveFile.class);

				if (saveFileDao == null)
				{
					// The table must exist on the external connection before a DAO is built
					// against it.
					TableUtils.createTableIfNotExists(
							localDbHelper.getConn(), SaveFile.class);
					DatabaseTableConfig<SaveFile> config = DatabaseTableConfigUtil
							.fromClass(localDbHelper.getConn(),
									SaveFile.class);
					
					// With no config from fromClass, the DAO is built from the class annotations;
					// otherwise it uses the config.
					if (config == null)
					{
						saveFileDao = DaoManager.createDao(localDbHelper
								.getConn(), SaveFile.class);
					} else
					{
						saveFileDao = DaoManager.createDao(localDbHelper
								.getConn(), config);
					}
				}
			}
		}

		return saveFileDao;
	}

	@Override
	public void close()
	{

		if (usageCounter.decrementAndGet() == 0)
		{			
			super.close();
			try
			{
				if (localDbHelper != null)
				{
					localDbHelper.release();
				}
			}
			catch(Exception e)
			{		
				e.printStackTrace();
			}
			localDbHelper = null;
			saveFileDao = null;
			// Clearing the singleton makes getInstance return null until initDateBase runs again.
			saveFileHelper = null;
		}

	}

	public Context getContext()
	{
		return context;
	}
	
	/**
	 * Checks only that the file exists, not whether localDbHelper was actually opened.
	 */
	public boolean haveLocalDb()
	{
		return GeneralUtils.isSDCardMouted()
				&& (new File(DirectoryManager.getInstance().getDirPath(
						DirType.DB)
						+ File.separator + LOCAL_DB_NAME)).exists();
	}

	public void deleteDb()
	{
		File f = new File(DirectoryManager.getInstance().getDirPath(DirType.DB)
				+ File.separator + LOCAL_DB_NAME);
		if (f.exists())
		{
			f.delete();
		}
	}

}
