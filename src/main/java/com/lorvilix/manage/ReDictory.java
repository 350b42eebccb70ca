/*
 * Manages app-wall ads as the BaseAdManager registered under type 5. It sends ad-load and
 * click-report requests, builds Rview views and opens the wall list screen. Views and the wall
 * need a context, either from init or restored from a caller's context in createViewWithContext.
 */
package com.lorvilix.manage;

import android.content.Context;
import android.content.Intent;

import com.lorvilix.ad.BaseAdManager;
import com.lorvilix.cache2.AppWallCache;
import com.lorvilix.config.AppConstants;
import com.lorvilix.dispatch.RequestDispatcher;
import com.lorvilix.dispatch.handler.RequestCallback;
import com.lorvilix.helper.IntentFactory;
import com.lorvilix.model.ad.bean.AdInfo;
import com.lorvilix.model.ad.bean.AppWallAdInfo;
import com.lorvilix.model.ad.node.RootNode;
import com.lorvilix.model.ad.node.SettingNode;
import com.google.gson.reflect.TypeToken;
import com.lorvilix.view.Rview;

import java.lang.reflect.Type;

public class ReDictory extends BaseAdManager<AppWallAdInfo>{

	private static String className = ReDictory.class.getName();
	
	/**
	 * Looks up the manager registered under 5 and creates and registers one on the first call;
	 * being synchronized, concurrent first calls still produce only one.
	 */
	public static synchronized ReDictory getInstance() {
		ReDictory re = (ReDictory) BaseAdManager.getInstance(5);

		if (re == null) {
			re = new ReDictory();
			BaseAdManager.register(5, re);
		}

		return re;
	}	
	
	@Override
	public int init(Context context, String appKey) {
		return super.init(context, appKey);
	}
	
	@Override
	public int getAdType() {
		// Must stay equal to the key used for lookup and registration in getInstance.
		return 5;
	}		
	/**
	 * 请求广告数据
	 */
	public void requestAd(int lastAdId,int category,RequestCallback callback) {

		// lastAdId goes to createAdRootNode and is also written onto the node's ad section,
		// together with the category, before sending.
		RootNode rootNode = this.createAdRootNode(lastAdId);
		rootNode.getAd().setLastAdId(lastAdId);
		rootNode.getAd().setCategory(category);

		// On the caller's thread, so the result waits until the reply is saved and filtered.
		sendRequest(AppConstants.ACTION_LOAD_AD, rootNode, callback,true);
	}
	/**
	 * 创建视图，需先调用init
	 */
	public Rview createView(int windowType,int positionId) {
		// Fails loudly rather than building a view with no context.
		if (getContext() == null){
			throw new NullPointerException("Before using this API calls ReManage.init(context,appKey)");
		}
		return new Rview(getContext(),windowType,positionId);
	}
	/**
	 * 没有上下文时先用传入的context恢复
	 */
	public Rview createViewWithContext(Context context,int windowType,int positionId){
		// When no context is held, a session is restored from the argument. The view is still
		// built from getContext() afterwards, not from the argument directly.
		if (getContext() == null){
			ReDictory.getInstance().restoreSession(context);
		}
		return new Rview(getContext(),windowType,positionId);
	}
	/**
	 * 打开积分墙页面
	 */
	public void openAppWall(){

		// Quietly does nothing when the manager is not ready or has no context.
		if(!isReady()||getContext()==null){
			return;
		}
		
		Intent intent = IntentFactory.createListIntent(getContext());
		getContext().startActivity(intent);
	}

	@Override
	protected void addRequestHandler(RequestDispatcher loader) {
		// Adds an AppWallCache handler to the dispatcher given for this manager's requests.
		loader.addHandler(new AppWallCache());
	}	

	@Override
	public Type getResponseType() {
		return new AppWallTypeToken(this).getType();
	}

	@Override
	public TypeToken<RootNode<AppWallAdInfo>> getTypeToken() {
		return new RootNodeTypeToken(this);
	}	

	@Override
	public void reportAdClick(AdInfo adInfo) {
		// A click is reported as action code 4 with the ad's id and package name, and is sent with
		// the flag false, where requestAd passes true.
		RootNode rootNode = buildActionRoot(adInfo.getAdId(), 4, adInfo.getPackageName());
		
		sendRequest(AppConstants.ACTION_REPORT, rootNode, new ClickCallback(this),false);
	}
	
	@Override
	public void onSettingsLoaded(SettingNode settingNode) {
		super.onSettingsLoaded(settingNode);
	}	

}
