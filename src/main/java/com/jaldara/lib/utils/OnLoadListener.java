package com.jaldara.lib.utils;

/**
 * Page-load events of a DAO, as a list adapter shows them.
 */
public interface OnLoadListener {

	void onStart();

	/** A page arrived: the page's items and the number of items loaded so far. */
	void onLoaded(Object item, int count);

	void onError(int code);
}
