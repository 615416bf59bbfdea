package com.jaldara.lib.utils;

/**
 * Hears how a request goes; every call comes on the main thread.
 */
public interface DataListener {

	/** code: the HTTP status of an error answer, or one of HttpError's own codes. */
	void onError(int code, Throwable ex, Object obj);

	void onPrepare();

	/** obj: the finished ExecuteRequest. */
	void onComplete(Object obj);

	/** Bytes sent so far out of all the bytes of the request's files. */
	void onProgress(long current, long total);
}
