package com.jaldara.lib.manager;

import com.jaldara.lib.datainterface.domain.Downloadable;

/**
 * One download or install task: the item, its state and its last progress.
 */
public class ManagerBean {

	private final Downloadable item;

	private DownloadStatus status;

	private long previousProgress;

	private long previousLen;

	private String previousPercentText = "";

	public ManagerBean(int type, DownloadStatus status, Downloadable item) {
		this.status = status;
		this.item = item;
	}

	public Downloadable getItem() {
		return item;
	}

	public DownloadStatus getStatus() {
		return status;
	}

	public void setStatus(DownloadStatus status) {
		this.status = status;
	}

	public long getPreviousProgress() {
		return previousProgress;
	}

	public void setPreviousProgress(long previousProgress) {
		this.previousProgress = previousProgress;
	}

	public long getPreviousLen() {
		return previousLen;
	}

	public void setPreviousLen(long previousLen) {
		this.previousLen = previousLen;
	}

	public String getPreviousPercentText() {
		return previousPercentText;
	}

	public void setPreviousPercentText(String previousPercentText) {
		this.previousPercentText = previousPercentText;
	}
}
