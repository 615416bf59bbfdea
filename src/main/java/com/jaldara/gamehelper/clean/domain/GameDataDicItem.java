package com.jaldara.gamehelper.clean.domain;

/**
 * One game in the game-data dictionary: its data folders and their size. A first path of ""
 * means the game has no known data.
 */
public class GameDataDicItem extends GameDataDic {

	private static final long serialVersionUID = 1L;

	private String packagename;

	private String title;

	/**
	 * Relative to external storage as the dictionary keeps them; GameDataDicUtils.hasData returns
	 * them absolute.
	 */
	private String[] datapaths;

	/** Bytes. */
	private long size;

	/** -2 once the data folders were deleted. */
	private int cleaned;

	public String getPackagename() {
		return packagename;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * The array itself, so writing to its elements changes this item.
	 */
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
