package com.jaldara.gamehelper.installer.scan;

import com.jaldara.gamehelper.installer.bean.InstallPackScanBean;

/**
 * Reads the file a scan has just found (the bean's current file).
 */
public interface ScanParser {

	/**
	 * Reads the file the bean holds as current; it answers by filling the bean.
	 */
	public void parser(InstallPackScanBean bean);
}
