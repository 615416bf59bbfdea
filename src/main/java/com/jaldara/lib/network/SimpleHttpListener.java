package com.jaldara.lib.network;

import java.util.List;

/**
 * Hears how a DAO's request goes, on the main thread; override what is needed.
 */
public class SimpleHttpListener<T> {

	public void onError(int code, Throwable ex, Object obj) {
	}

	/**
	 * Every hook here does nothing by default.
	 */
	public void onPrepare() {
	}

	/** items: the DAO's loaded items, which the DAO may clear after this call. */
	public void onComplete(int totalCount, List<T> items) {
	}
}
