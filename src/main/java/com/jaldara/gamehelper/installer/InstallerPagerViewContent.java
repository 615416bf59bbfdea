/*
 * Shows a list view whose adapter is the SortBaseAdapter that the caller stored as the view's tag
 * before constructing this content.
 */
package com.jaldara.gamehelper.installer;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.jaldara.gamehelper.installer.adapter.SortBaseAdapter;
import com.jaldara.lib.view.content.AbstractViewContent;
import com.xoxogame.installer.R;

/**
 * 安装管理视图内容
 *
 */
public class InstallerPagerViewContent extends AbstractViewContent {

	/**
	 * 列表
	 */
	private ListView listView;
	
	/**
	 * 适配器
	 */
	private SortBaseAdapter adapter;

	public InstallerPagerViewContent(View view, Activity activity) {
		super(view, activity);
		// The tag must already hold a SortBaseAdapter, or this cast throws.
		this.adapter = (SortBaseAdapter) view.getTag();

	}

	@Override
	protected void onCreate(View view, Activity activity) {
		listView = (ListView) findView(R.id.mzw_backup_index_listview_content);
		listView.setAdapter(adapter);

	}

}
