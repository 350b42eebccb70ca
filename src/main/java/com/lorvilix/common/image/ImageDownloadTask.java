/*
 * Downloads one remote image on a background thread into a given cache file, decodes that file
 * through the loader's screen-sized decoder, optionally adds it to the loader's soft-reference
 * cache, and reports the result on the UI thread. doInBackground takes six positional parameters:
 * base URL, resource path, cache file path, a flag choosing the callback type, the callback, and a
 * flag enabling the memory cache. It stores them in fields that onPostExecute reads back, so one
 * instance serves a single execution. A zero-sized or missing bitmap reaches the callback as null,
 * together with the same full URL.
 */
package com.lorvilix.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lorvilix.common.http.HttpHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.ConnectException;
import java.net.HttpURLConnection;

class ImageDownloadTask extends AsyncTask<Object, Integer, Bitmap> {

	final ImageLoader loader;
	private String baseUrl;
	private String resourcePath;
	private String cachePath;
	private String cacheFlag;
	private String cacheEnabled;
	private ImageLoadCallback drawableCallback;
	private BitmapCallback bitmapCallback;
	private Context context;

	public ImageDownloadTask(ImageLoader loader,Context context) {
		super();
		this.loader = loader;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Bitmap doInBackground(Object... params) {
		baseUrl = (String) params[0];
		resourcePath = (String) params[1];
		cachePath = (String) params[2];
		cacheFlag = (String) params[3];
		// Only the exact string "true" treats params[4] as an ImageLoadCallback. Any other value,
		// including null, casts it to BitmapCallback, so the flag and the callback type must
		// agree.
		if (cacheFlag != null && TextUtils.equals("true", cacheFlag)) {
			drawableCallback = (ImageLoadCallback) params[4];
		} else {
			bitmapCallback = (BitmapCallback) params[4];
		}
		cacheEnabled = (String) params[5];
		Bitmap bitmap = downloadBitmap(baseUrl, resourcePath, cachePath, cacheEnabled);
		return bitmap;
	}

	public Bitmap downloadBitmap(String baseUrl, String imageUrl,
			String imageCachePath, String isUseCache) {
		HttpURLConnection connection = null;
		FileOutputStream fos = null;
		File file = new File(imageCachePath);
		// An existing cache file makes the task return null without any request, so the callback
		// then receives null.
		if(file.exists())return null;
		
		try {
			connection = HttpHelper.openConnection(context, baseUrl
					+ imageUrl);
			// Both the connect and read timeouts are 10 seconds.
			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(10 * 1000);
			connection.setRequestMethod("GET");
			connection.connect();
			InputStream is = connection.getInputStream();
			fos = new FileOutputStream(file);
			byte[] b = new byte[1024];
			int temp = -1;
			while ((temp = is.read(b)) != -1) {
				fos.write(b, 0, temp);
			}
			fos.flush();
			fos.close();
			is.close();
			// The bitmap is decoded from the written file rather than from the network stream, so
			// the loader's downsampling to screen size applies.
			Bitmap bitmap = loader
					.decodeSampledBitmap(context, baseUrl + imageUrl, imageCachePath);
			if (bitmap != null && TextUtils.equals(isUseCache, "true")) {
				SoftReference<Drawable> sf = new SoftReference<Drawable>(
						new BitmapDrawable(bitmap));
				// The key is baseUrl + imageUrl, the same full-URL key that ImageLoader looks up.
				loader.drawableCache.put(baseUrl + imageUrl, sf);
			}
			return bitmap;
		} catch (ConnectException e) {
			e.printStackTrace();
			return null;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();// a cut download leaves no partial file behind
			return null;
		} finally {
			// On success fos was already closed; closing it again here is harmless. The finally
			// block also covers every failure path, and it always releases the connection.
			try {
				if (fos != null) {
					fos.close();
					fos = null;
				}
				if (file != null) {
					file = null;
				}
				if (connection != null) {
					connection.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPostExecute(Bitmap param) {
		// This runs on the UI thread. The flag chooses the same callback type that doInBackground
		// stored.
		if (cacheFlag != null && TextUtils.equals("true", cacheFlag)) {
			if (param != null && param.getHeight() != 0 && param.getWidth() != 0) {
				if (drawableCallback != null) {
					drawableCallback.onImageLoaded(new BitmapDrawable(param),baseUrl
							+ resourcePath);
				}
			} else {
				if (drawableCallback != null) {
					drawableCallback.onImageLoaded(null,baseUrl
							+ resourcePath);
				}
			}
		} else {
			// A bitmap with zero width or height is reported as null, the same as a failed
			// download.
			if (param != null && param.getHeight() != 0 && param.getWidth() != 0) {
				if (bitmapCallback != null) {
					bitmapCallback.onBitmapLoaded(param,baseUrl
							+ resourcePath);
				}
			} else {
				if (bitmapCallback != null) {
					bitmapCallback.onBitmapLoaded(null,baseUrl
							+ resourcePath);
				}
			}
		}
		super.onPostExecute(param);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

}
