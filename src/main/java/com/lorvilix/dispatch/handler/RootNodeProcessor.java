/*
 * Turns the task's request node into JSON bytes before sending. After the reply arrives, it parses
 * it, persists what the server returned and reports the outcome to the task's callback. Each step
 * takes its data from the task's manager when there is one, and otherwise from the user info and
 * settings saved in the task's storage. A successful reply updates either the manager's root node
 * or, without a manager, the stored setting node and ad list. A result is delivered whether the
 * request was cached, failed or succeeded.
 */
package com.lorvilix.dispatch.handler;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lorvilix.NodeBuilder;
import com.lorvilix.ad.BaseAdManager;
import com.lorvilix.common.Logger;
import com.lorvilix.common.keys.AppStrings;
import com.lorvilix.config.AppConstants;
import com.lorvilix.model.UserInfo;
import com.lorvilix.model.ad.bean.AdInfo;
import com.lorvilix.model.ad.node.AppendNode;
import com.lorvilix.model.ad.node.DeviceNode;
import com.lorvilix.model.ad.node.ExecutionNode;
import com.lorvilix.model.ad.node.RootNode;
import com.lorvilix.model.ad.node.SettingNode;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.List;

public class RootNodeProcessor implements ResponseHandler, RequestHandler {
    private final String tag = RootNodeProcessor.class.getSimpleName();


    /**
     * The request node must be non-null, since its device is read right away.
     */
    public void buildRequest(RequestTask requestTask) {
        Gson gson = new Gson();

        RootNode parent = requestTask.getRequestNode();
        AppendNode append = null;
        BaseAdManager manager = requestTask.getManager();
        DeviceNode device = parent.getDevice();
        if (parent.getAd() != null) {
            //未设置广告类型时使用请求的来源类型
            if (parent.getAd().getAdType() == 0) {
                // An ad type of 0 means unset and is replaced by the source type, so 0 becomes 3
                // for a type-3 task.
                parent.getAd().setAdType(requestTask.getSourceType());
            }

        }

        // Only a load-ad call whose lastAdId is exactly 0 rebuilds the device node with refresh
        // set, replacing any device already present; a null lastAdId skips this.
        if (requestTask.getUrl().equals(AppConstants.ACTION_LOAD_AD)) {
            if (parent.getAd() != null && parent.getAd().getLastAdId() != null && parent.getAd().getLastAdId() == 0) {
                //首次请求广告时强制刷新设备信息
                if (manager == null) {
                    // Without a manager, the appKey comes from the user info saved in the task's
                    // cache, so that info must exist.
                    String appKey = BaseAdManager.loadUserInfo(requestTask.getStorage()).appKey;
                    device = NodeBuilder.buildDeviceNode(requestTask.getContext(), appKey, true);
                } else {
                    device = manager.getDeviceNode(true);
                }


            }

        }
        // Other requests keep the node's own device and build one only when it is missing.
        if (device == null) {
            if (manager != null && manager.getRootNode() != null) {
                device = manager.getDeviceNode(false);
            } else {
                // Also taken when a manager exists but has no root node; stored user info is then
                // required as well.
                String appKey = BaseAdManager.loadUserInfo(requestTask.getStorage()).appKey;
                device = NodeBuilder.buildDeviceNode(requestTask.getContext(), appKey, false);
            }
        }
        // Append data always comes from the current user info, replacing whatever the request node
        // carried.
        if (manager == null) {
            append = BaseAdManager.loadUserInfo(requestTask.getStorage()).appendNode;
        } else {
            append = manager.getUserInfo().appendNode;
        }

        parent.setDevice(device);
        parent.setAppend(append);
        String reqContent = gson.toJson(parent);

        requestTask.setAppKey(device.getAppKey());
        requestTask.setRequestJson(reqContent);
        // The bytes use the platform default charset, and these are what compress may gzip.
        requestTask.setRequestData(reqContent.getBytes());

    }


