/*
 * Holds the progress and results of a package scan. It keeps counters, the file and package
 * currently being scanned, size totals for installed and uninstalled packages, a filter list, the
 * scan paths and the set of packages found. All of it is exposed through plain getters and
 * setters.
 */
package com.jaldara.gamehelper.installer.bean;

import android.content.Context;

import com.jaldara.gamehelper.installer.domain.InstallPackage;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * 扫描bean
 * 
 */
public class InstallPackScanBean implements Serializable {

	/**
	 * Fixed serial version, so serialized beans stay readable while the fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 扫描到的包的数量
	 */
	private int count;

	/**
	 * 上下文
	 */
	private transient Context context;
	
	/**
	 * 当前扫描的APK文件
	 */
	private String currentFile;

	/**
	 * 当前扫描的APP包
	 */
	private InstallPackage currentPackage;

	/**
	 * 扫描到的文件数量
	 */
	private int fileCount;

	/**
	 * 已经扫描的应用文件数量
	 */
	private int currentFileCount;

	/**
	 * 过滤器
	 */
	private List<String> filter;

	/**
	 * 已安装应用的总大小
	 */
	private long installedPackSize;

	/**
	 * 未安装应用的总大小
	 */
	private long uninstalledPackSize;

	/**
	 * 扫描时间
	 */
	private long scanTime;

	private List<String> scanPaths;

	private boolean isCache;

	/**
	 * As a set, it holds only one entry for InstallPackage objects that are equal to each other.
	 */
	private Set<InstallPackage> packageList;

	public int getFileCount() {
		return fileCount;
	}

	public void setFileCount(int fileCount) {
		this.fileCount = fileCount;
	}

	public int getCurrentFileCount() {
		return currentFileCount;
	}

	public void setCurrentFileCount(int currentFileCount) {
		this.currentFileCount = currentFileCount;
	}

	public long getInstalledPackSize() {
		return installedPackSize;
	}

	public void setInstalledPackSize(long installedPackSize) {
		this.installedPackSize = installedPackSize;
	}

	public long getUninstalledPackSize() {
		return uninstalledPackSize;
	}

	public void setUninstalledPackSize(long uninstalledPackSize) {
		this.uninstalledPackSize = uninstalledPackSize;
	}

	public boolean isCache() {
		return isCache;
	}

	public void setCache(boolean isCache) {
		this.isCache = isCache;
	}

	public InstallPackage getCurrentPackage() {
		return currentPackage;
	}

	public void setCurrentPackage(InstallPackage currentPackage) {
		this.currentPackage = currentPackage;
	}

	/**
	 * The context is transient, so this returns null on a bean that has been deserialized until
	 * setContext is called again.
	 */
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public long getScanTime() {
		return scanTime;
	}

	public void setScanTime(long scanTime) {
		this.scanTime = scanTime;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getCurrentFile() {
		return currentFile;
	}

	public void setCurrentFile(String currentFile) {
		this.currentFile = currentFile;
	}

	public Set<InstallPackage> getPackageList() {
		return packageList;
	}

	public void setPackageList(Set<InstallPackage> packageList) {
		// Stores the set passed in, so later changes to that set show up here.
		this.packageList = packageList;
	}

	public List<String> getFilter() {
		return filter;
	}

	public void setFilter(List<String> filter) {
		this.filter = filter;
	}

	public List<String> getScanPaths() {
		return scanPaths;
	}

	public void setScanPaths(List<String> scanPaths) {
		this.scanPaths = scanPaths;
	}

}
