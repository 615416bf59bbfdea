/*
 * Shows a two-page installer screen, or installs one package file handed in by another app.
 * onCreate picks the mode from the launching intent's data. In scan mode, initList builds the two
 * adapters and list pages, initView and initFooterView build the pager, title bar, sort menu and
 * batch footers, then startScaner fills the adapters from a background scanner and a package-added
 * receiver keeps them current. In external mode, ParseGpk reads the file's manifest off the UI
 * thread and opens a single-install dialog. Both modes share simpleDialog; onStop saves the scan
 * lists to a cache only in scan mode.
 */
package com.jaldara.gamehelper.installer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.jaldara.gamehelper.installer.adapter.ListEnum;
import com.jaldara.gamehelper.installer.adapter.SortBaseAdapter;
import com.jaldara.gamehelper.installer.adapter.ViewPageAdapter;
import com.jaldara.gamehelper.installer.bean.InstallPackScanBean;
import com.jaldara.gamehelper.installer.domain.InstallPackage;
import com.jaldara.gamehelper.installer.domain.Nop;
import com.jaldara.gamehelper.installer.scan.PackScanListener;
import com.jaldara.gamehelper.installer.scan.packscan.FastPackScaner;
import com.jaldara.gamehelper.installer.scan.packscan.ScanCacheManager;
import com.jaldara.gamehelper.installer.scan.packscan.ScanCacheManagerImpl;
import com.jaldara.gamehelper.uninstall.ListControler;
import com.jaldara.gamehelper.uninstall.NotifyCallBackActivity;
import com.jaldara.gamehelper.utils.UmengEvents;
import com.jaldara.gamehelper.widget.InstallSortMenu;
import com.jaldara.gamehelper.widget.RemakeTileteViewPager;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.installer.gpk.domain.Mainifest;
import com.jaldara.lib.manager.DownloadStatus;
import com.jaldara.lib.manager.InstallManagerImpl;
import com.jaldara.lib.manager.ManagerBean;
import com.jaldara.lib.utils.PreferencesUtils;
import com.jaldara.lib.utils.RootUtils;
import com.jaldara.lib.utils.core.security.Base;
import com.jaldara.lib.view.annotation.ViewInjectable;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.umeng.analytics.MobclickAgent;
import com.xoxogame.installer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * 
 * 安装界面 包含两个分页,一个显示已安装，一个显示未安装 每个分页包含有两个功能 分别是 应用安装，应用删除 还有一个排序菜单
 * 
 */

