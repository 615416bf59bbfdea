package com.jaldara.lib.manager;

import com.jaldara.lib.installer.gpk.domain.Mainifest;

/**
 * Reads and installs package files (.apk and .gpk).
 */
public interface InstallManager {

	/** What the file at the item's save path holds, or null when it cannot be read. */
	Mainifest parseGPK(ManagerBean bean);
}
