package com.inject;

import com.jaldara.lib.savefile.domain.SaveFile;

/** Events of a remote backup. */
interface AIDLEncodeListener {

	void onPacking(long packed, long len);

	void onInitConfig();

	void onComplete(in SaveFile sf);

	void onError(int code);

	void onCancel();
}
