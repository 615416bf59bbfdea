/*
 * Builds a new DownloadOptions on each call. Downloads go to the session's DOWNLOAD directory, the
 * limiter reports a limit of 10, and the manager listener only logs database initialization.
 */
package com.jaldara.gamehelper.utils;

import android.util.Log;

import com.jaldara.gamehelper.savefile.Session;
import com.jaldara.lib.manager.DownloadLimiter;
import com.jaldara.lib.manager.dir.DirType;
import com.jaldara.lib.manager.domain.DownloadOptions;
import com.jaldara.lib.manager.listener.DownloadManagerListener;

public class OptionsUtil {
	/**
	 * The value returned by the limiter's getLimit.
	 */
	private static final int MAX_DOWNLOAD = 10;
	
	/**
	 * 设置默认的下载参数
	 * @return
	 */
	public static DownloadOptions getDefaultOptions(){
		DownloadOptions options = new DownloadOptions ();
 		// Session.getInstance() must already hold its directory manager when this runs.
 		options.downloadBasePath = Session.getInstance().getmDirectoryManager().getDirPath(DirType.DOWNLOAD);
		options.limiter = new DownloadLimiter() {
			@Override
			public int getLimit() {
				return MAX_DOWNLOAD;
			}
		};
		// Both callbacks only log, so a database initialization failure is not passed on.
		options.managerListener = new DownloadManagerListener() {
			@Override
			public void onDatabaseInitedError() {
				Log.d(getClass().getSimpleName(), "onDatabaseInitedError");
				
			}
			
			@Override
			public void onDatabaseInited() {
				Log.d(getClass().getSimpleName(), "onDatabaseInited");
				
			}
		};
		return options;
	}
}
