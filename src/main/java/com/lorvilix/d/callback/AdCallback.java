/*
 * Declares the callbacks through which the ad code hands events to the host app, most of them with
 * an Android Context to act in. A reported action and a finished download both carry the AdInfo
 * concerned.
 */
package com.lorvilix.d.callback;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.lorvilix.model.AppInfo;
import com.lorvilix.model.ad.bean.AdInfo;
import com.lorvilix.model.ad.node.SettingNode;

public interface AdCallback{
	/**
	 * 更新角标
	 */
	void updateBadge(Context context, int count);

	/**
	 * 初始化之后调用
	 */
	void init2(Context context);

	/**
	 * 上报广告动作：action 为 4 网页点击，5 开始下载
	 */
	void onAdAction(Context context, AdInfo ad, int action, String placementId);


	/**
	 * 下载结束；filePath 为空表示下载失败，message 为失败原因
	 * @param isSilent 是否静默下载，静默时不打开安装界面
	 */
	void onDownloadFinished(
			Context context,
			 boolean isSilent,
			 AdInfo ad,
			 String filePath,
			Drawable icon,
			 String message,
			 boolean recent);

	/**
	 * 下载进度
	 */
	void onDownloadProgress(Context context, AppInfo appInfo, Drawable icon);

	/**
	 * 下载广告出错
	 */
	void onError(String placementId);
	void onSettingsLoaded(SettingNode settings);

}
