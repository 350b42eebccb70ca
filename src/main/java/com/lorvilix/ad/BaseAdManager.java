package com.lorvilix.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.lorvilix.NodeBuilder;
import com.lorvilix.ad.execution.NodeExecutor;
import com.lorvilix.cache.FileCache;
import com.lorvilix.cache.JsonCache;
import com.lorvilix.common.AppLauncher;
import com.lorvilix.common.keys.AppStrings;
import com.lorvilix.config.AppConstants;
import com.lorvilix.d.callback.AdCallback;
import com.lorvilix.d.callback.AdEventCallback;
import com.lorvilix.dispatch.RequestDispatcher;
import com.lorvilix.dispatch.handler.BaseHandler;
import com.lorvilix.dispatch.handler.RequestCallback;
import com.lorvilix.dispatch.handler.RequestTask;
import com.lorvilix.manage.ReDictory;
import com.lorvilix.model.BusinssInfo;
import com.lorvilix.model.GlobalInfo;
import com.lorvilix.model.IntentData;
import com.lorvilix.model.UserInfo;
import com.lorvilix.model.ad.bean.Action;
import com.lorvilix.model.ad.bean.AdInfo;
import com.lorvilix.model.ad.node.ActionNode;
import com.lorvilix.model.ad.node.AdNode;
import com.lorvilix.model.ad.node.DeviceNode;
import com.lorvilix.model.ad.node.RootNode;
import com.lorvilix.model.ad.node.SettingNode;
import com.lorvilix.view.BannerBusinssDirector;
import com.lorvilix.view.InterstitialBusinssDirector;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告管理基类：按类型登记的单例、缓存、状态、请求、轮播与上报
 */
public abstract class BaseAdManager<T extends AdInfo> {

    private static final Map<Integer, BaseAdManager<?>> managers = new HashMap<Integer, BaseAdManager<?>>();

    /** 当前类型的缓存 */
    public JsonCache cacheStore;
    /** 下载、通知与上报回调 */
    public AdCallback listener = new AdEventCallback(this);

    private Context context;
    private RequestDispatcher dispatcher;
    private final BusinssInfo businessInfo = new BusinssInfo();

    /* ---------------- 登记 ---------------- */

    public static synchronized BaseAdManager<?> getInstance(int type) {
        return managers.get(type);
    }

    /**
     * 已登记但还没有上下文时，用传入的上下文恢复
     */
    public static BaseAdManager<?> getInstance(Context context, int type) {
        BaseAdManager<?> manager = getInstance(type);
        if (manager != null && manager.getContext() == null) {
            manager.restoreSession(context);
        }
        return manager;
    }

    public static synchronized void register(int type, BaseAdManager<?> manager) {
        managers.put(type, manager);
    }

    /** 只有 2、3、5 类广告有管理器 */
    public static Object createInstance(Context context, int type) {
        switch (type) {
            case 2:
                return new BannerBusinssDirector();
            case 3:
                return new InterstitialBusinssDirector();
            case 5:
                return new ReDictory();
            default:
                return null;
        }
    }

    public static void registerInstance(Context context, BaseAdManager<?> manager, int type) {
        manager.restoreSession(context);
        register(type, manager);
    }

    /** 用该类型缓存中的appKey初始化 */
    public static void initWithCachedAppKey(Context context, BaseAdManager<?> manager, int type) {
        manager.init(context, loadUserInfo(getCacheForSlot(context, type)).appKey);
    }

    /* ---------------- 缓存 ---------------- */

    public static FileCache getCacheForSlot(Context context, int type) {
        return FileCache.fromCacheDir(context, AppStrings.CACHE_DIR + type);
    }

    /** 各类型共用的缓存 */
    public static JsonCache getCache(Context context) {
        return FileCache.fromCacheDir(context, AppStrings.CACHE_DIR);
    }

    public static List<AdInfo> getAdList(JsonCache cache, int type) {
        return (List<AdInfo>) cache.get(AppConstants.AD_LIST_KEY, NodeBuilder.getListType(type));
    }

    public static UserInfo loadUserInfo(JsonCache cache) {
        UserInfo userInfo = (UserInfo) cache.get(AppConstants.USER_INFO_KEY, UserInfo.class);
        return userInfo == null ? new UserInfo() : userInfo;
    }

    public static void saveUserInfo(JsonCache cache, UserInfo userInfo) {
        cache.save(AppConstants.USER_INFO_KEY, userInfo);
    }

    public static GlobalInfo loadGlobalInfo(JsonCache cache) {
        GlobalInfo globalInfo = (GlobalInfo) cache.get(AppConstants.GLOBAL_INFO_KEY, GlobalInfo.class);
        if (globalInfo == null) {
            globalInfo = new GlobalInfo();
        }
        if (globalInfo.downloadAppInfo == null) {
            globalInfo.downloadAppInfo = new HashMap<>();
        }
        return globalInfo;
    }

