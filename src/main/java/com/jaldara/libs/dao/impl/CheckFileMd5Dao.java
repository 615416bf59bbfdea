/*
 * Sends one file's MD5 to the server and hands the parsed Result back through a
 * SimpleHttpListener. setFileMD5 and setListener must come before a request: prepare rejects a
 * missing MD5, and the callbacks forward to the listener.
 */
package com.jaldara.libs.dao.impl;

import android.text.TextUtils;

import com.jaldara.lib.datainterface.dao.AbstractItemDao;
import com.jaldara.lib.datainterface.domain.Result;
import com.jaldara.lib.network.ExecuteRequest;
import com.jaldara.lib.network.SimpleHttpListener;
import com.jaldara.lib.view.common.DataView;

public class CheckFileMd5Dao extends AbstractItemDao<Result> {
	private String fileMD5;
	private SimpleHttpListener<Result> listener;

	public CheckFileMd5Dao(DataView dataView, String actionUrl) {
		super(dataView, actionUrl);
	}

	public void setListener(SimpleHttpListener<Result> listener) {
		this.listener = listener;
	}

	/**
	 * Listener calls sit in try/catch, so an exception from the listener, including one from an
	 * unset listener, is printed instead of thrown.
	 */
	@Override
	public void onError(int code, Throwable ex, Object obj) {
		super.onError(code, ex, obj);
		try {
			listener.onError(code, ex, obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onProgress(long current, long total) {
	}

	public String getFileMD5() {
		return fileMD5;
	}

	public void setFileMD5(String fileMD5) {
		this.fileMD5 = fileMD5;
	}

	@Override
	public boolean needLoadCache() {
		return false;
	}

	@Override
	protected boolean needEncypt() {
		return false;
	}

	@Override
	protected Class<Result> getItemClass() {
		return Result.class;
	}

	@Override
	public void onPrepare() {
		super.onPrepare();
		try {
			listener.onPrepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void prepare(ExecuteRequest executeRequest) {
		// A null or empty MD5 stops the request with a RuntimeException before any parameter is
		// added.
		if (TextUtils.isEmpty(fileMD5)) {
			throw new RuntimeException("need file-MD5");
		}
		params.put("md5check", fileMD5);

		executeRequest.putInExtends("decoderesponse", false);
		executeRequest.putInExtends("class", Result.class);
	}

	@Override
	public void onComplete(Object body) {
		super.onComplete(body);

		try {
			listener.onComplete(getTotalCount(), itemDatas);
			// The listener receives the same list that is cleared here, so it must copy the items
			// to keep them.
			itemDatas.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String getIconPath(int count) {
		return null;
	}

	@Override
	protected String getCountTag() {
		return null;
	}
}
