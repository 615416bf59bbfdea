package com.jaldara.lib.manager.checker;

/**
 * Why a {@link DownloadChecker} refused a download; reported as the status of error -6000.
 */
public enum CheckErrorStatus {
	/**
	 * Listeners receive the ordinal, so the order of the values is part of the contract.
	 */
	NETWORK_DISABLE, SDCARD_UNMOUNTED, SDCARD_UNENOUGH, NETWORK_GPRS
}
