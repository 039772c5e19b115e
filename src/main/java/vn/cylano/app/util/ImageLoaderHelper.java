/*
 * Sets up the shared Universal Image Loader once, on the first request, and builds display options
 * that keep decoded images out of the memory and disk caches.
 */
package vn.cylano.app.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class ImageLoaderHelper {

	private static ImageLoader imageLoader;

	static DisplayImageOptions displayOptions;

	public static ImageLoader getImageLoader(Context context) {
		if (null == imageLoader) {
			// Uses three loader threads at NORM_PRIORITY - 2 (priority 3) and takes the most
			// recently queued task first; only one cached size of each image is kept in memory.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					context).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2)
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.denyCacheImageMultipleSizesInMemory().build();

			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
			// Both caches are emptied at first setup, so nothing left from an earlier run of the
			// process is reused.
			imageLoader.clearMemoryCache();
			imageLoader.clearDiscCache();
		}
		return imageLoader;
	}

	/**
	 * Each call builds new options and overwrites the static displayOptions field.
	 */
	public static DisplayImageOptions buildDisplayOptions() {
		displayOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.cacheOnDisc(false)
        .bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		return displayOptions;
	}

}
