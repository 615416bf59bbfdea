package com.jaldara.lib.manager.listener;

import com.jaldara.lib.manager.ManagerBean;

/**
 * Download events, delivered on the main thread to every registered listener.
 */
public interface DownloadWraperListener {

	void onUrlLoaded(ManagerBean bean);

	/**
	 * vcode is a StringBuilder, so a listener may fill it in for the caller to read.
	 */
	void onVCodeCall(String callback, StringBuilder vcode);

	/** errorCode -6000: the checker refused the download and status is the CheckErrorStatus ordinal. */
	void onError(long downloadVersion, int errorCode, int status, ManagerBean bean);

	void onProgress(ManagerBean bean, long progress, long max, String million, String percent);

	void onDriveChanged(ManagerBean bean);

	/** status is the DownloadStatus ordinal. */
	void onChangeStatus(int status, ManagerBean bean);

	void onDataChanged();
}
