/*
 * Test helper that owns a single AdServerStub per JVM, serving files from the stubs folder and
 * logging reported actions to target/test-actions.log. Tests call reset in their setup, which
 * starts the stub if needed, points every server setting at it and clears the managers for ad
 * types 1 to 5. They then use await to pump the main looper until a callback has happened.
 */
package com.lorvilix;

import com.lorvilix.ad.BaseAdManager;
import com.lorvilix.config.AppConstants;
import com.lorvilix.stub.AdServerStub;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Starts the ad-server stand-in once per JVM and points the SDK's one server setting at it.
 */
public final class TestServer {
    private static AdServerStub stub;

    public static synchronized AdServerStub get() {
        if (stub == null) {
            // Port 0 lets the system choose a free port, so the address is only known from url()
            // after start.
            stub = AdServerStub.start(0, new File("stubs"), new File("target/test-actions.log"));
            System.setProperty(AppConstants.SERVER_PROPERTY, stub.url());
        }
        return stub;
    }

    /** Starts the stand-in and forgets the managers registered by earlier tests. */
    public static AdServerStub reset() {
        AdServerStub s = get();
        // Tests replace server and hosts with refused addresses and move hostIndex on failover, so
        // each reset restores all three.
        AppConstants.server = s.url();
        AppConstants.hosts = new String[]{s.url()};
        AppConstants.hostIndex = 0;
        for (int type = 1; type <= 5; type++) {
            BaseAdManager.register(type, null);
        }
        return s;
    }

    /** Runs the main looper until the condition holds (requests finish on worker threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Callbacks posted to the main looper only run when it is idled; the 20 ms sleep gives
            // worker threads time between checks.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // One more idle runs anything posted during the last condition check.
        ShadowLooper.idleMainLooper();
    }
}
