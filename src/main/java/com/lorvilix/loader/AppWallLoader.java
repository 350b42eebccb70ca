/*
 * Fetches app wall ads for a category through ReDictory and posts the outcome to a caller's
 * Handler. load stores the handler, start index and count as instance state, which onRequestResult
 * reads when the reply arrives. A reply is narrowed to at most four ads whose id is not count,
 * then sorted and stripped of apps already installed on the device. It is sent as what 401 with
 * the list, or as 402 when nothing is left or the request failed.
 */
package com.lorvilix.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvilix.common.AppLauncher;
import com.lorvilix.dispatch.handler.RequestCallback;
import com.lorvilix.dispatch.handler.RequestResult;
import com.lorvilix.helper.AppWallSorter;
import com.lorvilix.manage.ReDictory;
import com.lorvilix.model.ad.bean.AppWallAdInfo;
import com.lorvilix.model.ad.node.RootNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 加载器
 */
public class AppWallLoader implements RequestCallback {

    private static final String TAG = AppWallLoader.class.getName();

    private Context context;
    private Handler handler;
    private int startIndex;
    private int count;

    private static AppWallLoader instance;

    private void setHandler(Handler handler) {
        this.handler = handler;
    }

    private AppWallLoader(Context context) {
        super();
        this.context = context;

    }

    /**
     * The first Context passed is kept and later used to list installed apps.
     */
    public static AppWallLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (AppWallLoader.class) {
                if (instance == null) {
                    instance = new AppWallLoader(context);
                }
            }
        }
        return instance;
    }

    /**
     * 加载开始
     */
    public synchronized void load(int start, int count, int category, Handler handler) {
        this.setHandler(handler);
        // count reaches the sorter as the ad id to exclude, not as a size.
        this.count = count;
        this.startIndex = start;
        ReDictory reDictory = ReDictory.getInstance();
        // Always requests with last ad id 0.
        reDictory.requestAd(0, category, this);
    }

    @Override
    public void onRequestResult(RequestResult result, RootNode<?> request, RootNode<?> response) {
        List<AppWallAdInfo> list = null;
        // Requires load to have run first, since handler is set only there.
        Message message = handler.obtainMessage();

        if (result != null && result.statusCode == 200) {
            // 加载数据为空
            if (response == null || response.getAd() == null || response.getAd().getAdList() == null || response.getAd().getAdList().size() == 0) {
                message.what = 402;
                
            } else {
                // 取前4条id不等于count的广告，推荐的排在前面
                list = (List<AppWallAdInfo>) response.getAd().getAdList();
                // For example, count 7 drops the ad with id 7 and keeps up to four others.
                list = AppWallSorter.select(list, startIndex, count, true);

             // Removal happens after the cap of four, so installed apps can leave fewer than four
             // ads or none.
             removeInstalled(list);

                // An empty list after filtering reports the same 402 as a failed request.
                if (list.size() == 0) {
                    message.what = 402;
                } else {
                    message.what = 401;
                    message.obj = list;

                }

            }

        }
        // 加载失败
        else {

            message.what = 402;
        }
        handler.sendMessage(message);

    }

    /**
     * 去除已安装的
     */

    private void removeInstalled(List<AppWallAdInfo> appWallAdInfos) {
        // Each installed app is a map whose values are all compared with the ad's package name;
        // any matching value removes the ad.
        List<Map<String,String>> installedList = AppLauncher.getUserApps(context);
        Iterator<AppWallAdInfo> iterator = appWallAdInfos.iterator();
        while (iterator.hasNext()) {
            // 在列表中出现判断是否已经安装，并删除
            String packageName =  iterator.next().getPackageName();
            App: for(int i=0;i<installedList.size();i++){
                Map<String, String> map = installedList.get(i);
                Set<String> keys =map.keySet();
                    for (String key : keys) {
                        String resultPackage  = map.get(key);
                        if (TextUtils.equals(packageName, resultPackage)) {
                            iterator.remove();
                            // The labeled break leaves both loops once the ad is removed, since
                            // iterator.remove may be called only once per next.
                            break App;
                        }
                    }
                
                }
           }

    }

}
