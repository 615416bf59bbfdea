package com.jaldara.image.webP;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * WebP images: recognised by their RIFF/WEBP header and decoded by the platform's decoder.
 */
public class WebPFactory {

	/**
	 * Needs more than 12 bytes: "RIFF" at offset 0 and "WEBP" at offset 8, with the RIFF size
	 * between them.
	 */
	public static boolean isWebP(byte[] data) {
		return data != null && data.length > 12 && new String(data, 0, 4).equals("RIFF")
				&& new String(data, 8, 4).equals("WEBP");
	}

	/** The decoded image, or null when the data cannot be decoded. */
	public static Bitmap decodeImageBytes(byte[] data, BitmapFactory.Options opts) {
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}
}
