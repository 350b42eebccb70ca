/*
 * These Robolectric tests cover the banner flow: FwBannerManager.init followed by setParentView
 * loads ads for slot 2, either from the AdServerStub or from a JsonCache seeded by the test. The
 * shown ad goes into an ImageView inside the container, ads rotate, and clicks start PA with
 * IntentData. A FwRecevieAdListener reports either the size or a failure, recorded in events as
 * "WxH" or "failed". Other tests check that ImageLoader keys its file cache by the full URL and
 * runs its downloads on a shared pool. Each test uses a plain Activity with a FrameLayout content
 * view and window focus, and reads stub logs from baselines taken in setUp.
 */
package com.lorvilix.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorvilix.TestServer;
import com.lorvilix.activity.PA;
import com.lorvilix.ad.BaseAdManager;
import com.lorvilix.cache.JsonCache;
import com.lorvilix.model.ad.node.SettingNode;
import com.lorvilix.common.IntentActions;
import com.lorvilix.common.StorageUtil;
import com.lorvilix.common.image.ImageLoader;
import com.lorvilix.config.AppConstants;
import com.lorvilix.dispatch.handler.CryptoHandler;
import com.lorvilix.model.IntentData;
import com.lorvilix.model.ad.bean.AdInfo;
import com.lorvilix.model.ad.bean.BannerAdInfo;
import com.lorvilix.stub.AdServerStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    /**
     * View ids the banner code assigns; these values must match it for findViewById to work.
     */
    private static final int IMAGE = 32124, CLICK_AREA = 32125, BUTTON = 32126;
    private AdServerStub stub;
    private int actionsBefore, pathsBefore;
    private Activity activity;
    private FrameLayout container;
    /**
     * Listener results in the order they arrive.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Method names are spelled exactly as in the listener interface.
     */
    private final FwRecevieAdListener listener = new FwRecevieAdListener() {
        public void onSucessedRecevieAd(int w, int h) { events.add(w + "x" + h); }
        public void onFailedToRecevieAd() { events.add("failed"); }
    };

    @Before
    public void setUp() {
        stub = TestServer.reset();
        actionsBefore = stub.actions().size();
        pathsBefore = stub.paths().size();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // Window focus is given explicitly after setup, before any banner is attached.
        controller.windowFocusChanged(true);
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    public void bannerShowsRotatesOpensOnClickAndIsReleased() throws Exception {
        FwBannerManager.init(activity, "key-1");
        FwBannerManager.setParentView(container, listener);
        // Waits for the stub to log its entry for ad 201.
        TestServer.await(() -> actions().contains("2,201,3"));
        // 1280x720 screen: the 720-wide image is picked and shown at the shorter side, 720 wide.
        assertEquals(Arrays.asList("720x112"), events);
        ImageView image = container.findViewById(IMAGE);
        assertEquals(720, image.getLayoutParams().width);
        assertNotNull(image.getDrawable());
        // The shown image has both a drawable and an animation.
        assertNotNull(image.getAnimation());

        // After the ad's showTime (5 s) the next ad follows.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        TestServer.await(() -> actions().contains("2,202,3"));
        // The second ad's success adds a second event.
        assertEquals(2, events.size());

        // A tap on the image stops the rotation and shows the click area; its button reports and opens.
        container.findViewById(IMAGE).performClick();
        assertEquals(View.VISIBLE, container.findViewById(CLICK_AREA).getVisibility());
        // Six more seconds pass with no new event, so the tap halted rotation.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(2, events.size());
        container.findViewById(BUTTON).performClick();
        assertEquals(View.INVISIBLE, container.findViewById(CLICK_AREA).getVisibility());
        TestServer.await(() -> actions().contains("2,202,4"));
        // The button starts PA with download-type IntentData for ad 202.
        IntentData data = startedPaData();
        assertEquals(IntentActions.TYPE_DOWNLOAD, data.getType());
        assertEquals(202, data.getAdInfo().getAdId().intValue());

        // destory returns 0 and removes the image; with no further requests over six seconds, the
        // slot's cache keeps 202 as lastAdId.
        assertEquals(0, FwBannerManager.destory());
        assertNull(container.findViewById(IMAGE));
        int sent = paths().size();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(sent, paths().size());
        assertEquals(202, BaseAdManager.loadUserInfo(BaseAdManager.getCacheForSlot(activity, 2)).lastAdId);
    }

    @Test
    public void kindOneOrClickDownSwitchGoStraightToTheButton() throws Exception {
        // Ad 901 is kind 1 and so gets a web URL; ad 902 is kind 2 with the clickdown:1 switch on
        // every network.
        seedCache(ad(901, 1, "480*75:img/banner203_480.png", null),
                ad(902, 2, "480*75:img/banner201_480.png", "clickdown:1"));
        FwBannerManager.init(activity, "key-1");
        FwBannerManager.setParentView(container, listener);
        TestServer.await(() -> !events.isEmpty());
        container.findViewById(IMAGE).performClick();
        TestServer.await(() -> actions().contains("2,901,4"));
        IntentData web = startedPaData();
        // The kind 1 tap skips the click area and opens the web type with AppConstants.BASE_URL.
        assertEquals(IntentActions.TYPE_WEB, web.getType());
        assertEquals(AppConstants.BASE_URL, web.getBaseUrl());

        FwBannerManager.setParentView(container, listener);
        TestServer.await(() -> events.size() == 2);
        container.findViewById(IMAGE).performClick();
        // With clickdown on, one tap hides the click area and starts the download directly.
        assertEquals(View.INVISIBLE, container.findViewById(CLICK_AREA).getVisibility());
        TestServer.await(() -> actions().contains("2,902,4"));
        assertEquals(IntentActions.TYPE_DOWNLOAD, startedPaData().getType());
        // Both ads came from the seeded cache, so the slot's ad list was never requested.
        assertFalse(paths().contains("/api/ad/2"));
    }

    @Test
    public void adWithoutImageIsDroppedFromCacheAndTheNextShown() throws Exception {
        // 901 has no image, so it is removed from the cache and 902 is shown at the 320x50 size
        // asserted below.
        seedCache(ad(901, 2, null, null), ad(902, 2, "480*75:img/banner202_480.png", null));
        BannerBusinssDirector director = BannerBusinssDirector.getInstance();
        FwBannerManager.init(activity, "key-1");
        FwBannerManager.setParentView(container, listener);
        TestServer.await(() -> actions().contains("2,902,3"));
        assertEquals(Arrays.asList("320x50"), events);
        List<AdInfo> cached = BaseAdManager.getAdList(director.cacheStore, 2);
        assertEquals(1, cached.size());
        assertEquals(902, cached.get(0).getAdId().intValue());
    }

    @Test
    public void freshAdWithoutImageThatIsNotCachedReportsFailure() throws Exception {
        FwBannerManager.init(activity, "key-1");
        // cacheExpires 0 makes the list expire as soon as it is stored; the single ad lacks an
        // image, so a failure is expected.
        String reply = "{\"ad\":{\"adType\":2,\"adList\":[{\"adId\":901,\"kind\":2}]},\"setting\":{\"cacheExpires\":\"0\"}}";
        // The reply is DES-encrypted with the app key so the client can decode it.
        stub.setNextReply(200, CryptoHandler.encryptDes(reply.getBytes("UTF-8"), AppConstants.DES_KEY));
        FwBannerManager.setParentView(container, listener);
        Thread.sleep(200);                           // the list, kept for 0 s, has expired when handled
        TestServer.await(() -> !events.isEmpty());
        assertEquals(Arrays.asList("failed"), events);
        // Exactly one request is sent, with no retry after the failure.
        assertEquals(Arrays.asList("/api/ad/2"), paths());
    }

    @Test
    public void showStyleZeroStillShowsTheAd() throws Exception {
        BannerAdInfo ad = ad(901, 2, "480*75:img/banner201_480.png", null);
        // showStyle 0 is set after ad() sets 1, and the ad is still shown.
        ad.setShowStyle(0);
        seedCache(ad);
        FwBannerManager.init(activity, "key-1");
        FwBannerManager.setParentView(container, listener);
        TestServer.await(() -> actions().contains("2,901,3"));
        assertEquals(Arrays.asList("320x50"), events);
    }

    @Test
    public void noAdsOrOnlyFailingImagesReportFailure() throws Exception {
        BannerBusinssDirector director = BannerBusinssDirector.getInstance();
        FwBannerManager.init(activity, "key-1");
        // An empty ad list reports failure and leaves the cached list empty.
        String empty = "{\"ad\":{\"adType\":2,\"adList\":[]},\"setting\":{\"cacheExpires\":\"600\"}}";
        stub.setNextReply(200, CryptoHandler.encryptDes(empty.getBytes("UTF-8"), AppConstants.DES_KEY));
        FwBannerManager.setParentView(container, listener);
        TestServer.await(() -> !events.isEmpty());
        assertEquals(Arrays.asList("failed"), events);
        assertTrue(BaseAdManager.getAdList(director.cacheStore, 2).isEmpty());

        events.clear();
        // Both seeded images are absent from the stub, so both loads fail, a failure is reported,
        // and no entry is logged.
        director.cacheStore.save(AppConstants.AD_LIST_KEY, Arrays.asList(
                ad(901, 2, "480*75:img/missing1.png", null), ad(902, 2, "480*75:img/missing2.png", null)), 600);
        FwBannerManager.setParentView(container, listener);
        TestServer.await(() -> !events.isEmpty());
        assertEquals(Arrays.asList("failed"), events);
        assertTrue(actions().isEmpty());
    }

    @Test
    public void nullContainerOrCallBeforeInitThrows() {
        try {
            // Before init, the NullPointerException carries the first-initialization message;
            // after init, a null container gives its own message. Neither call sends a request.
            FwBannerManager.setParentView(container);
            fail("no init");
        } catch (NullPointerException e) {
            assertTrue(e.getMessage().contains("first initialization"));
        }
        FwBannerManager.init(activity, "key-1");
        try {
            FwBannerManager.setParentView(null, listener);
            fail("null container");
        } catch (NullPointerException e) {
            assertTrue(e.getMessage().contains("parent view is null"));
        }
        assertTrue(paths().isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imagesAreCachedByTheirWholeUrlAndACorruptCacheFileIsFetchedAgain() throws Exception {
        ImageLoader loader = ImageLoader.getInstance();
        String res = stub.url() + "res/";
        // Two files share the relative name same.png under different directories; their widths of
        // 72 and 480 show that each is cached under its whole URL.
        Files.copy(Paths.get("stubs/files/img/icon201.png"), cached(res, "a/same.png").toPath());
        Files.copy(Paths.get("stubs/files/img/banner201_480.png"), cached(res, "b/same.png").toPath());
        assertEquals(72, width(loader.loadImage(activity, res, "a/same.png", null)));
        assertEquals(480, width(loader.loadImage(activity, res, "b/same.png", null)));

        // The cached file for this URL is not a PNG, so loadImage returns null at once and later
        // delivers a freshly downloaded image 72 wide.
        Files.write(cached(res, "img/icon202.png?corrupt").toPath(), "not a png".getBytes());
        List<Drawable> loaded = new ArrayList<>();
        assertNull(loader.loadImage(activity, res, "img/icon202.png?corrupt", (d, url) -> loaded.add(d)));
        TestServer.await(() -> !loaded.isEmpty());
        assertEquals(72, width(loaded.get(0)));
    }

    @Test
    public void imageDownloadsShareOnePoolAndACutOneLeavesNoFile() throws Exception {
        ImageLoader loader = ImageLoader.getInstance();
        List<Drawable> loaded = new ArrayList<>();
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // The six images are absent from the stub; each still calls back, and at most five new
        // threads whose names start with pool- appear.
        for (int i = 0; i < 6; i++) {
            loader.loadImage(activity, stub.url() + "res/", "img/none" + i + ".png", (d, url) -> loaded.add(d));
        }
        TestServer.await(() -> loaded.size() == 6);
        assertTrue(Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().startsWith("pool-")).count() <= 5);

        // The connection drops after the first bytes of the image.
        try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket s = cut.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    // Reads the request headers up to the blank line before replying.
                    for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    }
                    // The chunk header announces more bytes than the ten that are sent, and the
                    // socket then closes, cutting the body short.
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n0123456789".getBytes());
                } catch (IOException ignored) {
                }
            }).start();
            String base = "http://127.0.0.1:" + cut.getLocalPort() + "/";
            loader.loadImage(activity, base, "img/icon201.png", (d, url) -> loaded.add(d));
            TestServer.await(() -> loaded.size() == 7);
            // The cut download calls back with null and leaves no cache file.
            assertNull(loaded.get(6));
            assertFalse(cached(base, "img/icon201.png").exists());
        }
    }

    private File cached(String base, String path) {
        // Cache file path that StorageUtil derives from the full URL, base plus path.
        return new File(StorageUtil.getInstance().getFilePath(activity, AppConstants.IMAGE_CACHE_DIR, base + path));
    }

    private static int width(Drawable d) {
        return ((BitmapDrawable) d).getBitmap().getWidth();
    }

    /**
     * Action entries logged since setUp.
     */
    private List<String> actions() {
        List<String> all = stub.actions();
        return all.subList(actionsBefore, all.size());
    }

    /**
     * Request paths logged since setUp.
     */
    private List<String> paths() {
        List<String> all = stub.paths();
        return all.subList(pathsBefore, all.size());
    }

    /** A list and settings left in the banner cache by an earlier session. */
    private void seedCache(BannerAdInfo... ads) {
        // The list and settings are saved with 600 and "600", so the seeded list is still valid
        // when the banner reads it.
        JsonCache cache = BaseAdManager.getCacheForSlot(activity, 2);
        cache.save(AppConstants.AD_LIST_KEY, Arrays.asList(ads), 600);
        SettingNode setting = new SettingNode();
        setting.setCacheExpires("600");
        cache.saveSettingNode(setting);
    }

    private IntentData startedPaData() {
        // Pops the activity's next started intent, checks that it targets PA, and returns its
        // IntentData extra.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PA.class.getName(), intent.getComponent().getClassName());
        return (IntentData) intent.getSerializableExtra(IntentActions.EXTRA_DATA);
    }

    /**
     * Kind 1 gets an html URL and other kinds an apk URL; the same switch string is set for WiFi,
     * 2G and 3G, and showStyle defaults to 1.
     */
    private static BannerAdInfo ad(int id, int kind, String img, String switches) {
        BannerAdInfo ad = new BannerAdInfo();
        ad.setAdId(id);
        ad.setKind(kind);
        ad.setUrl(kind == 1 ? "ad203.html" : "apk/app.apk");
        ad.setShowStyle(1);
        ad.setBannerImg(img);
        ad.setWifiSwitches(switches);
        ad.setG2Switches(switches);
        ad.setG3Switches(switches);
        return ad;
    }
}