    public void parseResponse(RequestTask requestTask) {
        BaseAdManager manager = requestTask.getManager();
        Gson gson = new Gson();
        if (!requestTask.isCached()) {
            String content = null;
            // Only a 200 with a non-empty body yields content; otherwise content stays null, Gson
            // returns null for it, and the response node ends up null.
            if (requestTask.getStatusCode() == HttpURLConnection.HTTP_OK && requestTask.getResponseData() != null && requestTask.getResponseData().length != 0) {

                content = new String(requestTask.getResponseData());
            }
            requestTask.setResponseJson(content);
            RootNode parent = null;

            try {
                if (manager == null) {
                    // Without a manager, the target type is chosen from the source type.
                    parent = gson.fromJson(content, NodeBuilder.getRootType(requestTask.getSourceType()));
                } else {
                    parent = gson.fromJson(content, manager.getTypeToken().getType());
                }
            } catch (JsonSyntaxException e) {
                // Malformed JSON is only printed, which leaves the response node null.
                e.printStackTrace();
            }
            requestTask.setResponseNode(parent);

            // The reply's append node, possibly null, replaces the stored one and is saved, so the
            // next buildRequest sends it back.
            if (requestTask.getResponseNode() != null) {
                UserInfo userInfo = null;
                if (manager == null) {
                    userInfo = BaseAdManager.loadUserInfo(requestTask.getStorage());
                } else {
                    userInfo = manager.getUserInfo();
                    manager.getUserInfo().appendNode = requestTask.getResponseNode().getAppend();
                }
                userInfo.appendNode = requestTask.getResponseNode().getAppend();

                BaseAdManager.saveUserInfo(requestTask.getStorage(), userInfo);
            }

        }
        // For a cached task parsing was skipped, so this works on whatever response node the task
        // already holds.
        if (requestTask.getResponseNode() != null && requestTask.getStatusCode() == HttpURLConnection.HTTP_OK) {
            if (manager == null) {
                SettingNode settingNode = requestTask.getResponseNode().getSetting();
                if (settingNode != null) {
                    requestTask.getStorage().saveSettingNode(settingNode);
                }

                //服务器返回，需要删除某条数据
                ExecutionNode executionNode = requestTask.getResponseNode().getExecution();
                if (executionNode != null && executionNode.getDeleteAdId() != null) {
                    int deleteAdId = executionNode.getDeleteAdId();
                    // A showStyle of 2 selects the key AD_LIST_KEY followed by "2"; without a
                    // showStyle the plain key is used.
                    String listCacheKey = AppConstants.AD_LIST_KEY;
                    if (requestTask.getResponseNode().getAd() != null && requestTask.getResponseNode().getAd().getShowStyle() != null) {
                        listCacheKey += requestTask.getResponseNode().getAd().getShowStyle();
                    }
                    Type responseType = NodeBuilder.getResponseType(requestTask.getSourceType());
                    List<AdInfo> tempList = (List<AdInfo>) requestTask.getStorage().get(listCacheKey, responseType);
                    if (tempList != null && tempList.size() > 0) {
                        int cacheExpires = 0;
                        try {
                            // A non-numeric or null cacheExpires makes parseInt throw
                            // NumberFormatException, so the list is saved with 0.
                            cacheExpires = Integer.parseInt(requestTask.getStorage().loadSettingNode().getCacheExpires());
                        } catch (NumberFormatException e) {
                            cacheExpires = 0;
                        }
                        Iterator<AdInfo> it = tempList.iterator();
                        while (it.hasNext()) {
                            AdInfo info = it.next();
                            if (info.getAdId() == deleteAdId) {
                                Logger.log(AppStrings.TAG_AD, AppStrings.CATEGORY_AD, AppStrings.LOG_REMOVE_AD_PREFIX + info.getPackageName());
                                // Only the first ad with the matching id is removed.
                                it.remove();
                                break;
                            }
                        }
                        // The list is saved back even when no ad matched.
                        requestTask.getStorage().save(listCacheKey, tempList, cacheExpires);
                    }

                }

            } else {
                if (manager.getRootNode() != null) {
                    if (requestTask.getResponseNode().getSetting() != null)
                        manager.getRootNode().setSetting(requestTask.getResponseNode().getSetting());
                    // The execution node is replaced, or cleared when the reply has none, and
                    // resumeAds runs in both cases; nothing changes if the manager has no root
                    // node.
                    if (requestTask.getResponseNode().getExecution() != null) {
                        manager.getRootNode().setExecution(requestTask.getResponseNode().getExecution());
                        manager.resumeAds();
                    } else {
                        manager.getRootNode().setExecution(null);
                        manager.resumeAds();
                    }
                }
            }

        }
         RequestResult result=new RequestResult();
        result.statusCode = requestTask.getStatusCode();
        result.cached = requestTask.isCached();
        result.cacheFirst = requestTask.isCacheFirst();
        // Posting needs both a handler and the async flag; ResultDispatchRunnable then calls back
        // on the handler's thread while holding a lock on the task.
        if (requestTask.getHandler() != null && requestTask.isAsync()) {
            //通过handler把回调切换到handler所在线程执行
            requestTask.getHandler().post(new ResultDispatchRunnable(this, "", requestTask, result));
        } else {
            if (requestTask.getCallback() != null) {
                requestTask.getCallback().onRequestResult(result, requestTask.getRequestNode(), requestTask.getResponseNode());
            }
        }
    }

    @Override
    public void handleRequest(Object o) {
        parseResponse((RequestTask) o);
    }

    @Override
    public void handleResponse(Object o) {
        buildRequest((RequestTask) o);
    }
}
