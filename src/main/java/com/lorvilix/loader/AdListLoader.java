/*
 * Requests a page of ads through ReDictory and turns the reply into a Handler message for the
 * caller. load records the target handler and whether this is a load-more before sending the
 * request, and onRequestResult reads both. A second load started before the first reply therefore
 * redirects that reply. The message what values separate first load from load-more and success
 * from failure or empty data.
 */
package com.lorvilix.loader;

import android.os.Handler;
import android.os.Message;

import com.lorvilix.dispatch.handler.RequestCallback;
import com.lorvilix.dispatch.handler.RequestResult;
import com.lorvilix.helper.AppWallSorter;
import com.lorvilix.manage.ReDictory;
import com.lorvilix.model.ad.bean.AppWallAdInfo;
import com.lorvilix.model.ad.node.RootNode;

import java.util.List;

public class AdListLoader implements RequestCallback {
    private static final String TAG = AdListLoader.class.getName();
    private Handler handler;
    private static AdListLoader instance;
    private boolean loadMore;

    private void setHandler(Handler handler) {
        this.handler = handler;
    }

    private AdListLoader() {
    }

    public static AdListLoader getInstance() {
        if (instance == null) {
            // Locks on AppWallLoader.class rather than this class; creation of this singleton is
            // still serialized by that lock.
            synchronized (AppWallLoader.class) {
                if (instance == null) {
                    instance = new AdListLoader();
                }
            }
        }
        return instance;
    }

    public synchronized void load(int lastAdId, boolean more, Handler handler) {
        this.setHandler(handler);
        loadMore = more;
        ReDictory reDictory = ReDictory.getInstance();
        // Requests with the caller's last ad id and category 0, passing this object as the
        // callback.
        reDictory.requestAd(lastAdId, 0, this);
    }

    @Override
    public void onRequestResult(RequestResult result, RootNode<?> request, RootNode<?> response) {

        // Requires load to have run first, since handler is set only there.
        Message message = handler.obtainMessage();

        // 加载数据失败
        if (result == null || result.statusCode != 200) {

            // A null result or any status other than 200 counts as failure: 4100 for load-more,
            // 4098 otherwise. An empty reply below gets the same codes.
            if (loadMore) {
                message.what = 4100;
            } else {
                message.what = 4098;
            }

        }
        // 加载数据成功
        else {
            // 数据为空
            if (isEmpty(response)) {
                if (loadMore) {
                    message.what = 4100;
                } else {
                    message.what = 4098;
                }
            } else {
                List<AppWallAdInfo> list = null;
                if (loadMore) {
                    // Success uses 4099 for load-more and 4097 for a first load; obj carries the
                    // list and arg1 the isEnd value, or 0 when it is absent.
                    message.what = 4099;
                } else {
                    message.what = 4097;
                }

                list = (List<AppWallAdInfo>) response.getAd().getAdList();
                // This overload leaves the server's list and order untouched.
                list = AppWallSorter.select(list);

                message.arg1 = response.getAd().getIsEnd() == null ? 0 : response.getAd().getIsEnd();
                message.obj = list;
            }

        }
        handler.sendMessage(message);

    }

    /**
     * 检查数据是否为空
     */
    private boolean isEmpty(RootNode<?> current) {
        // Empty covers a missing response, ad node or list, as well as a list of size zero.
        if (current == null || current.getAd() == null || current.getAd().getAdList() == null || current.getAd().getAdList().size() == 0)
            return true;
        return false;
    }

}
