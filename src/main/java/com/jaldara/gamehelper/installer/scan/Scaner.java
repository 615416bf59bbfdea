package com.jaldara.gamehelper.installer.scan;

/**
 * A scan that reports what it finds to its listeners.
 */
public interface Scaner {

	/** The next start scans for real, not from the cache of the last scan. */
	public void first();

	/**
	 * Unless first() came before it, this may answer from the last scan's cache.
	 */
	public void start();

	public void cancel();
}
