/*
 * Resolves a remote image, given as base URL plus path, to a Drawable through three tiers. It
 * first checks an in-memory map of soft references keyed by full URL, then a file in the image
 * cache directory, and finally starts an ImageDownloadTask that fetches into that file. A memory
 * or disk hit is returned at once and also passed to the callback. A miss returns null, and the
 * callback fires later on the UI thread. ImageDownloadTask writes to drawableCache and calls
 * decodeSampledBitmap, so both stay package-visible.
 */
package com.lorvilix.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lorvilix.config.AppConstants;
import com.lorvilix.common.Logger;
import com.lorvilix.common.StorageUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoader {

	private static ImageLoader instance;

	/**
	 * The garbage collector may clear the soft references. A cleared entry stays in the map and
	 * counts as a miss. Download threads also write here, hence the concurrent map.
	 */
	Map<String, SoftReference<Drawable>> drawableCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();

	/** One pool for every image download of the process. */
	private final ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 10, 10L,
			TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

	private ImageLoader() {
	}

	/**
	 * Creates the single instance lazily on first call; every caller shares its cache and
	 * executor.
	 */
	public static ImageLoader getInstance() {
		if (instance == null) {
			synchronized (ImageLoader.class) {
				if (instance == null) {
					instance = new ImageLoader();
				}
			}
		}
		return instance;
	}

	/**
	 * An empty path or base URL returns null without calling the callback. Otherwise the cache
	 * file path is derived from the full URL and the memory cache is always used.
	 */
	public Drawable loadImage(Context context, String baseUrl,
			String resourcePath, ImageLoadCallback callback) {
		if (TextUtils.isEmpty(resourcePath)) {
			return null;
		}
		if (TextUtils.isEmpty(baseUrl)) {
			return null;
		}
		String cachePath = StorageUtil.getInstance().getFilePath(context,
				AppConstants.IMAGE_CACHE_DIR, baseUrl + resourcePath);
		return loadImageFromCachePath(context, baseUrl, resourcePath,
				cachePath, true, callback);
	}

	public Drawable loadImageFromCachePath(Context context, String baseUrl,
			String resourcePath, String cachePath, boolean isUseCache,
			ImageLoadCallback callback) {
		String imageUrl = baseUrl + resourcePath;
		if (imageUrl == null || TextUtils.isEmpty(imageUrl)
				|| cachePath == null || TextUtils.isEmpty(cachePath)) {
			// Unlike loadImage's early returns, this invalid-argument case reports null to the
			// callback.
			if (callback != null) {
				callback.onImageLoaded(null, imageUrl);
			}
			Logger.log("loadImage", "获取图片参数异常 imageUrl = " + imageUrl
					+ "   imageCachePath = " + cachePath);
			return null;
		}
		// The key is the whole URL, so "a/x.png" and "b/x.png" keep their own entries.
		String drawableCacheId = imageUrl;

		if (isUseCache) {
			if (drawableCache.containsKey(drawableCacheId)) {
				SoftReference<Drawable> sf = drawableCache.get(drawableCacheId);
				Drawable drawTemp = sf.get();
				if (drawTemp != null) {
					boolean hasLoadSuccess = notifyDrawable(drawTemp, imageUrl,
							cachePath, callback);
					// A cached drawable with no size has its cache file deleted, and the caller
					// gets null.
					if (!hasLoadSuccess) {
						return null;
					}
					return sf.get();
				}
			}
		}

		Drawable drawable = loadDrawableFile(context, imageUrl, cachePath);
		if (drawable == null) {
			// From API 11 onward, execute() runs tasks one at a time, so the shared pool is used
			// to let downloads run in parallel.
			if (Build.VERSION.SDK_INT < 11) {
				new ImageDownloadTask(this, context).execute(baseUrl,
						resourcePath, cachePath, "true", callback,
						String.valueOf(isUseCache));
			} else {
				new ImageDownloadTask(this, context).executeOnExecutor(executor,
						baseUrl, resourcePath, cachePath, "true", callback,
						String.valueOf(isUseCache));
			}
			// Null here means the result will arrive later through the callback.
			return null;
		} else {
			if (callback != null) {
				notifyDrawable(drawable, imageUrl, cachePath, callback);
			}
			if (isUseCache) {
				SoftReference<Drawable> sf = new SoftReference<Drawable>(
						drawable);
				drawableCache.put(drawableCacheId, sf);
			}
			return drawable;
		}
	}
	
	/**
	 * Returns false only when a callback is given and the drawable has neither a positive height
	 * nor a positive width. In that case it reports null and deletes the cache file. Without a
	 * callback it returns true with no checks.
	 */
	public boolean notifyDrawable(Drawable drawTemp, String imageUrl, String cachePath,
			ImageLoadCallback callback) {
		if (callback != null) {
			if (drawTemp.getIntrinsicHeight() <= 0
					&& drawTemp.getIntrinsicWidth() <= 0) {
				callback.onImageLoaded(null, imageUrl);
				StorageUtil.getInstance().deleteFile(cachePath);
				return false;
			} else {
				callback.onImageLoaded(drawTemp, imageUrl);
			}
		}
		return true;
	}

	/** 获取缓存的图片 */
	private Drawable loadDrawableFile(Context context, String imageUrl,
			String cachePath) {
		if (imageUrl == null || imageUrl.equals("")) {
			return null;
		}
		Drawable drawTemp = null;
		File file = new File(cachePath);
		if (!file.exists()) {
			return null;
		}
		try {
			file.setLastModified(System.currentTimeMillis());// 更新修改时间
			Bitmap bitmap = decodeSampledBitmap(context, imageUrl, cachePath);
			if (bitmap == null) {
				file.delete();// not decodable: the download task fetches it again
				return null;
			}
			drawTemp = new BitmapDrawable(bitmap);
			return drawTemp;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
		
	}

	/**
	 * The first pass reads only the bounds. The sample size is then the integer ratio of the
	 * longer side to the matching screen side. For example, a 3000x1000 image on a 1080-wide
	 * screen gives 3000/1080 = 2. Square images are never downsampled.
	 */
	final Bitmap decodeSampledBitmap(Context context, String imageUrl,
			String cachePath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(cachePath, options);
		int inSampleSize = 1;
		int width = options.outWidth;
		int height = options.outHeight;
		if (width > height && width > getScreenWidth(context)) {
			inSampleSize = options.outWidth / getScreenWidth(context);
		} else if (width < height && height > getScreenHeight(context)) {
			inSampleSize = options.outHeight / getScreenHeight(context);
		}
		if (inSampleSize <= 0) {
			inSampleSize = 1;
		}
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = null;
		File file = new File(cachePath);
		if (file.exists()) {
			bitmap = BitmapFactory.decodeFile(cachePath, options);
		}
		return bitmap;
	}

	/**
	 * Zero means the dimension has not been read yet. The first lookup's value is then reused for
	 * the loader's lifetime.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;

	private int getScreenWidth(Context context) {
		if (screenWidth > 0) {
			return screenWidth;
		}
		DisplayMetrics outMetrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		return screenWidth;
	}

	private int getScreenHeight(Context context) {
		if (screenHeight > 0) {
			return screenHeight;
		}
		DisplayMetrics outMetrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(outMetrics);
		screenHeight = outMetrics.heightPixels;
		return screenHeight;
	}
}
