/*
 * End-to-end tests of the ad request path with Robolectric. Requests built by
 * BannerBusinssDirector go through RequestDispatcher and its handlers to the stub and back to a
 * callback, while replies and held actions land in FileCache through the director's cacheStore.
 * Each test resets the stub, and most call init with their own app key. One callback records every
 * result and reply in lists in call order, so a helper can note the size before a call and wait
 * for it to grow; it also flags any callback made off the main thread. DEAD is a local port that
 * was free and then closed, so requests to it are refused.
 */
package com.lorvilix.dispatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.lorvilix.TestServer;
import com.lorvilix.ad.BaseAdManager;
import com.lorvilix.cache.FileCache;
import com.lorvilix.config.AppConstants;
import com.lorvilix.dispatch.handler.BaseHandler;
import com.lorvilix.dispatch.handler.CryptoHandler;
import com.lorvilix.dispatch.handler.GzipCodec;
import com.lorvilix.dispatch.handler.RequestCallback;
import com.lorvilix.dispatch.handler.RequestHandler;
import com.lorvilix.dispatch.handler.RequestResult;
import com.lorvilix.dispatch.handler.RequestTask;
import com.lorvilix.model.GlobalInfo;
import com.lorvilix.model.ad.bean.Action;
import com.lorvilix.model.ad.bean.ActionExt;
import com.lorvilix.model.ad.bean.AdInfo;
import com.lorvilix.model.ad.node.RootNode;
import com.lorvilix.stub.AdServerStub;
import com.lorvilix.view.BannerBusinssDirector;

