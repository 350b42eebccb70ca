/*
 * Caches ad lists and defers reported actions for the dispatch chain, in two phases on the same
 * task. handleResponse runs in the chain's first pass, before the request is sent. An ad load is
 * answered from the JsonCache when possible, and a report may be held back or swapped for deferred
 * actions that have come due; setCached tells later handlers whether to send. handleRequest runs
 * in the second pass and calls processResponse, which stores fresh ad lists, drops installed apps,
 * settles the counts of deferred actions the server took, or queues a report that got no response.
 */
package com.lorvilix.dispatch.handler;

import android.text.TextUtils;

import com.lorvilix.NodeBuilder;
import com.lorvilix.config.AppConstants;
import com.lorvilix.cache.JsonCache;
import com.lorvilix.common.keys.AppStrings;
import com.lorvilix.common.TimeUtil;
import com.lorvilix.model.GlobalInfo;
import com.lorvilix.model.RequestCache;
import com.lorvilix.model.UserInfo;
import com.lorvilix.model.ad.bean.Action;
import com.lorvilix.model.ad.bean.ActionExt;
import com.lorvilix.model.ad.bean.AdInfo;
import com.lorvilix.model.ad.node.AdNode;
import com.lorvilix.model.ad.node.RootNode;
import com.lorvilix.model.ad.node.SettingNode;
import com.lorvilix.ad.BaseAdManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * 将广告存入缓存， 获取缓存中的广告。
 *
 */
public class BaseHandler implements ResponseHandler<RequestTask>, RequestHandler {
	private final String cacheKey = AppConstants.ACTION_LIST_KEY;

	public void handleResponse(RequestTask task) {
		String url = task.getUrl();
		RootNode rootNode = task.getRequestNode();

		// 请求广告时判断是否有缓存，有则放入任务的response节点中
		// 上报时根据延迟设置判断是否暂存上报，不需上报则标识为缓存请求
		JsonCache cache = task.getStorage();

		if (url.equals(AppConstants.ACTION_LOAD_AD)) {
			// Any non-null node counts as a hit, even one with an empty ad list.
			RootNode cachedNode = loadRootNodeFromCache(task, AppConstants.AD_LIST_KEY);

			if (cachedNode != null) {
				task.setResponseNode(cachedNode);
				// Marking the task cached makes CryptoHandler skip encryption and decryption, and
				// makes processResponse skip storing the result.
				task.setCached(true);
			} else {
				task.setCached(false);
				// 无缓存时使用UserInfo中的下一个请求广告ID
				if (rootNode.getAd() != null && rootNode.getAd().getLastAdId() != null && isCacheable()) {
					UserInfo userInfo = loadUserInfo(task);
					rootNode.getAd().setLastAdId(userInfo.nextRequestAdId);
				}
			}
		} 
		else if (url.equals(AppConstants.ACTION_REPORT)) {
			List<Action> list = rootNode.getAction().getActions();

			if (list == null || list.size() == 0)
				return;
			// The loop works on a copy because the request's own action list is changed inside the
			// loop.
			list = new ArrayList<Action>(list);

			SettingNode settingNode = null;
			Integer delay = 0;
			// cached stays true only while every action is deferred with nothing due. An undelayed
			// action or a due entry sets it to false, so the report is sent. If no SettingNode is
			// found, the loop stops at once and cached keeps its current value.
			boolean cached = true;

			if (task.getManager() == null) {
				settingNode = BaseAdManager.loadSettingNode(cache);
			} else {
				settingNode = task.getManager().getSetting();
			}

			for (int i = 0; i < list.size(); i++) {
				Action action = list.get(i);
				
				int actionId = action.getAction().intValue();
				delay = 0;
				
				// 处理记录action及过期时间
				if (settingNode == null) {
					break;
				}
				
				// delay stays 0 for an action id without a configured delay.
				if (settingNode.getDelayActions() != null && settingNode.getDelayActions().get(actionId) != null)
					delay = settingNode.getDelayActions().get(action.getAction());
					
				if (delay != null && delay > 0) {
					
					List<ActionExt> actionList = loadActions(cache);
					
					if(task.getRequestNode().getAction() == null || task.getRequestNode().getAction().getActions() == null)
						task.getRequestNode().setAction(NodeBuilder.createActionNode());
					
					// A stored entry for the same action and ad keeps its expiry. A new entry
					// takes the expiry of any stored entry with the same action id, so all ads of
					// one action share a window. Failing that, it gets now plus delay seconds:
					// delay 3600 at now 1,000,000 gives 1,003,600.
					ActionExt newAction = findAction(actionList, actionId, action.getAdId());
					
					if (newAction == null) {
						// 创建extAction
						newAction = new ActionExt();
						newAction.setAdId(action.getAdId());
						newAction.setAction(action.getAction());
						newAction.setCount(0);
						
						int dateTime = findExpireDate(actionList, actionId);

						if (dateTime == 0) {
							dateTime = (int) (TimeUtil.now() / 1000) + delay;
						}

						newAction.setExpireDate(dateTime);
					}
					
					newAction.setPackageName(action.getPackageName());
					newAction.setDate(settingNode.getServiceDate());
					// count tracks how many times this action for this ad has been held back.
					newAction.setCount(newAction.getCount() + 1);
					
					// A found entry is already the list's own object, so only a new entry is
					// appended before the whole list is saved.
					addOrUpdateAction(cache, actionList, newAction);
					
					// 取出已到期的action替换本次上报内容
					List<ActionExt> expireActionList = getExpiredActions(cache, actionId, 
							TimeUtil.now() / 1000);
					
					// When entries for this action id are due, the request reports them instead of
					// the current action. Their expiry then restarts at now plus delay, so the
					// next window begins.
					if(expireActionList.size() != 0){
						cached = false;
						task.getRequestNode().getAction().getActions().remove(action);
						task.getRequestNode().getAction().getActions().addAll(expireActionList);
						updateExpireDates(cache , expireActionList , delay);
					}
					
				} else {
					cached = false;
				}
				
                
			}
			
			task.setCached(cached);
		}
	}

