/*
 * Robolectric tests that start PA with intents from AppLauncher and check what it loads, starts
 * and records for the web, launch, close and unknown types. Every test first resets the stub
 * server and initialises the banner director, so nothing registered by an earlier test is seen.
 * Started activities are read from the application's shadow one at a time, so each
 * getNextStartedActivity call takes the next intent in order.
 */
package com.lorvilix.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lorvilix.TestServer;
import com.lorvilix.ad.BaseAdManager;
import com.lorvilix.common.AppLauncher;
import com.lorvilix.common.IntentActions;
import com.lorvilix.config.AppConstants;
import com.lorvilix.model.AppInfo;
import com.lorvilix.model.IntentData;
import com.lorvilix.model.ad.bean.BannerAdInfo;
import com.lorvilix.view.BannerBusinssDirector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** PA's web, launch and close types (the download type is in common.DownloadTest). */
@RunWith(RobolectricTestRunner.class)
public class OpenAdTest {
    private static final String APK_MIME = "application/vnd.android.package-archive";
    private Application app;

    @Before
    public void setUp() {
        TestServer.reset();
        app = RuntimeEnvironment.getApplication();
        BannerBusinssDirector.getInstance().init(app, "k");
    }

    private static BannerAdInfo ad(int id, String url) {
        BannerAdInfo ad = new BannerAdInfo();
        ad.setAdId(id);
        ad.setUrl(url);
        ad.setPackageName("com.lorvilix.demo.app" + id);
        ad.setAppName("App " + id);
        return ad;
    }

    private PA open(IntentData data) {
        // setup() takes PA through create, start and resume, so whatever it does on opening has
        // already run when isFinishing is checked.
        return Robolectric.buildActivity(PA.class, AppLauncher.createIntent(app, data)).setup().get();
    }

    private static ShadowWebView web(PA pa) {
        ViewGroup content = pa.findViewById(android.R.id.content);
        // Assumes the WebView is the first child of the first child of the content frame; another
        // layout breaks this with a cast or null error.
        return shadowOf((WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0));
    }

    private IntentData web(BannerAdInfo ad) {
        return AppLauncher.buildUrlData(2, AppConstants.BASE_URL, ad, false);
    }

    @Test
    public void webTypeShowsAdPageWithJsInterfaceAndDownloadListener() {
        // A relative url is joined to BASE_URL, giving BASE_URL + "ad203.html".
        PA pa = open(web(ad(203, "ad203.html")));
        assertFalse(pa.isFinishing());
        ShadowWebView web = web(pa);
        assertEquals(AppConstants.BASE_URL + "ad203.html", web.getLastLoadedUrl());

        // the page's download() opens PA again with download data for this ad and its type
        ((JsInterface) web.getJavascriptInterface(AppConstants.JS_INTERFACE_NAME)).download();
        IntentData next = (IntentData) shadowOf(app).getNextStartedActivity()
                .getSerializableExtra(IntentActions.EXTRA_DATA);
        assertEquals(IntentActions.TYPE_DOWNLOAD, next.getType());
        assertEquals(2, next.getAdType());
        assertEquals(203, (int) next.getAdInfo().getAdId());
        // The download data is based on RESOURCE_URL, not on the BASE_URL the page came from.
        assertEquals(AppConstants.RESOURCE_URL, next.getBaseUrl());

        // a file link in the page goes to the system and closes the page
        web.getDownloadListener().onDownloadStart("http://example.invalid/a.apk", "", "", APK_MIME, 1);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://example.invalid/a.apk"), view.getData());
        assertTrue(pa.isFinishing());
    }

    @Test
    public void webUrlAlreadyUnderBaseIsKeptAndMissingUrlFinishes() {
        String full = AppConstants.BASE_URL + "ad302.html";
        // A url that already starts with BASE_URL is loaded as it is, not prefixed a second time;
        // a null url makes PA finish.
        assertEquals(full, web(open(web(ad(302, full)))).getLastLoadedUrl());
        assertTrue(open(web(ad(303, null))).isFinishing());
    }

    @Test
    public void launchTypeOpensInstallerAndRecordsDownloadedApp() {
        // The file need not exist: only the install intent's data and the recorded app are
        // checked.
        String path = app.getFilesDir() + "/app.apk";
        IntentData data = new IntentData(2, IntentActions.TYPE_LAUNCH);
        data.setAdInfo(ad(201, "apk/app.apk"));
        data.setAppDir(path);
        assertTrue(open(data).isFinishing());

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK_MIME, install.getType());
        assertEquals(Uri.fromFile(new java.io.File(path)), install.getData());
        // The record is keyed by the ad's package name, here com.lorvilix.demo.app201 from ad(201,
        // ...), and keeps ad type 2 and ad id 201.
        AppInfo recorded = BaseAdManager.loadGlobalInfo(BaseAdManager.getCache(app))
                .downloadAppInfo.get("com.lorvilix.demo.app201");
        assertEquals(2, recorded.getAdType());
        assertEquals(201, (int) recorded.getAdInfo().getAdId());
    }

    @Test
    public void closeAndUnknownTypesOnlyFinish() {
        for (String type : new String[]{IntentActions.TYPE_CLOSE, "other"}) {
            IntentData data = new IntentData(2, type);
            data.setAdInfo(ad(201, "apk/app.apk"));
            assertTrue(open(data).isFinishing());
        }
        // Checked after both runs, so neither the close type nor an unknown type started anything;
        // the call returns null once no started intent is left.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
