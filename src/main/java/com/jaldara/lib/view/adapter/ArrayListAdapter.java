/*
 * Backs a BaseAdapter with a list: the count and items come from mList, and each change through
 * setList or remove calls notifyDataSetChanged so the view redraws.
 */
package com.jaldara.lib.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over an array list of items; subclasses build the rows.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

	protected final String TAG = getClass().getSimpleName();

	protected List<T> mList = new ArrayList<T>();

	protected Context mContext;

	protected LayoutInflater mInflater;

	public ArrayListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift after a remove.
		return position;
	}

	public void setList(List<T> list) {
		// The given list is kept as is, so the caller's later changes appear at the next notify;
		// null becomes an empty list.
		mList = list == null ? new ArrayList<T>() : list;
		notifyDataSetChanged();
	}

	public void remove(T item) {
		// Removes the first item that equals the given one; when none matches, the view is still
		// told to refresh.
		mList.remove(item);
		notifyDataSetChanged();
	}
}
