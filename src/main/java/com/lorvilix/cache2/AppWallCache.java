/*
 * Keeps app-wall ad pages in the manager's cacheStore and serves the next page from it. A category
 * 1 response overwrites one full list. Any other category is appended to a running list, together
 * with the id of its last ad and its isEnd flag. On a request, the list for the request's category
 * is read back, and only the ads after the request's lastAdId are returned, along with the stored
 * isEnd. isCacheable returns false, so on a cache miss BaseHandler leaves the request's lastAdId
 * as the caller set it.
 */
package com.lorvilix.cache2;

import com.lorvilix.ad.BaseAdManager;
import com.lorvilix.common.keys.AppStrings;
import com.lorvilix.dispatch.handler.BaseHandler;
import com.lorvilix.dispatch.handler.RequestTask;
import com.lorvilix.model.ad.bean.AppWallAdInfo;
import com.lorvilix.model.ad.node.RootNode;

import java.util.ArrayList;
import java.util.List;

public class AppWallCache extends BaseHandler {
    private static String appWallTag = AppWallCache.class.getName();

    /**
     * 从缓存分页提取广告分页列表信息
     */
    @Override
    protected RootNode<?> loadRootNodeFromCache(RequestTask task, String cacheKey) {
        // A null result is a cache miss: BaseHandler.handleResponse then marks the task not
        // cached, so the request is sent.
        if (task.getManager() == null)
            return null;

        // 试图从缓存加载下一分页广告，lastAdId为本地最后获得的广告ID号
        RootNode rootNode = task.getRequestNode();
        BaseAdManager adManager = task.getManager();

        if (rootNode == null) {
            return null;
        }
        // category and lastAdId are unboxed into ints below, so a missing value is treated as a
        // miss instead of being read.
        if (rootNode.getAd() == null || rootNode.getAd().getCategory() == null || rootNode.getAd().getLastAdId() == null)
            return null;
        // The answer is built in a fresh node, so the task's request node is left untouched.
        RootNode adListRootNode = new RootNode();
        adListRootNode.createAdNode();
        // category为1时读取列表缓存，其它值读取分页追加的缓存
        int category = rootNode.getAd().getCategory();
        int lastAdId = rootNode.getAd().getLastAdId();
        List<AppWallAdInfo> appendedAds = new ArrayList<AppWallAdInfo>();

        switch (category) {
            case 1:
                appendedAds = loadAppWallAds(adManager);
                break;
            default:
                appendedAds = loadAppendedAds(adManager);
                break;
        }

        // An absent or empty stored list is a miss.
        if (appendedAds == null || appendedAds.size() == 0) {
            return null;
        }

        // lastAdId 0 asks for the first page, so the whole stored list is returned.
        if (lastAdId == 0) {
            adListRootNode.getAd().setAdList(appendedAds);
        } else {
            List<AppWallAdInfo> adList = new ArrayList<AppWallAdInfo>();
            boolean passedLastPosition = false;
            // The flag is set after the add check, so the ad matching lastAdId is skipped and only
            // the ads after it are kept. Example: stored ids [7, 9, 12] with lastAdId 9 give [12].
            // lastAdId 12, or an id not in the list, gives an empty list and so a miss.
            for (int i = 0; i < appendedAds.size(); i++) {
                if (passedLastPosition) {
                    adList.add(appendedAds.get(i));
                }

                if (appendedAds.get(i).getAdId() == lastAdId) {
                    passedLastPosition = true;
                }
            }

            if (adList.size() == 0) {
                return null;
            }

            adListRootNode.getAd().setAdList(adList);
        }

        // The stored flag is returned whichever list was read; it is 0 when none was saved.
        int isEnd = loadIsEnd(adManager);
        adListRootNode.getAd().setIsEnd(isEnd);
        return adListRootNode;
    }

    @Override
    protected void saveAdList(RequestTask task, RootNode<?> rootNode, List<?> appendedList, int cacheExpires) {
        //然后把分页保存到缓存
        if (task.getManager() == null)
            return;
        BaseAdManager adManager = task.getManager();

        if (isAdListEmpty(rootNode)) {
            return;
        }

        // category为1时覆盖列表缓存，其它值追加到分页缓存
        switch (rootNode.getAd().getCategory()) {
            case 1:
                saveAppWallAds(adManager, rootNode, cacheExpires);
                break;
            default:
                appendAppWallAds(adManager, rootNode, cacheExpires);
                break;
        }
    }

