/*
 * Loads the installed non-system apps, other than this one, into a synchronized list of
 * PackageItem for a list adapter, and moves a DataView and an ItemLoadListener through loading,
 * content and error states. first() starts an AsyncTask that copies items from the PackageMemCache
 * held by Session once its static isLoaded flag is set. Otherwise it scans the PackageManager,
 * matches each app against backed-up save files from the DAO, and fills that cache. removeItem
 * searches off the main thread and removes on the UI thread. setListener must be called before
 * first(), as the task calls the listener without a null check.
 */
package com.jaldara.gamehelper.savefile;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.BaseAdapter;

import com.jaldara.lib.datainterface.dao.ItemDao;
import com.jaldara.lib.datainterface.domain.PackageItem;
import com.jaldara.lib.savefile.domain.SaveFile;
import com.jaldara.lib.utils.GeneralUtils;
import com.jaldara.lib.view.common.DataView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PackageItemDao implements ItemDao<PackageItem> {

	private List<PackageItem> items = new ArrayList<PackageItem>();

	private BaseAdapter adapter;

	private DataView dataView;

	private Activity context;

	/**
	 * True while a load task runs; first() starts no task while it is set, and task completion,
	 * cancel, clear() and first(true) reset it.
	 */
	private AtomicBoolean isLoading;

	private ItemLoadListener listener;

	public PackageItemDao(DataView dataView, Activity context) {
		this.dataView = dataView;
		this.context = context;
		// Wrapping lets the background load add items while the UI thread reads or clears the
		// list.
		items = Collections.synchronizedList(items);
		isLoading = new AtomicBoolean(false);
	}

	public void setListener(ItemLoadListener listener) {
		this.listener = listener;
	}

	/**
	 * Searches on a new thread for the first item whose package name matches; if none matches,
	 * nothing changes.
	 */
	public void removeItem(final String packageName) {
		new Thread() {

			public void run() {
				try {
					PackageItem deleteItem = null;
					// A synchronized list is iterated through a copy, so a concurrent add or remove
					// cannot throw here.
					for (PackageItem item : new ArrayList<PackageItem>(items)) {
						if (item.getPackageName().equals(packageName)) {
							deleteItem = item;
							break;
						}
					}
					if (deleteItem != null) {
						removeInMainThread(deleteItem);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}

			};
		}.start();
	}

	private void removeInMainThread(final PackageItem item) {
		// Removal runs on the UI thread together with notifyDataSetChanged, so the adapter is told
		// right after the list changes.
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					items.remove(item);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Returns null when the icon cannot be loaded, for example for a package that is no longer
	 * installed, because any failure is caught.
	 */
	public Drawable getIcon(PackageItem item) {
		Drawable drawable = null;
		try {
			drawable = context.getPackageManager().getApplicationIcon(item.getPackageName());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return drawable;
	}

	public int getCategoryCount() {
		return items.size();
	}

	@Override
	public synchronized void first() {
		if (!isLoading.get()) {
			new PackagetLoadTask().execute();
		}
	}

	@Override
	public void first(boolean isSet) {
		if (isSet) {
			isLoading.set(false);
		}
		first();
	}

	@Override
	public boolean isLoadCount() {
		return false;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public void next() {

	}

	@Override
	public void next(boolean isSet) {

	}

	@Override
	public PackageItem getItem(int location) {
		return items.get(location);
	}

	@Override
	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void clear() {
		items.clear();
		isLoading.set(false);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private final class PackagetLoadTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onCancelled() {
			isLoading.set(false);
		}

		@Override
		protected void onPostExecute(Integer result) {
			try {
				if (result == 1) {
					listener.onLoaded();
					if(dataView != null)
						dataView.showContentView();
				} else {
					listener.onError();
					if(dataView != null)
						dataView.showErrorView();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				isLoading.set(false);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		protected void onPreExecute() {
			try {
				listener.onPepare();
				isLoading.set(true);
				items.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if(dataView != null)
					dataView.showLoadingView();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				isLoading.set(true);
				// After one scan has completed, every later load copies the cached items instead
				// of querying the PackageManager again.
				if (PackageMemCache.isLoaded.get()) {
					for (String key : Session.getInstance().getmPackageMemCache().keys()) {
						items.add(Session.getInstance().getmPackageMemCache().get(key));
					}
					Collections.sort(items);
					return 1;
				} else {
					PackageManager pm = context.getPackageManager();
					List<PackageInfo> infos = pm.getInstalledPackages(0);
					boolean isFirst = false;
					// Backups are read once here and then matched against every app in
					// initPackageItem.
					List<SaveFile> mList = ControllerFactory.getInstance().getSaveFileDao().queryAllBackup(isFirst);
					for (PackageInfo info : infos) {
						// Each app gets its own try, so one bad package only drops that entry.
						try {
							// FLAG_SYSTEM has the value 1, so this comparison skips system apps.
							if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
								continue;
							}
							if (info.applicationInfo.packageName.equals(context.getPackageName())) {
								continue;
							}
							//初始化应用程序信息
							PackageItem item = initPackageItem(pm, info, mList);
							if (item != null) {
								items.add(item);
								Session.getInstance().getmPackageMemCache().put(item.getPackageName(), item);
							}

						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
					Collections.sort(items);
					// Set only after the full scan, so a scan that throws leaves the flag false
					// and the next load scans again.
					PackageMemCache.isLoaded.set(true);
					return 1;
				}
			} catch (Throwable e) {
				e.printStackTrace();
				return 3;
			}
		}

	}

	@Override
	public void setPageSize(int size) {

	}

	@Override
	public void setCurrentPage(int page) {

	}

	@Override
	public int getTotalCount() {
		return 0;
	}

	@Override
	public void setUrl(String url) {

	}

	/**
	 * Builds one row with the label, versions, APK size, backup state and install location. Backup
	 * fields are filled only while external storage is mounted; with several matching backups, the
	 * last one in mList sets the time.
	 */
	private PackageItem initPackageItem(PackageManager pm, PackageInfo info, List<SaveFile> mList) {
		PackageItem item = new PackageItem();
		item.setAppName(info.applicationInfo.loadLabel(pm).toString());
		item.setPackageName(info.packageName);
		item.setVersionCode(info.versionCode);
		item.setVersionName(info.versionName);
		File file = new File(info.applicationInfo.sourceDir);
		item.setSize(file.length());
		if (GeneralUtils.isSDCardMouted()) {
			String sdpath = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/android/";
			String exPath = sdpath + "data/" + item.getPackageName();
			String exObbPath = sdpath + "obb/" + item.getPackageName();
			File dir = new File(exPath);
			File obbdir = new File(exObbPath);
			if (dir.exists() || obbdir.exists()) {
				item.setSize(item.getSize() * 100);
			}
			for (SaveFile sf : mList) {
				if (sf.getPackageName().equals(item.getPackageName())) {
					item.setHasDataPackage(true);
					item.setOperateTime(sf.getDateTimeMillis());
				}
			}
		}
		// 这里判断安装位置
		int locationFlag = this.getInstallLocationFlag();
		int flags = info.applicationInfo.flags;
		// Location 1 means the flags contain the external-storage flag; 0 covers internal installs
		// and the case where that flag could not be read.
		if (locationFlag == -1) {
			item.setInstallLocation(0);
		} else if ((flags & locationFlag) != 0) {
			item.setInstallLocation(1);
		} else {
			item.setInstallLocation(0);
		}

		return item;

	}

	/**
	 * Sums file lengths under f recursively; it throws NullPointerException when listFiles()
	 * returns null, for example when f is not a directory.
	 */
	public long getFileSize(File f) throws Exception {
		long size = 0;
		File flist[] = f.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFileSize(flist[i]);
			} else {
				size = size + flist[i].length();
			}
		}
		return size;
	}

	public List<PackageItem> getItems() {
		return items;
	}

	@Override
	public void setCachetime(long cachetime) {

	}

	@Override
	public void setRefresh(boolean refresh) {

	}

	@Override
	public boolean isLoading() {
		return false;
	}

	/**
	 * Reads ApplicationInfo.FLAG_EXTERNAL_STORAGE by reflection and returns -1 if the field is
	 * missing or cannot be read.
	 */
	private int getInstallLocationFlag() {
		int flag = -1;
		try {
			Field field = ApplicationInfo.class.getField("FLAG_EXTERNAL_STORAGE");
			flag = field.getInt(null);
		} catch (Throwable e) {
			e.printStackTrace();
			flag = -1;
		}
		return flag;
	}

	/**
	 * Called from the load task's pre and post steps: onPepare before loading, then either
	 * onLoaded or onError.
	 */
	public static interface ItemLoadListener {
		public void onLoaded();

		public void onPepare();

		public void onError();
	}
}
