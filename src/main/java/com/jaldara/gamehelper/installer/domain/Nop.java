package com.jaldara.gamehelper.installer.domain;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * One row of the installer and uninstaller lists: a package file or an installed app. The icon
 * and the tag (the row's checked state in batch mode) are not serialized.
 */
public abstract class Nop implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	/**
	 * Transient because a Drawable is not Serializable; the icon is gone after a round trip, which
	 * is why InstallPackage keeps bytes.
	 */
	private transient Drawable icon;

	private long size;

	/**
	 * Also transient: a restored row comes back with a null tag.
	 */
	private transient Object tag;

	/**
	 * Holds 0 until it is set.
	 */
	private char fistNameChar;

	private long modifyTime;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	/** Bytes. */
	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	/** The first letter of the name, the key of the name sort. */
	public char getFistNameChar() {
		return fistNameChar;
	}

	public void setFistNameChar(char fistNameChar) {
		this.fistNameChar = fistNameChar;
	}

	/** Milliseconds, the key of the time sort. */
	public long getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}
}
