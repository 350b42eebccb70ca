/*
 * A Serializable, Gson-mapped payload for one ad action: ad id and type, base URL, the AdInfo,
 * extra action codes, an app directory, a type string and a send-click flag. Java serialization of
 * an instance with a non-null adInfo succeeds only if AdInfo is itself serializable, otherwise
 * writing throws NotSerializableException.
 */
package com.lorvilix.model;

import com.google.gson.annotations.SerializedName;
import com.lorvilix.model.ad.bean.AdInfo;

import java.io.Serializable;

public class IntentData implements Serializable{
	
	/**
	 * A fixed value keeps earlier serialized instances readable after edits to the class; changing
	 * it makes old data fail to deserialize.
	 */
	private static final long serialVersionUID = 2081093393672344366L;
	
	@SerializedName("adId")
	private int adId ;
	@SerializedName("adType")
	private int adType ;
	@SerializedName("baseUrl")
	private String baseUrl ;
	@SerializedName("adInfo")
	private AdInfo adInfo;
	@SerializedName("extAction")
	private int[] extAction;
	@SerializedName("appDir")
	private String appDir;
	@SerializedName("type")
	private String type;
	@SerializedName("isSendClick")
	private boolean isSendClick;
	
	/**
	 * Only the ad type and type string are set; adId starts at 0, references at null and
	 * isSendClick at false.
	 */
	public IntentData(int adType,String type) {
		super();
		this.adType = adType;
		this.type = type;
	}
	public String getBaseUrl() {
		return baseUrl;
	}
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getAppDir() {
		return appDir;
	}
	public void setAppDir(String appDir) {
		this.appDir = appDir;
	}
	public AdInfo getAdInfo() {
		return adInfo;
	}
	public void setAdInfo(AdInfo adInfo) {
		this.adInfo = adInfo;
	}
	public int getAdType() {
		return adType;
	}
	public void setAdType(int adType) {
		this.adType = adType;
	}
	public int getAdId() {
		return adId;
	}
	public void setAdId(int adId) {
		this.adId = adId;
	}
	/**
	 * The array itself is returned, so changes made by the caller show up in this object.
	 */
	public int[] getExtAction() {
		return extAction;
	}
	public void setExtAction(int[] extAction) {
		this.extAction = extAction;
	}
	public boolean isSendClick() {
		return isSendClick;
	}
	public void setSendClick(boolean isSendClick) {
		this.isSendClick = isSendClick;
	}
	
}
