package com.nostra13.universalimageloader.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.decode.WebPImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's image loading, over Universal Image Loader. Besides UIL's sources it reads
 * "package://&lt;package name&gt;" (an installed app's icon) and "gsv://&lt;file path&gt;" (an icon
 * taken out of a .gsv file), and it decodes WebP images.
 */
public class ImageUtil {

	private static final String PACKAGE = "package://";

	private static final String GSV = "gsv://";

	/** Sets up the shared ImageLoader with the configuration, or with the app's default one when null. */
	public static ImageLoader setImageLoad(Context context, ImageLoaderConfiguration configuration) {
		if (configuration == null) {
			configuration = new ImageLoaderConfiguration.Builder(context)
					.imageDecoder(new WebPImageDecoder())
					.imageDownloader(new Downloader(context))
					.build();
		}
		ImageLoader loader = ImageLoader.getInstance();
		// ImageLoader ignores init once it is initialized, so only the first configuration takes
		// effect.
		loader.init(configuration);
		return loader;
	}

	/** Options showing the drawable while loading, for an empty address and on failure. */
	public static DisplayImageOptions getCustomizeOption(int drawableResId) {
		// Images are cached in memory and on disc, so a changed image at the same address keeps
		// showing the cached one.
		return new DisplayImageOptions.Builder()
				.showStubImage(drawableResId)
				.showImageForEmptyUri(drawableResId)
				.showImageOnFail(drawableResId)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
	}

	/**
	 * Shows the image at uri in the view through the loader (the shared one when null). An empty uri
	 * shows defaultResId instead, unless it is -1.
	 */
	public static void getBitmap(String uri, ImageView imageView, ImageLoader loader, DisplayImageOptions options,
			int defaultResId, ImageLoadingListener listener) {
		// With defaultResId -1, an empty uri goes to the loader, which shows the options'
		// empty-uri image.
		if (TextUtils.isEmpty(uri) && defaultResId != -1) {
			imageView.setImageResource(defaultResId);
			return;
		}
		(loader == null ? ImageLoader.getInstance() : loader).displayImage(uri, imageView, options, listener);
	}

	/**
	 * UIL hands schemes it does not know to getStreamFromOtherSource, which is how these prefixes
	 * reach here.
	 */
	private static class Downloader extends BaseImageDownloader {

		Downloader(Context context) {
			super(context);
		}

		@Override
		protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
			if (imageUri.startsWith(PACKAGE)) {
				try {
					// The app's icon, encoded as PNG. A missing package becomes an IOException, so
					// the fail image shows.
					return new ByteArrayInputStream(IoUtils.convertDrawable(context.getPackageManager()
							.getApplicationIcon(imageUri.substring(PACKAGE.length()))));
				} catch (Exception e) {
					throw new IOException(e);
				}
			}
			if (imageUri.startsWith(GSV)) {
				return new FileInputStream(imageUri.substring(GSV.length()));
			}
			// Other schemes keep UIL's own handling.
			return super.getStreamFromOtherSource(imageUri, extra);
		}
	}
}
