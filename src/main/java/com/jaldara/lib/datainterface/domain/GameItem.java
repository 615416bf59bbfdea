/*
 * Setters fill the game's fields and getters hand them back. Besides the save path, type and
 * package name, appid feeds the two key members. Every other Downloadable member returns a fixed
 * value (null, 0, false, an empty array, or the item itself), and its setter drops what it is
 * given.
 */
package com.jaldara.lib.datainterface.domain;

/**
 * A game: from the server's lists, or a package file to install (then its save path is the file).
 * Only the save path, type and package name of the Downloadable members hold a value.
 */
public class GameItem implements Downloadable {

	private String savePath;

	/**
	 * The game's server id; getDownloadKey returns it as text and getKey returns it boxed as a
	 * Long.
	 */
	private long appid;

	private String packagename;

	private String iconpath;

	private String title;

	private String background;

	private int indexflags;

	private int type;

	@Override
	public String getSavePath() {
		return savePath;
	}

	@Override
	public void setSavePath(String path) {
		this.savePath = path;
	}

	public void setAppid(long appid) {
		this.appid = appid;
	}

	@Override
	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public void setIconpath(String iconpath) {
		this.iconpath = iconpath;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	/** 1 to 4 place the game among the chosen ones of a list. */
	public int getIndexflags() {
		return indexflags;
	}

	@Override
	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public String getDownloadPath() {
		return null;
	}

	/**
	 * Always null, so the item itself holds no download address.
	 */
	@Override
	public String getURL() {
		return null;
	}

	/**
	 * With no appid set the key is "0", so all such items share the same download key.
	 */
	@Override
	public String getDownloadKey() {
		return String.valueOf(appid);
	}

	/**
	 * Ignored, so getDownloadUseTime stays 0 whatever is set; the other time and length setters
	 * below behave alike.
	 */
	@Override
	public void setDownloadUseTime(long downloadUseTime) {
	}

	@Override
	public long getDownloadUseTime() {
		return 0;
	}

	@Override
	public Object getKey() {
		// Autoboxes to a Long, so equals matches only a Long of the same value, not an Integer.
		return appid;
	}

	@Override
	public void setOperateTime(long actionTime) {
	}

	@Override
	public long getOperateTime() {
		return 0;
	}

	@Override
	public void setSession(String sessionId) {
	}

	@Override
	public String getSession() {
		return null;
	}

	@Override
	public String getDefaultDownloadPath() {
		return null;
	}

	@Override
	public int getDriveType() {
		return 0;
	}

	@Override
	public String getFileType() {
		return null;
	}

	@Override
	public boolean needLoadUrl() {
		return false;
	}

	@Override
	public String getDriveUrl() {
		return null;
	}

	@Override
	public String[] getDrives() {
		// A new empty array on each call, never null, so callers can loop over it directly.
		return new String[0];
	}

	@Override
	public String getRealurl() {
		return null;
	}

	@Override
	public void setRealurl(String url) {
	}

	@Override
	public long getDriveTime() {
		return 0;
	}

	@Override
	public void setDriveTime(long driveTime) {
	}

	@Override
	public Downloadable getItem() {
		// The item is its own download item.
		return this;
	}

	@Override
	public void setContentlength(long value) {
	}

	@Override
	public long getContentlength() {
		return 0;
	}

	@Override
	public void setDownloaderVersion(long value) {
	}

	@Override
	public long getDownloaderVersion() {
		return 0;
	}
}