    public static void saveGlobalInfo(JsonCache cache, GlobalInfo globalInfo) {
        cache.save(AppConstants.GLOBAL_INFO_KEY, globalInfo);
    }

    /** 没有保存过设置时为 null */
    public static SettingNode loadSettingNode(JsonCache cache) {
        return cache.loadSettingNode();
    }

    /* ---------------- 初始化与状态 ---------------- */

    public int init(Context context, String appKey) {
        restoreSession(context);
        getUserInfo().appKey = appKey;
        saveUserInfo(cacheStore, getUserInfo());
        getDeviceNode(true);
        JsonCache global = getCache(context);
        GlobalInfo globalInfo = loadGlobalInfo(global);
        globalInfo.installApp = AppLauncher.getUserApps(context);
        saveGlobalInfo(global, globalInfo);
        setReady(true);
        return 0;
    }

    /** 从该类型的缓存恢复用户信息与设置 */
    public void restoreSession(Context context) {
        this.context = context;
        cacheStore = getCacheForSlot(context, getAdType());
        businessInfo.setAdType(getAdType());
        businessInfo.setUserInfo(loadUserInfo(cacheStore));
        RootNode<T> rootNode = createRootNode();
        rootNode.setSetting(loadSettingNode(cacheStore));
        businessInfo.setRootNode(rootNode);
        dispatcher = new RequestDispatcher();
        addRequestHandler(dispatcher);
    }

    /** 保存用户信息与设置 */
    public int saveState() {
        if (cacheStore != null) {
            saveUserInfo(cacheStore, getUserInfo());
            if (getSetting() != null) {
                cacheStore.saveSettingNode(getSetting());
            }
        }
        return 0;
    }

    public void onSettingsLoaded(SettingNode settingNode) {
        cacheStore.saveSettingNode(settingNode);
        listener.onSettingsLoaded(settingNode);
    }

    public Context getContext() {
        return context;
    }

    public BusinssInfo getBusinessInfo() {
        return businessInfo;
    }

    public RootNode<?> getRootNode() {
        return businessInfo.getRootNode();
    }

    public UserInfo getUserInfo() {
        return businessInfo.getUserInfo();
    }

    public SettingNode getSetting() {
        return getRootNode() == null ? null : getRootNode().getSetting();
    }

    public boolean isReady() {
        return businessInfo.isReady();
    }

    public void setReady(boolean ready) {
        businessInfo.setReady(ready);
    }

    public DeviceNode getDeviceNode(boolean refresh) {
        RootNode<?> rootNode = getRootNode();
        if (refresh || rootNode.getDevice() == null) {
            rootNode.setDevice(NodeBuilder.buildDeviceNode(context, getUserInfo().appKey, refresh));
        }
        return rootNode.getDevice();
    }

    public String getResourceAddress() {
        return AppConstants.RESOURCE_URL;
    }

    public int getLastAdId() {
        return getUserInfo().lastAdId;
    }

    public abstract int getAdType();

    public abstract Type getResponseType();

    public abstract TypeToken<RootNode<T>> getTypeToken();

    /** 默认用BaseHandler存取缓存 */
    protected void addRequestHandler(RequestDispatcher dispatcher) {
        dispatcher.addHandler(new BaseHandler());
    }

    /* ---------------- 请求 ---------------- */

    public RootNode<T> createRootNode() {
        return new RootNode<T>();
    }

    public RootNode<T> createAdRootNode(int lastAdId) {
        RootNode<T> rootNode = createRootNode();
        AdNode<T> adNode = rootNode.createAdNode();
        adNode.setAdType(getAdType());
        adNode.setLastAdId(lastAdId);
        return rootNode;
    }

    /** 结果在调用线程回调 */
    public void requestAd(String url, RootNode<?> rootNode, RequestCallback callback) {
        sendRequest(url, rootNode, callback, true);
    }

    /** async 为 true 时结果切换到调用线程回调，否则在请求线程回调 */
    public void sendRequest(String url, RootNode<?> rootNode, RequestCallback callback, boolean async) {
        RequestTask task = new RequestTask(this, url, rootNode);
        task.setAsync(async);
        dispatcher.execute(task, callback);
    }

    public boolean isEmptyAd(RootNode<?> rootNode) {
        return rootNode == null || rootNode.getAd() == null || rootNode.getAd().getAdList() == null
                || rootNode.getAd().getAdList().isEmpty();
    }

    /* ---------------- 轮播与缓存修改 ---------------- */

