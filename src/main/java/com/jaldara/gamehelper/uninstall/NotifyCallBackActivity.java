package com.jaldara.gamehelper.uninstall;

import android.app.Activity;

import com.jaldara.gamehelper.installer.InstallDialog;

/**
 * A screen with package lists; the install dialog reports each finished install to it.
 */
public abstract class NotifyCallBackActivity extends Activity implements InstallDialog.InstallNotifyCallBack {
}
