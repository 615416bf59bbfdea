package com.jaldara.gamehelper.savefile.adapter;

/**
 * The pages of the save-file screen: shared saves to download, my shares, local backups to use,
 * local backups to delete.
 */
public enum PageEnum {
	/**
	 * One constant for each page of the save-file screen, in the order given above.
	 */
	download, myUpLoad, use, delete
}