	/**
	 * 缓存未命中时是否使用UserInfo中的nextRequestAdId，默认为true
	 */
	protected boolean isCacheable() {
		return true;
	}

	public void processResponse(RequestTask task) {

		// Nothing is stored or settled for a task answered from cache or fully deferred.
		if (!task.isCached()) {

			JsonCache cache = task.getStorage();
			String url = task.getUrl();
			RootNode rootNode = task.getResponseNode();

			if (rootNode != null) {

				if (url.equals(AppConstants.ACTION_LOAD_AD)) {

                    // 将广告节点放入缓存，将可用广告返回节点中
                    List<AdInfo> list = null;
                    // Expiry comes from a settings string. Any value Integer.parseInt rejects,
                    // null included, gives 0.
                    int cacheExpires = 0;
                    if (task.getManager() != null) {
                        try {
                            cacheExpires = Integer.parseInt(task.getManager().getSetting().getCacheExpires());
                        } catch (NumberFormatException e) {
                            cacheExpires = 0;
                        }
                    } else {
                        String expires = cache.loadSettingNode().getCacheExpires();
                        try {
                            cacheExpires = Integer.parseInt(expires);
                        } catch (NumberFormatException e) {
                            cacheExpires = 0;
                        }
                    }

                    if (task.getResponseNode().getAd() == null || task.getResponseNode().getAd().getAdList() == null) {
                        return;
                    }

                    list = task.getResponseNode().getAd().getAdList();
                    // The full server list is stored before filtering, so installed apps are
                    // filtered again each time buildRootNode reads the cache.
                    saveAdList(task, task.getResponseNode(), list, cacheExpires);
                    // 过滤安装的应用
                    list = filterInstalledApps(task, list);

                    // filterInstalledApps returns an empty list as null, and it is set as null.
                    task.getResponseNode().getAd().setAdList(list);
                } else if (url.equals(AppConstants.ACTION_REPORT)) {
					List<Action> list = task.getRequestNode().getAction().getActions();

					// Action 0 and time 0 make getExpiredActions return every stored entry.
					List<ActionExt> expireActionList = getExpiredActions(cache, 0, 0);
					
					for (int j = 0; j < list.size(); j++) {
						Action action = list.get(j);
						
						Iterator<ActionExt> iterator = expireActionList.iterator();
						
						while (iterator.hasNext()) {
							ActionExt extAction = iterator.next();
							
							if (extAction.getAction().intValue() == action.getAction().intValue()
									&& extAction.getAdId().intValue() == action.getAdId().intValue()) {
								
								// Subtracts what the server just took: stored 5 minus sent 3
								// leaves 2, while sent 5 or more removes the entry.
								int count = extAction.getCount() - action.getCount();
								
								if (count > 0) {
									extAction.setCount(count);
								} else {
									iterator.remove();
								}
							}
						}
						
						// 更新原ACTION列表
						saveActions(cache, expireActionList);
					}
				}
			} else {
				// 上报
				if (url.equals(AppConstants.ACTION_REPORT)) {
					// Without a response node, only undelayed actions are queued for retry;
					// delayed ones are already kept in the action list.
					List<Action> list = task.getRequestNode().getAction().getActions();

					for (int i = 0; i < list.size(); i++) {
						
						Action action = list.get(i);
						int actionId = action.getAction();
						SettingNode settingNode = null;
						Integer delay = 0;

						if (task.getManager() == null) {
							settingNode = BaseAdManager.loadSettingNode(cache);
						} else {
							settingNode = task.getManager().getSetting();
						}

						if (settingNode == null) {
							break;
						}
						
						if (settingNode.getDelayActions() != null && settingNode.getDelayActions().get(actionId) != null)
							delay = settingNode.getDelayActions().get(action.getAction());
						
						if (delay == null || delay <= 0) {
							saveRequestToCache(task, action.getAction());
						}
					}
				}
			}
		}
	}

