package com.jaldara.gamehelper.installer;

/**
 * The page an InstallDialog shows; it decides what its buttons do and what its callbacks report.
 */
public enum DialogContentType {
	/** A text page: an install finished, or the question before a batch delete. */
	installedContent,
	singleInstallContent,
	batckInstallContent,
	/** The install settings (silent install, data on the SD card). */
	setContent,
	singleunInstall,
	batchunInstall,
	singleDeleteContent,
	batchDeleteContent,
	aotuInstallContent,
	deleteContent
}
