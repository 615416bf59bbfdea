package com.jaldara.lib.manager;

/**
 * How many downloads the manager runs at once.
 */
public interface DownloadLimiter {

	/**
	 * Read once in init as the size of the download thread pool, so it must be at least 1.
	 */
	int getLimit();
}
