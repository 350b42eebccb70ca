/*
 * Holds the data for one status-bar notification and builds three variants from an AdInfo:
 * download progress, download finished with an install intent, and an ad promotion. Each builder
 * returns a new instance that shares this object's context and leaves the receiver unchanged.
 * Progress and done share the id 90000+adId, while the promotion uses 9999459+adId; for ad 12
 * these are 90012 and 9999471.
 */
package com.lorvilix.model;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;
import com.lorvilix.common.AppLauncher;
import com.lorvilix.common.TimeUtil;
import com.lorvilix.common.keys.AppStrings;
import com.lorvilix.model.ad.bean.AdInfo;

public class NotificationInfo {
	
	@SerializedName("key")
	public int					key;
	@SerializedName("notiId")
	public int					notiId ;
	@SerializedName("notiFlag")
	public int					notiFlag = Notification.FLAG_AUTO_CANCEL;
	@SerializedName("pushIcon")
	public int					pushIcon = -1;
	@SerializedName("adType")
	public int 					adType;
	@SerializedName("adId")
	public int adId;
	
	@SerializedName("pushContent")
	public String				pushContent;
	@SerializedName("notiTitle")
	public String				notiTitle;
	@SerializedName("notiContent")
	public String				notiContent;
	@SerializedName("isDownloading")
	public boolean 				isDownloading = false;
	
	@SerializedName("notiIcon")
	public Drawable				notiIcon;
	@SerializedName("notiIntent")
	public Intent				notiIntent;
	@SerializedName("context")
	public Context				context;
	@SerializedName("notiTime")
	public long					notiTime;
	
	
	/**
	 * By default the id equals the key, the intent is empty and the time is the moment of
	 * creation.
	 */
	public NotificationInfo(Context context,int key) {
		super();
		this.key = key;
		this.context = context;
		notiIntent = new Intent();
		notiId = key;
		notiTime = TimeUtil.now();
	}
	
	public NotificationInfo getDownloadInfo(AdInfo adInfo,int progress,long notiTime){
		// The key is the plain ad id, while the id is overwritten below with the offset value.
		NotificationInfo noti = new NotificationInfo(context, adInfo.getAdId());
		noti.pushContent = AppStrings.DOWNLOADING_TEXT+adInfo.getAppName();
		noti.notiTitle   = adInfo.getAppName();
		// For progress 40 the content is the downloading text followed by "40%".
		noti.notiContent = AppStrings.DOWNLOADING_TEXT+progress+"%";
		noti.notiFlag = Notification.FLAG_AUTO_CANCEL;
		noti.notiId = 90000+adInfo.getAdId().intValue();
		// The caller's time replaces the one set by the constructor.
		noti.notiTime = notiTime;
		return noti;
	}
	
	public NotificationInfo getDownloadOkInfo(AdInfo adInfo,int mode,String filePath){
		NotificationInfo noti = new NotificationInfo(context, adInfo.getAdId());
		noti.pushContent = adInfo.getAppName()+AppStrings.DOWNLOAD_DONE_TEXT;
		noti.notiTitle   = adInfo.getAppName();
		noti.notiContent = AppStrings.DOWNLOAD_DONE_TEXT;
		// mode replaces the auto-cancel default, and the time stays at creation.
		noti.notiFlag = mode;
		noti.notiIntent = AppLauncher.createInstallIntent(context, filePath);
		noti.notiId = 90000+adInfo.getAdId().intValue();
		return noti;
	}
	
	public NotificationInfo getAdInfo(AdInfo adInfo,Intent intent,int mode){
		// Key and id are both the offset id, so the default id set by the constructor already
		// matches.
		NotificationInfo noti = new NotificationInfo(context, 9999459+adInfo.getAdId().intValue());
		noti.pushContent = adInfo.getRecommend();
		noti.notiContent = adInfo.getRecommend();
		noti.notiTitle = adInfo.getAppName();
		noti.notiFlag = mode;
		noti.notiIntent = intent;
		noti.notiId = 9999459+adInfo.getAdId().intValue();
		noti.notiTime = TimeUtil.now();
		return noti;
	}
	
}
