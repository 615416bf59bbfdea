package com.inject;

import com.jaldara.lib.savefile.domain.SaveFile;
import com.inject.AIDLDecodeListener;
import com.inject.AIDLEncodeListener;

/** A game's own save-file service, bound through the action "action.<package>.mzwservice". */
interface AIDLSaveFileController {

	void cancel();

	void unpack(in SaveFile saveFile, AIDLDecodeListener listener);

	void pack(in SaveFile saveFile, AIDLEncodeListener listener);
}
