/*
 * Checks WebPImageDecoder on a tiny embedded WebP. One test writes the image to the cache folder,
 * decodes it through a file URI with the default downloader, and checks its size and corner
 * colours. The other serves the same bytes from a downloader whose stream fails halfway and
 * expects the decode to throw.
 */
package com.nostra13.universalimageloader.core.decode;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * Native graphics mode gives bitmaps real pixel data, which the getPixel checks need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPImageDecoderTest {

	/** A 6x4 lossless WebP (made with cwebp): left half red, right half blue. */
	private static final String IMAGE = "UklGRh4AAABXRUJQVlA4TBIAAAAvBcAAAA8Q87//8x8OehDR/wA=";

	@Test
	public void decodesWebP() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image.webp");
		Files.write(file.toPath(), Base64.decode(IMAGE, Base64.DEFAULT));
		// The target size equals the image's own 6x4, so the size asserts expect the bitmap
		// unscaled.
		ImageDecodingInfo info = new ImageDecodingInfo("key", "file://" + file.getAbsolutePath(), new ImageSize(6, 4),
				ViewScaleType.FIT_INSIDE, new BaseImageDownloader(RuntimeEnvironment.getApplication()),
				new DisplayImageOptions.Builder().build());

		Bitmap bitmap = new WebPImageDecoder().decode(info);

		assertEquals(6, bitmap.getWidth());
		assertEquals(4, bitmap.getHeight());
		assertEquals(Color.RED, bitmap.getPixel(0, 0));
		// (0,0) is the top-left pixel in the red half and (5,3) the bottom-right pixel in the blue
		// half.
		assertEquals(Color.BLUE, bitmap.getPixel(5, 3));
	}

	@Test(expected = IOException.class)
	public void aReadErrorPartwayFailsTheDecode() throws Exception {
		final byte[] bytes = Base64.decode(IMAGE, Base64.DEFAULT);
		// The connection drops after half of the image has come.
		ImageDownloader downloader = new ImageDownloader() {
			@Override
			public InputStream getStream(String imageUri, Object extra) {
				return new InputStream() {
					private int pos;

					@Override
					public int read() throws IOException {
						// Only the single-byte read is overridden; the inherited bulk read returns
						// what it got before the failure, and its next call throws.
						if (pos == bytes.length / 2) {
							throw new IOException("connection reset");
						}
						// Masking with 0xff keeps bytes such as -1 from reading as end of stream;
						// they are returned as 255.
						return bytes[pos++] & 0xff;
					}
				};
			}
		};
		ImageDecodingInfo info = new ImageDecodingInfo("key", "http://host/image.webp", new ImageSize(6, 4),
				ViewScaleType.FIT_INSIDE, downloader, new DisplayImageOptions.Builder().build());

		new WebPImageDecoder().decode(info);
	}
}
