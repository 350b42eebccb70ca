/*
 * These Robolectric tests drive FwRecommendManage against an AdServerStub that is reset before
 * each test. They cover three screens: the bound view (Rview) that lists wall ads while skipping
 * installed packages, the paged and cached app wall opened through openAppWall, and the DA detail
 * screen with its download and install buttons. Fake packages are installed through the shadow
 * package manager before init, because the ad lists are filtered against the installed packages.
 * Helpers lay out each ListView so its rows exist, and they read the stub's logs from a baseline
 * index because those logs keep growing across tests.
 */
package com.lorvilix.manage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvilix.RLA;
import com.lorvilix.TestServer;
import com.lorvilix.activity.DA;
import com.lorvilix.common.DownloadManager;
import com.lorvilix.common.image.AssetImages;
import com.lorvilix.common.keys.AppStrings;
import com.lorvilix.config.AppConstants;
import com.lorvilix.helper.IntentFactory;
import com.lorvilix.loader.AppWallLoader;
import com.lorvilix.model.ad.bean.AppWallAdInfo;
import com.lorvilix.stub.AdServerStub;
import com.lorvilix.view.LV;
import com.lorvilix.view.RFloorView;
import com.lorvilix.view.RlodingView;
import com.lorvilix.view.Rview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecommendTest {
    /**
     * Stub returned by TestServer.reset(); its action and request logs are only read relative to
     * baselines taken in setUp.
     */
    private AdServerStub stub;
    private Application app;
    /**
     * Size of stub.actions() at setUp; newActions() slices from this index so that entries from
     * earlier tests are ignored.
     */
    private int actionsBefore;

    @Before
    public void setUp() throws Exception {
        stub = TestServer.reset();
        app = RuntimeEnvironment.getApplication();
        actionsBefore = stub.actions().size();
        // Singletons that keep the context (and so the package list) of their first use.
        for (Class<?> c : new Class<?>[]{DownloadManager.class, AppWallLoader.class}) {
            // getDeclaredField throws if either class has no field named instance, so setUp fails
            // instead of leaking a singleton into the next test.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /**
     * Sets the package name on both PackageInfo and its ApplicationInfo; call it before the first
     * init or view request so the singletons' first use sees these packages.
     */
    private void install(String... packages) {
        for (String p : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = p;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = p;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    /**
     * Entries logged since setUp; with a baseline of 3 and 7 logged entries, it returns the last
     * 4.
     */
    private List<String> newActions() {
        List<String> all = stub.actions();
        return all.subList(actionsBefore, all.size());
    }

    /**
     * The list only appears once loading ends, so this polls until a view with id 110 exists and
     * then looks it up again.
     */
    private static ListView awaitList(Rview view) throws Exception {
        TestServer.await(() -> view.findViewById(110) != null);
        return view.findViewById(110);
    }

    /** Lays the list out and returns its rows (the ad rows, then the footer). */
    private static List<View> rows(ListView list) {
        // ListView only creates child rows during layout; an exact 1000x5000 box is tall enough
        // for all four ad rows plus the footer, so index 4 is the footer.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /**
     * Pops every queued started-activity intent so the next getNextStartedActivity returns only
     * one started after this call.
     */
    private void drainStarted() {
        while (shadowOf(app).getNextStartedActivity() != null) {
            // consumed
        }
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // The adapter count includes footer views; with 5 items and 1 footer, positions 0 to 3 are
        // read as AppWallAdInfo.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            titles.add(((AppWallAdInfo) list.getAdapter().getItem(i)).getAppName());
        }
        return titles;
    }

    /**
     * Only rows that contain a view with id 39316 contribute, so the footer is skipped; each entry
     * is true when that view's background bitmap matches the CHECKED_KEY asset.
     */
    private List<Boolean> checks(ListView list) {
        List<Boolean> checks = new ArrayList<>();
        for (View row : rows(list)) {
            View check = row.findViewById(39316);
            if (check != null) {
                checks.add(((BitmapDrawable) check.getBackground()).getBitmap()
                        .sameAs(AssetImages.loadAssetBitmap(app, AppStrings.CHECKED_KEY)));
            }
        }
        return checks;
    }

    @Test
    public void boundViewListsWallAdsChecksDownloadsAndOpensDetailAndList() throws Exception {
        // Installed before init so that 501 is filtered out of the list.
        install("com.lorvilix.demo.app501");
        FwRecommendManage.getInstance().init(app, "key-5");
        // Until the ads load, the bound view's first child is the RlodingView.
        Rview view = FwRecommendManage.getInstance().getBoundAView(app, 503);
        assertTrue(view.getChildAt(0) instanceof RlodingView);

        ListView list = awaitList(view);
        // 501 is installed, 503 is the ad at the position; recommended 504 comes first.
        assertEquals(Arrays.asList("Wall App 504", "Wall App 502", "Wall App 505", "Wall App 506"), titles(list));
        List<View> rows = rows(list);
        assertTrue(rows.get(4) instanceof RFloorView);
        // The view chooses the initial check state itself; here the second and third rows start
        // checked.
        assertEquals(Arrays.asList(false, true, true, false), checks(list));
        // Waits until the first row's view with id 39312 has a background, so the icon has loaded
        // before any click.
        TestServer.await(() -> rows(list).get(0).findViewById(39312).getBackground() != null);

        // Each click flips a row: row 0 goes false to true and row 1 goes true to false, which
        // gives the pattern asserted next.
        rows.get(0).findViewById(39316).performClick();
        // The rows are fetched again after the first click so the second click lands on a view of
        // the current layout.
        rows(list).get(1).findViewById(39316).performClick();
        assertEquals(Arrays.asList(true, false, true, false), checks(list));
        // After the refresh, an entry for the now-checked 504 must appear while none appears for
        // the unchecked 502.
        view.refreshAdapter();
        TestServer.await(() -> newActions().contains("5,504,5"));
        assertFalse(newActions().contains("5,502,5"));
        AppWallAdInfo first = (AppWallAdInfo) list.getAdapter().getItem(0);
        // The download is finished once DownloadManager holds no task for the first ad under
        // ReDictory's resource address.
        TestServer.await(() -> DownloadManager.getInstance(app).getTask(ReDictory.getInstance().getResourceAddress(), first) == null);
        drainStarted(); // the install screen the finished download opened

        // Clicking row 0 starts DA with that ad as a serializable extra; the test then waits for a
        // second kind of entry for 504.
        list.performItemClick(rows(list).get(0), 0, 0);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(DA.class.getName(), detail.getComponent().getClassName());
        assertEquals(504, ((AppWallAdInfo) detail.getSerializableExtra(AppStrings.EXTRA_AD_INFO)).getAdId().intValue());
        TestServer.await(() -> newActions().contains("5,504,4"));

        // Position 4 is the footer row, and clicking it starts RLA.
        list.performItemClick(rows(list).get(4), 4, 4);
        assertEquals(RLA.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void beforeInitGetViewThrowsButGetAViewRestoresTheSession() throws Exception {
        // Before init, getView throws, but getAView still builds a working view.
        assertThrows(NullPointerException.class, () -> FwRecommendManage.getInstance().getView());
        Rview view = FwRecommendManage.getInstance().getAView(app, 0);
        ListView list = awaitList(view);
        // With nothing installed, all four ads show, 504 still ahead of 502, and none start
        // checked.
        assertEquals(Arrays.asList("Wall App 501", "Wall App 504", "Wall App 502", "Wall App 503"), titles(list));
        assertEquals(Arrays.asList(false, false, false, false), checks(list));
    }

    @Test
    public void viewWithOnlyInstalledAdsIsEmptied() throws Exception {
        // All six demo packages are installed, so every ad is filtered out and the view removes
        // its children.
        install("com.lorvilix.demo.app501", "com.lorvilix.demo.app502", "com.lorvilix.demo.app503",
                "com.lorvilix.demo.app504", "com.lorvilix.demo.app505", "com.lorvilix.demo.app506");
        FwRecommendManage.getInstance().init(app, "key-5");
        // Request-count baseline, so the wait only passes after a new request has been answered
        // and the view has emptied.
        int sent = stub.requests().size();
        Rview view = (Rview) FwRecommendManage.getInstance().getView();
        TestServer.await(() -> stub.requests().size() > sent && view.getChildCount() == 0);
        assertNull(view.findViewById(110));
    }

    private static LV lv(RLA activity) {
        // The list is taken as the first child of the grandparent of view 1234; any change to that
        // nesting in RLA breaks this helper.
        return (LV) ((ViewGroup) activity.findViewById(1234).getParent().getParent()).getChildAt(0);
    }

    private RLA openWall() {
        FwRecommendManage.getInstance().openAppWall();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RLA.class.getName(), intent.getComponent().getClassName());
        // The activity is built from the very intent that openAppWall started, so it receives the
        // same extras.
        return Robolectric.buildActivity(RLA.class, intent).setup().get();
    }

    private static void loadMore(LV list) {
        // Builds a fresh view for the last adapter position, which is the footer, and clicks it to
        // request the next page.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
    }

    @Test
    public void appWallPagesToTheEndAndOpensDetail() throws Exception {
        // Before init, openAppWall starts no activity.
        FwRecommendManage.getInstance().openAppWall();
        assertNull(shadowOf(app).getNextStartedActivity());
        FwRecommendManage.getInstance().init(app, "key-5");
        LV list = lv(openWall());
        TestServer.await(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("Wall App 501", "Wall App 502", "Wall App 503", "Wall App 504"), titles(list));
        assertEquals(1, list.getFooterViewsCount());

        // No view is passed; position 1 is ad 502, whose detail screen opens.
        list.performItemClick(null, 1, 1);
        assertEquals(DA.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        TestServer.await(() -> newActions().contains("5,502,4"));

        loadMore(list);
        // The footer is removed once the last page has loaded; two pages give six ads.
        TestServer.await(() -> list.getFooterViewsCount() == 0);
        assertEquals(6, titles(list).size());
        assertEquals("Wall App 506", titles(list).get(5));
        List<String> requests = stub.requests();
        // The next-page request carries the id of the last ad on the first page, 504.
        assertTrue(requests.get(requests.size() - 1).contains("\"lastAdId\":504"));
    }

    @Test
    public void reopenedWallIsServedFromTheCachedPages() throws Exception {
        FwRecommendManage.getInstance().init(app, "key-5");
        LV first = lv(openWall());
        TestServer.await(() -> first.getVisibility() == View.VISIBLE);
        loadMore(first);
        TestServer.await(() -> first.getFooterViewsCount() == 0);
        // Request baseline: reopening the wall must show the same titles and no footer without
        // sending any request.
        int sent = stub.requests().size();
        LV again = lv(openWall());
        TestServer.await(() -> again.getVisibility() == View.VISIBLE);
        assertEquals(titles(first), titles(again));
        assertEquals(0, again.getFooterViewsCount());
        assertEquals(sent, stub.requests().size());
    }

    @Test
    public void emptyNextPageEndsTheList() throws Exception {
        // 505 and 506 are installed, so the second page contributes nothing; the footer goes away
        // and four titles remain.
        install("com.lorvilix.demo.app505", "com.lorvilix.demo.app506");
        FwRecommendManage.getInstance().init(app, "key-5");
        LV list = lv(openWall());
        TestServer.await(() -> list.getVisibility() == View.VISIBLE);
        int sent = stub.requests().size();
        loadMore(list);
        TestServer.await(() -> stub.requests().size() > sent && list.getFooterViewsCount() == 0);
        assertEquals(4, titles(list).size());
    }

    @Test
    public void failedFirstLoadShowsRetryWhichLoadsAgain() throws Exception {
        FwRecommendManage.getInstance().init(app, "key-5");
        // The host is pointed away from the stub and the stub's next reply is set to 500, so the
        // first load fails and the retry view appears.
        AppConstants.hosts = new String[]{"http://127.0.0.1:9/"};
        stub.setNextReply(500, null);
        RLA activity = openWall();
        View retry = activity.findViewById(1234);
        TestServer.await(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, lv(activity).getVisibility());

        // Restoring the stub host before the click lets the retry load four ads; the retry view
        // hides at once, before the load ends.
        AppConstants.hosts = new String[]{stub.url()};
        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());
        TestServer.await(() -> lv(activity).getVisibility() == View.VISIBLE);
        assertEquals(4, titles(lv(activity)).size());
    }

    /**
     * Depth-first search that includes root itself and collects every descendant of the given
     * type.
     */
    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private static TextView text(View root, String text) {
        ArrayList<View> out = new ArrayList<>();
        root.findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        // Returns the first match or null; the cast assumes the match is a TextView.
        return out.isEmpty() ? null : (TextView) out.get(0);
    }

    /**
     * Builds a kind 2 ad with an apk URL, one icon and two screenshots separated by a semicolon,
     * then starts DA through IntentFactory with ReDictory's resource address.
     */
    private DA openDetail(int adId, String packageName) {
        AppWallAdInfo ad = new AppWallAdInfo();
        ad.setAdId(adId);
        ad.setKind(2);
        ad.setUrl("apk/app.apk");
        ad.setPackageName(packageName);
        ad.setAppName("Wall App " + adId);
        ad.setAppSize("4KB");
        ad.setAppVersion("1.0");
        ad.setIntro("Demo ad " + adId + ".");
        ad.setIcon("img/icon" + adId + ".png");
        ad.setPrintscreen("img/shot1.png;img/shot2.png");
        Intent intent = IntentFactory.createAdIntent(app, ad, ReDictory.getInstance().getResourceAddress(), 5);
        return Robolectric.buildActivity(DA.class, intent).setup().get();
    }

    @Test
    public void detailPageShowsTheAdDownloadsItAndOffersInstall() throws Exception {
        FwRecommendManage.getInstance().init(app, "key-5");
        DA activity = openDetail(501, "com.lorvilix.demo.app501");
        View root = activity.findViewById(android.R.id.content);
        for (String s : new String[]{"Wall App 501", "4KB", "1.0", "Demo ad 501."}) {
            assertNotNull(s, text(root, s));
        }
        TextView intro = text(root, "Demo ad 501.");
        // The toggle swaps its label and the intro's maxLines between 5 and 50 on each click.
        TextView more = text(root, AppStrings.TEXT_EXPAND);
        more.performClick();
        assertEquals(AppStrings.TEXT_COLLAPSE, more.getText().toString());
        assertEquals(50, intro.getMaxLines());
        more.performClick();
        assertEquals(AppStrings.TEXT_EXPAND, more.getText().toString());
        assertEquals(5, intro.getMaxLines());
        // The icon, then the two screenshots.
        TestServer.await(() -> find(root, android.widget.ImageView.class).stream().filter(v -> v.getBackground() != null).count() == 3);

        TextView button = text(root, "Download");
        ProgressBar progress = find(root, ProgressBar.class).get(0);
        // After the download completes, the button reads Install and stays visible, and the
        // progress bar is full and hidden.
        button.performClick();
        TestServer.await(() -> "Install".contentEquals(button.getText()));
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(100, progress.getProgress());
        assertEquals(View.GONE, progress.getVisibility());

        drainStarted(); // the install screen the finished download opened
        // Clicking Install starts an ACTION_VIEW intent with the APK MIME type.
        button.performClick();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void detailPageOfAnInstalledAppOffersOpen() throws Exception {
        // With 502 installed, the detail screen offers Open instead of Download.
        install("com.lorvilix.demo.app502");
        FwRecommendManage.getInstance().init(app, "key-5");
        DA activity = openDetail(502, "com.lorvilix.demo.app502");
        assertNotNull(text(activity.findViewById(android.R.id.content), "Open"));
    }
}
