package com.jaldara.gamehelper.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldara.gamehelper.installer.adapter.SortBaseAdapter;
import com.jaldara.lib.utils.PreferencesUtils;
import com.xoxogame.installer.R;

/**
 * The sort menu of a package list screen, shown in the given container. A pick sorts both lists
 * and is saved under "menu_key" as the rule a finished scan applies: 1 type, 2 date, 3 size,
 * 4 name.
 */
public class InstallSortMenu implements View.OnClickListener {

	/**
	 * The order sets the rule numbers: index + 1 is saved under "menu_key", so reordering changes
	 * what saved values mean.
	 */
	private static final int[] ITEMS = { R.id.mzw_sort_category, R.id.mzw_sort_time, R.id.mzw_sort_size, R.id.mzw_sort_name };

	private Context context;

	private ViewGroup container;

	private SortBaseAdapter[] adapters;

	/** installed may be null for a screen with one list. */
	public InstallSortMenu(Context context, ViewGroup container, SortBaseAdapter notInstalled, SortBaseAdapter installed) {
		this.context = context;
		this.container = container;
		adapters = installed == null ? new SortBaseAdapter[] { notInstalled } : new SortBaseAdapter[] { notInstalled, installed };
		// the lists close the menu on a row click or a scroll
		for (SortBaseAdapter adapter : adapters) {
			adapter.setMenuDialog(this);
		}
	}

	public void initMenuView() {
		// The container is cleared first, so a second call does not inflate the menu twice.
		container.removeAllViews();
		LayoutInflater.from(context).inflate(R.layout.mzw_installer_sort_menu, container);
		for (int id : ITEMS) {
			container.findViewById(id).setOnClickListener(this);
		}
		dismiss();
	}

	public boolean isShown() {
		return container.getVisibility() == View.VISIBLE;
	}

	public void show() {
		container.setVisibility(View.VISIBLE);
	}

	public void dismiss() {
		container.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		int rule = 1;
		// The clicked view must be one of ITEMS; the loop stops only on a match.
		while (ITEMS[rule - 1] != v.getId()) {
			rule++;
		}
		// The pick is saved before sorting, so a later scan applies the same rule.
		PreferencesUtils.savePrefInt(context, "menu_key", rule);
		for (SortBaseAdapter adapter : adapters) {
			switch (rule) {
			case 1:
				adapter.sortForCategory();
				break;
			case 2:
				adapter.sortForTime();
				break;
			case 3:
				adapter.sortForSize();
				break;
			default:
				// by size first, so packages of one letter stay largest first
				adapter.sortForSize();
				adapter.sortForName();
				break;
			}
		}
		dismiss();
	}
}
