/*
 * Holds one saved or downloaded file's record. ORMLite stores the annotated fields, and the object
 * can be sent through an Android Parcel or Java serialization. The md5 value is the database id
 * and the only input to equals and hashCode. Most string getters turn a null field into "" and
 * keep it, which changes what is later written out. The Downloadable methods map onto the same
 * fields: save path to localPath, URL to downloadPath, content length to size, download key to
 * md5, and task type to type. The remaining interface methods return fixed values or ignore their
 * argument.
 */
package com.jaldara.lib.savefile.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.jaldara.lib.datainterface.domain.Downloadable;

import java.io.Serializable;

public class SaveFile implements Parcelable, Serializable, Cloneable, Downloadable {

	/**
	 * Pins the serialized form's version; serialization also covers the fields ORMLite leaves out.
	 */
	private static final long serialVersionUID = 1L;

	@DatabaseField
	private String id;

	@DatabaseField
	private String packageName;

	@DatabaseField
	private String title;

	@DatabaseField
	private String appName;

	@DatabaseField
	private String versionName;

	@DatabaseField
	private String model;

	@DatabaseField
	private String author;

	@DatabaseField
	private String shortDesc;

	@DatabaseField
	private String description;

	@DatabaseField
	private String icon;

	@DatabaseField
	private long size;

	@DatabaseField
	private long dateTimeMillis;
	
	@DatabaseField
	private String downloadCount;

	/**
	 * Holds the download URL through getURL/setURL. getDownloadPath does not read it and returns
	 * null.
	 */
	@DatabaseField
	private String downloadPath;

	@DatabaseField
	private int uid;

	/**
	 * Starts at -1 until set or read back from a parcel, so 0 stays a real version code.
	 */
	@DatabaseField
	private int versionCode = -1;

	@DatabaseField
	private String mail;

	@DatabaseField
	private String localPath;

	@DatabaseField
	private String date;

	/**
	 * This field, language, categoryTitle and datetime have no DatabaseField annotation, so
	 * ORMLite does not store them, but writeToParcel still carries them.
	 */
	private String appRootModifyData;

	private String language;

	private String categoryTitle;

	/**
	 * Primary key column. It is also exposed as the download key and is the only field equals and
	 * hashCode compare, so changing it changes the row and the object's identity.
	 */
	@DatabaseField(id = true)
	private String md5;

	@DatabaseField
	private String baiduUrl;

	private String datetime;

	/**
	 * Read and written by both isDownloadOver/setDownloadOver and getTaskType/setTaskType. getType
	 * does not read it and returns 0.
	 */
	@DatabaseField
	private int type;

	@DatabaseField
	private String gameAppId;

	@DatabaseField
	private String gameId;

	@DatabaseField
	private String iconCachePath;

	/**
	 * Only setDownloaderVersion(int) writes this field. getDownloaderVersion returns 0 and never
	 * reads it, and it is not parceled.
	 */
	@DatabaseField
	private long downloaderVersion;

	@DatabaseField
	private String userIcon;

	public SaveFile() {
		super();
	}

	/**
	 * Object.clone gives a shallow copy, and the class implements Cloneable, so no exception is
	 * thrown here.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getGameAppId() {
		return gameAppId;
	}

	public void setGameAppId(String gameAppId) {
		this.gameAppId = gameAppId;
	}

	public String getIconCachePath() {
		return iconCachePath;
	}

	public void setIconCachePath(String iconCachePath) {
		this.iconCachePath = iconCachePath;
	}

	public void setDownloaderVersion(int downloaderVersion) {
		this.downloaderVersion = downloaderVersion;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	/**
	 * Turns a null value into "" and stores it, so a later writeToParcel sends "" rather than
	 * null. Most string getters below do the same.
	 */
	public String getBaiduUrl() {
		if (baiduUrl == null) {
			baiduUrl = "";
		}
		return baiduUrl;
	}

