package com.nostra13.universalimageloader.core.decode;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPImageDecoderTest {

	/** A 6x4 lossless WebP (made with cwebp): left half red, right half blue. */
	private static final String IMAGE = "UklGRh4AAABXRUJQVlA4TBIAAAAvBcAAAA8Q87//8x8OehDR/wA=";

	@Test
	public void decodesWebP() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image.webp");
		Files.write(file.toPath(), Base64.decode(IMAGE, Base64.DEFAULT));
		ImageDecodingInfo info = new ImageDecodingInfo("key", "file://" + file.getAbsolutePath(), new ImageSize(6, 4),
				ViewScaleType.FIT_INSIDE, new BaseImageDownloader(RuntimeEnvironment.getApplication()),
				new DisplayImageOptions.Builder().build());

		Bitmap bitmap = new WebPImageDecoder().decode(info);

		assertEquals(6, bitmap.getWidth());
		assertEquals(4, bitmap.getHeight());
		assertEquals(Color.RED, bitmap.getPixel(0, 0));
		assertEquals(Color.BLUE, bitmap.getPixel(5, 3));
	}
}