public class InstallActivity extends NotifyCallBackActivity implements
		ViewInjectable, View.OnClickListener {

	/**
	 * Pager pages in display order: index 0 is the not-installed list, index 1 the installed list.
	 */
	private List<View> list;

	private String[] second_title_strs;

	private LayoutInflater inflater;

	private ViewGroup content;

	private RemakeTileteViewPager remakePager;

	private TextView listTitle;

	private View foot_left;

	/**
	 * Static, so it outlives this screen for the rest of the process; it becomes true once any
	 * scan completes and then feeds the choice in startScaner of whether to run the scanner's
	 * first pass.
	 */
	private static boolean needCache = false;

	private List<InstallPackage> installList;

	private List<InstallPackage> uninstallList;

	private InstallSortMenu menu_dialog;

	private InstallDialog simpleDialog;

	private SortBaseAdapter installedSortAdapter;

	private SortBaseAdapter uninstallSortAdapter;

	private ListControler listControler;

	private InstallManagerImpl installManager;

	private View foot_right;

	private Button batchBtn;

	private ScanCacheManager cacheManager;

	ManagerBean bean;

	private ViewGroup install_menu;

	private ListView installedListView;

	private View installedNone;

	private ListView uninstallListView;

	private View uninstallNone;

	private BroadcastReceiver receiver;

	/**
	 * Data string of the launching intent; null selects scan mode and non-null the
	 * external-install mode, and later code branches on it again.
	 */
	private String pathUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// simpleDialog is created before the mode branch because both modes use it, and onStop
		// dismisses it unconditionally.
		setContentView(R.layout.mzw_installer_main);

		simpleDialog = new InstallDialog(InstallActivity.this,
				R.layout.mzw_installer_dialog_simple,
				new DialogButtonCallBackImpl());

		pathUri = getIntent().getDataString();
		if (pathUri == null) {

			second_title_strs = new String[] {
					getResources().getString(R.string.mzw_install_not_install),
					getResources().getString(R.string.mzw_install_install) };

			inflater = LayoutInflater.from(this);

			content = (ViewGroup) findViewById(R.id.mzw_installer_content);
			list = new ArrayList<View>();
			installList = new ArrayList<InstallPackage>();
			uninstallList = new ArrayList<InstallPackage>();

			cacheManager = new ScanCacheManagerImpl();

			// Order matters: initList creates the adapters and page views that initView passes to
			// the pager and sort menu; startScaner needs listControler from initList and listTitle
			// from initView.
			initList(); // 初始化本地资源
			initView(); // 初始化界面
			startScaner(); // 开启扫描线程

			// Registered only in scan mode, so receiver stays null otherwise and
			// unRegisterReceiver skips it.
			registerReceiver();

		} else {// 外部安装
			String savePath = getIntent().getData().getPath();

			GameItem item = new GameItem();
			item.setSavePath(savePath);
			// nextInt(10000) gives an id from 0 to 9999 for this one-off item.
			item.setAppid(new Random().nextInt(10000));

			installManager = InstallManagerImpl.getInstance(this);

			bean = new ManagerBean(1, DownloadStatus.NULL, item);
			ParseGpk parseGpk = new ParseGpk();
			// Parsing runs in doInBackground on a worker thread; the dialog is built later in
			// onPostExecute on the UI thread.
			parseGpk.execute(bean);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts the analytics session for both the Umeng and Baidu SDKs; onPause ends it, so the
		// two calls stay paired.
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	public View findView(int id) {
		return findViewById(id);
	}

	public void initView() {

		install_menu = (ViewGroup) findViewById(R.id.mzw_install_menu);

		remakePager = new RemakeTileteViewPager(this);

		ViewPager viewPager = new ViewPager(this);

		// Titles come from second_title_strs, which lists the not-installed title first to match
		// page order in list.
		remakePager.setTitleContent(second_title_strs);

		remakePager.setTitleVerticalDevideView(R.layout.mzw_installer_devide);

		// Must run before the adapter is set, since the footers are inflated here and later shown
		// by the batch button.
		initFooterView();

		ViewPageAdapter adapter = new ViewPageAdapter(list);

		remakePager.setViewPagerAdapter(adapter);

		remakePager.setViewPagerContent(viewPager);

		listTitle = (TextView) inflater.inflate(
				R.layout.mzw_installer_title_tag, null);

		listTitle.setSingleLine(true);

		// listTitle is the extra header line that shows the file being scanned and later the
		// per-page count and size.
		remakePager.setAnotherView(listTitle);

		remakePager.setTitleHeight((int) getResources().getDimension(
				R.dimen.mzw_installer_title_size));

		remakePager.initView();

		content.addView(remakePager);

		TextView title_view = (TextView) findViewById(R.id.mzw_title_text);
		title_view.setText(getString(R.string.mzw_installer_gameinstall));
		title_view.setOnClickListener(this);

		batchBtn = (Button) findViewById(R.id.mzw_title_batch_btn);
		batchBtn.setOnClickListener(this);

		Button btn = (Button) findViewById(R.id.mzw_title_sort_btn);
		btn.setOnClickListener(this);

		Button backBtn = (Button) findViewById(R.id.mzw_title_backbtn);
		backBtn.setOnClickListener(this);

		// Both adapters already exist because initList ran first; the sort menu reorders them when
		// an option is picked.
		menu_dialog = new InstallSortMenu(this, install_menu,
				uninstallSortAdapter, installedSortAdapter);
		menu_dialog.initMenuView();

		remakePager.setMenuView(menu_dialog);
		remakePager.setBatchBtn(batchBtn);
	}

	/**
	 * 显示底部
	 * 
	 * @param view
	 */
	private void showFooterView(View view) {
		// Attaches the batch-action footer below the pager; onClick tracks whether one is shown
		// through isFooterViewShown.
		remakePager.setFooterView(view);
	}

	/**
	 * 移除底部
	 * 
	 * @param view
	 */
	private void dismissFooterView(View view) {
		remakePager.removeFooterView(view);
	}

	/**
	 * 启动本地应用扫描线程
	 */
	public void startScaner() {

		FastPackScaner fastScaner = new FastPackScaner();

		fastScaner.setContext(this);

		// The scanner calls these methods off the UI thread, so each one posts its view work with
		// runOnUiThread.
		fastScaner.registeListener(new PackScanListener() {
			@Override
			public void onScaning(final InstallPackScanBean bean) {
				super.onScaning(bean);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Shows the path currently being scanned as live progress in the header
						// line.
						listTitle.setText(bean.getCurrentFile());
					}
				});

			}

			@Override
			public synchronized void onScanedOne(final Nop nop) {
				super.onScanedOne(nop);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						InstallPackage installPackage = (InstallPackage) nop;
						// Install type 1 goes to the installed list and 2 to the not-installed
						// list; any other value is dropped. The contains check keeps a package
						// reported twice from being added twice, using InstallPackage equality.
						if (installPackage.getInstallType() == 1) {
							if (!installedSortAdapter.getDataList().contains(
									installPackage)) {
								installedSortAdapter.addForScan(installPackage);
							}
						} else if (installPackage.getInstallType() == 2) {
							if (!uninstallSortAdapter.getDataList().contains(
									installPackage)) {
								uninstallSortAdapter.addForScan(installPackage);
							}
						}
					}

				});
			}

			@Override
			public void onScanComplte(final InstallPackScanBean bean) {
				super.onScanComplte(bean);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						// Replaces the scan-progress text with each page's item count and total
						// size.
						refershTitleView();

						installedSortAdapter.notifyDataSetChanged();
						uninstallSortAdapter.notifyDataSetChanged();

						Toast.makeText(InstallActivity.this,
								R.string.mzw_scan_over, Toast.LENGTH_SHORT)
								.show();
						needCache = true;

						// An empty page swaps its list for the none view, which the adapters also
						// receive through setNoneView.
						if (installedSortAdapter.getDataList().size() == 0) {
							installedListView.setVisibility(View.GONE);
							installedNone.setVisibility(View.VISIBLE);
						}

						if (uninstallSortAdapter.getDataList().size() == 0) {
							uninstallListView.setVisibility(View.GONE);
							uninstallNone.setVisibility(View.VISIBLE);
						}
						// Applies the sort rule saved under menu_key, default 1. For example, a
						// stored 3 sorts both lists by size, and a value outside 1 to 4 leaves the
						// scan order as it is. Rule 4 sorts by size first and then by name.
						int sortRule = PreferencesUtils.loadPrefInt(
								InstallActivity.this, "menu_key", 1);
						switch (sortRule) {
						case 1: // label
							installedSortAdapter.sortForCategory();
							uninstallSortAdapter.sortForCategory();
							break;
						case 2: // date
							installedSortAdapter.sortForTime();
							uninstallSortAdapter.sortForTime();
							break;
						case 3: // size
							installedSortAdapter.sortForSize();
							uninstallSortAdapter.sortForSize();
							break;
						case 4:// name
							installedSortAdapter.sortForSize();
							uninstallSortAdapter.sortForSize();
							installedSortAdapter.sortForName();
							uninstallSortAdapter.sortForName();
							break;
						}
					}
				});
			}

		});

		// The scanner's first pass runs unless the list controller reports a cache time and a scan
		// has already completed in this process; start runs in every case.
		if (listControler.isCacheLastModifyTime() && needCache) {
		} else {
			fastScaner.first();
		}
		fastScaner.start(); // 然后扫描本地剩余文件
	}

	/**
	 * 初始化本地应用列表
	 */
	public void initList() {

		// Each adapter owns its list (installList or uninstallList) and shares simpleDialog for
		// per-item actions; the last argument is passed as null.
		installedSortAdapter = new SortBaseAdapter(this, simpleDialog,
				installList, menu_dialog, ListEnum.install, null);

		uninstallSortAdapter = new SortBaseAdapter(this, simpleDialog,
				uninstallList, menu_dialog, ListEnum.uninstall, null);

		// listControler wraps both adapters, and later code routes installs and batch removals
		// through it instead of touching the adapters directly.
		listControler = new ListControler(this, installedSortAdapter, uninstallSortAdapter);

		View installView = inflater.inflate(
				R.layout.mzw_installer_content_viewpager, null);
		View uninstallView = inflater.inflate(
				R.layout.mzw_installer_content_viewpager, null);

		installedListView = (ListView) installView

		.findViewById(R.id.mzw_listview);

		installedNone = installView.findViewById(R.id.mzw_none);

		// The adapter is also the scroll listener and keeps references to its list and none view,
		// so it can manage them itself.
		installedListView.setAdapter(installedSortAdapter);

		installedListView.setOnScrollListener(installedSortAdapter);

		installedSortAdapter.setListView(installedListView);
		
		installedSortAdapter.setNoneView(installedNone);

		uninstallListView = (ListView) uninstallView
				.findViewById(R.id.mzw_listview);

		uninstallNone = uninstallView.findViewById(R.id.mzw_none);

		uninstallListView.setAdapter(uninstallSortAdapter);

		uninstallListView.setOnScrollListener(uninstallSortAdapter);

		uninstallSortAdapter.setListView(uninstallListView);
		
		uninstallSortAdapter.setNoneView(uninstallNone);

		// Not-installed first, so it becomes page 0; footers, titles and delete handling all rely
		// on this order.
		list.add(uninstallView);
		list.add(installView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterReceiver();
		// The install manager outlives the screen, so it lets go of the screen's dialog.
		InstallManagerImpl.getInstance(this).unregisterListener(simpleDialog);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dismissed first so the dialog is not left attached while the screen is stopped.
		simpleDialog.dismiss();

		if (pathUri == null) {
			// 保存本地扫描数据至文件
			InstallPackScanBean bean = new InstallPackScanBean();
			bean.setContext(InstallActivity.this);
			List<InstallPackage> installList = installedSortAdapter
					.getDataList();
			List<InstallPackage> uninstallList = uninstallSortAdapter
					.getDataList();

			// A HashSet merges both lists and drops any package present in both, by InstallPackage
			// equality, before caching.
			Set<InstallPackage> set = new HashSet<InstallPackage>();
			set.addAll(installList);
			set.addAll(uninstallList);

			bean.setPackageList(set);
			
			cacheManager.setScanCache(bean);
			// Stores the modification time of scaned.ser in the cache directory under
			// cacheTimeKey; File.lastModified returns 0 when that file does not exist.
			PreferencesUtils.savePrefLong(InstallActivity.this, "cacheTimeKey",
					new File(getCacheDir() + "/scaned.ser").lastModified());
		}

	}

	public void initFooterView() {
		// Two copies of the same footer layout: foot_left serves page 0 (not installed) and
		// foot_right serves page 1 (installed).
		foot_left = inflater.inflate(R.layout.mzw_installer_foot, null);
		foot_right = inflater.inflate(R.layout.mzw_installer_foot, null);

		ViewGroup left_ins_btn = (ViewGroup) foot_left
				.findViewById(R.id.mzw_installer_foot_install_btn);

		ViewGroup left_del_btn = (ViewGroup) foot_left
				.findViewById(R.id.mzw_installer_foot_delete_btn);

		CheckBox left_checkbox = (CheckBox) foot_left
				.findViewById(R.id.mzw_installer_foot_checkbox);

		ViewGroup right_ins_btn = (ViewGroup) foot_right
				.findViewById(R.id.mzw_installer_foot_install_btn);

		ViewGroup right_del_btn = (ViewGroup) foot_right
				.findViewById(R.id.mzw_installer_foot_delete_btn);

		CheckBox right_checkbox = (CheckBox) foot_right
				.findViewById(R.id.mzw_installer_foot_checkbox);

		// Batch install buttons are hidden without root access, leaving only delete and
		// select-all.
		if (!RootUtils.haveRoot()) {
			left_ins_btn.setVisibility(View.GONE);
			right_ins_btn.setVisibility(View.GONE);
		}

		left_ins_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(InstallActivity.this,
						UmengEvents.EVENT_CLICK_GAMEINSTALL_BATCH_INSTALL);
				// Only items marked in check mode are taken; an empty selection shows a prompt
				// instead of opening the dialog.
				List<InstallPackage> list = uninstallSortAdapter
						.getBatchPositionByList();
				if (list.size() != 0) {
					simpleDialog.setDialogBatchInstallMode(list,
							InstallActivity.this);
				} else {
					Toast.makeText(InstallActivity.this,
							R.string.mzw_install_pick_pack, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		left_del_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(InstallActivity.this,
						UmengEvents.EVENT_CLICK_GAMEINSTALL_BATCH_UNINSTALL);
				List<InstallPackage> list = uninstallSortAdapter
						.getBatchPositionByList();
				if (list.size() != 0) {
					simpleDialog.setDialogBatchDeleteVerifyMode(list,
							new DeleteNotifyViewCallBackImpl());
				} else {
					Toast.makeText(InstallActivity.this,
							R.string.mzw_install_pick_pack, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		// Select-all sets the tag of every item in the page's list to the box state, then redraws
		// so the checkboxes follow.
		left_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				List<InstallPackage> list = uninstallSortAdapter.getDataList();
				Iterator<InstallPackage> i = list.iterator();
				while (i.hasNext()) {
					InstallPackage pack = i.next();
					if (isChecked) {
						pack.setTag(true);
					} else {
						pack.setTag(false);
					}
				}
				uninstallSortAdapter.notifyDataSetChanged();
			}
		});

		// Same as the left footer, but acts on the installed adapter for page 1.
		right_ins_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(InstallActivity.this,
						UmengEvents.EVENT_CLICK_GAMEINSTALL_BATCH_INSTALL);
				List<InstallPackage> list = installedSortAdapter
						.getBatchPositionByList();
				if (list.size() != 0) {
					simpleDialog.setDialogBatchInstallMode(list,
							InstallActivity.this);
				} else {
					Toast.makeText(InstallActivity.this,
							R.string.mzw_install_pick_pack, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		right_del_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(InstallActivity.this,
						UmengEvents.EVENT_CLICK_GAMEINSTALL_BATCH_UNINSTALL);
				List<InstallPackage> list = installedSortAdapter
						.getBatchPositionByList();
				if (list.size() != 0) {
					simpleDialog.setDialogBatchDeleteVerifyMode(list,
							new DeleteNotifyViewCallBackImpl());
				} else {
					Toast.makeText(InstallActivity.this,
							R.string.mzw_install_pick_pack, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		// Same select-all logic as the left checkbox, applied to the installed list.
		right_checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						List<InstallPackage> list = installedSortAdapter
								.getDataList();
						Iterator<InstallPackage> i = list.iterator();
						while (i.hasNext()) {
							InstallPackage pack = i.next();
							if (isChecked) {
								pack.setTag(true);
							} else {
								pack.setTag(false);
							}
						}
						installedSortAdapter.notifyDataSetChanged();
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Back and a tap on the title text both close the screen.
		switch (v.getId()) {
		case R.id.mzw_title_backbtn: {

			finish();
		}
			break;
		case R.id.mzw_title_batch_btn: {
			MobclickAgent.onEvent(this,
					UmengEvents.EVENT_CLICK_GAMEINSTALL_BATCH);
			// Toggles batch mode for the current page only: showing the footer turns on check mode
			// and relabels the button as cancel, and hiding it reverses both. Any open sort menu
			// is closed afterward.
			if (remakePager.isFooterViewShown()) {
				if (remakePager.getViewPager().getCurrentItem() == 0) {
					dismissFooterView(foot_left);
					uninstallSortAdapter.checkMode(false);
				} else {
					dismissFooterView(foot_right);
					installedSortAdapter.checkMode(false);
				}
				batchBtn.setText(getResources().getString(
						R.string.mzw_title_batch));
			} else {
				batchBtn.setText(getResources().getString(
						R.string.mzw_installer_dialog_cancel));
				if (remakePager.getViewPager().getCurrentItem() == 0) {
					showFooterView(foot_left);
					uninstallSortAdapter.checkMode(true);
				} else {
					showFooterView(foot_right);
					installedSortAdapter.checkMode(true);
				}
			}
			if (menu_dialog != null && menu_dialog.isShown())
				menu_dialog.dismiss();
		}
			break;
		case R.id.mzw_title_text: {

			finish();

		}
			break;
		case R.id.mzw_title_sort_btn: {
			MobclickAgent.onEvent(this,
					UmengEvents.EVENT_CLICK_GAMEINSTALL_SORT);
			// Created lazily if missing, so the sort button still works even if initView did not
			// set menu_dialog.
			if (menu_dialog == null) {
				menu_dialog = new InstallSortMenu(this, install_menu,
						uninstallSortAdapter, installedSortAdapter);
				menu_dialog.initMenuView();
				remakePager.setMenuView(menu_dialog);
			}
			// The same button both opens and closes the menu.
			if (menu_dialog.isShown())
				menu_dialog.dismiss();
			else
				menu_dialog.show();
		}
			break;
		}
	}

	@Override
	public void onNotify(InstallPackage pack, DialogContentType type) {
		// Only the three install-related dialog types update the lists; any other type is ignored.
		switch (type) {
		case installedContent:
		case singleInstallContent:
		case batckInstallContent: {
			try {
				PackageManager pm = getPackageManager(); 
				// getPackageInfo throws NameNotFoundException when the package is not installed;
				// the catch then leaves the lists unchanged, so only confirmed installs are moved.
				PackageInfo info=pm.getPackageInfo(pack.getPackageName(), 0);
				if(null !=info){
					listControler.installOne(pack);
					refershTitleView();
				}
			} catch (Exception e) {
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * 注册包变化广播接收器，当有程序安装是把数据更新到本地列表
	 */
	public void registerReceiver() {
		// The package scheme is required for ACTION_PACKAGE_ADDED broadcasts to match, since their
		// data is a package: URI.
		IntentFilter f = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		f.addDataScheme("package");
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
					String dataString = intent.getDataString();
					// Keeps the text after the first colon, so package:a.b.c becomes a.b.c.
					String packageName = dataString
							.substring(dataString.indexOf(":") + 1);
					listControler.installOne(packageName);
					refershTitleView();
				}
			}
		};
		registerReceiver(receiver, f);
	}

	public void unRegisterReceiver() {
		// Guards the external-install mode, where no receiver was registered and unregistering
		// would throw.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * 刷新头部数据
	 */
	public void refershTitleView() {
		// Each page's header is built from mzw_title_info with the item count, a four-space gap,
		// and the total byte size formatted into a short unit string by Formatter.formatFileSize.
		StringBuilder installTitleTag = new StringBuilder(getResources()
				.getString(
						R.string.mzw_title_info,
						String.valueOf(installedSortAdapter.getCount()),
						"    ",
						Formatter.formatFileSize(InstallActivity.this,
								installedSortAdapter.getTotleSize())));
		StringBuilder uninstallTitleTag = new StringBuilder(getResources()
				.getString(
						R.string.mzw_title_info,
						String.valueOf(uninstallSortAdapter.getCount()),
						"    ",
						Formatter.formatFileSize(InstallActivity.this,
								uninstallSortAdapter.getTotleSize())));
		// Array order matches page order: not-installed first, then installed.
		remakePager.notifyAnotherView(new String[] {
				uninstallTitleTag.toString(), installTitleTag.toString() });
	}

	public class DialogButtonCallBackImpl implements InstallDialog.DialogButtonCallBack {
		@Override
		public void onDialogBtnClick(View btn) {
			TextView view = (TextView) btn;
			// Acts only when the pressed button's text equals the delete label; the package to
			// remove is read from the button's tag.
			if (view.getText().equals(
					getString(R.string.mzw_installer_dialog_delete))) {
				InstallPackage pack = (InstallPackage) btn.getTag();

				// A file handed in from outside has no lists: the screen ends with the dialog.
				if (pathUri != null) {
					simpleDialog.dismiss();
					finish();
					return;
				}
				// Install type 1 removes from the installed adapter and any other type from the
				// not-installed adapter, with a matching analytics event.
				if (pack.getInstallType() == 1) {
					installedSortAdapter.removeOneItem(pack);
					MobclickAgent
							.onEvent(
									InstallActivity.this,
									UmengEvents.EVENT_CLICK_DIALOG_DELETE_INSTALLED);
				} else {
					uninstallSortAdapter.removeOneItem(pack);
					MobclickAgent
							.onEvent(
									InstallActivity.this,
									UmengEvents.EVENT_CLICK_DIALOG_DELETE_NOTINSTALL);
				}
				simpleDialog.dismiss();
				// Refreshed after removal so the header count and size match the remaining list.
				refershTitleView();
			}
		}
	}

	public class DeleteNotifyViewCallBackImpl implements
			InstallDialog.DeleteNotifyViewCallBack {

		@Override
		public void onNotifyView(List<File> fileList) {

			// The current page decides which adapter is searched and which removal call
			// listControler gets.
			int index = remakePager.getViewPager().getCurrentItem();

			List<InstallPackage> removePacks = new ArrayList<InstallPackage>();

			if (index == 0) {

				List<InstallPackage> list = uninstallSortAdapter.getDataList();
				Iterator<InstallPackage> it = list.iterator();
				while (it.hasNext()) {
					InstallPackage pck = it.next();
					Iterator<File> fi = fileList.iterator();
					while (fi.hasNext()) {
						File file = fi.next();
						// Items are matched to deleted files by comparing the saved path with each
						// file's absolute path as strings.
						if (pck.getSavePath().equals(file.getAbsolutePath())) {
							removePacks.add(pck);
						}
					}
				}
				// Matches are collected first and removed afterward, so the adapter's list is not
				// changed while it is being iterated.
				listControler.batchRemoveUninstallPck(removePacks);
			} else {

				List<InstallPackage> list = installedSortAdapter.getDataList();

				Iterator<InstallPackage> it = list.iterator();

				while (it.hasNext()) {
					InstallPackage pck = it.next();
					Iterator<File> fi = fileList.iterator();
					while (fi.hasNext()) {
						File file = fi.next();
						if (pck.getSavePath().equals(file.getAbsolutePath())) {
							removePacks.add(pck);
						}
					}
				}
				listControler.batchRemoveInstallPck(removePacks);
			}
			refershTitleView();
		}
	}

	@Override
	public Context getContext() {
		return this;
	}

	/**
	 * Background parse of the handed-in file into a Mainifest, then a single-install dialog for
	 * it.
	 */
	public class ParseGpk extends AsyncTask<ManagerBean, Void, Mainifest> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Mainifest doInBackground(ManagerBean... params) {

			// Reads the bean assigned in onCreate before this task starts; only the first
			// parameter is used.
			Mainifest manifest = installManager.parseGPK(params[0]);

			return manifest;
		}

		@Override
		protected void onPostExecute(Mainifest result) {
			super.onPostExecute(result);

			// A null manifest shows nothing, so the screen stays open without a dialog.
			if (result != null) {

				String appName = result.getAppName();
				Bitmap appIcon = result.getIcon();
				long appSize = result.getAppSize();
				String version = result.getVersionName();
				// Builds a line such as 12.34 MB | v1.0 from the formatted size and version name,
				// stored as the item's background text.
				String infomation = Formatter.formatFileSize(
						InstallActivity.this, appSize)
						+ " | v" + version;

				// The icon is turned into bytes by IoUtils.convertDrawable and then into a string
				// by Base.encode, so the item can carry it as its icon path.
				String strIcon = Base.encode(IoUtils
						.convertDrawable(new BitmapDrawable(appIcon)));

				GameItem item = (GameItem) bean.getItem();
				item.setIconpath(strIcon);
				item.setTitle(appName);
				item.setBackground(infomation);
				item.setPackagename(result.getPackageName());

				InstallPackage pack = new InstallPackage();
				pack.setName(appName);
				pack.setSize(appSize);
				// Type 1 marks an .apk and 2 a .gpk, as the scanner sets it.
				pack.setType(item.getSavePath().endsWith(".apk") ? 1 : 2);
				pack.setSavePath(item.getSavePath());

				pack.setVersionName(version);

				pack.setIcon(new BitmapDrawable(appIcon));

				// The notify callback passed here is empty, so install results from this dialog do
				// not update anything on this screen.
				simpleDialog.setDialogSingleInstallMode(pack,
						new InstallDialog.InstallNotifyCallBack() {

							@Override
							public void onNotify(InstallPackage pack,
									DialogContentType type) {
							}
						});

			}

		}

	}
}
