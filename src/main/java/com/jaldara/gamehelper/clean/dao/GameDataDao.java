/*
 * Loads a list of GameDataDicItem records through the AbstractItemDao base and relays that base's
 * load lifecycle to one optional ItemLoadListener. prepare tags the request with the item class,
 * asks for a decoded response and sends datatime, in whole seconds, as the "time" parameter, so
 * setDatatime should be called before a request is prepared. onPrepare, onComplete and onError
 * each run the base version first and then notify the listener if one is set.
 */
package com.jaldara.gamehelper.clean.dao;

import android.annotation.SuppressLint;

import com.jaldara.gamehelper.clean.domain.GameDataDic;
import com.jaldara.gamehelper.clean.domain.GameDataDicItem;
import com.jaldara.lib.datainterface.dao.AbstractItemDao;
import com.jaldara.lib.network.ExecuteRequest;
import com.jaldara.lib.view.common.DataView;

import java.util.List;

@SuppressLint("DefaultLocale")
public class GameDataDao extends AbstractItemDao<GameDataDic> {
	/**
	 * Divided by 1000 and cast to int in prepare, so 1500000000999 is sent as 1500000000.
	 */
	private long datatime;// 时间
	/**
	 * May stay null; every callback checks it first, so a null listener just skips notification.
	 */
	private ItemLoadListener loadListener;

	public long getDatatime() {
		return datatime;
	}

	public void setDatatime(long datatime) {
		this.datatime = datatime;
	}

	public ItemLoadListener getLoadListener() {
		return loadListener;
	}

	public void setLoadListener(ItemLoadListener loadListener) {
		this.loadListener = loadListener;
	}

	public GameDataDao(DataView dataView, String uri) {
		super(dataView, uri);
	}

	@Override
	protected boolean needEncypt() {
		return true;
	}

	@Override
	public boolean needLoadCache() {
		return true;
	}

	@Override
	public void onError(int stateCode, Throwable ex, Object datas) {
		super.onError(stateCode, ex, datas);
		if (loadListener != null) {
			loadListener.onLoadError();
		}
	};
	@Override
	public void onPrepare() {
		super.onPrepare();
		if (loadListener != null) {
			loadListener.onLoadStart();
		}
	}
	@SuppressWarnings("unchecked")
	@Override
	public void onComplete(Object object) {
		super.onComplete(object);
		if (loadListener != null) {
			ExecuteRequest executeRequest = (ExecuteRequest) object;
			// The loaded records are read from the request's "datas" out-extra; onLoaded fires
			// only when that value is non-null.
			List<GameDataDicItem> listData = (List<GameDataDicItem>) executeRequest
					.getOutExtends("datas");
			if (listData != null) {
				loadListener.onLoaded(listData);
			}
			// Emptiness is judged by the inherited itemDatas, not by listData, and is checked
			// independently, so one completion can fire both onLoaded and onLoadEmpty.
			if(itemDatas.size() == 0){
				loadListener.onLoadEmpty();
			}
		}
	}
	@SuppressLint("DefaultLocale")
	@Override
	protected void prepare(ExecuteRequest rq) {
		rq.putInExtends("class", GameDataDicItem.class);
		rq.putInExtends("decoderesponse", true);
		// The int cast keeps whole seconds only.
		putParam("time", (int) (datatime / 1000));
	}

	@Override
	protected Class<GameDataDicItem> getItemClass() {
		return GameDataDicItem.class;
	}

	public interface ItemLoadListener {
		public void onLoadStart();

		public void onLoaded(List<GameDataDicItem> list);

		public void onLoadError();

		public void onLoadEmpty();
	}

	@Override
	protected String getIconPath(int pos) {
		return null;
	}

	@Override
	protected String getCountTag() {
		return null;
	}
}
