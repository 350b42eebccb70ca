/*
 * Robolectric tests of APK downloads through DownloadManager against the stub server's resource
 * address. They cover a full download started from PA, resuming a partial temp file, a reply with
 * no length, falling back from blocked external storage, skipping a file already on disk, and a
 * failure that is kept and retried. One listener records each progress value and each completion
 * flag in lists that TestServer.await polls while the main looper runs. setUp clears
 * DownloadManager.instance, so each test starts with a new manager and no task left from an
 * earlier test.
 */
package com.lorvilix.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;

import com.lorvilix.TestServer;
import com.lorvilix.activity.PA;
import com.lorvilix.ad.BaseAdManager;
import com.lorvilix.common.keys.AppStrings;
import com.lorvilix.config.AppConstants;
import com.lorvilix.model.IntentData;
import com.lorvilix.model.ad.bean.AdInfo;
import com.lorvilix.model.ad.node.RootNode;
import com.lorvilix.stub.AdServerStub;
import com.lorvilix.view.BannerBusinssDirector;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private AdServerStub stub;
    private Application app;
    private BannerBusinssDirector director;
    private String res;
    /**
     * Filled by the listener in call order; tests wait on their sizes and compare them whole.
     */
    private final List<Integer> progress = new ArrayList<>();
    private final List<Boolean> done = new ArrayList<>();
    private final DownloadListener listener = new DownloadListener() {
        @Override
        public void onProgress(AdInfo adInfo, String filePath, int p) {
            progress.add(p);
        }

        @Override
        public void onComplete(AdInfo adInfo, String filePath, boolean success, Drawable icon) {
            done.add(success);
        }
    };

    @Before
    public void setUp() {
        stub = TestServer.reset();
        app = RuntimeEnvironment.getApplication();
        // Without this the singleton, with its tasks and pending failures, would carry over
        // between tests.
        DownloadManager.instance = null;
        director = BannerBusinssDirector.getInstance();
        director.init(app, "k");
        // Ad urls are relative to this address; target() joins it the same way to find the file a
        // download writes.
        res = director.getResourceAddress();
    }

    /** The ad as the server hands it out (the request also stores the server's settings). */
    private AdInfo serverAd(int id) throws Exception {
        List<RootNode<?>> replies = new ArrayList<>();
        // requestAd answers through the callback, so the lambda collects replies and await can
        // stop once the first has arrived.
        director.requestAd(AppConstants.ACTION_LOAD_AD, director.createAdRootNode(0), (r, q, reply) -> replies.add(reply));
        TestServer.await(() -> !replies.isEmpty());
        for (Object ad : replies.get(0).getAd().getAdList()) {
            if (((AdInfo) ad).getAdId() == id) {
                return (AdInfo) ad;
            }
        }
        throw new AssertionError("no ad " + id);
    }

    private AdInfo ad(int id, String url) {
        AdInfo ad = new AdInfo();
        ad.setAdId(id);
        ad.setUrl(url);
        ad.setPackageName("com.lorvilix.demo.app" + id);
        ad.setAppName("App " + id);
        return ad;
    }

    private File target(AdInfo ad) {
        // StorageUtil maps the full address res + url to a file in DOWNLOAD_DIR, so this is where
        // a finished download of the ad is expected.
        return new File(StorageUtil.getInstance().getFilePath(app, AppConstants.DOWNLOAD_DIR, res + ad.getUrl()));
    }

    private static byte[] apk() throws Exception {
        // The bytes the stub serves for apk/app.apk, read from its stubs folder.
        return Files.readAllBytes(Paths.get("stubs/files/apk/app.apk"));
    }

    private List<Intent> progressBroadcasts() {
        List<Intent> list = new ArrayList<>();
        // Keeps only progress broadcasts, in the order sent, so indexes 0, 1 and 2 are start,
        // progress and end.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (AppConstants.ACTION_DOWNLOAD_PROGRESS.equals(i.getAction())) {
                list.add(i);
            }
        }
        return list;
    }

    private Notification notification(int id) {
        // Robolectric keeps posted notifications by id and returns null for an id never used.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void downloadTypeReportsClickFetchesApkNotifiesAndOpensInstaller() throws Exception {
        // The ad comes from a real reply, so the click report and the install record use the
        // server's own fields.
        AdInfo ad = serverAd(201);
        IntentData data = AppLauncher.buildAdData(2, ad);
        data.setBaseUrl(res);
        data.setSendClick(true);
        // PA finishes straight away; the download and the reports carry on in the background,
        // which the await below waits for.
        assertTrue(Robolectric.buildActivity(PA.class, AppLauncher.createIntent(app, data)).setup().get().isFinishing());

        // Actions are logged as type,ad,action, so this waits for actions 4 and 5 of ad 201 with
        // ad type 2, plus the three broadcasts.
        TestServer.await(() -> progressBroadcasts().size() == 3
                && stub.actions().containsAll(Arrays.asList("2,201,4", "2,201,5")));
        File file = target(ad);
        assertArrayEquals(apk(), Files.readAllBytes(file.toPath()));
        List<Intent> b = progressBroadcasts();
        // Broadcast 0 marks the start, 1 reports 100 percent, and 2 the successful end with the ad
        // id and the file path.
        assertTrue(b.get(0).getBooleanExtra(AppConstants.EXTRA_IS_START, false));
        assertEquals(100, b.get(1).getIntExtra(AppConstants.EXTRA_PROGRESS, 0));
        assertTrue(b.get(2).getBooleanExtra(AppConstants.EXTRA_IS_SUCCESS, false));
        assertEquals(201, b.get(2).getIntExtra(AppConstants.EXTRA_AD_ID, 0));
        assertEquals(file, new File(b.get(2).getStringExtra(AppConstants.EXTRA_FILE_PATH)));
        // The done notification's ticker is the app name followed by DOWNLOAD_DONE_TEXT.
        assertEquals(ad.getAppName() + AppStrings.DOWNLOAD_DONE_TEXT, notification(90201).tickerText.toString());
        // After the file is saved, the installer is opened for it as ACTION_VIEW with the APK mime
        // type.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(file), install.getData());
        // The download is recorded in GlobalInfo under the package name, with ad type 2.
        assertEquals(2, BaseAdManager.loadGlobalInfo(BaseAdManager.getCache(app))
                .downloadAppInfo.get(ad.getPackageName()).getAdType());
    }

    @Test
    public void partialTmpFileIsResumedWithRange() throws Exception {
        AdInfo ad = ad(202, "apk/app.apk");
        // The temp file is the target path with the package name and .tmp appended directly; the
        // manager must find an unfinished download there.
        File tmp = new File(target(ad).getPath() + app.getPackageName() + ".tmp");
        tmp.getParentFile().mkdirs();
        // The head is 1000 'X' bytes, not the APK's real start, so the result shows whether those
        // bytes were kept or fetched again.
        byte[] head = new byte[1000];
        Arrays.fill(head, (byte) 'X');
        Files.write(tmp.toPath(), head);

        DownloadManager.getInstance(app).download(2, res, ad, listener);
        TestServer.await(() -> !done.isEmpty());
        assertEquals(Arrays.asList(true), done);
        byte[] apk = apk();
        // Expected is the 1000 X bytes followed by the APK from byte 1000 on; a fetch from byte 0
        // would put the real head there and fail the check.
        byte[] expected = Arrays.copyOf(head, apk.length);
        System.arraycopy(apk, 1000, expected, 1000, apk.length - 1000);
        assertArrayEquals(expected, Files.readAllBytes(target(ad).toPath()));
        // The temp file is gone once the download completes.
        assertFalse(tmp.exists());
        // The first progress already counts the 1000 bytes on disk: for an APK of 4000 bytes it
        // must be over 1000 * 100 / 4000 = 25 percent.
        assertTrue(progress.get(0) > 1000 * 100 / apk.length);
    }

    @Test
    public void downloadWithoutContentLengthIsSaved() throws Exception {
        byte[] apk = apk();
        HttpServer chunked = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        chunked.createContext("/", ex -> {
            // A length of 0 makes the JDK server use chunked encoding, so the reply has no
            // Content-Length header.
            ex.sendResponseHeaders(200, 0);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(apk);
            }
        });
        chunked.start();
        try {
            // Pointing res at this server makes both the download and target() use it.
            res = "http://127.0.0.1:" + chunked.getAddress().getPort() + "/";
            AdInfo ad = ad(205, "apk/app.apk");
            DownloadManager.getInstance(app).download(2, res, ad, listener);
            TestServer.await(() -> !done.isEmpty());
            assertEquals(Arrays.asList(true), done);
            assertArrayEquals(apk, Files.readAllBytes(target(ad).toPath()));
        } finally {
            // Stopped with no delay, also when an assertion above fails.
            chunked.stop(0);
        }
    }

    @Test
    public void externalFolderThatCannotBeMadeFallsBackToAppFiles() throws Exception {
        // Mounted external storage makes the external folder the first choice for the download.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A file in the way of the folder's parent, so the folder cannot be made.
        File blocked = new File(Environment.getExternalStorageDirectory(), AppConstants.DOWNLOAD_DIR).getParentFile();
        blocked.getParentFile().mkdirs();
        // The assert makes sure the blocking file was really created, so a later pass proves the
        // fallback.
        assertTrue(blocked.createNewFile());
        AdInfo ad = ad(206, "apk/app.apk");
        DownloadManager.getInstance(app).download(2, res, ad, listener);
        TestServer.await(() -> !done.isEmpty());
        assertEquals(Arrays.asList(true), done);
        // The file ended up under the app's own files folder instead.
        assertTrue(target(ad).getPath().startsWith(app.getFilesDir().getPath()));
        assertArrayEquals(apk(), Files.readAllBytes(target(ad).toPath()));
    }

    @Test
    public void downloadedFileIsNotFetchedAgain() throws Exception {
        AdInfo ad = ad(203, "apk/app.apk");
        DownloadManager manager = DownloadManager.getInstance(app);
        manager.download(2, res, ad, listener);
        // Also waits until the manager no longer lists the task, so the second call is not made
        // while the first is still running.
        TestServer.await(() -> done.size() == 1 && manager.getTask(res, ad) == null);
        File file = target(ad);
        // A marker time: any rewrite of the file would change it.
        assertTrue(file.setLastModified(1000000L));
        // Progress count after the first fetch; the second call must add none.
        int fetchProgress = progress.size();

        manager.download(2, res, ad, listener);
        TestServer.await(() -> done.size() == 2);
        assertEquals(Arrays.asList(true, true), done);
        // Unchanged time and progress count show that the second call reported success without
        // fetching again.
        assertEquals(1000000L, file.lastModified());
        assertEquals(fetchProgress, progress.size());
    }

    @Test
    public void failedDownloadIsNotifiedQueuedAndFetchedAgainOnResume() throws Exception {
        // The stub has no apk/missing.apk, so this download fails.
        AdInfo ad = ad(204, "apk/missing.apk");
        DownloadManager manager = DownloadManager.getInstance(app);
        manager.download(2, res, ad, listener);
        TestServer.await(() -> done.size() == 1);
        assertEquals(Arrays.asList(false), done);
        // A failure leaves no file at the target path.
        assertFalse(target(ad).exists());
        assertEquals(AppStrings.DOWNLOAD_ERROR, notification(90204).tickerText.toString());
        List<Intent> b = progressBroadcasts();
        Intent end = b.get(b.size() - 1);
        assertTrue(end.getBooleanExtra(AppConstants.EXTRA_IS_END, false));
        assertFalse(end.getBooleanExtra(AppConstants.EXTRA_IS_SUCCESS, true));
        // No installer is opened after a failure.
        assertNull(shadowOf(app).getNextStartedActivity());

        // resumePending runs the kept task again; the second false in done proves the failed
        // download was kept and retried.
        manager.resumePending();
        TestServer.await(() -> done.size() == 2);
        assertEquals(Arrays.asList(false, false), done);
    }
}
