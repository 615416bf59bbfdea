package com.jaldara.lib.installer.gpk.domain;

import android.graphics.Bitmap;

/**
 * What a package file says about the app it holds.
 */
public class Mainifest {

	private final String appName;

	private final Bitmap icon;

	private final long appSize;

	private final String versionName;

	private final String packageName;

	/**
	 * Every field is final, so the manifest cannot change once built.
	 */
	public Mainifest(String appName, Bitmap icon, long appSize, String versionName, String packageName) {
		this.appName = appName;
		this.icon = icon;
		this.appSize = appSize;
		this.versionName = versionName;
		this.packageName = packageName;
	}

	public String getAppName() {
		return appName;
	}

	public Bitmap getIcon() {
		return icon;
	}

	/** The package file's size in bytes. */
	public long getAppSize() {
		return appSize;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getPackageName() {
		return packageName;
	}
}