	public void setBaiduUrl(String baiduUrl) {
		this.baiduUrl = baiduUrl;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public long getDateTimeMillis() {
		return dateTimeMillis;
	}

	public void setDateTimeMillis(long dateTimeMillis) {
		this.dateTimeMillis = dateTimeMillis;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getCategoryTitle() {
		return categoryTitle;
	}

	public void setCategoryTitle(String categoryTitle) {
		this.categoryTitle = categoryTitle;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getAppRootModifyData() {
		return appRootModifyData;
	}

	public void setAppRootModifyData(String appRootModifyData) {
		this.appRootModifyData = appRootModifyData;
	}

	/**
	 * Returns the int in type, not a boolean, so callers compare it against their own codes.
	 */
	public int isDownloadOver() {
		return type;
	}

	public void setDownloadOver(int downloadOver) {
		this.type = downloadOver;
	}

	public String getDate() {
		if (date == null) {
			date = "";
		}
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getMail() {
		if (mail == null) {
			mail = "";
		}
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getLocalPath() {
		if (localPath == null) {
			localPath = "";
		}
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getId() {
		if (id == null) {
			id = "";
		}
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		if (title == null) {
			title = "";
		}
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAppName() {
		if (appName == null) {
			appName = "";
		}
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		if (packageName == null) {
			packageName = "";
		}
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersionName() {
		if (versionName == null) {
			versionName = "";
		}
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getAuthor() {
		if (author == null) {
			author = "";
		}
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getShortDesc() {
		if (shortDesc == null) {
			shortDesc = "";
		}
		return shortDesc;
	}

	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}

	public String getDescription() {
		if (description == null) {
			description = "";
		}
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIcon() {
		if (icon == null) {
			icon = "";
		}
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(String downloadCount) {
		this.downloadCount = downloadCount;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes 30 values in a fixed order, and createFromParcel must read them in exactly this order
	 * and with the same types. For example, swapping uid and versionCode here alone would make
	 * each be read back as the other.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(appName);
		dest.writeString(packageName);
		dest.writeString(versionName);
		dest.writeString(model);
		dest.writeString(author);
		dest.writeString(shortDesc);
		dest.writeString(description);
		dest.writeString(icon);
		dest.writeLong(size);
		dest.writeLong(dateTimeMillis);
		dest.writeString(downloadCount);
		// downloadPath goes out here and comes back through setURL.
		dest.writeString(downloadPath);
		dest.writeInt(uid);
		dest.writeInt(versionCode);
		dest.writeString(mail);
		dest.writeString(localPath);
		dest.writeString(date);
		dest.writeString(appRootModifyData);
		dest.writeString(language);
		dest.writeString(categoryTitle);
		dest.writeString(md5);
		dest.writeString(baiduUrl);
		dest.writeString(datetime);
		dest.writeInt(type);

		dest.writeString(gameAppId);
		dest.writeString(gameId);
		dest.writeString(iconCachePath);
		dest.writeString(userIcon);
	}

	/**
	 * Hashes md5 alone, so objects that differ only in other fields share a bucket. A null md5
	 * gives 31*1+0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((md5 == null) ? 0 : md5.hashCode());
		return result;
	}

	/**
	 * Compares with getClass rather than instanceof, so a subclass instance never equals a
	 * SaveFile. Two records that both have a null md5 count as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SaveFile other = (SaveFile) obj;
		if (md5 == null) {
			if (other.md5 != null)
				return false;
		} else if (!md5.equals(other.md5))
			return false;
		return true;
	}

	public static final Creator<SaveFile> CREATOR = new Creator<SaveFile>() {
		@Override
		public SaveFile createFromParcel(Parcel source) {
			// Uses setters, so null strings from the parcel stay null until their getters first
			// turn them into "".
			SaveFile item = new SaveFile();
			item.setId(source.readString());
			item.setTitle(source.readString());
			item.setAppName(source.readString());
			item.setPackageName(source.readString());
			item.setVersionName(source.readString());
			item.setModel(source.readString());
			item.setAuthor(source.readString());
			item.setShortDesc(source.readString());
			item.setDescription(source.readString());
			item.setIcon(source.readString());
			item.setSize(source.readLong());
			item.setDateTimeMillis(source.readLong());
			item.setDownloadCount(source.readString());
			// This slot is the downloadPath field, which is the URL.
			item.setURL(source.readString());
			item.setUid(source.readInt());
			item.setVersionCode(source.readInt());
			item.setMail(source.readString());
			item.setLocalPath(source.readString());
			item.setDate(source.readString());
			item.setAppRootModifyData(source.readString());
			item.setLanguage(source.readString());
			item.setCategoryTitle(source.readString());
			item.setMd5(source.readString());
			item.setBaiduUrl(source.readString());
			item.setDatetime(source.readString());
			item.setDownloadOver(source.readInt());

			item.setGameAppId(source.readString());
			item.setGameId(source.readString());
			item.setIconCachePath(source.readString());
			item.setUserIcon(source.readString());

			return item;
		}

		@Override
		public SaveFile[] newArray(int size) {
			return new SaveFile[size];
		}
	};

	/**
	 * Shares localPath with getLocalPath but returns it as is, so it can be null where
	 * getLocalPath would give "".
	 */
	@Override
	public String getSavePath() {
		return this.localPath;
	}

	@Override
	public void setSavePath(String path) {
		this.localPath = path;
	}

	/**
	 * The argument is dropped. The type field is set only through setTaskType or setDownloadOver.
	 */
	@Override
	public void setType(int type) {
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public String getDownloadPath() {
		return null;
	}

	public int getTaskType() {
		return this.type;
	}

	public void setTaskType(int taskType) {
		this.type = taskType;
	}

	public String getURL() {
		return this.downloadPath;
	}

	public void setURL(String url) {
		this.downloadPath = url;
	}

	/**
	 * Uses the same size field as getSize. getContentlength, with a lowercase l, is a separate
	 * method that returns 0.
	 */
	public long getContentLength() {
		return this.size;
	}

	public void setContentLength(long contentLength) {
		this.size = contentLength;
	}

	/**
	 * The same field as md5, so setting a key also moves the database id and changes equality.
	 */
	public String getDownloadKey() {
		return this.md5;
	}

	public void setDownloadKey(String downloadKey) {
		this.md5 = downloadKey;
	}

	public void setDownloadStartTime(long startTime) {
	}

	public long getDownloadStartTime() {
		return 0;
	}

	/**
	 * Returns packageName raw, which can be null, unlike getPackageName, which stores and returns
	 * "".
	 */
	@Override
	public String getPackagename() {
		return packageName;
	}

	@Override
	public void setDownloadUseTime(long downloadUseTime) {
	}

	@Override
	public long getDownloadUseTime() {
		return 0;
	}

	@Override
	public Object getKey() {
		return null;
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

	public void setPackagename(String packagename) {
		this.packageName = packagename;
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
		// Returns an empty array rather than null, so callers can loop over it without a null
		// check.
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
		return 0L;
	}
	
	@Override
	public void setDriveTime(long driveTime) {
		
	}
	
	@Override
	public Downloadable getItem() {
		return null;
	}
	
	@Override
	public void setContentlength(long value) {

	}
	
	/**
	 * Does not read size and always returns 0. Use getContentLength for the stored length.
	 */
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
