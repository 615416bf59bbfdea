package com.jaldara.gamehelper.installer.scan.packscan;

import android.content.Context;

import com.jaldara.gamehelper.installer.bean.InstallPackScanBean;

/**
 * Keeps the result of the last package scan.
 */
public interface ScanCacheManager
{
	/**
	 * Takes the bean whose package list is to be kept.
	 */
	public void setScanCache(InstallPackScanBean bean);

	/** The kept result, or null. */
	public InstallPackScanBean getScanCache(Context context);
}
