/*
 * Lazily creates one cached thread pool and hands the same instance to every caller.
 */
package com.jaldara.lib.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared worker threads.
 */
public class ThreadPoolFactory {

	private static ExecutorService instance;

	/**
	 * synchronized keeps two threads making their first call at once from each creating a pool.
	 */
	public static synchronized ExecutorService defaultInstance() {
		if (instance == null) {
			instance = Executors.newCachedThreadPool();
		}
		return instance;
	}
}
