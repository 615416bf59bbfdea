/*
 * Holds one installed app's name, version, size, backup state and install location, all filled
 * through setters. compareTo gives the ordering used when a list of items is sorted.
 */
package com.jaldara.lib.datainterface.domain;

/**
 * An installed app as the save-file screen lists it; sorted by app name.
 */
public class PackageItem implements Comparable<PackageItem> {

	private String packageName;

	private String appName;

	private int versionCode;

	private String versionName;

	private long size;

	private boolean hasDataPackage;

	private long operateTime;

	/** 0 internal, 1 external storage. */
	private int installLocation;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	/** A save-file backup exists for the package. */
	public boolean isHasDataPackage() {
		return hasDataPackage;
	}

	public void setHasDataPackage(boolean hasDataPackage) {
		this.hasDataPackage = hasDataPackage;
	}

	/** Time of the package's backup. */
	public long getOperateTime() {
		return operateTime;
	}

	public void setOperateTime(long operateTime) {
		this.operateTime = operateTime;
	}

	public void setInstallLocation(int installLocation) {
		this.installLocation = installLocation;
	}

	@Override
	public int compareTo(PackageItem another) {
		// String.valueOf turns a null name into the text "null", so compareTo does not throw. For
		// example, "apple" sorts before a nameless item and "Zoo" after it, since case is ignored.
		return String.valueOf(appName).compareToIgnoreCase(String.valueOf(another.appName));
	}
}
