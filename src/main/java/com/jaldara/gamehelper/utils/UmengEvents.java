/*
 * Holds the analytics event ids as string constants. Each value is its constant's name without the
 * EVENT_ prefix, in lower case, so the two can always be matched by eye. The groups cover clicks
 * in the install dialog, the installer's batch and sort controls, the index screen, cancel clicks
 * in install and uninstall, the uninstall sort, and numbered save-file events.
 */
package com.jaldara.gamehelper.utils;

/**
 * Event ids sent to the analytics service (MobclickAgent.onEvent).
 */
public class UmengEvents {

	/**
	 * Changing a value here would report the click under a new event id, apart from the counts
	 * already gathered under the old one.
	 */
	public static final String EVENT_CLICK_DIALOG_DELETE_INSTALLED = "click_dialog_delete_installed";
	public static final String EVENT_CLICK_DIALOG_DELETE_NOTINSTALL = "click_dialog_delete_notinstall";
	public static final String EVENT_CLICK_DIALOG_INSTALL_NOTINSTALL = "click_dialog_install_notinstall";
	public static final String EVENT_CLICK_DIALOG_REINSTALL_INSTALLED = "click_dialog_reinstall_installed";
	public static final String EVENT_CLICK_DIALOG_UNINSTALL = "click_dialog_uninstall";
	public static final String EVENT_CLICK_GAMEINSTALL_BATCH = "click_gameinstall_batch";
	public static final String EVENT_CLICK_GAMEINSTALL_BATCH_INSTALL = "click_gameinstall_batch_install";
	public static final String EVENT_CLICK_GAMEINSTALL_BATCH_UNINSTALL = "click_gameinstall_batch_uninstall";
	public static final String EVENT_CLICK_GAMEINSTALL_SORT = "click_gameinstall_sort";
	public static final String EVENT_CLICK_GAMEINSTALL_SORT_SIZE = "click_gameinstall_sort_size";
	public static final String EVENT_CLICK_GAMEINSTALL_SORT_TIME = "click_gameinstall_sort_time";
	public static final String EVENT_CLICK_INDEX_INSTALL = "click_index_install";
	public static final String EVENT_CLICK_INDEX_UNINSTALL = "click_index_uninstall";
	/**
	 * These pair the install and uninstall flows with how a cancel was made, in batch or for a
	 * single item.
	 */
	public static final String EVENT_CLICK_INSTALL_BATCH_CANCEL = "click_install_batch_cancel";
	public static final String EVENT_CLICK_INSTALL_SETTINGS_START = "click_install_settings_start";
	public static final String EVENT_CLICK_INSTALL_SINGLE_CANCEL = "click_install_single_cancel";
	public static final String EVENT_CLICK_LIST_BTN_NOTINSTALL = "click_list_btn_notinstall";
	public static final String EVENT_CLICK_UNINSTALL_BATCH_CANCEL = "click_uninstall_batch_cancel";
	public static final String EVENT_CLICK_UNINSTALL_SINGLE_CANCEL = "click_uninstall_single_cancel";
	public static final String EVENT_CLICK_UNINSTALL_SORT_NAME = "click_uninstall_sort_name";
	public static final String EVENT_CLICK_UNINSTALL_SORT_SIZE = "click_uninstall_sort_size";
	public static final String EVENT_CLICK_UNINSTALL_SORT_TIME = "click_uninstall_sort_time";
	/**
	 * The save-file ids are listed in string order, which is why 8 and 9 come after 32.
	 */
	public static final String EVENT_SAVEFILE_1 = "savefile_1";
	public static final String EVENT_SAVEFILE_10 = "savefile_10";
	public static final String EVENT_SAVEFILE_26 = "savefile_26";
	public static final String EVENT_SAVEFILE_27 = "savefile_27";
	public static final String EVENT_SAVEFILE_30 = "savefile_30";
	public static final String EVENT_SAVEFILE_31 = "savefile_31";
	public static final String EVENT_SAVEFILE_32 = "savefile_32";
	public static final String EVENT_SAVEFILE_8 = "savefile_8";
	public static final String EVENT_SAVEFILE_9 = "savefile_9";
}
