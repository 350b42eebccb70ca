/*
 * Interstitial ad manager kept in the base registry under slot 3. init builds an Intent aimed at
 * IA and marks the manager ready. loadInterstitial requests an ad for show style 1 or 2, starting
 * from that style's last ad id, and hands the result to an InterstitialLoader. recordAdShown
 * updates the stored ids, dispatches action 3 and prefetches the next style-2 image. saveState
 * ends with a close broadcast that IA registers for.
 */
package com.lorvilix.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lorvilix.NodeBuilder;
import com.lorvilix.ad.BaseAdManager;
import com.lorvilix.cache2.ShowStyleCache;
import com.lorvilix.common.image.ImageLoader;
import com.lorvilix.common.keys.LogPrefixes;
import com.lorvilix.config.AppConstants;
import com.lorvilix.dispatch.RequestDispatcher;
import com.lorvilix.model.UserInfo;
import com.lorvilix.model.ad.bean.AdInfo;
import com.lorvilix.model.ad.bean.TableplaqueAdInfo;
import com.lorvilix.model.ad.node.RootNode;
import com.google.gson.reflect.TypeToken;
import com.lorvilix.view.callback.PlaqueCallback;

import java.lang.reflect.Type;
import java.util.List;

public class InterstitialBusinssDirector extends
		BaseAdManager<TableplaqueAdInfo> {
	
	private final String logTag=InterstitialBusinssDirector.class.getSimpleName();
	static InterstitialBusinssDirector instance;
	/**
	 * Built by init to target IA and cleared by saveState.
	 */
	Intent intent;
	
	public static synchronized InterstitialBusinssDirector getInstance(){
		InterstitialBusinssDirector instance=(InterstitialBusinssDirector) getInstance(3); 
		if(instance==null){
			instance=new InterstitialBusinssDirector();
			register(3, instance);
		}
		return instance;
	}
	
	@Override
	public int init(Context context,String appId){
		int result=super.init(context,appId);
		intent=new Intent();
		intent.setClass(context, IA.class);
		setReady(true);
		return result;
	}
	public int getLastAdId(int showStyle){
		// Last ad ids are stored per show style under USER_INFO_KEY plus the style. A missing
		// entry falls back to a new UserInfo's default lastAdId.
		UserInfo userInfo=(UserInfo) cacheStore.get(AppConstants.USER_INFO_KEY+showStyle,new InterstitialUserInfoTypeToken(this).getType());
		if(userInfo==null){
			userInfo=new UserInfo();
		}
		return userInfo.lastAdId;
	}
	public void saveLastAdId(int lastAdId,int showStyle){
		// Copies the business UserInfo, overwrites lastAdId and saves it under the style-specific
		// key.
		UserInfo userInfo=getBusinessInfo().getUserInfo();
		userInfo.lastAdId=lastAdId;
		cacheStore.save(AppConstants.USER_INFO_KEY+showStyle, userInfo);
	}

	public int recordAdShown(AdInfo ad,int showStyle){
		// delay is never changed, so this method always returns 0.
		int delay=0;
		List<TableplaqueAdInfo>ads=(List<TableplaqueAdInfo>) cacheStore.get(AppConstants.AD_LIST_KEY+showStyle,NodeBuilder.getResponseType(getAdType()));
        updateNextRequestAdId(ad, ads);
        // The id is saved under the ad's own show style, not under the list it was read from.
        saveLastAdId(ad.getAdId(), ((TableplaqueAdInfo)ad).getShowStyle().intValue());
		dispatchAdAction(getContext(), ad, 3, null);
		prefetchImage((TableplaqueAdInfo) ad);
		return delay;
	}
	
	void prefetchImage(final TableplaqueAdInfo adInfo){
			int showStyle=adInfo.getShowStyle();
			// Only full-screen ads (style 2) prefetch. If the next cached ad has an empty image
			// URL, that ad is removed from the cache and nothing is loaded.
			if(showStyle==2){
				List<TableplaqueAdInfo>cachedAds=(List<TableplaqueAdInfo>) cacheStore.get(AppConstants.AD_LIST_KEY+2, NodeBuilder.getResponseType(getAdType()));
				TableplaqueAdInfo nextAdInfo = (TableplaqueAdInfo) pickNextAd(cacheStore,cachedAds, adInfo.getAdId());
				if(nextAdInfo!=null){
					String imageUrl=nextAdInfo.getTablePlaqueImg();
					if(TextUtils.isEmpty(imageUrl)){
						removeCachedAd(nextAdInfo.getAdId());
						return;
					}
					ImageLoader.getInstance().loadImage(getContext(), getResourceAddress(), LogPrefixes.withPrefix(imageUrl),new PrefetchImageCallback(this));
				}
			}
	}
	
	@Override
	public void removeCachedAd(int adId){
		// The ad is removed from both the style 1 and the style 2 lists.
		int[] styles={1,2};
		for(int i=0;i<styles.length;i++){
			String key=AppConstants.AD_LIST_KEY+styles[i];
			List<TableplaqueAdInfo>cachedAds=(List<TableplaqueAdInfo>) cacheStore.get(key, NodeBuilder.getResponseType(getAdType()));
			// The expiry setting is parsed with Integer.parseInt, so a non-numeric value throws
			// NumberFormatException.
			long expire=Integer.parseInt(getSetting().getCacheExpires());
    		cacheStore.save(key, withoutAd(cachedAds, adId),(int)expire);
		}
	}
	
	@Override
	protected void addRequestHandler(RequestDispatcher dispatcher) {
		dispatcher.addHandler(new ShowStyleCache());
	}
	@Override
	public int saveState() {
		// The base state is saved first, then the fields are cleared, and the close broadcast is
		// sent last.
		super.saveState();
		instance=null;
		intent=null;
		return closeInterstitial();
	}
	
	public void showInterstitial(){
		loadInterstitial(1,new InterstitialShowCallback(this));
	}
	
	public void showFullScreen(){
		loadInterstitial(2,new InterstitialFullScreenCallback(this));

	}
	public synchronized void loadInterstitial(int showStyle,PlaqueCallback callback){
		// The request is skipped while cacheStore is null.
		if(cacheStore==null){
			return;
		}
		int lastAdId=getLastAdId(showStyle);
		RootNode<TableplaqueAdInfo> rootNode=createAdRootNode(lastAdId);
		// The root node's ad carries the requested show style, so the request names which
		// interstitial form is wanted.
		rootNode.getAd().setShowStyle(showStyle);
		requestAd(AppConstants.ACTION_LOAD_AD, rootNode, new InterstitialLoader(this,callback));
	}
	
	public int closeInterstitial(){
		if(getContext()!=null){
			// IA registers a receiver for this action while it is alive. Nothing is sent without a
			// context, and 0 is always returned.
			getContext().sendBroadcast(new Intent(AppConstants.ACTION_CLOSE_INTERSTITIAL));
		}
		return 0;
	}
	

	@Override
	public int getAdType() {
		return 3;
	}

	@Override
	public Type getResponseType() {
		return new InterstitialTypeToken(this).getType();
	}

	@Override
	public TypeToken<RootNode<TableplaqueAdInfo>> getTypeToken() {
		return new InterstitialRootTypeToken(this);
	}
}
