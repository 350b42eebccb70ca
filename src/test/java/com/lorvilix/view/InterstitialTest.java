package com.lorvilix.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorvilix.TestServer;
import com.lorvilix.config.AppConstants;
import com.lorvilix.stub.AdServerStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    private AdServerStub stub;
    private Application app;

    @Before
    public void setUp() {
        stub = TestServer.reset();
        app = RuntimeEnvironment.getApplication();
    }

    static void dump(View v, String ind) {
        System.out.println(ind + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " tag=" + v.getTag());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @Test
    public void exploreShow() throws Exception {
        System.out.println("init=" + FwInterstitialManager.init(app, "key-1") + " ready=" + FwInterstitialManager.isReady());
        FwInterstitialManager.showInterstitial();
        Intent[] started = new Intent[1];
        try {
            TestServer.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        } finally {
            System.out.println("paths=" + stub.paths() + " req=" + stub.requests());
        }
        System.out.println("intent=" + started[0] + " style=" + started[0].getIntExtra(AppConstants.EXTRA_SHOW_STYLE, -1));
        ActivityController<IA> c = Robolectric.buildActivity(IA.class, started[0]).setup();
        IA ia = c.get();
        InterstitialView iv = (InterstitialView) ia.holder.getInterstitialView();
        try {
            TestServer.await(() -> iv.getCurrentAd() != null);
        } finally {
            System.out.println("paths=" + stub.paths() + " actions=" + stub.actions());
            dump(ia.holder.getContainer(), "");
        }
        TestServer.await(() -> stub.actions().contains("3," + iv.getCurrentAd().getAdId() + ",3"));
        System.out.println("cur=" + iv.getCurrentAd().getAdId() + " last1=" + iv.director.getLastAdId(1) + " next=" + iv.director.getUserInfo2().nextRequestAdId);
        iv.onSingleTapUp(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        dump(ia.holder.getContainer(), "");
        System.out.println("started after tap=" + shadowOf(app).getNextStartedActivity() + " / " + shadowOf(ia).getNextStartedActivity());
        iv.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0), MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0), -1000, 0);
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        System.out.println("after fling left cur=" + iv.getCurrentAd().getAdId() + " children=" + iv.flipper.getChildCount() + " actions=" + stub.actions()+ " paths=" + stub.paths());
        iv.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0), MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 10, 0), 1000, 0);
        ShadowLooper.idleMainLooper();
        System.out.println("after fling right cur=" + iv.getCurrentAd().getAdId() + " children=" + iv.flipper.getChildCount());
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        System.out.println("after 16s cur=" + iv.getCurrentAd().getAdId() + " children=" + iv.flipper.getChildCount() + " actions=" + stub.actions());
        FwInterstitialManager.close();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        System.out.println("finishing=" + ia.isFinishing() + " fg=" + IA.isForeground);
    }

    @Test
    public void exploreFull() throws Exception {
        FwInterstitialManager.init(app, "key-1");
        FwInterstitialManager.showFullScreenInterstitial();
        Intent[] started = new Intent[1];
        TestServer.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        System.out.println("intent=" + started[0] + " style=" + started[0].getIntExtra(AppConstants.EXTRA_SHOW_STYLE, -1));
        ActivityController<IA> c = Robolectric.buildActivity(IA.class, started[0]).setup();
        IA ia = c.get();
        View root = ia.findViewById(android.R.id.content);
        try {
            TestServer.await(() -> stub.actions().stream().anyMatch(a -> a.endsWith(",3")));
        } finally {
            System.out.println("paths=" + stub.paths() + " actions=" + stub.actions());
            dump(root, "");
        }
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        System.out.println("finishing=" + ia.isFinishing());
    }
}