    private void saveAppWallAds(BaseAdManager adManager, RootNode<?> rootNode, int cacheExpires) {
        // Replaces the whole list with this page and its expiry; the last id and isEnd are not
        // touched here.
        adManager.cacheStore.save(AppStrings.APP_WALL_AD_LIST_KEY, rootNode.getAd().getAdList(), cacheExpires);
    }

    private List<AppWallAdInfo> loadAppWallAds(BaseAdManager adManager) {
        List<AppWallAdInfo> ads = (List<AppWallAdInfo>) adManager.cacheStore.get(AppStrings.APP_WALL_AD_LIST_KEY, adManager.getResponseType());
        return ads;
    }

    private void appendAppWallAds(BaseAdManager adManager, RootNode<?> rootNode, int cacheExpires) {
        // 之前的分页广告列表
        List<AppWallAdInfo> appendedAds = loadAppendedAds(adManager);
        List<AppWallAdInfo> adList = rootNode.getAd().getAdList();
        if (adList == null || adList.size() == 0) {
            return;
        }
        // With nothing stored, the page is saved as it is. Otherwise it goes behind the stored
        // ads: stored [1, 2] plus page [3, 4] are saved as [1, 2, 3, 4].
        if (appendedAds == null || appendedAds.size() == 0) {
            adManager.cacheStore.save(AppStrings.APP_WALL_APPENDED_LIST_KEY, rootNode.getAd().getAdList(), cacheExpires);
        } else {
            appendedAds.addAll(adList);
            adManager.cacheStore.save(AppStrings.APP_WALL_APPENDED_LIST_KEY, appendedAds, cacheExpires);
        }

        // The page's last ad is also the merged list's last ad, since the page is added at the
        // end.
        int lastAdId = adList.get(adList.size() - 1).getAdId();
        saveLastAdId(adManager, lastAdId);
        saveIsEnd(adManager, rootNode.getAd().getIsEnd());
    }

    private List<AppWallAdInfo> loadAppendedAds(BaseAdManager adManager) {
        List<AppWallAdInfo> ads = (List<AppWallAdInfo>) adManager.cacheStore.get(AppStrings.APP_WALL_APPENDED_LIST_KEY, adManager.getResponseType());
        return ads;
    }


    private void saveLastAdId(BaseAdManager adManager, int lastAdId) {
        // Uses the save overload without an expiry argument, unlike the ad lists.
        adManager.cacheStore.save(AppStrings.APP_WALL_LAST_ID_KEY, lastAdId);
        adManager.cacheStore.get(AppStrings.APP_WALL_LAST_ID_KEY, new IntegerToken(this).getType());
    }

    private void saveIsEnd(BaseAdManager adManager, int isEnd) {
        // The key is the prefix joined to APP_WALL_LAST_ID_KEY, the same key loadIsEnd reads.
        adManager.cacheStore.save(AppStrings.APP_WALL_IS_END_PREFIX + AppStrings.APP_WALL_LAST_ID_KEY, isEnd);
    }

    private int loadIsEnd(BaseAdManager adManager) {
        Integer isEnd = (Integer) adManager.cacheStore.get(AppStrings.APP_WALL_IS_END_PREFIX + AppStrings.APP_WALL_LAST_ID_KEY, new IntegerToken(this).getType());
        // A flag that was never saved reads as 0.
        if (isEnd == null)
            return 0;

        return isEnd.intValue();
    }

    @Override
    protected boolean isCacheable() {
        // Stops BaseHandler from replacing the request's lastAdId with UserInfo.nextRequestAdId on
        // a miss.
        return false;
    }


    /**
     * 没有广告列表或列表为空时返回true
     */
    private boolean isAdListEmpty(RootNode<?> rootNode) {
        if (rootNode == null)
            return true;
        if (rootNode.getAd() == null)
            return true;
        if (rootNode.getAd().getAdList() == null)
            return true;
        if (rootNode.getAd().getAdList().size() == 0)
            return true;
        return false;
    }
}
