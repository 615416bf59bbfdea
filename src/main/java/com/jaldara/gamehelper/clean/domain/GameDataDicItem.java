package com.jaldara.gamehelper.clean.domain;

import java.io.Serializable;

/**
 * Minimal stand-in for issue 3's class (only what the clean and scan code of issue 4 needs): one
 * game of the game-data dictionary, its data folders and their size.
 */
public class GameDataDicItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String packagename;

	private String[] datapaths;

	private long size;

	private int cleaned;

	public String getPackagename() {
		return packagename;
	}

	public String[] getDatapaths() {
		return datapaths;
	}

	public void setDatapaths(String[] datapaths) {
		this.datapaths = datapaths;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setCleaned(int cleaned) {
		this.cleaned = cleaned;
	}
}
