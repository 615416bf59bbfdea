/*
 * Loads comments on a saved file, filtered by md5 when one is set, and hands them to an optional
 * SimpleHttpListener. Every callback checks the listener for null before forwarding. addComment
 * and remove adjust the loaded list and totalCount locally, so the adapter can refresh without a
 * new request.
 */
package com.jaldara.libs.dao.impl;

import android.text.TextUtils;

import com.jaldara.lib.datainterface.dao.AbstractItemDao;
import com.jaldara.lib.network.ExecuteRequest;
import com.jaldara.lib.network.SimpleHttpListener;
import com.jaldara.lib.view.common.DataView;
import com.jaldara.libs.bean.SaveFileComment;

import java.util.ArrayList;

/***
 * 存档评论数据访问层
 */
public class SaveFileCommentDao extends AbstractItemDao<SaveFileComment> {

	private SimpleHttpListener<SaveFileComment> httpListener;
	private String md5;
	private boolean needClear = true;

	public SaveFileCommentDao(DataView dataView, String actionUrl) {
		super(dataView, actionUrl);
	}

	public SimpleHttpListener<SaveFileComment> getHttpListener() {
		return httpListener;
	}

	public void setHttpListener(SimpleHttpListener<SaveFileComment> listener) {
		this.httpListener = listener;
	}

	@Override
	public void onError(int code, Throwable ex, Object obj) {
		super.onError(code, ex, obj);
		try {
			if (httpListener != null) {
				httpListener.onError(code, ex, obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isNeedClear() {
		return needClear;
	}

	public void setNeedClear(boolean needClear) {
		this.needClear = needClear;
	}

	@Override
	public void onPrepare() {
		super.onPrepare();
		try {
			if (httpListener != null) {
				httpListener.onPrepare();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	@Override
	public void onComplete(Object body) {
		super.onComplete(body);
		try {
			if (httpListener != null) {
				httpListener.onComplete(getTotalCount(), itemDatas);
				// Clearing happens only when a listener was there to receive the items; without
				// one they stay in itemDatas.
				if (needClear)
					itemDatas.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void prepare(ExecuteRequest executeRequest) {
		// Without an md5 the request is sent with no filter parameter rather than rejected.
		if (!TextUtils.isEmpty(md5)) {
			putParam("md5", md5);
		}
		executeRequest.putInExtends("class", SaveFileComment.class);
		executeRequest.putInExtends("decoderesponse", false);
		executeRequest.putInExtends("countTag", "datas");
	}

	@Override
	public boolean isLoadCount() {
		return true;
	}

	@Override
	public boolean needLoadCache() {
		return true;
	}

	@Override
	protected boolean needEncypt() {
		return false;
	}

	@Override
	protected Class getItemClass() {
		return SaveFileComment.class;
	}

	@Override
	protected String getCountTag() {
		return "datas";
	}

	@Override
	protected String getIconPath(int count) {
		return null;
	}

	/**
	 * 添加一个评论
	 */
	public void addComment(SaveFileComment comment) {
		// Prepends with no duplicate check, so the count always rises by one: two comments become
		// three, with the new one first.
		ArrayList<SaveFileComment> tempList = new ArrayList<SaveFileComment>(
				itemDatas.size() + 1);
		tempList.add(comment);
		tempList.addAll(itemDatas);
		itemDatas = tempList;
		totalCount++;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void remove(SaveFileComment comment) {
		boolean result = itemDatas.remove(comment);
		if (result) {
			// Only a comment with a non-empty commentId lowers totalCount, so removing one with an
			// empty id takes it off the list but leaves the count; the adapter is notified only
			// when something was removed.
			if (!TextUtils.isEmpty(comment.getCommentId())) {
				totalCount--;
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

}
