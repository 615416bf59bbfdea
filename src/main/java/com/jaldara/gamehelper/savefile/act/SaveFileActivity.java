/*
 * Runs five tabbed pages stacked in one frame, and show() makes one visible and reloads it as
 * needed. The first four pages each use a SaveFileAdapter2 of the PageEnum value with the same
 * ordinal; the fifth lists installed games through PackageItemDao and GameAdapter. Shared lists
 * come from a GameSaveDao that load() keeps in shared, so the scroll listener pages the latest
 * one. Local pages are read anew by a LocalSaveFileControllerImp whose Local listener also
 * refreshes each game's has-saves flag. Backups started from the games page go through
 * BackupDialogFactotry.
 */
package com.jaldara.gamehelper.savefile.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldara.gamehelper.config.Constants;
import com.jaldara.gamehelper.savefile.ControllerFactory;
import com.jaldara.gamehelper.savefile.PackageItemDao;
import com.jaldara.gamehelper.savefile.Session;
import com.jaldara.gamehelper.savefile.adapter.PageEnum;
import com.jaldara.gamehelper.savefile.adapter.SaveFileAdapter2;
import com.jaldara.gamehelper.utils.BackupDialogFactotry;
import com.jaldara.gamehelper.utils.CommonUtils;
import com.jaldara.gamehelper.utils.DataLayoutUtil;
import com.jaldara.gamehelper.utils.XmlPostUtil;
import com.jaldara.lib.datainterface.domain.PackageItem;
import com.jaldara.lib.manager.dir.DirType;
import com.jaldara.lib.network.PostRequest;
import com.jaldara.lib.network.SimpleHttpListener;
import com.jaldara.lib.savefile.domain.SaveFile;
import com.jaldara.lib.view.adapter.ArrayListAdapter;
import com.jaldara.lib.view.common.DataView;
import com.jaldara.libs.accounts.LocalUser;
import com.jaldara.libs.bean.Sultgame;
import com.jaldara.libs.controller.impl.LocalSaveFileControllerImp;
import com.jaldara.libs.controller.listeners.AsyncBeanInfo;
import com.jaldara.libs.controller.listeners.AsyncListener2;
import com.jaldara.libs.controller.listeners.SimpleAsyncListener;
import com.jaldara.libs.dao.impl.GameSaveDao;
import com.jaldara.libs.dao.impl.GameSaveDao.DaoAPI;
import com.jaldara.libs.dao.impl.SultGameDao;
import com.xoxogame.installer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The save files screen. Its tabs: the shared saves (most downloaded, searched, or of one game
 * with shared saves), my shares, the local backups to use and to delete, and the installed games,
 * each of which is backed up on a tap. A .gsv file handed in as the intent's data is imported.
 */
