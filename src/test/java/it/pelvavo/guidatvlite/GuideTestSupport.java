package it.pelvavo.guidatvlite;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import guideserver.GuideServer;

/** Starts the guide server stand-in on a free port, points the app's settings at it, and waits. */
public class GuideTestSupport {

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    public static GuideServer startServer() throws Exception {
        GuideServer server = new GuideServer(new File("stubs/data"), 0);
        server.start();
        String host = "http://127.0.0.1:" + server.port();
        prefs().edit().putString("serverUrl", host + "/guidatv/")
                .putString("posterSearchUrl", host + "/ajax/services/search/images?v=1.0&q=").commit();
        return server;
    }

    /** A tap, then what it posted to the main looper (a PendingIntent's broadcast, a dialog's answer). */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; asynchronous HTTP answers arrive there. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }
}