    /**
     * 取 lastAdId 之后的广告，到末尾后从头开始；lastAdId 不在列表中时取第一条
     */
    public static AdInfo pickNextAd(JsonCache cache, List<?> list, int lastAdId) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        for (int i = 0; i < list.size(); i++) {
            if (((AdInfo) list.get(i)).getAdId() == lastAdId) {
                return (AdInfo) list.get((i + 1) % list.size());
            }
        }
        return (AdInfo) list.get(0);
    }

    /**
     * 下次无缓存请求从该广告之后开始，最后一条之后从头开始
     */
    public void updateNextRequestAdId(AdInfo ad, List<?> ads) {
        boolean last = ads == null || ads.isEmpty() || ((AdInfo) ads.get(ads.size() - 1)).getAdId().intValue() == ad.getAdId();
        getUserInfo().nextRequestAdId = last ? AppConstants.DEFAULT_NEXT_REQUEST_AD_ID : ad.getAdId();
        saveUserInfo(cacheStore, getUserInfo());
    }

    public void removeCachedAd(int adId) {
        List<?> cachedAds = (List<?>) cacheStore.get(AppConstants.AD_LIST_KEY, getResponseType());
        if (cachedAds != null) {
            cacheStore.save(AppConstants.AD_LIST_KEY, withoutAd(cachedAds, adId),
                    Integer.parseInt(getSetting().getCacheExpires()));
        }
    }

    /** 返回去掉该广告后的列表 */
    public List<?> withoutAd(List<?> cachedAds, int adId) {
        if (cachedAds == null) {
            return null;
        }
        List<Object> list = new ArrayList<Object>();
        for (Object ad : cachedAds) {
            if (((AdInfo) ad).getAdId() != adId) {
                list.add(ad);
            }
        }
        return list;
    }

    /* ---------------- 上报 ---------------- */

    public RootNode<T> buildActionRoot(int adId, int action, String packageName) {
        return addAction(createRootNode(), adId, action, packageName);
    }

    private static <N extends RootNode<?>> N addAction(N rootNode, int adId, int action, String packageName) {
        ActionNode actionNode = NodeBuilder.createActionNode();
        Action item = new Action();
        item.setAdId(adId);
        item.setAction(action);
        item.setPackageName(packageName);
        actionNode.getActions().add(item);
        rootNode.setAction(actionNode);
        return rootNode;
    }

    public void dispatchAdAction(Context context, AdInfo ad, int action, RequestCallback callback) {
        sendRequest(AppConstants.ACTION_REPORT, buildActionRoot(ad.getAdId(), action, ad.getPackageName()), callback, true);
    }

    /**
     * 上报某类广告的动作；该类型没有管理器时不经会话直接上报
     */
    public static void reportAction(Context context, int type, AdInfo ad, int adId, int action, RequestCallback callback) {
        BaseAdManager<?> manager = getInstance(context, type);
        if (manager != null) {
            manager.sendRequest(AppConstants.ACTION_REPORT, manager.buildActionRoot(adId, action, ad.getPackageName()), callback, true);
            return;
        }
        RootNode<?> rootNode = addAction(NodeBuilder.createRootNode(type), adId, action, ad.getPackageName());
        RequestDispatcher dispatcher = new RequestDispatcher();
        dispatcher.addHandler(new BaseHandler());
        dispatcher.execute(new RequestTask(context, type, AppConstants.ACTION_REPORT, rootNode), callback);
    }

    /** 展示：记录最后展示的广告并上报动作3 */
    public void reportAdShow(AdInfo ad) {
        getUserInfo().lastAdId = ad.getAdId();
        updateNextRequestAdId(ad, getAdList(cacheStore, getAdType()));
        dispatchAdAction(context, ad, 3, null);
    }

    /** 点击：上报动作4，再经PA打开；kind 1 打开网页，其它下载 */
    public void reportAdClick(AdInfo ad) {
        dispatchAdAction(context, ad, 4, null);
        IntentData data;
        if (ad.getKind() != null && ad.getKind() == 1) {
            data = AppLauncher.buildUrlData(getAdType(), AppConstants.BASE_URL, ad, false);
        } else {
            data = AppLauncher.buildAdData(getAdType(), ad);
            data.setBaseUrl(getResourceAddress());
        }
        context.startActivity(AppLauncher.createIntent(context, data));
    }

    /* ---------------- 服务器指令 ---------------- */

    /** 请求返回后：保存设置，执行指令节点 */
    public void resumeAds() {
        RootNode<?> rootNode = getRootNode();
        if (rootNode.getSetting() != null) {
            onSettingsLoaded(rootNode.getSetting());
        }
        if (rootNode.getExecution() != null) {
            new NodeExecutor(null).process(this, rootNode);
        }
    }

    public void processNode(String url, RootNode<?> rootNode, RequestCallback callback) {
        sendRequest(url, rootNode, callback, true);
    }

    public void runOnUi(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
