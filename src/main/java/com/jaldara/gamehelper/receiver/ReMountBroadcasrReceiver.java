/*
 * Binds all mounts again when storage media is mounted and unbinds them all when it is ejected,
 * each time through a new Mount built from the shared config. Nothing happens unless
 * SDCardUtils.have2Space reports true.
 */
package com.jaldara.gamehelper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.installer.mount.Mount;
import com.jaldara.lib.utils.SDCardUtils;

public class ReMountBroadcasrReceiver extends BroadcastReceiver {

	private Context mContext;

	private MzwConfig mConfig;

	private boolean configInited = false;

	@Override
	public void onReceive(Context context, Intent intent) {

		mContext = context;

		// Mount needs the initialised config, so it is set up once per receiver instance before
		// any action is handled.
		if (configInited == false) {
			initConfig();
		}

		if (SDCardUtils.have2Space(mContext)) {

			if (intent.getAction().equals(Intent.ACTION_MEDIA_EJECT)) {
				Mount mounter = new Mount(mContext, mConfig);
				mounter.asyncUnbindAll();
			} else if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {

				Mount mounter = new Mount(mContext, mConfig);
				mounter.asyncBindAll();
			}

		}

	}

	private void initConfig() {

		mConfig = MzwConfig.getInstance();

		String src = MzwConfig.SRC_MZW;

		mConfig.init(mContext, src);

		configInited = true;
	}
}
