// Runs ExampleHost under Robolectric against an already running stand-in (system property
// lorvilix.server); for local runs, not part of the SDK and not picked up by a plain `mvn test`.
package com.lorvilix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorvilix.RLA;
import com.lorvilix.config.AppConstants;
import com.lorvilix.model.ad.bean.AdInfo;
import com.lorvilix.view.IA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleHostRun {
    private final File actionLog = new File("target/stub-actions.log");
    private final File outDir = new File("target/example");
    private final List<Intent> started = new ArrayList<>();
    private final List<String> missing = new ArrayList<>();

    @Test
    public void run() throws Exception {
        System.out.println("stand-in: " + System.getProperty("lorvilix.server", "(unset, SDK default)"));
        long logStart = actionLog.length();
        outDir.mkdirs();
        // Robolectric's native graphics set up their JNI class table on first use and abort the JVM
        // when worker threads race to do it (the SDK decodes images on several); a device has it
        // ready. One buffer copy on this thread sets it up first.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));

        // A resumed window on a device has focus; Robolectric gives it only on request. A banner
        // image that arrives before focus is shown on the next round, after the ad's show time.
        ExampleHost host = Robolectric.buildActivity(ExampleHost.class).setup().windowFocusChanged(true).get();
        await("banner answer", () -> host.bannerResult != null);
        System.out.println("banner: " + host.bannerResult);
        await("recommend rows", () -> find(host.recommendContainer, ListView.class) != null);
        System.out.println("recommend view rows: " + rows(find(host.recommendContainer, ListView.class)));
        Intent ia = await("IA started", () -> startedActivity(IA.class) != null) ? startedActivity(IA.class) : null;
        System.out.println("interstitial: " + (ia == null ? "not started" : "IA started, show_style=" + ia.getIntExtra(AppConstants.EXTRA_SHOW_STYLE, -1)));
        save(host, "host");

        if (ia != null) {
            Activity iaActivity = Robolectric.buildActivity(IA.class, ia).setup().get();
            await("ad in IA", () -> adIn(iaActivity.getWindow().getDecorView()) != null);
            AdInfo ad = adIn(iaActivity.getWindow().getDecorView());
            System.out.println("IA shows ad: " + (ad == null ? "none" : ad.getAdId() + " " + ad.getAppName()));
            save(iaActivity, "interstitial");
        }

        host.appWallButton.performClick();
        Intent rla = await("RLA started", () -> startedActivity(RLA.class) != null) ? startedActivity(RLA.class) : null;
        if (rla != null) {
            Activity list = Robolectric.buildActivity(RLA.class, rla).setup().get();
            await("RLA rows", () -> {
                ListView lv = find(list.getWindow().getDecorView(), ListView.class);
                return lv != null && lv.getVisibility() == View.VISIBLE && !rows(lv).isEmpty();
            });
            System.out.println("RLA started, rows: " + rows(find(list.getWindow().getDecorView(), ListView.class)));
            save(list, "applist");
        } else {
            System.out.println("app wall: RLA not started");
        }

        await("show actions logged", () -> {
            String log = newLog(logStart);
            return log.matches("(?s).*\\b2,\\d+,3\\b.*") && log.matches("(?s).*\\b3,\\d+,3\\b.*");
        });
        System.out.println("stand-in actions (adType,adId,action):\n" + newLog(logStart).trim());
        System.out.println("started activities: " + started.size() + (missing.isEmpty() ? "" : "; timed out: " + missing));
        if (!missing.isEmpty()) {
            throw new AssertionError("timed out waiting for " + missing);
        }
    }

    /**
     * Runs the main looper, its clock keeping pace with real time (so the SDK's timers fire), until
     * the condition holds or 15 s pass. Requests run on worker threads.
     */
    private boolean await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                started.add(i);
            }
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                missing.add(what);
                return false;
            }
            Thread.sleep(20);
        }
    }

    private Intent startedActivity(Class<?> type) {
        for (Intent i : started) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static AdInfo adIn(View v) {
        if (v instanceof ImageView && v.getTag() instanceof AdInfo && v.isShown()) {
            return (AdInfo) v.getTag();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AdInfo found = adIn(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> rows(ListView lv) {
        List<String> rows = new ArrayList<>();
        Adapter a = lv == null ? null : lv.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) instanceof AdInfo) {
                AdInfo ad = (AdInfo) a.getItem(i);
                rows.add(ad.getAdId() + " " + ad.getAppName());
            }
        }
        return rows;
    }

    private String newLog(long from) throws Exception {
        if (!actionLog.exists()) {
            return "";
        }
        try (RandomAccessFile f = new RandomAccessFile(actionLog, "r")) {
            byte[] b = new byte[(int) Math.max(0, f.length() - from)];
            f.seek(from);
            f.readFully(b);
            return new String(b, StandardCharsets.UTF_8);
        }
    }

    /**
     * Draws the window into a PNG. Animations run on the frame time a device's ViewRootImpl sets;
     * Robolectric does not draw frames, so it is set here: once to start them, then 1.1 s later.
     */
    private void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        draw(decor);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        File file = new File(outDir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            draw(decor).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file + " (" + decor.getWidth() + "x" + decor.getHeight() + ")");
    }

    private static Bitmap draw(View decor) {
        ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }
}
