package com.lorvilix.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorvilix.NodeBuilder;
import com.lorvilix.TestServer;
import com.lorvilix.activity.PA;
import com.lorvilix.config.AppConstants;
import com.lorvilix.model.ad.bean.TableplaqueAdInfo;
import com.lorvilix.stub.AdServerStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    private AdServerStub stub;
    private Application app;
    private int seen;

    @Before
    public void setUp() {
        stub = TestServer.reset();
        app = RuntimeEnvironment.getApplication();
        seen = stub.actions().size();
    }

    /** init, ask for an interstitial of the style, and return the IA intent the SDK started. */
    private Intent request(int style) throws Exception {
        FwInterstitialManager.init(app, "key-1");
        if (style == 1) {
            FwInterstitialManager.showInterstitial();
        } else {
            FwInterstitialManager.showFullScreenInterstitial();
        }
        Intent[] started = new Intent[1];
        TestServer.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    private InterstitialView overlay(ActivityController<IA> ia) throws Exception {
        InterstitialView view = (InterstitialView) ia.get().holder.getInterstitialView();
        TestServer.await(() -> view.getCurrentAd() != null && count("3," + view.getCurrentAd().getAdId() + ",3") > 0);
        return view;
    }

    /** The full-screen layout: image first, then the click button when there is one. */
    private ViewGroup fullScreen(IA ia, int adId) throws Exception {
        TestServer.await(() -> count("3," + adId + ",3") > 0);
        return (ViewGroup) ((ViewGroup) ia.findViewById(android.R.id.content)).getChildAt(0);
    }

    @SuppressWarnings("unchecked")
    private static List<TableplaqueAdInfo> cached(int style) {
        return (List<TableplaqueAdInfo>) InterstitialBusinssDirector.getInstance().cacheStore
                .get(AppConstants.AD_LIST_KEY + style, NodeBuilder.getResponseType(3));
    }

    private static void cache(int style, List<TableplaqueAdInfo> ads) {
        InterstitialBusinssDirector.getInstance().cacheStore.save(AppConstants.AD_LIST_KEY + style, ads, 600);
    }

    private int count(String action) {
        List<String> actions = stub.actions();
        return (int) actions.subList(seen, actions.size()).stream().filter(action::equals).count();
    }

    private static MotionEvent at(float x) {
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 10, 0);
    }

    private static void advance(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void showInterstitialOpensOverlayAndRecordsTheAd() throws Exception {
        Intent intent = request(1);
        assertTrue(FwInterstitialManager.isReady());
        assertTrue(stub.requests().get(stub.requests().size() - 1).contains("\"adType\":3,\"lastAdId\":0,\"showStyle\":1"));
        assertEquals(IA.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra(AppConstants.EXTRA_SHOW_STYLE, 0));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        InterstitialView view = overlay(Robolectric.buildActivity(IA.class, intent).setup());
        assertEquals(301, view.getCurrentAd().getAdId().intValue());
        ViewGroup closeLayout = (ViewGroup) ((ViewGroup) view.getChildAt(0)).getChildAt(1);
        assertEquals(1, closeLayout.getChildCount());
        assertEquals(1, count("3,301,3"));
        InterstitialBusinssDirector director = InterstitialBusinssDirector.getInstance();
        assertEquals(301, director.getLastAdId(1));
        assertEquals(301, director.getUserInfo().nextRequestAdId.intValue());
    }

    @Test
    public void gesturesFlipAdsAndTapsOpenThem() throws Exception {
        ActivityController<IA> ia = Robolectric.buildActivity(IA.class, request(1)).setup();
        InterstitialView view = overlay(ia);
        View content = ((ViewGroup) view.flipper.getParent()).getChildAt(1);
        InterstitialBusinssDirector director = InterstitialBusinssDirector.getInstance();

        view.onFling(at(300), at(10), -1000, 0);     // left: the next ad (302, kind 1)
        TestServer.await(() -> view.getCurrentAd().getAdId() == 302 && count("3,302,3") == 1);
        assertEquals(2, view.flipper.getChildCount());
        assertEquals(302, director.getLastAdId(1));
        assertEquals(0, director.getUserInfo().nextRequestAdId.intValue());
        view.onSingleTapUp(at(10));                  // kind 1 opens at once
        TestServer.await(() -> count("3,302,4") == 1);
        assertEquals(PA.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.INVISIBLE, content.getVisibility());

        view.onFling(at(10), at(300), 1000, 0);      // right: back to 301, shown again
        assertEquals(301, view.getCurrentAd().getAdId().intValue());
        TestServer.await(() -> count("3,301,3") == 2);
        assertEquals(301, director.getLastAdId(1));

        view.onSingleTapUp(at(10));                  // kind 2, click-down off: the content layer
        assertEquals(View.VISIBLE, content.getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());
        view.adList = null;                          // loadAd sets it again when it runs
        advance(20000);                              // the show timer stops while it is up
        assertNull(view.adList);
        ((ViewGroup) ((ViewGroup) content).getChildAt(0)).getChildAt(0).performClick();
        TestServer.await(() -> count("3,301,4") == 1);
        assertEquals(PA.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachAdShowsForItsShowTimeWhileInForeground() throws Exception {
        Intent intent = request(1);
        List<TableplaqueAdInfo> ads = cached(1);
        ads.get(0).setShowTime(null);                // 301: the default 15 s
        ads.get(1).setShowTime(3);                   // 302: 3 s
        cache(1, ads);
        ActivityController<IA> ia = Robolectric.buildActivity(IA.class, intent).setup();
        InterstitialView view = overlay(ia);
        ia.pause();
        view.adList = null;                          // loadAd sets it again when it runs
        advance(20000);                              // not in the foreground: nothing loads
        assertNull(view.adList);
        ia.resume();                                 // 301's timer again
        advance(14900);
        assertNull(view.adList);
        advance(200);
        assertNotNull(view.adList);
        TestServer.await(() -> view.getCurrentAd().getAdId() == 302);
        advance(3000);                               // 302's own show time
        TestServer.await(() -> view.getCurrentAd().getAdId() == 301 && count("3,301,3") == 2);
    }

    @Test
    public void adWithoutImageIsDroppedFromBothCachesAndTheNextShown() throws Exception {
        Intent intent = request(1);
        List<TableplaqueAdInfo> ads = cached(1);
        ads.get(0).setTablePlaqueImg("");
        cache(1, ads);
        cache(2, ads);
        InterstitialView view = overlay(Robolectric.buildActivity(IA.class, intent).setup());
        assertEquals(302, view.getCurrentAd().getAdId().intValue());
        for (int style = 1; style <= 2; style++) {
            assertEquals(1, cached(style).size());
            assertEquals(302, cached(style).get(0).getAdId().intValue());
        }
    }

    @Test
    public void emptyReplyClosesBothStyles() throws Exception {
        FwInterstitialManager.init(app, "key-1");
        for (int style = 1; style <= 2; style++) {
            stub.setNextReply(200, new byte[0]);
            Intent intent = new Intent(app, IA.class).putExtra(AppConstants.EXTRA_SHOW_STYLE, style);
            IA ia = Robolectric.buildActivity(IA.class, intent).setup().get();
            TestServer.await(ia::isFinishing);
        }
    }

    @Test
    public void fullScreenShowsAdThenClosesAfterShowTime() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FwInterstitialManager.init(host, "key-1");
        FwInterstitialManager.showFullScreenInterstitial();
        Intent[] started = new Intent[1];
        TestServer.await(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null);
        assertEquals(2, started[0].getIntExtra(AppConstants.EXTRA_SHOW_STYLE, 0));
        assertEquals(0, started[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        IA ia = Robolectric.buildActivity(IA.class, started[0]).setup().get();
        ViewGroup root = fullScreen(ia, 303);
        assertTrue((ia.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        Drawable image = ((ImageView) root.getChildAt(0)).getDrawable();
        assertEquals(600, image.getIntrinsicWidth());
        assertEquals(2, root.getChildCount());
        assertEquals(303, InterstitialBusinssDirector.getInstance().getLastAdId(2));
        TestServer.await(() -> ShadowLog.getLogsForTag("InterstitialBusinssDirector").stream()
                .anyMatch(l -> l.msg.contains("plaque304.png loaded")));

        root.getChildAt(0).performClick();           // click-down off: the image does not report
        ((ViewGroup) root.getChildAt(1)).getChildAt(0).performClick();   // the button does
        TestServer.await(() -> count("3,303,4") == 1);
        assertEquals(PA.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        advance(12000);
        assertFalse(ia.isFinishing());
        advance(4000);
        assertTrue(ia.isFinishing());
    }

    @Test
    public void fullScreenPassesOverAnAdWhoseImageDoesNotLoad() throws Exception {
        request(2);                                  // 303, 304, 305 cached
        InterstitialBusinssDirector director = InterstitialBusinssDirector.getInstance();
        director.saveLastAdId(304, 2);               // next: 305, whose image the stand-in lacks
        FwInterstitialManager.showFullScreenInterstitial();
        Intent[] started = new Intent[1];
        TestServer.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(305, director.getLastAdId(2));
        fullScreen(Robolectric.buildActivity(IA.class, started[0]).setup().get(), 303);
    }

    @Test
    @Config(qualifiers = "land")
    public void fullScreenTurnsImageInLandscapeAndReportsImageClicksWithClickDown() throws Exception {
        Intent intent = request(2);
        List<TableplaqueAdInfo> ads = cached(2);
        ads.get(0).setG2Switches("clickdown:1");     // the emulator reports a 2G network
        cache(2, ads);
        IA ia = Robolectric.buildActivity(IA.class, intent).setup().get();
        ViewGroup root = fullScreen(ia, 303);
        Drawable image = ((ImageView) root.getChildAt(0)).getDrawable();
        assertEquals(400, image.getIntrinsicWidth());
        assertEquals(600, image.getIntrinsicHeight());
        assertEquals(1, root.getChildCount());       // no button
        root.getChildAt(0).performClick();
        TestServer.await(() -> count("3,303,4") == 1);
    }

    @Test
    public void closeEndsEveryInterstitialAndBackIsIgnored() throws Exception {
        ActivityController<IA> controller = Robolectric.buildActivity(IA.class, request(1)).setup();
        overlay(controller);
        IA overlay = controller.get();
        IA full = Robolectric.buildActivity(IA.class, request(2)).setup().get();
        fullScreen(full, 303);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(overlay.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(full.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(overlay.isFinishing() || full.isFinishing());

        FwInterstitialManager.close();
        advance(600);
        assertTrue(overlay.isFinishing());
        assertTrue(full.isFinishing());
    }
}
