/*
 * Wires a DataView to the shared loading, network-error, server-error, empty and content view ids.
 * It also turns on retry, so that a retry clears the dao and reloads it with first(true).
 */
package com.jaldara.gamehelper.utils;

import android.view.View;

import com.jaldara.lib.datainterface.dao.AbstractItemDao;
import com.jaldara.lib.view.common.DataView;
import com.jaldara.libs.dao.R;

/**
 * 对DataLayout的一些公用设置的封装
 */
public class DataLayoutUtil {
	/**
	 * 对HTTP获取的DATA视图进行设置
	 * @param mDataLayout
	 * @param dao
	 */
	public static void initHttpDataLayout(DataView mDataLayout,final AbstractItemDao<?> dao){
		mDataLayout.setLoadingid(R.id.mzw_data_loading);
		mDataLayout.setErrorId(R.id.mzw_data_error);
		mDataLayout.setServerErrorId(R.id.mzw_data_server_error);
		mDataLayout.setEmptyid(R.id.mzw_data_empty);
		mDataLayout.setDataId(R.id.mzw_data_content);
		mDataLayout.setShowRetry(true);
		mDataLayout.setRetryOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing first drops the stale items before the reload begins.
				dao.clear();
				dao.first(true);
				
			}
		});
	}
}
