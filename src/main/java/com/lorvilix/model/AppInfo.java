/*
 * A Gson-mapped record of one app tied to an ad: its AdInfo, ad type, install flag, download
 * progress and two timestamps. The JSON keys, including the spelling "beiginTime", must stay
 * unchanged so that stored data still reads back.
 */
package com.lorvilix.model;

import com.google.gson.annotations.SerializedName;
import com.lorvilix.model.ad.bean.AdInfo;

public class AppInfo {
	
	@SerializedName("isInstall")
	private boolean isInstall = false;
	@SerializedName("adInfo")
	private AdInfo adInfo;
	@SerializedName("downloadTime")
	private long downloadTime;
	@SerializedName("beiginTime")
	private long beiginTime;
	@SerializedName("adType")
	private int adType;
	@SerializedName("progress")
	private int progress;	

	/**
	 * Only the ad type is set here; the other fields stay false, null or 0 until their setters are
	 * called.
	 */
	public AppInfo(int adType) {
		setAdType(adType);
	}

	public AdInfo getAdInfo() {
		return adInfo;
	}

	public void setAdInfo(AdInfo adInfo) {
		this.adInfo = adInfo;
	}

	/**
	 * The primitive is boxed to Long here. The setter unboxes its argument, so passing null throws
	 * NullPointerException.
	 */
	public Long getDownloadTime() {
		return downloadTime;
	}

	public void setDownloadTime(Long downloadTime) {
		this.downloadTime = downloadTime;
	}

	public long getBeiginTime() {
		return beiginTime;
	}

	public void setBeiginTime(long beiginTime) {
		this.beiginTime = beiginTime;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getAdType() {
		return adType;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public boolean isInstall() {
		return isInstall;
	}

	public void setInstall(boolean isInstall) {
		this.isInstall = isInstall;
	}

}
