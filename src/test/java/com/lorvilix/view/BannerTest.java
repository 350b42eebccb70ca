package com.lorvilix.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorvilix.TestServer;
import com.lorvilix.stub.AdServerStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    private AdServerStub stub;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        stub = TestServer.reset();
    }

    @Test
    public void explore() throws Exception {
        org.robolectric.android.controller.ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = c.get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        c.windowFocusChanged(true);
        System.out.println("focus=" + container.hasWindowFocus() + " shown=" + container.isShown());
        FwBannerManager.init(activity, "key-1");
        FwBannerManager.setParentView(container, new FwRecevieAdListener() {
            public void onSucessedRecevieAd(int w, int h) { events.add("ok " + w + "x" + h); }
            public void onFailedToRecevieAd() { events.add("fail"); }
        });
        int before = stub.actions().size();
        try {
            TestServer.await(() -> !events.isEmpty());
        } finally {
            System.out.println("events=" + events + " actions=" + stub.actions() + " paths=" + stub.paths());
        }
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        TestServer.await(() -> events.size() > 1);
        System.out.println("events=" + events + " actions=" + stub.actions());
    }
}
