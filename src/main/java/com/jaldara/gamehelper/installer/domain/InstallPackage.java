package com.jaldara.gamehelper.installer.domain;

/**
 * A package file (.apk or .gpk) found on storage. Two packages are equal when their files are.
 * The icon is kept for the scan cache as encoded image bytes.
 */
public class InstallPackage extends Nop {

	private static final long serialVersionUID = 1L;

	private String savePath;

	private String packageName;

	private String versionName;

	/** 1 APK, 2 GPK. */
	private int type;

	/** 1 installed on the device, 2 not installed. */
	private int installType;

	/**
	 * Serialized with the scan cache, unlike the transient Drawable in Nop.
	 */
	private byte[] iconBytes;

	private boolean broken;

	private int cleaned;

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getInstallType() {
		return installType;
	}

	public void setInstallType(int installType) {
		this.installType = installType;
	}

	public byte[] getIconBytes() {
		return iconBytes;
	}

	public void setIconBytes(byte[] iconBytes) {
		this.iconBytes = iconBytes;
	}

	/** The file cannot be read as a package. */
	public boolean isBroken() {
		return broken;
	}

	public void setBroken(boolean broken) {
		this.broken = broken;
	}

	/** -2 once the file was deleted by a clean. */
	public void setCleaned(int cleaned) {
		this.cleaned = cleaned;
	}

	@Override
	public boolean equals(Object o) {
		// String.valueOf turns a null path into "null", so no NullPointerException arises, and two
		// packages without a path are equal.
		return o instanceof InstallPackage && String.valueOf(savePath).equals(String.valueOf(((InstallPackage) o).savePath));
	}

	@Override
	public int hashCode() {
		// Hashes the same text equals compares, so equal packages hash alike.
		return String.valueOf(savePath).hashCode();
	}
}
