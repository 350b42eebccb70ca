/*
 * Gson-mapped global state: downloads keyed by string, installed-app entries, device identifiers
 * and a list of failed requests. addFailedRequest and getFailedRequests share this instance's
 * lock. A request is added only when no equal one is already listed.
 */
package com.lorvilix.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalInfo {

	@SerializedName("downloadAppInfo")
	public HashMap<String, AppInfo> downloadAppInfo;
	@SerializedName("installApp")
	public List<Map<String, String>> installApp;
	@SerializedName("imei")
	public String imei;
	@SerializedName("mnc")
	public String mnc;
	@SerializedName("simSerialNumber")
	public String simSerialNumber;
	@SerializedName("phoneNumber")
	public String phoneNumber;

	/**
	 * The JSON key differs from the field name; keep "actionMap" so that saved data still loads.
	 */
	@SerializedName("actionMap")
	private List<RequestCache> failedRequests;

	public GlobalInfo() {
	}

	/**
	 * Creates the list on first use, so callers never get null. It locks on the same instance as
	 * addFailedRequest.
	 */
	public synchronized List<RequestCache> getFailedRequests() {
		if (failedRequests == null) {
			failedRequests = new ArrayList<RequestCache>();
		}
		return failedRequests;
	}

	public void setFailedRequests(List<RequestCache> failedRequests) {
		this.failedRequests = failedRequests;
	}

	/**
	 * A request counts as a duplicate when adType matches, url is equal and the Gson JSON of data
	 * is identical. Reading the first action's action and ad id needs at least one action with
	 * non-null values; otherwise the call throws before anything is added. The live list is
	 * returned, not a copy.
	 */
	public synchronized List<RequestCache> addFailedRequest(
			RequestCache requestCacheInfo) {
		List<RequestCache> actionList = getFailedRequests();
		Gson gson = new Gson();
		boolean isCanSave = true;

		int tempActionId = requestCacheInfo.data.getAction().getActions().get(0).getAction().intValue();
		int tempAdId = requestCacheInfo.data.getAction().getActions().get(0).getAdId().intValue();

		// The loop does not stop at a match; only the final flag decides.
		for (int i = 0; i < actionList.size(); i++) {
			RequestCache rInfo = actionList.get(i);

			if (rInfo.adType == requestCacheInfo.adType
					&& rInfo.url.equals(requestCacheInfo.url)
					&& gson.toJson(rInfo.data).equals(gson.toJson(requestCacheInfo.data))) {
				isCanSave = false;
			}
		}
		
		if(isCanSave){
			getFailedRequests().add(requestCacheInfo);
		}
		return actionList;
	}

}
