/*
 * Splits the cached ad list and the UserInfo by the ad's showStyle. A non-null value is appended
 * to the base key, so each style reads and writes its own entry in the task's storage. A null
 * value falls back to BaseHandler's shared key.
 */
package com.lorvilix.cache2;

import com.lorvilix.ad.BaseAdManager;
import com.lorvilix.config.AppConstants;
import com.lorvilix.common.Logger;
import com.lorvilix.dispatch.handler.BaseHandler;
import com.lorvilix.dispatch.handler.RequestTask;
import com.lorvilix.model.UserInfo;
import com.lorvilix.model.ad.node.RootNode;

import java.util.List;

/**
 * 通过 ad.showStyle 字段区分各自独立的缓存
 */
public class ShowStyleCache extends BaseHandler {
    private final String showStyleTag = ShowStyleCache.class.getSimpleName();

    @Override
    protected void saveAdList(RequestTask task, RootNode<?> rootNode, List<?> adList, int cacheExpires) {
        Logger.log(showStyleTag, "saveAdListRootNodeToCache");
        // getAd() is non-null here because BaseHandler.processResponse returns before saveAdList
        // when the response has no ad node.
        Integer showStyle = rootNode.getAd().getShowStyle();
        if (showStyle == null) {
            // ad.showStyle字段为空时，将adList缓存在默认位置
            super.saveAdList(task, rootNode, adList, cacheExpires);
        } else {
            // For example, showStyle 3 gives AD_LIST_KEY followed by "3". loadRootNodeFromCache
            // builds the same key, so what is saved here is what is read back.
            String showStyleAdListKey = AppConstants.AD_LIST_KEY + showStyle;
			task.getStorage().save(showStyleAdListKey, adList, cacheExpires);
        }
    }

    @Override
    protected RootNode<?> loadRootNodeFromCache(RequestTask task, String cacheKey) {
        Logger.log(showStyleTag, "getAdListRootNodeFromeCache");
        Integer showStyle = task.getRequestNode().getAd().getShowStyle();
        if (showStyle != null) {
            String showStyleCacheKey = AppConstants.AD_LIST_KEY + showStyle;
            return super.loadRootNodeFromCache(task, showStyleCacheKey);
        } else {
            return super.loadRootNodeFromCache(task, cacheKey);
        }
    }

    @Override
    protected UserInfo loadUserInfo(RequestTask task) {
        Logger.log(showStyleTag, "getUserInfoFromeCache");
        Integer showStyle = task.getRequestNode().getAd().getShowStyle();
        if (showStyle == null) {
            return BaseAdManager.loadUserInfo(task.getStorage());
        } else { // 根据showStyle读取各自的UserInfo
            String key = AppConstants.USER_INFO_KEY + showStyle;
			UserInfo info = (UserInfo) task.getStorage().get(key, new UserInfoToken(this).getType());
            // A fresh UserInfo stands in when the style has none stored, because BaseHandler reads
            // nextRequestAdId from the result without a null check.
            if (info == null) {
                info = new UserInfo();
            }
            return info;
        }
    }
}
