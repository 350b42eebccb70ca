/*
 * Background thread that fetches one ad file to a path derived from the download URL, resuming
 * from a temporary file when one exists. It reports start, progress and finish through Runnables
 * posted to a Handler created on the constructing thread. Those Runnables call the registered
 * DownloadListeners and, unless the download is silent, the ad manager's listener. A non-empty
 * finished file skips the network fetch. On an exception the task unregisters itself and joins the
 * manager's pending queue for a later resumePending.
 */
package com.lorvilix.common;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.lorvilix.ad.BaseAdManager;
import com.lorvilix.common.keys.AppStrings;
import com.lorvilix.common.http.HttpHelper;
import com.lorvilix.config.AppConstants;
import com.lorvilix.model.AppInfo;
import com.lorvilix.model.DownInfo;
import com.lorvilix.model.GlobalInfo;
import com.lorvilix.model.ad.bean.AdInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DownloadTask extends Thread {
	final DownloadManager manager;

	/**
	 * Concurrent queue because DownloadManager can add listeners while the handler thread reads
	 * them, and resumePending polls from it.
	 */
	Queue<DownloadListener> listeners;

	int type;

	private long startTime;

	private long totalLength = 0;

	private  long downloadedBytes = 0;

	String filePath;// 下载到哪里

	DownInfo downInfo;

	String baseUrl;
	AppInfo appInfo;
	AdInfo adInfo;

	Drawable icon;

	private Handler handler;

	/**
	 * Highest percentage already reported; progress is pushed only when it rises, so there is at
	 * most one report per percent.
	 */
	private int lastPercent = 0;

	DownloadTask(DownloadManager manager, int type, String baseUrl, AdInfo adInfo,DownInfo downInfo, DownloadListener listener) {
		this.manager = manager;
		this.type = type;

		// Handler bound to the Looper of the constructing thread, so posted work runs there and
		// not on this download thread.
		handler = new Handler();
		appInfo = new AppInfo(type);

		this.downInfo = downInfo;
		this.baseUrl = baseUrl;
		this.adInfo = adInfo;

		// The file name is the sanitized full URL, placed in external storage or the app's files
		// directory.
		this.filePath = StorageUtil.getInstance().getFilePath(manager.context, AppConstants.DOWNLOAD_DIR,baseUrl + adInfo.getUrl());

		this.listeners = new ConcurrentLinkedQueue<DownloadListener>();

		addListener(listener);

		// icon is still null here, so the StartToastTask is posted whenever a handler exists; that
		// task requests the icon image.
		if (icon == null && handler != null) {

			handler.post(new StartToastTask(this, manager, downInfo, type, adInfo, baseUrl));
		}
	}

	void addListener(DownloadListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	@Override
	public void run() {

		try {

			download();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after failures too, which frees the key for a new download; after an exception the
		// entry was already removed and the task queued.
		manager.removeTask(baseUrl, adInfo);
	}

	void download() {

		boolean success = false;
		String message = "";
		boolean recentlyDownloaded = false;

		startTime = TimeUtil.now();

		// Partial data goes to a temporary file named with the host package name and .tmp; it is
		// renamed to the target only when complete.
		File tmp = new File(this.filePath + manager.context.getPackageName() + ".tmp");

		File file = new File(this.filePath);
		// 文件已经存在
		if (file.exists()) {
			// 已经下载
			if (file.length() > 0) {

				String packageName = adInfo.getPackageName();
				GlobalInfo global = BaseAdManager.loadGlobalInfo(BaseAdManager.getCache(manager.context));

				AppInfo appInfo = null;

				// 是否是正在下载，或者已经下载完成了
				boolean recent = false;
				// recent becomes true when the package has a download record of this type with an
				// elapsed value of at most 1800000; it is forwarded to the finish callback.
				if ((appInfo = global.downloadAppInfo.get(packageName)) != null) {
					long elapsed = appInfo == null ? 0 : TimeUtil.elapsedSince(appInfo.getDownloadTime());

					if (appInfo.getAdType() == type && elapsed <= 1800000L) {
						recent = true;
					}

				}
				notifyFinish(true, recent, null);
				return;
			} 
			// 文件是坏的，删除
			else {
				// The zero-length file is only scheduled for removal at VM exit, not deleted now.
				file.deleteOnExit();

			}
		}

		// 通知开启了下载任务
		notifyStart(file.exists());

		FileOutputStream fos = null;
		InputStream is = null;

		HttpURLConnection ucon = null;

		byte[] buf = new byte[8 * 1024];

		boolean append = false;

		try {
			ucon = HttpHelper.openConnection(manager.context, baseUrl + adInfo.getUrl());

			ucon.setConnectTimeout(10 * 1000);
			ucon.setReadTimeout(10 * 1000);

			// A leftover temp file sets the Range start and switches the stream to append. For
			// example, 40000 bytes on disk sends bytes=40000-.
			if (tmp.exists()) {
				downloadedBytes = tmp.length();
				ucon.setRequestProperty("Range", "bytes=" + downloadedBytes + "-");
				append = true;
			}

			ucon.connect();

			int responseStatus = ucon.getResponseCode();

			totalLength = ucon.getContentLength();

			String mimeType = ucon.getContentType();

			// A 200 means the server ignored the range and is sending the whole file, so the temp
			// file is discarded and the count reset to zero.
			if (responseStatus == HttpURLConnection.HTTP_OK) {
				if (tmp.exists()) {
					boolean delete = tmp.delete();
					downloadedBytes = 0;

				}

			}

			// For a 206 the content length covers only the remainder, so the bytes already stored
			// are added: 60000 remaining plus 40000 stored gives 100000.
			if (responseStatus == HttpURLConnection.HTTP_PARTIAL && totalLength >= 0) {
				totalLength = totalLength + downloadedBytes;
			}

			is = ucon.getInputStream();

			fos = new FileOutputStream(tmp, append);

			int i = 0, k = 0;
			int percent = 0;
			while ((k = is.read(buf)) != -1) {

				fos.write(buf, 0, k);

				downloadedBytes += k;
				// Percent of the full size; for example, 50000 of 100000 gives 50. Each reported
				// step pauses the loop for 100 ms.
				percent = (int) (downloadedBytes * 100 / totalLength);
				
				if (percent > lastPercent) {
					lastPercent = percent;
					setProgress(lastPercent);
					Thread.sleep(100);
				}

			}

			// 下载完成
			if (totalLength < 0 || tmp.length() == totalLength) {
				tmp.renameTo(file);

				// Runs a chmod 644 shell command on the finished file so it is readable by all,
				// and waits for it to end.
				Process chmod = Runtime.getRuntime().exec("chmod 644 " + file);
				chmod.waitFor();
				chmod.destroy();
				success = true;
				message = null;
			} else {
				message = AppStrings.DOWNLOAD_INCOMPLETE;
			}

		} catch (Exception e) {
			e.printStackTrace();
			// The temp file is left in place, so the retry from resumePending can resume with a
			// ranged request.
			manager.removeTask(baseUrl, adInfo);
			manager.enqueuePending(this);
			message = AppStrings.DOWNLOAD_ERROR;
		} finally {
			// The finish event is posted on every path past the existence check, including
			// failures; recentlyDownloaded is never set to true in this method.
			notifyFinish(success, recentlyDownloaded, message);

			try {
				if (fos != null) {
					fos.close();

				}
				if (is != null) {
					is.close();

				}

			} catch (IOException e) {
				e.printStackTrace();
			}
			if (ucon != null) {

				ucon.disconnect();
			}

		}
	}

	void notifyStart(boolean exist) {
		handler.post(new StartNotifyTask(this));
	}

	/**
	 * Without a handler, no finish event is delivered.
	 */
	void notifyFinish(boolean success, boolean recent, String message) {
		if (handler == null) {
			return;
		}

		handler.post(new FinishTask(this, success, message, recent));
	}

	void setProgress(int progress) {
		notifyProgress(progress);
	}

	// 通知下载进度
	void notifyProgress(int progress) {

		appInfo.setAdInfo(adInfo);
		appInfo.setProgress(progress);
		appInfo.setBeiginTime(startTime);

		if (handler == null) {

			List<DownloadListener> downloadListeners = new ArrayList<DownloadListener>(listeners);
			for (DownloadListener listener : downloadListeners) {
				listener.onProgress(adInfo, filePath, progress);
			}
			if (!downInfo.isSilent) {
				// Creates and registers a manager for this type if none exists, so the listener
				// call below has a target.
				if (BaseAdManager.getInstance(manager.context, type) == null) {
					BaseAdManager adManager = (BaseAdManager) BaseAdManager.createInstance(manager.context, type);
					BaseAdManager.registerInstance(manager.context, adManager, type);
				}

				BaseAdManager.getInstance(manager.context, type).listener.onDownloadProgress(manager.context, appInfo, icon);
				return;
			}
		} else {
			handler.post(new ProgressTask(this, progress));
		}

	}

}
