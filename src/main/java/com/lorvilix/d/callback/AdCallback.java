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
	 * 下载并安装广告
	 */
	void onAdAction(Context context, AdInfo ad, int action, String placementId);


	/**
	 * 激活广告
	 * @param shouldOpen 是否显示页面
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
	 * 选择广告
	 */
	void onDownloadProgress(Context context, AppInfo appInfo, Drawable icon);

	/**
	 * 下载广告出错
	 */
	void onError(String placementId);
	void onSettingsLoaded(SettingNode settings);

}
