package com.jaldara.gamehelper.clean.listener;

/**
 * Events of a clean run.
 */
public interface CleanListener {

	void onStart();

	/** One file or folder was deleted (the File). */
	void onProgress(Object object);

	/** One item of the list is done: progress of total items, size being the item's size. */
	void onProgress(Object item, int total, int progress, long size);

	/** The run ended or was stopped. */
	void onEnd(int total);

	void onError(int code);
}