	/**
	 * 将未成功的请求保存到缓存
	 */
	protected synchronized void saveRequestToCache(RequestTask task, int action) {
		String url = task.getUrl();
		// Reads and writes the GlobalInfo in the context's cache, not in the task storage. Being
		// synchronized keeps calls on this handler instance from interleaving their
		// read-modify-write.
		JsonCache storage = BaseAdManager.getCache(task.getContext());
		GlobalInfo globalInfo = BaseAdManager.loadGlobalInfo(storage);
		
		globalInfo.addFailedRequest(new RequestCache(task.getSourceType(), url, task.getRequestNode()));
		
		BaseAdManager.saveGlobalInfo(storage, globalInfo);
	}

	/**
	 * 获取用户信息点节点，用户保存广告ID情况
	 */
	protected UserInfo loadUserInfo(RequestTask task) {
		return BaseAdManager.loadUserInfo(task.getStorage());
	}

    /**
     * 过滤安装的应用
     */
    protected List<AdInfo> filterInstalledApps(RequestTask task, List<AdInfo> list) {
        // Returns null for a null or empty list. Otherwise the list is changed in place and the
        // same instance is returned. Ads without a package name are kept, and an ad whose package
        // equals any installed entry's KEY_PACKAGE_NAME value is removed.
        if (list == null || list.size() == 0) {
            return null;
        }

        GlobalInfo globalInfo = BaseAdManager.loadGlobalInfo(BaseAdManager.getCache(task.getContext()));
        if (globalInfo.installApp == null || globalInfo.installApp.isEmpty())
            return list;

        List<Map<String, String>> installedList = globalInfo.installApp;
        Iterator<AdInfo> adIterator = list.iterator();
        // 循环广告列表
        while (adIterator.hasNext()) {
            AdInfo ad = adIterator.next();

            final String packageName = ad.getPackageName();
            if (TextUtils.isEmpty(packageName))
                continue;

            // 内层循环已经安装的应用列表
            for (int i = 0; i < installedList.size(); i++) {
                String installedPackage = installedList.get(i).get(AppStrings.KEY_PACKAGE_NAME);
                if (packageName.equals(installedPackage)) {
                    // 移除已经安装的应用，不展示
                    adIterator.remove();
                    break;
                }
            }
        }

        return list;
    }

