package com.lorvilix.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.view.ViewGroup;

import com.lorvilix.TestServer;
import com.lorvilix.common.AppLauncher;
import com.lorvilix.common.IntentActions;
import com.lorvilix.config.AppConstants;
import com.lorvilix.model.IntentData;
import com.lorvilix.model.ad.bean.BannerAdInfo;
import com.lorvilix.stub.AdServerStub;
import com.lorvilix.view.BannerBusinssDirector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OpenAdTest {
    private AdServerStub stub;
    private Application app;
    private BannerBusinssDirector director;

    @Before
    public void setUp() throws Exception {
        stub = TestServer.reset();
        app = RuntimeEnvironment.getApplication();
        java.lang.reflect.Field f = com.lorvilix.common.DownloadManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        director = BannerBusinssDirector.startPolling();
        director.init(app, "k");
    }

    private BannerAdInfo ad(int id, int kind, String url) {
        BannerAdInfo ad = new BannerAdInfo();
        ad.setAdId(id);
        ad.setKind(kind);
        ad.setUrl(url);
        ad.setPackageName("com.lorvilix.demo.app" + id);
        ad.setAppName("Banner " + id);
        ad.setIcon("img/icon" + id + ".png");
        return ad;
    }

    private PA open(IntentData data) {
        return Robolectric.buildActivity(PA.class, AppLauncher.createIntent(app, data)).setup().get();
    }

    @Test
    public void web() throws Exception {
        PA pa = open(AppLauncher.buildUrlData(2, AppConstants.BASE_URL, ad(203, 1, "ad203.html"), false));
        System.out.println("finishing " + pa.isFinishing());
        ViewGroup root = (ViewGroup) pa.findViewById(android.R.id.content);
        WebView web = (WebView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
        System.out.println("url " + shadowOf(web).getLastLoadedUrl() + " js " + shadowOf(web).getJavascriptInterface(AppConstants.JS_INTERFACE_NAME) + " dl " + shadowOf(web).getDownloadListener());
    }

    @Test
    public void download() throws Exception {
        IntentData data = AppLauncher.buildAdData(2, ad(201, 2, "apk/app.apk"));
        data.setBaseUrl(director.getResourceAddress());
        data.setSendClick(true);
        PA pa = open(data);
        System.out.println("finishing " + pa.isFinishing());
        try { TestServer.await(() -> stub.actions().contains("2,201,6")); } catch (AssertionError e) { System.out.println("TIMEOUT"); }
        java.io.File dir = new java.io.File(com.lorvilix.common.StorageUtil.getInstance().getFilePath(app, AppConstants.DOWNLOAD_DIR, "x")).getParentFile();
        System.out.println("dir " + dir + " " + java.util.Arrays.toString(dir.list()));
        System.out.println("actions " + stub.actions());
        for (Intent i : shadowOf(app).getBroadcastIntents()) System.out.println("bc " + i + " " + i.getExtras());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        System.out.println("notes " + shadowOf(nm).getAllNotifications().size() + " " + shadowOf(nm).getNotification(90201));
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) System.out.println("started " + started);
    }

    @Test
    public void launch() throws Exception {
        IntentData data = new IntentData(2, IntentActions.TYPE_LAUNCH);
        data.setAdInfo(ad(201, 2, "apk/app.apk"));
        data.setAppDir("/tmp/x.apk");
        PA pa = open(data);
        System.out.println("finishing " + pa.isFinishing());
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) System.out.println("started " + started);
        System.out.println("global " + com.lorvilix.ad.BaseAdManager.loadGlobalInfo(com.lorvilix.ad.BaseAdManager.getCache(app)).downloadAppInfo.keySet());
    }

    @Test
    public void close() throws Exception {
        IntentData data = new IntentData(2, IntentActions.TYPE_CLOSE);
        data.setAdInfo(ad(201, 2, "apk/app.apk"));
        System.out.println("finishing " + open(data).isFinishing());
    }
}
