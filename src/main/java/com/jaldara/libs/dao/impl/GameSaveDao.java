/*
 * Loads pages of SaveFile records from the server for one of four query kinds chosen by DaoAPI and
 * reports them to a SimpleHttpListener. prepare turns the fields set beforehand into request
 * parameters, and onComplete delivers the total count and the items. addItem and removeItem edit
 * the loaded list locally, keep totalCount in step and refresh the adapter. needClear decides
 * whether the list survives delivery.
 */
package com.jaldara.libs.dao.impl;

import com.jaldara.lib.datainterface.dao.AbstractItemDao;
import com.jaldara.lib.network.ExecuteRequest;
import com.jaldara.lib.network.SimpleHttpCodeListener;
import com.jaldara.lib.network.SimpleHttpListener;
import com.jaldara.lib.savefile.domain.SaveFile;
import com.jaldara.lib.view.common.DataView;

import java.util.ArrayList;

public class GameSaveDao extends AbstractItemDao<SaveFile> {

	/**
	 * Selects which parameters prepare sends; HotAPI adds none of its own.
	 */
	public static enum DaoAPI {
		HotAPI, CategoryAPI, MyShareAPI, SearchAPI
	}

	/**
	 * When true, onComplete empties itemDatas after handing it to the listener; set it false to
	 * keep the items for addItem and removeItem.
	 */
	private boolean needClear = true;

	private SimpleHttpListener<SaveFile> listener;
	private DaoAPI api;
	private String userId;
	private String packageName;
	private String versionCode;
	private String id;
	private String searchAppName;

	public GameSaveDao(DaoAPI api, DataView dataView, String actionUrl) {
		super(dataView, actionUrl);
		this.api = api;
	}

	public GameSaveDao(DaoAPI api, DataView dataView, String actionUrl,
			String userId) {
		super(dataView, actionUrl);
		this.api = api;
		this.userId = userId;
	}

	/**
	 * Prepends the item by building a new list with it first, then the old items: [a, b] plus c
	 * gives [c, a, b], and totalCount goes from 2 to 3. An item already present by equals, or a
	 * null itemDatas, leaves the list and count unchanged, yet the adapter is still notified.
	 */
	public void addItem(SaveFile item) {
		if (itemDatas != null && !itemDatas.contains(item)) {
			ArrayList<SaveFile> temps = new ArrayList<SaveFile>();
			temps.add(item);
			if (itemDatas.size() > 0) {
				temps.addAll(itemDatas);
			}
			itemDatas = temps;
			totalCount++;
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void removeItem(SaveFile item) {
		// A removed item lowers totalCount by one, as addItem raises it.
		if (itemDatas.remove(item)) {
			totalCount--;
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public boolean isNeedClear() {
		return needClear;
	}

	public void setNeedClear(boolean needClear) {
		this.needClear = needClear;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSearchAppName() {
		return searchAppName;
	}

	public void setSearchAppName(String searchAppName) {
		this.searchAppName = searchAppName;
	}

	public void setListener(SimpleHttpListener<SaveFile> listener) {
		this.listener = listener;
	}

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
		return SaveFile.class;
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
		switch (api) {
		case CategoryAPI:
			if (packageName != null) {
				params.put("packageName", packageName);
			}
			if (versionCode != null) {
				params.put("versionCode", versionCode);
			}
			if (id != null) {
				params.put("id", id);
			}
			// codeTag is requested only with a package name; onComplete reads the matching code
			// back for a SimpleHttpCodeListener.
			if (packageName != null) {
				executeRequest.putInExtends("codeTag", "code");
			}
			break;
		case MyShareAPI:
			if (userId != null) {
				params.put("userid", userId);
			}
			if (packageName != null) {
				params.put("packageName", packageName);
			}
			break;
		case SearchAPI:
			// Search is the one kind that refuses to run without its parameter.
			if (searchAppName == null) {
				throw new RuntimeException("请求参数不能为空".intern());
			} else {
				params.put("search", searchAppName);
			}
			break;
		default:
			break;
		}

		// Every kind sets the same count tag that getCountTag returns, plus the decoding flag and
		// the item class.
		executeRequest.putInExtends("countTag", "datas");
		executeRequest.putInExtends("decoderesponse", false);
		executeRequest.putInExtends("class", SaveFile.class);

	}

	@Override
	public void onComplete(Object body) {
		super.onComplete(body);
		try {
			// For a code listener the body is taken as the ExecuteRequest and its code out-extra
			// is unboxed. A missing code throws there, and like any listener failure it is caught
			// and printed, which also skips the clear below.
			if (listener instanceof SimpleHttpCodeListener) {
				ExecuteRequest request = (ExecuteRequest) body;
				int code = (Integer) request.getOutExtends("code");
				((SimpleHttpCodeListener) listener).onComplete(getTotalCount(),
						code, itemDatas);
			} else {
				listener.onComplete(getTotalCount(), itemDatas);
			}
			if (needClear) {
				itemDatas.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String getCountTag() {
		return "datas";
	}

	@Override
	public void clear() {
		super.clear();
	}

	@Override
	protected String getIconPath(int count) {
		return null;
	}
}
