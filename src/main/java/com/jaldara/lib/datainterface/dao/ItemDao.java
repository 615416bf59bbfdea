package com.jaldara.lib.datainterface.dao;

import android.widget.BaseAdapter;

/**
 * A list of items loaded page by page; the adapter is notified when the loaded items change.
 */
public interface ItemDao<T> {

	/** Loads the first page, unless a load is running. */
	void first();

	/** With true, clears the loading mark first, so the load runs even if one is marked running. */
	void first(boolean isSet);

	boolean isLoadCount();

	/** The number of items loaded so far. */
	int getCount();

	/** Loads the page after the last one loaded. */
	void next();

	/** With true, clears the loading mark first, so the load runs even if one is marked running. */
	void next(boolean isSet);

	/**
	 * location must be below getCount().
	 */
	T getItem(int location);

	void setAdapter(BaseAdapter adapter);

	/** Drops the loaded items and the paging state. */
	void clear();

	/**
	 * Takes effect from the next load. Changing it mid-list shifts the page boundaries.
	 */
	void setPageSize(int size);

	void setCurrentPage(int page);

	/** The number of items in the whole list, as the server reports it. */
	int getTotalCount();

	void setUrl(String url);

	/** How long (ms) a cached answer may be used instead of asking the server. */
	void setCachetime(long cachetime);

	/** With true, loads ask the server even when a cached answer is young enough. */
	void setRefresh(boolean refresh);

	/**
	 * True from the start of a load until its answer or error arrives.
	 */
	boolean isLoading();
}
