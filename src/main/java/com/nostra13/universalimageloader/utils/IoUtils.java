package com.nostra13.universalimageloader.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The project's own version of Universal Image Loader's IoUtils (which is final): its stream
 * helpers, which the loader itself calls, plus {@link #convertDrawable}. It comes first on the
 * class path and so takes the place of the library's class.
 */
public final class IoUtils {

	private static final int BUFFER_SIZE = 32 * 1024;

	private IoUtils() {
	}

	public static void copyStream(InputStream is, OutputStream os) throws IOException {
		byte[] bytes = new byte[BUFFER_SIZE];
		for (int count = is.read(bytes, 0, BUFFER_SIZE); count != -1; count = is.read(bytes, 0, BUFFER_SIZE)) {
			os.write(bytes, 0, count);
		}
	}

	public static void closeSilently(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (Exception e) {
			// do nothing
		}
	}

	/** The drawable's bitmap as PNG bytes, or null when it holds no bitmap. */
	public static byte[] convertDrawable(Drawable drawable) {
		Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
