package com.jaldara.gamehelper.uninstall;

import android.content.Context;

import com.jaldara.gamehelper.installer.adapter.SortBaseAdapter;
import com.jaldara.gamehelper.installer.domain.InstallPackage;
import com.jaldara.lib.utils.PreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the installed and not-installed lists of the installer in step.
 */
public class ListControler {

	private Context context;

	private SortBaseAdapter installed;

	private SortBaseAdapter notInstalled;

	public ListControler(Context context, SortBaseAdapter installed, SortBaseAdapter notInstalled) {
		this.context = context;
		this.installed = installed;
		this.notInstalled = notInstalled;
	}

	/**
	 * True when the scan cache file is the one the last scan wrote: its modified time is the one
	 * saved under "cacheTimeKey".
	 */
	public boolean isCacheLastModifyTime() {
		// Both sides must be non-zero to match. File.lastModified returns 0 for a missing file,
		// and 0 is the default when nothing is saved.
		long saved = PreferencesUtils.loadPrefLong(context, "cacheTimeKey", 0);
		return saved != 0 && saved == new File(context.getCacheDir() + "/scaned.ser").lastModified();
	}

	/** Moves the package to the installed list. */
	public void installOne(InstallPackage pack) {
		notInstalled.removeOneItem(pack);
		pack.setInstallType(1);
		// A package moved twice is added to the installed list only once.
		if (!installed.getDataList().contains(pack)) {
			installed.addForScan(pack);
		}
	}

	/** Moves every not-installed package file of the app to the installed list. */
	public void installOne(String packageName) {
		// Matches are gathered first, because installOne removes them from the same list; removing
		// while iterating that list would fail.
		List<InstallPackage> packs = new ArrayList<InstallPackage>();
		for (Object pack : notInstalled.getDataList()) {
			if (packageName.equals(((InstallPackage) pack).getPackageName())) {
				packs.add((InstallPackage) pack);
			}
		}
		for (InstallPackage pack : packs) {
			installOne(pack);
		}
	}

	public void batchRemoveUninstallPck(List<InstallPackage> packs) {
		// The packages are copied into a list of Object, the type removeItems takes.
		notInstalled.removeItems(new ArrayList<Object>(packs));
	}

	public void batchRemoveInstallPck(List<InstallPackage> packs) {
		installed.removeItems(new ArrayList<Object>(packs));
	}
}
