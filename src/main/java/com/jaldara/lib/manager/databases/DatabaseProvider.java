package com.jaldara.lib.manager.databases;

import android.content.Context;

import java.util.List;

/**
 * Storage of the download manager's records: the finished downloads it keeps as history.
 */
public interface DatabaseProvider<T> {

	/**
	 * The download manager calls it with "download" before queryAll.
	 */
	void init(Context context, String name);

	/** Creates or updates the record. */
	void save(T entity);

	void delete(T entity);

	void update(T entity);

	/**
	 * Null tells the manager the records could not be read.
	 */
	List<T> queryAll();

	void close();

	/** The record with that download key. */
	T query(Object key);
}
