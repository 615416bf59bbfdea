package com.jaldara.lib.installer.newgpk;

import com.jaldara.lib.installer.gpk.domain.Mainifest;

/**
 * Events of one install, in order: onLoadAttributes, onPrepare, (for a .gpk) verifyComplete and
 * onProgress while its data files are copied, onInstallApk, then onLaunchSystemInstall when the
 * system installer takes over, and at the end onSuccess, onError or onCancel. All arrive on the
 * main thread.
 */
public interface NewInstallListener<T> {

	/** The package was read; packageName is the app's. */
	void onLoadAttributes(T bean, Mainifest mainifest, String packageName);

	/** The install starts; showInstall is true when it runs silently, without the system installer. */
	void onPrepare(Boolean showInstall, T bean);

	/** The .gpk archive is whole; copying its data follows. */
	void verifyComplete(T bean);

	/**
	 * Data copied: proLen of totalPrgressLen bytes in all, currentLen of totalCurrentLen bytes of
	 * the current file. The bean holds the same totals as previous progress and length.
	 */
	void onProgress(Long proLen, Long totalPrgressLen, Long currentLen, Long totalCurrentLen, T bean);

	/** The APK install step starts. */
	void onInstallApk(T bean);

	/** The system installer was started; success comes when the package is added. */
	void onLaunchSystemInstall(T bean);

	/** Asked when a silent install failed: true to hand the APK to the system installer instead. */
	boolean continueProcess();

	/**
	 * Ends the install. showInstall has the meaning it had in onPrepare.
	 */
	void onSuccess(T bean, Boolean showInstall);

	/**
	 * 1001 file not found, 1002 APK damaged, 1003 data damaged, 1006 other failure, 1007 no SD
	 * card, 1009 not enough space, 1013 binding the data to the SD card failed.
	 */
	void onError(Integer errorCode, Throwable t, T bean);

	/** Follows a stop of the running install. */
	void onCancel(T bean);

	/** The set of running installs changed. */
	void notifyData();
}
