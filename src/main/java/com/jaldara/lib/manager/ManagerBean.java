package com.jaldara.lib.manager;

import com.jaldara.lib.datainterface.domain.Downloadable;

/**
 * One download or install task: the item it works on, its state, and the progress reached so far.
 */
public class ManagerBean {

	/**
	 * Both managers in this package always pass 1.
	 */
	private final int type;

	private DownloadStatus status;

	/**
	 * Never replaced. The managers key maps on the bean itself, and with no equals of its own, two
	 * beans for one item are different keys.
	 */
	private final Downloadable item;

	private Object tag;

	private long previousProgress;

	/**
	 * The download manager sets -1 here when the server sends no length.
	 */
	private long previousLen;

	/**
	 * Stays empty while the length is unknown.
	 */
	private String previousPercentText = "";

	/**
	 * Set by the installer to the uncompressed bytes of the APK and data entries.
	 */
	private long size;

	/**
	 * @param type the kind of task (1 for the callers in this app)
	 */
	public ManagerBean(int type, DownloadStatus status, Downloadable item) {
		this.type = type;
		this.status = status;
		this.item = item;
	}

	public int getType() {
		return type;
	}

	public DownloadStatus getStatus() {
		return status;
	}

	public void setStatus(DownloadStatus status) {
		this.status = status;
	}

	public Downloadable getItem() {
		return item;
	}

	/** The caller's own object (the installer keeps its InstallPackage here). */
	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	/** Bytes done so far. */
	public long getPreviousProgress() {
		return previousProgress;
	}

	public void setPreviousProgress(long previousProgress) {
		this.previousProgress = previousProgress;
	}

	/** Bytes to do in all. */
	public long getPreviousLen() {
		return previousLen;
	}

	public void setPreviousLen(long previousLen) {
		this.previousLen = previousLen;
	}

	/** The last percent text shown, empty before any progress. */
	public String getPreviousPercentText() {
		return previousPercentText;
	}

	public void setPreviousPercentText(String previousPercentText) {
		this.previousPercentText = previousPercentText;
	}

	/** The bytes the task needs on storage. */
	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}
}
