package com.inject;

import com.jaldara.lib.savefile.domain.SaveFile;

/** Events of a remote restore. */
interface AIDLDecodeListener {

	void onUnpacking(long unpacked, long len);

	void onComplete(in SaveFile sf);

	void onError(int code);

	void onCancel();
}
