package com.jaldara.lib.datainterface.dao;

import android.widget.BaseAdapter;

import com.jaldara.lib.network.ExecuteRequest;
import com.jaldara.lib.network.HttpError;
import com.jaldara.lib.network.PostRequest;
import com.jaldara.lib.utils.DataListener;
import com.jaldara.lib.utils.core.security.Base;
import com.jaldara.lib.utils.core.security.SecurityUtils;
import com.jaldara.lib.view.common.DataView;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list loaded page by page from one server URL (a GET, or a POST when built with a PostRequest).
 * Each load sends params (and "page", "pagesize") after the subclass's prepare has filled them and
 * the request's extras; the items read from the answer are added to itemDatas, and the DataView
 * follows the state. The callbacks come on the main thread. Answer format: stubs/server.
 */
public abstract class AbstractItemDao<T> implements ItemDao<T>, DataListener {

	/** GET parameters, sent in the URL (encrypted into one "data" parameter when needEncypt). */
	protected Map<String, String> params = new HashMap<String, String>();

	protected List<T> itemDatas = new ArrayList<T>();

	protected int totalCount;

	protected BaseAdapter adapter;

	private final DataView dataView;

	private final PostRequest postRequest;

	private String url;

	private int pageSize = 20;

	/** The last page loaded; 0 before the first. */
	private int currentPage;

	private int loadingPage;

	private long cachetime = 5 * 60 * 1000;

	private boolean refresh;

	private boolean loading;

	public AbstractItemDao(DataView dataView, String actionUrl) {
		this.dataView = dataView;
		this.url = actionUrl;
		this.postRequest = null;
	}

	public AbstractItemDao(DataView dataView, PostRequest postRequest) {
		this.dataView = dataView;
		this.url = postRequest.getUrl();
		this.postRequest = postRequest;
	}

	/** Whether the GET parameters are sent encrypted. */
	protected abstract boolean needEncypt();

	/** Whether answers are cached (see setCachetime, setRefresh). */
	public abstract boolean needLoadCache();

	protected abstract Class getItemClass();

	/** Fills params or the POST maps and the request's extras; may throw to refuse the request. */
	protected abstract void prepare(ExecuteRequest request);

	protected abstract String getIconPath(int pos);

	/** The default "countTag" extra. */
	protected abstract String getCountTag();

	/** Whether "page" and "pagesize" go into the POST fields instead of the URL. */
	protected boolean needPostPage() {
		return false;
	}

	protected void putParam(String key, Object value) {
		params.put(key, String.valueOf(value));
	}

	private void load(int page) {
		if (loading) {
			return;
		}
		ExecuteRequest request = new ExecuteRequest();
		request.putInExtends("class", getItemClass());
		request.putInExtends("countTag", getCountTag());
		try {
			prepare(request);
		} catch (RuntimeException e) {
			e.printStackTrace();
			onCancel();
			return;
		}
		Map<String, String> paging = needPostPage() ? postRequest.getPostParameter() : params;
		paging.put("page", String.valueOf(page));
		paging.put("pagesize", String.valueOf(pageSize));
		if (needLoadCache()) {
			request.putInExtends("cachetime", refresh ? 0L : cachetime);
		}
		loading = true;
		loadingPage = page;
		onPrepare();
		request.execute(url + query(), postRequest, this);
	}

	private String query() {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (param.getValue() != null) {
				query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8))
						.append('=').append(URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8));
			}
		}
		String text = query.toString();
		if (needEncypt()) {
			text = "data=" + URLEncoder.encode(Base.encode(SecurityUtils.encrypt(text.getBytes(StandardCharsets.UTF_8))),
					StandardCharsets.UTF_8);
		}
		return text.isEmpty() ? "" : (url.contains("?") ? "&" : "?") + text;
	}

	@Override
	public void first() {
		load(1);
	}

	@Override
	public void first(boolean isSet) {
		if (isSet) {
			loading = false;
		}
		first();
	}

	@Override
	public void next() {
		if (currentPage == 0 || currentPage * pageSize < totalCount) {
			load(currentPage + 1);
		}
	}

	@Override
	public void next(boolean isSet) {
		if (isSet) {
			loading = false;
		}
		next();
	}

	@Override
	public void onPrepare() {
		if (dataView != null && itemDatas.isEmpty()) {
			dataView.showLoadingView();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onComplete(Object body) {
		ExecuteRequest request = (ExecuteRequest) body;
		loading = false;
		currentPage = loadingPage;
		itemDatas.addAll((List<T>) request.getOutExtends("datas"));
		totalCount = (Integer) request.getOutExtends("total");
		if (dataView != null) {
			if (itemDatas.isEmpty()) {
				dataView.showEmptyView();
			} else {
				dataView.showContentView();
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onError(int code, Throwable ex, Object obj) {
		loading = false;
		if (dataView != null && itemDatas.isEmpty()) {
			if (HttpError.httpServerErrorDict.containsKey(code)) {
				dataView.showServerErrorView();
			} else {
				dataView.showErrorView();
			}
		}
	}

	@Override
	public void onProgress(long current, long total) {
	}

	/** The subclass's prepare refused the request, so nothing was sent. */
	public void onCancel() {
	}

	@Override
	public boolean isLoadCount() {
		return false;
	}

	@Override
	public int getCount() {
		return itemDatas.size();
	}

	@Override
	public T getItem(int location) {
		return itemDatas.get(location);
	}

	@Override
	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void clear() {
		itemDatas.clear();
		totalCount = 0;
		currentPage = 0;
		loading = false;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setPageSize(int size) {
		pageSize = size;
	}

	@Override
	public void setCurrentPage(int page) {
		currentPage = page;
	}

	@Override
	public int getTotalCount() {
		return totalCount;
	}

	@Override
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void setCachetime(long cachetime) {
		this.cachetime = cachetime;
	}

	@Override
	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}

	@Override
	public boolean isLoading() {
		return loading;
	}
}