import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The request pipeline as a manager joins it: BaseAdManager, RequestDispatcher, the handler chain,
 * BaseHandler and FileCache, against the ad-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PipelineTest {
    private static String DEAD;
    private AdServerStub stub;
    private Application app;
    private BannerBusinssDirector director;
    private final List<RequestResult> results = new ArrayList<>();
    private final List<RootNode<?>> replies = new ArrayList<>();
    private boolean onMainThread = true;
    private final RequestCallback callback = (result, request, response) -> {
        // &= makes one callback off the main thread leave the flag false for good.
        onMainThread &= Looper.myLooper() == Looper.getMainLooper();
        results.add(result);
        replies.add(response);
    };

    @Before
    public void setUp() throws Exception {
        stub = TestServer.reset();
        // Binding port 0 finds a free port, and closing the socket at once leaves nothing
        // listening there.
        try (ServerSocket socket = new ServerSocket(0)) {
            DEAD = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
        app = RuntimeEnvironment.getApplication();
        director = BannerBusinssDirector.getInstance();
    }

    private RootNode<?> request() throws Exception {
        // The size before the call picks out this call's reply even when earlier ones are kept; a
        // failed request adds a null reply.
        int n = results.size();
        // Sends the director's last ad id, which lets a cached reply rotate past it.
        director.requestAd(AppConstants.ACTION_LOAD_AD, director.createAdRootNode(director.getLastAdId()), callback);
        TestServer.await(() -> results.size() > n);
        return replies.get(n);
    }

    private List<Integer> ids(List<?> ads) {
        List<Integer> ids = new ArrayList<>();
        for (Object ad : ads) {
            ids.add(((AdInfo) ad).getAdId());
        }
        return ids;
    }

    private void report(int action) throws Exception {
        int n = results.size();
        AdInfo ad = new AdInfo();
        ad.setAdId(201);
        // Reports ad 201 with the given action and waits for its callback.
        director.dispatchAdAction(app, ad, action, callback);
        TestServer.await(() -> results.size() > n);
    }

    @Test
    public void initAndFirstRequestGoThroughTheServerAndTheCache() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.lorvilix.demo.app202";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        // app202 is installed before init, so that init puts it in GlobalInfo.installApp.
        shadowOf(app.getPackageManager()).installPackage(installed);
        director.init(app, "key-1");
        assertEquals("key-1", BaseAdManager.loadUserInfo(director.cacheStore).appKey);
        GlobalInfo global = BaseAdManager.loadGlobalInfo(BaseAdManager.getCache(app));
        assertTrue(global.installApp.toString().contains("com.lorvilix.demo.app202"));

        int sent = stub.requests().size();
        RootNode<?> reply = request();
        assertEquals(200, results.get(0).statusCode);
        // The first request goes to the server, not the cache.
        assertFalse(results.get(0).cached);
        assertTrue(onMainThread);
        String body = stub.requests().get(sent);
        assertTrue(body.contains("\"appKey\":\"key-1\""));
        assertTrue(body.contains("\"adType\":2"));
        // installed apps are filtered out of the reply
        assertEquals(Arrays.asList(201, 203), ids(reply.getAd().getAdList()));
        assertEquals("600", director.cacheStore.loadSettingNode().getCacheExpires());
        // The cache keeps all three ads of type 2, including app202; only the reply passed to the
        // callback is filtered.
        assertEquals(3, BaseAdManager.getAdList(director.cacheStore, 2).size());

        // within the expiry the next request is served from the cache and rotates
        director.getUserInfo().lastAdId = 201;
        RootNode<?> cached = request();
        assertTrue(results.get(1).cached);
        // With lastAdId 201 the cached reply holds only 203, and the unchanged request count shows
        // that the stub was not asked.
        assertEquals(sent + 1, stub.requests().size());
        assertEquals(Arrays.asList(203), ids(cached.getAd().getAdList()));
    }

    @Test
    public void appendDataGoesBackOnTheNextRequest() throws Exception {
        director.init(app, "key-2");
        request();
        // The first reply stored an append node in UserInfo; its data must come back verbatim in
        // the next body, here a report.
        String append = director.getUserInfo().appendNode.getData();
        assertNotNull(append);
        report(3);
        List<String> requests = stub.requests();
        assertTrue(requests.get(requests.size() - 1).contains("\"append\":{\"data\":\"" + append + "\"}"));
    }

    @Test
    public void pickNextAdRotatesAndStartsAgainAtTheEnd() {
        List<AdInfo> ads = new ArrayList<>();
        for (int id : new int[]{7, 8, 9}) {
            AdInfo ad = new AdInfo();
            ad.setAdId(id);
            ads.add(ad);
        }
        // Worked cases: after 7 comes 8, after the last ad (9) it wraps to 7, an unknown id 0
        // starts at 7, and an empty list gives null, all with a null cache store.
        assertEquals(8, (int) BaseAdManager.pickNextAd(null, ads, 7).getAdId());
        assertEquals(7, (int) BaseAdManager.pickNextAd(null, ads, 9).getAdId());
        assertEquals(7, (int) BaseAdManager.pickNextAd(null, ads, 0).getAdId());
        assertNull(BaseAdManager.pickNextAd(null, new ArrayList<AdInfo>(), 7));
    }

    @Test
    public void requestsOver500BytesAreGzipped() {
        RequestTask task = new RequestTask(app, 2, AppConstants.ACTION_LOAD_AD, new RootNode<>());
        GzipCodec codec = new GzipCodec();
        // Called before any request data is set; it must not fail.
        codec.compress(task);
        task.setRequestData(new byte[500]);
        // 500 bytes is the largest size left as it is; 501 bytes is gzipped, and 0x1f is the first
        // byte of every gzip stream.
        codec.compress(task);
        assertEquals(0, task.getCompression());
        task.setRequestData(new byte[501]);
        codec.compress(task);
        assertEquals(1, task.getCompression());
        assertEquals((byte) 0x1f, task.getRequestData()[0]);
    }

    @Test
    public void failoverRetriesTheNextHostAndMovesOnWhenItFailsToo() throws Exception {
        director.init(app, "key-3");
        // Only server is dead; hosts still holds the stub from reset, so the request fails over to
        // it and gets all three ads.
        AppConstants.server = DEAD;
        RootNode<?> reply = request();
        assertEquals(200, results.get(0).statusCode);
        assertEquals(3, reply.getAd().getAdList().size());

        // Clearing the cached list with expiry 0 forces the next request onto the network.
        director.cacheStore.save(AppConstants.AD_LIST_KEY, null, 0);
        AppConstants.hosts = new String[]{DEAD, DEAD};
        assertNull(request());
        assertNotEquals(200, results.get(1).statusCode);
        // After both hosts fail, hostIndex has moved from 0 to 1.
        assertEquals(1, AppConstants.hostIndex);
    }

    @Test
    public void reportsAreSentDelayedOrKeptOnce() throws Exception {
        director.init(app, "key-4");
        request();
        AdInfo ad = (AdInfo) BaseAdManager.getAdList(director.cacheStore, 2).get(0);
        int logged = stub.actions().size();
        // A show and a click are logged as actions 3 and 4, the shown ad becomes the last ad id,
        // and the click opens an activity.
        director.reportAdShow(ad);
        director.reportAdClick(ad);
        TestServer.await(() -> stub.actions().size() == logged + 2);
        assertTrue(stub.actions().subList(logged, logged + 2).containsAll(Arrays.asList("2,201,3", "2,201,4")));
        assertEquals(201, director.getLastAdId());
        assertNotNull(shadowOf(app).getNextStartedActivity());

        // action 6 has a 30 s delay: it is held as an ActionExt, then sent once due
        report(6);
        // A held report still calls back, with cached set.
        assertTrue(results.get(results.size() - 1).cached);
        TypeToken<List<ActionExt>> type = new TypeToken<List<ActionExt>>() {};
        List<ActionExt> held = (List<ActionExt>) director.cacheStore.get(AppConstants.ACTION_LIST_KEY, type.getType());
        assertEquals(1, held.size());
        assertEquals(1, (int) held.get(0).getCount());
        // The expiry is in seconds, compared with the clock divided by 1000; setting it to 1 makes
        // the held action due at once.
        assertTrue(held.get(0).getExpireDate() > System.currentTimeMillis() / 1000);
        held.get(0).setExpireDate(1);
        director.cacheStore.save(AppConstants.ACTION_LIST_KEY, held);
        report(6);
        assertFalse(results.get(results.size() - 1).cached);
        assertTrue(stub.actions().contains("2,201,6"));

        // a report that cannot be sent is kept in GlobalInfo's action map, once
        AppConstants.server = DEAD;
        AppConstants.hosts = new String[]{DEAD};
        // Two failed reports of the same action leave one entry, so a repeated failure is not
        // stored twice.
        report(3);
        report(3);
        assertEquals(1, BaseAdManager.loadGlobalInfo(BaseAdManager.getCache(app)).getFailedRequests().size());
    }

    @Test
    public void executionNodeSendsUpdatesAndDeletesAds() throws Exception {
        director.init(app, "key-5");
        request();
        int sent = stub.paths().size();
        // setNextExecution puts the given execution node into the stub's next reply.
        stub.setNextExecution("{\"updateAd\":1}");
        report(3);
        stub.setNextExecution("{\"updateDevice\":1}");
        report(3);
        // Four paths: the two reports and the follow-ups they trigger, /api/update/2 and
        // /api/device/2, with 2 matching the director's ad type.
        TestServer.await(() -> stub.paths().size() >= sent + 4);
        assertTrue(stub.paths().subList(sent, sent + 4).containsAll(Arrays.asList("/api/update/2", "/api/device/2")));

        // with a manager
        stub.setNextExecution("{\"deleteAdId\":202}");
        report(3);
        assertEquals(Arrays.asList(201, 203), ids(BaseAdManager.getAdList(director.cacheStore, 2)));

        // without one
        stub.setNextExecution("{\"deleteAdId\":203}");
        int n = results.size();
        // A bare dispatcher with only BaseHandler still applies deleteAdId to the cached list of
        // the task's ad type 2.
        RequestDispatcher dispatcher = new RequestDispatcher();
        dispatcher.addHandler(new BaseHandler());
        dispatcher.execute(new RequestTask(app, 2, AppConstants.ACTION_REPORT, director.buildActionRoot(201, 3, null)), callback);
        TestServer.await(() -> results.size() > n);
        assertEquals(Arrays.asList(201), ids(BaseAdManager.getAdList(director.cacheStore, 2)));

        // without one, when the stored setting has no cache expiry
        String reply = "{\"setting\":{},\"execution\":{\"deleteAdId\":201}}";
        // A raw reply encrypted with the same DES key the client uses; its setting has no
        // cacheExpires, and the test only requires that the callback still comes.
        stub.setNextReply(200, CryptoHandler.encryptDes(reply.getBytes(), AppConstants.DES_KEY));
        int m = results.size();
        dispatcher.execute(new RequestTask(app, 2, AppConstants.ACTION_REPORT, director.buildActionRoot(201, 3, null)), callback);
        TestServer.await(() -> results.size() > m);
    }

    private void sendClickWithDelayedAction() throws Exception {
        // One report with two actions: action 6 for ad 201, which has a delay, and a click (4) for
        // ad 202.
        RootNode<?> root = director.buildActionRoot(201, 6, null);
        Action click = new Action();
        click.setAdId(202);
        click.setAction(4);
        root.getAction().getActions().add(click);
        int n = results.size();
        director.sendRequest(AppConstants.ACTION_REPORT, root, callback, true);
        TestServer.await(() -> results.size() > n);
    }

    @Test
    public void aReportOfSeveralActionsHoldsOnlyTheDelayedOnes() throws Exception {
        director.init(app, "key-7");
        request();
        // a held action that is due goes out in place of the delayed one, beside the click
        ActionExt due = new ActionExt();
        due.setAdId(203);
        due.setAction(6);
        due.setExpireDate(1);
        // Ad 203's action 6 is stored already due (expiry 1 s), so the next report can send it.
        director.cacheStore.save(AppConstants.ACTION_LIST_KEY, Arrays.asList(due));
        int logged = stub.actions().size();
        sendClickWithDelayedAction();
        assertTrue(stub.actions().subList(logged, stub.actions().size()).containsAll(Arrays.asList("2,202,4", "2,203,6")));
        TypeToken<List<ActionExt>> type = new TypeToken<List<ActionExt>>() {};
        TestServer.await(() -> {
            // The held list may be read while it is being rewritten; a parse failure then just
            // means not yet.
            try {
                return ((List<?>) director.cacheStore.get(AppConstants.ACTION_LIST_KEY, type.getType())).isEmpty();
            } catch (RuntimeException stillBeingWritten) {
                return false;
            }
        });

        // with nothing due, the delayed action is held and the click still goes out
        logged = stub.actions().size();
        sendClickWithDelayedAction();
        assertTrue(stub.actions().subList(logged, stub.actions().size()).contains("2,202,4"));
    }

    @Test
    public void aResultOnTheCallersThreadWaitsForTheRestOfTheChain() throws Exception {
        director.init(app, "key-9");
        List<String> order = new ArrayList<>();
        RequestDispatcher dispatcher = new RequestDispatcher();
        dispatcher.addHandler(new BaseHandler());
        // A second handler that takes 300 ms; the callback must wait for it.
        dispatcher.addHandler((RequestHandler<RequestTask>) task -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            order.add("chain done");
        });
        RequestTask task = new RequestTask(director, AppConstants.ACTION_LOAD_AD, director.createAdRootNode(0));
        // Even with async set, the result must come after the slow handler, giving the order chain
        // done, then result.
        task.setAsync(true);
        dispatcher.execute(task, (result, request, response) -> order.add("result"));
        TestServer.await(() -> order.size() == 2);
        assertEquals(Arrays.asList("chain done", "result"), order);
    }

    @Test
    public void requestsWithoutALastAdIdOrAStoredAppKeyStillComeBack() throws Exception {
        AdInfo ad = new AdInfo();
        ad.setAdId(201);
        // Reported before init in this test, with ad type 0; the callback must still come.
        BaseAdManager.reportAction(app, 0, ad, 201, 4, callback);
        TestServer.await(() -> results.size() == 1);

        director.init(app, "key-8");
        RootNode<?> root = director.createAdRootNode(0);
        // A null last ad id must still give a 200 reply.
        root.getAd().setLastAdId(null);
        director.requestAd(AppConstants.ACTION_LOAD_AD, root, callback);
        TestServer.await(() -> results.size() == 2);
        assertEquals(200, results.get(1).statusCode);
    }

    @Test
    public void failedRepliesReachTheCallbackWithNoNodeAndCacheNothing() throws Exception {
        director.init(app, "key-6");
        // hosts now holds only the refused address, so a failover retry cannot fetch a normal
        // reply from the stub.
        AppConstants.hosts = new String[]{DEAD};
        // setNextReply makes the stub's next answer a 500 with body busy; the callback gets no
        // node and a status other than 200.
        stub.setNextReply(500, "busy".getBytes());
        assertNull(request());
        assertNotEquals(200, results.get(0).statusCode);
        // An empty 200 body and an unencrypted one also give no node.
        stub.setNextReply(200, new byte[0]);
        assertNull(request());
        stub.setNextReply(200, "not encrypted".getBytes());
        assertNull(request());
        // None of the three failed replies stored an ad list for type 2.
        assertNull(BaseAdManager.getAdList(director.cacheStore, 2));
    }

    /** A cache of its own of at most 10 bytes and 2 files, once it has scanned its folder. */
    private FileCache smallCache(File dir) throws Exception {
        FileCache cache = FileCache.fromDir(dir, 10, 2);
        // The sleep gives the folder scan time to finish before the test writes.
        Thread.sleep(200);
        return cache;
    }

    @Test
    public void cacheTotalsFollowRewritesRemovalsAndMissingKeys() throws Exception {
        File dir = new File(app.getCacheDir(), "totals");
        FileCache cache = smallCache(dir);
        assertNull(cache.read("x"));
        Thread.sleep(5);
        // Totals: a 5 + b 4 = 9 bytes. Writing a again replaces its 5 bytes and keeps 9, so both
        // stay under the 10-byte limit.
        cache.write("a", "12345");
        cache.write("b", "1234");
        cache.write("a", "12345");
        assertEquals("12345", cache.read("a"));
        assertEquals("1234", cache.read("b"));
        // Removing a brings the total to 4, and c makes it 9 again, so b is kept.
        cache.remove("a");
        cache.write("c", "12345");
        assertEquals("1234", cache.read("b"));
        // d makes 10 bytes in three files, over the two-file limit, so one file is evicted and two
        // remain.
        cache.write("d", "1");
        assertEquals(2, dir.list().length);
    }

    @Test
    public void aWriteOverTheSizeLimitEndsWhenTheCachedFilesAreGone() throws Exception {
        File dir = new File(app.getCacheDir(), "gone");
        FileCache cache = smallCache(dir);
        cache.write("a", "12345");
        // Deletes the files behind the cache's back, so its totals still count a.
        for (File file : dir.listFiles()) {
            file.delete();
        }
        // 11 bytes is over the 10-byte limit; eviction has nothing left on disk to delete and must
        // stop instead of looping.
        Thread writer = new Thread(() -> cache.write("b", "12345678901"));
        writer.setDaemon(true);
        writer.start();
        // Daemon thread with a 10 s join, so a hang fails the test instead of blocking the run.
        writer.join(10000);
        assertFalse(writer.isAlive());
        // The value larger than the limit is still written and read back.
        assertEquals("12345678901", cache.read("b"));
    }

    @Test
    public void cachedValuesReadBackAsWrittenAndAppendsKeepThem() throws Exception {
        FileCache cache = BaseAdManager.getCacheForSlot(app, 2);
        cache.write("lines", "line 1\nline 2\n");
        assertEquals("line 1\nline 2\n", cache.read("lines"));
        cache.write("plain", "a");
        // append joins with a single space: a then b reads "a b", with or without an expiry stamp.
        cache.append("plain", "b", 0);
        assertEquals("a b", cache.read("plain"));
        cache.writeWithExpiry("stamped", "a", 600);
        cache.append("stamped", "b", 600);
        assertEquals("a b", cache.read("stamped"));
        // Expiry 0 makes the value stale after the 5 ms sleep, so append starts over and only b is
        // left.
        cache.writeWithExpiry("expired", "a", 0);
        Thread.sleep(5);
        cache.append("expired", "b", 600);
        assertEquals("b", cache.read("expired"));
    }
}
