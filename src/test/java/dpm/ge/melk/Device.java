package dpm.ge.melk;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.squareup.picasso.PicassoProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The device's part, for the tests and the start: the listings stand-in on a free local port, a
 * fresh process's static state, the launch from the manifest, and the main looper's clock.
 */
final class Device {

    private static String serviceUrl;

    private Device() {
    }

    /** Starts the stand-in once per JVM (stopped when the JVM exits) and points Consts at it. */
    static synchronized void startService() throws IOException {
        if (serviceUrl == null) {
            Process service = new ProcessBuilder("/usr/bin/python3", "stubs/service/server.py", "0")
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            Runtime.getRuntime().addShutdownHook(new Thread(service::destroy));
            String port = new BufferedReader(new InputStreamReader(service.getInputStream())).readLine();
            serviceUrl = "http://127.0.0.1:" + port;
        }
        Consts.URL = serviceUrl;
        Consts.URL_WEBSERVICE = serviceUrl + "/service/";
    }

    /** Points the service address at a local port that nothing listens on, as when offline. */
    static void offline() throws IOException {
        try (ServerSocket closed = new ServerSocket(0)) {
            Consts.URL_WEBSERVICE = "http://127.0.0.1:" + closed.getLocalPort() + "/service/";
        }
    }

    /** Static state as a new process has it: Robolectric keeps the app's statics between tests. */
    static void freshProcess() {
        MainActivity.cityID = MainActivity.districID = MainActivity.sectorID = "0";
        MainActivity.priceTypeName = "0";
        MainActivity.catType = MainActivity.buildingType = MainActivity.forType = "0";
        MainActivity.MainResult = null;
        MainActivity.USD_GEL = 0;
        MainActivity.videoReady = false;
        MainActivity.changeBookmark = false;
        BookmarkActivity.deleteBookmarkStatus = false;
        BookmarkActivity.compareActiveStatus = true;
        BookmarkActivity.deleteItems = "";
    }

    /** Launches the app as the device does: Picasso's provider, then the launcher activity. */
    static Activity launch() throws Exception {
        startService();
        freshProcess();
        Robolectric.setupContentProvider(PicassoProvider.class);
        Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Starts the activity that the last one asked for, as the system would. */
    static Activity startNext(Activity from) {
        return start(shadowOf(from).getNextStartedActivity());
    }

    private static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the main looper's clock run for ms milliseconds. */
    static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds, for 10 s of real time at most. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            idle(20);
        }
    }

    static void click(View view) {
        view.performClick();
        idle(1000);
    }
}