public class SaveFileActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * The types of the local save files: backed up, downloaded (found in the download folder, or
	 * stored by the download manager with the server's fields, so 0) and imported.
	 */
	private static final int[] LOCAL = { -3, -2, 0, -5 };

	/**
	 * A tab's index here is its page index in pages, tabs and show(); the first four also match
	 * PageEnum ordinals.
	 */
	private static final int[] TABS = { R.id.mzw_savefile_tab_shared, R.id.mzw_savefile_tab_mine,
			R.id.mzw_savefile_tab_use, R.id.mzw_savefile_tab_delete, R.id.mzw_savefile_tab_games };

	/**
	 * Index of the installed-games tab, and also the number of adapter pages before it.
	 */
	private static final int GAMES = 4;

	private final DataView[] pages = new DataView[TABS.length];

	private final View[] tabs = new View[TABS.length];

	/** The adapters of the PageEnum pages, by ordinal. */
	private final SaveFileAdapter2[] adapters = new SaveFileAdapter2[GAMES];

	/** The lists of the shared page and of my shares. */
	private final GameSaveDao[] shared = new GameSaveDao[2];

	private PackageItemDao games;

	private GameAdapter gameAdapter;

	private BackupDialogFactotry dialogs;

	private TextView divider;

	/**
	 * Width of one tab slot, as returned by CommonUtils.initDivider.
	 */
	private int divWidth;

	/**
	 * Index of the shown tab; it starts at 0, so the first onResume shows the shared page.
	 */
	private int current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any Session.getInstance() use, as in byGame and the backup callback.
		Session.initSession(getApplicationContext());
		setContentView(R.layout.mzw_savefile_activity);
		ViewGroup frame = (ViewGroup) findViewById(R.id.mzw_savefile_pages);
		for (int i = 0; i < TABS.length; i++) {
			// Inflated with the frame as parent for its layout params, then added by hand below.
			pages[i] = (DataView) getLayoutInflater().inflate(R.layout.mzw_savefile_page, frame, false);
			// Tells the DataView which of its children stand for loading, error, server error,
			// empty and content.
			pages[i].setLoadingid(R.id.mzw_data_loading);
			pages[i].setErrorId(R.id.mzw_data_error);
			pages[i].setServerErrorId(R.id.mzw_data_server_error);
			pages[i].setEmptyid(R.id.mzw_data_empty);
			pages[i].setDataId(R.id.mzw_data_content);
			frame.addView(pages[i]);
			tabs[i] = findViewById(TABS[i]);
			tabs[i].setOnClickListener(this);
		}
		for (int i = 0; i < GAMES; i++) {
			// list(i) finds the content list inside page i, so this loop must follow the inflating
			// one.
			adapters[i] = new SaveFileAdapter2(this, PageEnum.values()[i]);
			adapters[i].setDataView(pages[i]);
			adapters[i].setmListView(list(i));
			list(i).setAdapter(adapters[i]);
		}
		for (int id : new int[] { R.id.mzw_savefile_search, R.id.mzw_savefile_by_game, R.id.mzw_savefile_delete }) {
			findViewById(id).setOnClickListener(this);
		}
		divider = (TextView) findViewById(R.id.mzw_savefile_divider);
		divWidth = CommonUtils.initDivider(this, TABS.length, divider);
		dialogs = new BackupDialogFactotry(this);
		// gameAdapter is only created below, but this callback runs after a backup finishes, when
		// it is set.
		dialogs.setCallBack(new BackupDialogFactotry.CallBack() {

			@Override
			public void onUpLoadComplete(SaveFile tag) {
			}

			@Override
			public void onBackupComplete(SaveFile tag) {
				// The memory cache is keyed by package name; a game missing from it is skipped and
				// only the list is redrawn.
				PackageItem item = Session.getInstance().getmPackageMemCache().get(tag.getPackageName());
				if (item != null) {
					item.setHasDataPackage(true);
				}
				gameAdapter.notifyDataSetChanged();
			}
		});
		gameAdapter = new GameAdapter();
		games = new PackageItemDao(pages[GAMES], this);
		games.setListener(new PackageItemDao.ItemLoadListener() {

			@Override
			public void onLoaded() {
			}

			@Override
			public void onPepare() {
			}

			@Override
			public void onError() {
			}
		});
		gameAdapter.setList(games.getItems());
		games.setAdapter(gameAdapter);
		list(GAMES).setAdapter(gameAdapter);
		list(GAMES).setOnItemClickListener(this);
		// Starts loading the installed games into the games page.
		games.first();
		// With the search box empty at start, this loads the most downloaded saves into page 0.
		search();
		// Only the two server-backed lists get more rows on scroll.
		list(0).setOnScrollListener(new More(0));
		list(1).setOnScrollListener(new More(1));
		// An opened file is imported; Local(-1) then toasts and switches to the use page.
		if (getIntent().getData() != null) {
			LocalSaveFileControllerImp local = new LocalSaveFileControllerImp();
			local.setmListener2(new Local(-1));
			local.readGsv(new File(getIntent().getData().getPath()), DirType.USER);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so my shares and the local pages are reloaded then.
		show(current);
	}

	@Override
	protected void onDestroy() {
		for (SaveFileAdapter2 adapter : adapters) {
			adapter.release();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mzw_savefile_search:
			search();
			break;
		case R.id.mzw_savefile_by_game:
			byGame();
			break;
		case R.id.mzw_savefile_delete:
			// The checker maps row positions to checked state. Each checked row is deleted on its
			// own, and each success reloads the current page, so three checked rows can cause
			// three reloads.
			Map<Integer, Boolean> checker = adapters[PageEnum.delete.ordinal()].getChecker();
			for (Map.Entry<Integer, Boolean> check : checker.entrySet()) {
				if (check.getValue()) {
					ControllerFactory.getInstance().getSaveFileController().deleteBackup(
							adapters[PageEnum.delete.ordinal()].getItem(check.getKey()), new SimpleAsyncListener<SaveFile>(null) {
								@Override
								public void onSuccess(SaveFile t) {
									show(current);
								}
							});
				}
			}
			// Checks are cleared at once, while the deletes may still be running.
			adapters[PageEnum.delete.ordinal()].clearCheck();
			break;
		default:
			// Any other click is a tab; its index in TABS is the page to show.
			for (int i = 0; i < TABS.length; i++) {
				if (TABS[i] == v.getId()) {
					show(i);
				}
			}
		}
	}

	/** Backs up the tapped game. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only package name and title are set; onBackupComplete then marks the game as having
		// saves.
		SaveFile sf = new SaveFile();
		sf.setPackageName(games.getItem(position).getPackageName());
		sf.setTitle(games.getItem(position).getAppName());
		dialogs.backup(sf);
	}

	/** Shows the page, loading my shares and the local pages afresh. */
	private void show(int page) {
		CommonUtils.changeTitleColor(this, TABS, page, tabs);
		// Moves the underline from the old tab to the new one and takes the new index as current.
		current = CommonUtils.changeTitleDivider(divWidth, current, page, divider, 300);
		for (int i = 0; i < TABS.length; i++) {
			pages[i].setVisibility(i == page ? View.VISIBLE : View.GONE);
		}
		// The search bar belongs to the shared page only, and the delete button to the delete page
		// only.
		findViewById(R.id.mzw_savefile_search_bar).setVisibility(page == 0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.mzw_savefile_delete).setVisibility(
				page == PageEnum.delete.ordinal() ? View.VISIBLE : View.GONE);
		if (page == PageEnum.myUpLoad.ordinal()) {
			// My shares are fetched afresh on each visit, for the local user's id.
			load(1, new GameSaveDao(DaoAPI.MyShareAPI, pages[1], Constants.SAVEFILE_URL + "list.php",
					String.valueOf(LocalUser.get(this).getUserid())));
		} else if (page == PageEnum.use.ordinal() || page == PageEnum.delete.ordinal()) {
			// A new controller on each visit reads the save files of the LOCAL types into this
			// page; Local(page) fills its adapter.
			LocalSaveFileControllerImp local = new LocalSaveFileControllerImp();
			local.setType(LOCAL);
			local.setDataView(pages[page]);
			local.setmListener2(new Local(page));
			local.excute();
		} else if (page == 0) {
			// The shared page is only redrawn, so the last search or game choice stays.
			adapters[0].notifyDataSetChanged();
		}
	}

	/** The most downloaded shared saves, or those found by the search text. */
	private void search() {
		// The text is trimmed, so spaces alone count as empty: "  " gives the hot list from
		// hot.php, while "abc" searches through list.php.
		String text = ((EditText) findViewById(R.id.mzw_savefile_search_text)).getText().toString().trim();
		GameSaveDao dao = new GameSaveDao(text.isEmpty() ? DaoAPI.HotAPI : DaoAPI.SearchAPI, pages[0],
				Constants.SAVEFILE_URL + (text.isEmpty() ? "hot.php" : "list.php"));
		dao.setSearchAppName(text);
		load(0, dao);
	}

	/** Offers the installed games that have shared saves, and lists the saves of the one chosen. */
	private void byGame() {
		// Sends the installed packages of the memory cache, built by XmlPostUtil, to games.php.
		SultGameDao dao = new SultGameDao(null, new PostRequest(Constants.SAVEFILE_URL + "games.php"));
		dao.setRefresh(true);
		try {
			dao.setAppContent(XmlPostUtil.xmlPost(Session.getInstance().getmPackageMemCache(), false));
		} catch (Exception e) {
			e.printStackTrace();
			// If the post body cannot be built, no request is made.
			return;
		}
		dao.setListener(new SimpleHttpListener<Sultgame>() {
			@Override
			public void onComplete(int totalCount, List<Sultgame> items) {
				// Copied so the dialog's choices keep the list that was shown.
				final List<Sultgame> found = new ArrayList<Sultgame>(items);
				String[] names = new String[found.size()];
				for (int i = 0; i < names.length; i++) {
					names[i] = getString(R.string.savefile_game_count, found.get(i).getAppname(), found.get(i).getSavefilecount());
				}
				new AlertDialog.Builder(SaveFileActivity.this).setTitle(R.string.savefile_by_game)
						.setItems(names, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The chosen game's saves replace the shared page's list and are
								// paged like the others through shared[0].
								GameSaveDao category = new GameSaveDao(DaoAPI.CategoryAPI, pages[0],
										Constants.SAVEFILE_URL + "list.php");
								category.setPackageName(found.get(which).getPackagename());
								load(0, category);
							}
						}).show();
			}
		});
		dao.first();
	}

	/**
	 * Loads the first page of shared saves from dao into page 0 or 1, as the server answers now;
	 * scrolling loads more.
	 */
	private void load(final int page, GameSaveDao dao) {
		// Replacing the dao here makes More page the newest list, not an earlier search.
		shared[page] = dao;
		dao.setNeedClear(false);
		dao.setRefresh(true);
		dao.setListener(new SimpleHttpListener<SaveFile>() {
			@Override
			public void onComplete(int totalCount, List<SaveFile> items) {
				adapters[page].setList(new ArrayList<SaveFile>(items));
			}
		});
		DataLayoutUtil.initHttpDataLayout(pages[page], dao);
		// The old rows are dropped before the first page arrives.
		adapters[page].setList(null);
		dao.first();
	}

	private ListView list(int page) {
		return (ListView) pages[page].findViewById(R.id.mzw_data_content);
	}

	/** Loads the next page of a list of shared saves when its end shows. */
	private class More implements AbsListView.OnScrollListener {

		private final int page;

		More(int page) {
			this.page = page;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Fires when the last row is visible: a first row of 5 plus 10 visible reaches a total
			// of 15. A total of 0 never asks, so an empty list does not page.
			if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
				shared[page].next();
			}
		}
	}

	/** Hears of the local save files of a page, or of an import (page -1). */
	private class Local implements AsyncListener2<SaveFile> {

		private final int page;

		Local(int page) {
			this.page = page;
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(List<SaveFile> t) {
			// Page -1 is an import: it has no adapter of its own, so the use page is shown to list
			// it.
			if (page < 0) {
				Toast.makeText(SaveFileActivity.this, R.string.savefile_imported, Toast.LENGTH_SHORT).show();
				show(PageEnum.use.ordinal());
			} else {
				// The rows have changed, so old checks by position no longer fit.
				adapters[page].clearCheck();
				adapters[page].setList(t);
				// A game has saves while a backup of it is left, also after a delete.
				for (PackageItem item : games.getItems()) {
					// The flag is reset, then set by any save of the same package, so a game whose
					// last backup was deleted turns back to no saves.
					item.setHasDataPackage(false);
					for (SaveFile sf : t) {
						item.setHasDataPackage(item.isHasDataPackage() || sf.getPackageName().equals(item.getPackageName()));
					}
				}
				gameAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onFailure(AsyncBeanInfo infoBean) {
			Toast.makeText(SaveFileActivity.this, infoBean.strMsg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
		}
	}

	/** The installed games, each with whether it has save files. */
	private class GameAdapter extends ArrayListAdapter<PackageItem> {

		GameAdapter() {
			super(SaveFileActivity.this);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row; new rows use the platform's two-line item layout.
			if (convertView == null) {
				convertView = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
			}
			((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getAppName());
			((TextView) convertView.findViewById(android.R.id.text2)).setText(getItem(position).isHasDataPackage()
					? R.string.savefile_game_has_saves : R.string.savefile_game_no_saves);
			return convertView;
		}
	}
}
