package com.jaldara.lib.datainterface.domain;

/**
 * An item the download manager can fetch. The manager reads the address from {@link #getURL()},
 * tells items apart by {@link #getDownloadKey()} and stores the local file through
 * {@link #setSavePath(String)}.
 */
public interface Downloadable {

	String getSavePath();

	/**
	 * The manager sets the local file path here.
	 */
	void setSavePath(String path);

	String getURL();

	/**
	 * Two items with the same key are treated as one download.
	 */
	String getDownloadKey();

	void setType(int type);

	int getType();

	String getDownloadPath();

	String getPackagename();

	void setDownloadUseTime(long downloadUseTime);

	long getDownloadUseTime();

	Object getKey();

	void setOperateTime(long actionTime);

	long getOperateTime();

	void setSession(String sessionId);

	String getSession();

	String getDefaultDownloadPath();

	int getDriveType();

	String getFileType();

	boolean needLoadUrl();

	String getDriveUrl();

	String[] getDrives();

	String getRealurl();

	void setRealurl(String url);

	long getDriveTime();

	void setDriveTime(long driveTime);

	Downloadable getItem();

	void setContentlength(long value);

	long getContentlength();

	void setDownloaderVersion(long value);

	long getDownloaderVersion();
}