    /**
     * 保存广告到缓存
     */
	protected void saveAdList(RequestTask task, RootNode<?> rootNode, List<?> adList, int cacheExpires) {
		// The default location is AD_LIST_KEY, saved with the given expiry.
		task.getStorage().save(AppConstants.AD_LIST_KEY, adList, cacheExpires);
	}

	/**
	 * 从缓存获取广告信息
	 */
	protected RootNode<?> loadRootNodeFromCache(RequestTask task, String cacheKey) {
		// 从缓存中获取广告列表
		return buildRootNode(task, (List<AdInfo>) task.getStorage().get(cacheKey, NodeBuilder.getListType(task.getSourceType())));
	}
	
	/**
	 * Restarts the expiry at now plus delay seconds for every stored entry that matches one in
	 * list by action and ad id, then saves the stored list.
	 */
	private void updateExpireDates(JsonCache cache, List<ActionExt> list, int delay){
		List<ActionExt> actionList = loadActions(cache);
		
		for(int i = 0 ; i < actionList.size(); i++){
			
			ActionExt action = actionList.get(i);
			
			for(int j = 0 ; j < list.size(); j++ ){
				
				ActionExt tempAction = list.get(j);				
				
				if(action.getAction().intValue() == tempAction.getAction().intValue()
						&&action.getAdId().intValue() == tempAction.getAdId().intValue()){
					int dateTime = (int) (TimeUtil.now() / 1000) + delay;
					actionList.get(i).setExpireDate(dateTime);
				}
			}
		}
		
		saveActions(cache, actionList);
	}

    /**
     * 得到{@link com.lorvilix.model.ad.node.RootNode}
     *
     * @param list 广告信息
     * @return 广告列表信息
     */
    protected RootNode<?> buildRootNode(RequestTask task, List<AdInfo> list) {

        // A missing or empty cached list becomes null here and so a miss. A list whose ads are all
        // installed yields a node with an empty ad list, which handleResponse still treats as a
        // hit.
        list = filterInstalledApps(task, list);

        RootNode rootNode = null;
        if (list != null) {
            rootNode = NodeBuilder.createRootNode(task.getSourceType());
            AdNode<?> adNode = (rootNode.createAdNode());
            if (list.size() == 0) {
                List<AdInfo> emptyList = new ArrayList<AdInfo>();
                adNode.setAdList(emptyList);
            } else {
                // buildAdNode replaces the node created above with one that holds a single chosen
                // ad.
                adNode = (buildAdNode(task, rootNode, list));
            }
            rootNode.setAd(adNode);
        }

        return rootNode;
    }

	/**
	 * 组装Ad节点
	 */
	protected AdNode<?> buildAdNode(RequestTask task, RootNode<?> rootNode, List<?> list) {
		// 获取用户信息，包括用户id等判断信息
		int lastAdId;
		
		// The last ad id comes from stored UserInfo when there is no manager, and from the manager
		// otherwise.
		if (task.getManager() == null) {
			UserInfo userInfo  =  (BaseAdManager.loadUserInfo(task.getStorage()));
			lastAdId = userInfo.lastAdId;
		} else {
			lastAdId = task.getManager().getLastAdId();
		}
		
		AdNode adNode = rootNode.createAdNode();
		// 获取广告
		AdInfo ad = BaseAdManager.pickNextAd(task.getStorage(), list, lastAdId);
		List<AdInfo> resultList = new ArrayList<AdInfo>();
		resultList.add(ad);
		adNode.setAdType(task.getSourceType());
		adNode.setAdList(resultList);
		
		return adNode;
	}
	
