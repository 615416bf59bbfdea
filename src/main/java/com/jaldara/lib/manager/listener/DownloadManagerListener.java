package com.jaldara.lib.manager.listener;

/**
 * Tells whether the download manager's records could be opened.
 */
public interface DownloadManagerListener {

	/**
	 * One of these two reports how opening the records went.
	 */
	void onDatabaseInited();

	void onDatabaseInitedError();
}
