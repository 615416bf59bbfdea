/*
 * Parcelable value object that carries one game's name, save-file count, version, package name and
 * version name as strings between Android components. writeToParcel and CREATOR form a pair: one
 * writes the five fields in a fixed sequence, and the other rebuilds an instance through the
 * no-arg constructor and assigns the fields directly. No field is checked or converted.
 */
package com.jaldara.libs.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 游戏
 */
public class Sultgame implements Parcelable
{

	/**
	 * Every field is a plain string and may be null; Parcel.writeString and readString carry null
	 * across unchanged.
	 */
	private String appname;
	private String savefilecount;
	private String appversion;
	private String packagename;

	/**
	 * 版本
	 */
	private String appVersionName;

	/**
	 * Reads the five fields in the same order writeToParcel writes them; both sides must change
	 * together.
	 */
	public static final Parcelable.Creator<Sultgame> CREATOR = new Parcelable.Creator<Sultgame>() {
		public Sultgame createFromParcel(Parcel source) {
			Sultgame sultGame = new Sultgame();
			sultGame.appname = source.readString();
			sultGame.savefilecount = source.readString();
			sultGame.appversion = source.readString();
			sultGame.packagename = source.readString();
			sultGame.appVersionName = source.readString();
			return sultGame;
		}

		public Sultgame[] newArray(int size) {
			return new Sultgame[size];
		}
	};

	public String getAppVersionName() {
		return appVersionName;
	}

	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public void setSavefilecount(String savefilecount) {
		this.savefilecount = savefilecount;
	}

	public void setAppversion(String appversion) {
		this.appversion = appversion;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public String getAppname() {
		return appname;
	}

	public String getSavefilecount() {
		return savefilecount;
	}

	public String getAppversion() {
		return appversion;
	}

	public String getPackagename() {
		return packagename;
	}

	/**
	 * For logging; it prints the name, count, version and package name.
	 */
	@Override
	public String toString() {
		return "Sultgame [appname=" + appname + ", savefilecount=" + savefilecount + ", appversion=" + appversion
				+ ", packagename=" + packagename + "]";
	}

	/**
	 * No file descriptors are written, so no special content flags are reported.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * flags is not consulted, and every call writes the same five strings whatever the write
	 * context.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(appname);
		dest.writeString(savefilecount);
		dest.writeString(appversion);
		dest.writeString(packagename);
		dest.writeString(appVersionName);
	}

}
