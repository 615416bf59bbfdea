package com.jaldara.lib.datainterface.dao;

import android.widget.BaseAdapter;

/**
 * A pageable list of items loaded for an adapter.
 */
public interface ItemDao<T> {

	/** Loads the first page unless a load is running. */
	void first();

	/** Loads the first page; true forces it even while a load is marked running. */
	void first(boolean isSet);

	void next();

	void next(boolean isSet);

	boolean isLoadCount();

	int getCount();

	T getItem(int location);

	void setAdapter(BaseAdapter adapter);

	void clear();

	void setPageSize(int size);

	void setCurrentPage(int page);

	int getTotalCount();

	void setUrl(String url);

	void setCachetime(long cachetime);

	void setRefresh(boolean refresh);

	boolean isLoading();
}
