package com.jaldara.lib.manager;

import com.jaldara.lib.datainterface.domain.Downloadable;
import com.jaldara.lib.manager.checker.DownloadChecker;
import com.jaldara.lib.manager.databases.DatabaseProvider;
import com.jaldara.lib.manager.domain.DownloadOptions;
import com.jaldara.lib.manager.listener.DownloadWraperListener;

/**
 * Downloads items over HTTP into the download directory and keeps the finished ones as history.
 * Items are told apart by their download key.
 */
public interface DownloadManager {

	/** Milliseconds between two progress reports. */
	void setUpdateRate(int rate);

	/**
	 * Passed to onError as the version current when the error is reported.
	 */
	void setVersion(int version);

	/**
	 * Must run before start: it builds the thread pool and loads the history from the provider.
	 */
	void init(DatabaseProvider<? extends Downloadable> provider, DownloadChecker checker, DownloadOptions options);

	/** Adds the listener, unless it is registered already. */
	void registerWrapListener(DownloadWraperListener listener);

	void unregisterWrapListener(DownloadWraperListener listener);

	/** Starts the item's download after the checker allowed it. */
	void start(Downloadable item);

	/** Starts the item's download; check false skips the checker (the user accepted its warning). */
	void start(Downloadable item, boolean check);

	/** The item was downloaded and its file is still there. */
	boolean isHistoryItem(Downloadable item);

	/** The finished task of the item, or null. */
	ManagerBean getHistoryBean(Downloadable item);

	/** The item is among the running, queued or failed downloads. */
	boolean isDownloadItem(Downloadable item);

	/**
	 * Status of a running, queued or failed task first, else DOWNLOADED when the history file
	 * exists, else NULL.
	 */
	DownloadStatus getStatus(Downloadable item);

	/**
	 * The running, queued or failed task of the item, or null.
	 */
	ManagerBean getDownloadBean(Downloadable item);

	/** The item has a history record, whether or not its file is still there. */
	boolean isExists(Downloadable item);

	/**
	 * Removes the bean's history record and tells the listeners the data changed.
	 */
	void deleteHistory(ManagerBean bean);
}