	/**
	 * Returns the expiry of the first entry with this action id, whatever its ad. Returns 0 when
	 * no entry matches or the list is null.
	 */
	protected int findExpireDate(List<ActionExt> list , int action){
		
		if(list == null)
			return 0;
		
		Iterator<ActionExt> iterator = list.iterator();
		
		while(iterator.hasNext()){
			
			ActionExt extAction = iterator.next();
			
			if(extAction.getAction() == action){
				return extAction.getExpireDate();
			}
		}
		
		return 0;
	}
	
	/**
	 * Returns the first entry matching both ad id and action, or null.
	 */
	protected ActionExt findAction(List<ActionExt> list, int action, int adId) {
		
		if(list == null || list.size() == 0)
			return null;
		
		for(int i = 0; i < list.size(); i++){
			ActionExt extAction = list.get(i);
			if(extAction.getAdId() == adId && extAction.getAction() == action){
				return extAction;
			}
		}
		
		return null;
	}
	
	/**
	 * 获取过期的列表
	 */
	protected List<ActionExt> getExpiredActions(JsonCache cache, int action, long currentDateTime) {
		
		List<ActionExt> list = loadActions(cache);
		
		if(list == null)
			return null;
		
		List<ActionExt> expireList = new ArrayList<ActionExt>();
		
		if(list != null){
			for(int i = 0 ; i < list.size(); i++){
				ActionExt extAction = list.get(i);
				// Action 0 matches every entry.
				if (action != 0 && extAction.getAction() != action)
					continue;
				int diff = (int) (currentDateTime - extAction.getExpireDate());
				int absSeconds = Math.abs((int) (currentDateTime - extAction.getExpireDate()));
				// Time 0 returns every matched entry. Otherwise an entry is due once now reaches
				// its expiry, and also when its expiry lies more than 86400 seconds ahead. For
				// example, now 1,000 with expiry 90,000 is 89,000 away, so the entry is returned.
				if(currentDateTime == 0){
					expireList.add(extAction);
				}else if(currentDateTime >= extAction.getExpireDate()){
					expireList.add(extAction);
				}else if (diff > 0) {
					expireList.add(extAction);
				} else if (absSeconds > 86400) {
					expireList.add(extAction);
				}
			}
			
		}
			
		return expireList;
	}
	
	/**
	 * Matches by ad id and action and copies only the count onto the stored entry; with no match
	 * the new entry is appended. The whole list is then saved.
	 */
	protected void addOrUpdateAction(JsonCache cache , List<ActionExt> list, ActionExt addAction){
		
		boolean isAdd = true;
		
		for(int i = 0; i < list.size(); i++){
			
			ActionExt action = list.get(i);
			
			if(action.getAdId().intValue() == addAction.getAdId().intValue() && action.getAction().intValue() == addAction.getAction().intValue()){
				action.setCount(addAction.getCount());
				isAdd = false;
				break;
			}
		}
		
		if(isAdd){
			list.add(addAction);
		}
		
		saveActions(cache, list);
	}
	
	/**
	 * Both accessors lock this handler instance. A missing list loads as a new empty one, so
	 * loadActions never returns null.
	 */
	protected synchronized void saveActions(JsonCache cache, List<ActionExt> actionList) {
		cache.save(AppConstants.ACTION_LIST_KEY, actionList);
	}
	
	protected synchronized List<ActionExt> loadActions(JsonCache cache) {
		List<ActionExt> actionList = (List<ActionExt>) cache.get(AppConstants.ACTION_LIST_KEY, new ActionListToken(this).getType());
		if (actionList == null)
			actionList = new ArrayList<ActionExt>();

		return actionList;
	}

	/**
	 * Called in the chain's head-to-tail pass, after handleResponse has run for the same task.
	 */
	@Override
	public void handleRequest(Object o) {
		processResponse((RequestTask) o);
	}
}
