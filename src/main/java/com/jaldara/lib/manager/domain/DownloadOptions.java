package com.jaldara.lib.manager.domain;

import com.jaldara.lib.manager.DownloadLimiter;
import com.jaldara.lib.manager.listener.DownloadManagerListener;

/**
 * Settings handed to DownloadManager.init.
 */
public class DownloadOptions {

	/** The directory downloads are saved to. */
	public String downloadBasePath;

	public DownloadLimiter limiter;

	/**
	 * Told whether the download records could be opened.
	 */
	public DownloadManagerListener managerListener;
}
