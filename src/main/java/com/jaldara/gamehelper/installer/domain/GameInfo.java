package com.jaldara.gamehelper.installer.domain;

import com.jaldara.gamehelper.clean.domain.GameDataDicItem;

/**
 * An installed app in the uninstall list. Its size is that of its APK plus its game data.
 */
public class GameInfo extends Nop {

	private static final long serialVersionUID = 1L;

	private String packageName;

	/**
	 * GameDataDicItem is Serializable, so the data paths travel with the GameInfo.
	 */
	private GameDataDicItem packageDataPaths;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/** The game's data folders, deleted with it; a first path of "" means it has none. */
	public GameDataDicItem getPackageDataPaths() {
		return packageDataPaths;
	}

	public void setPackageDataPaths(GameDataDicItem packageDataPaths) {
		this.packageDataPaths = packageDataPaths;
	}
}
