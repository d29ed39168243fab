package com.jalvedex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.jalvedex.base.EntryActivity;

import com.jalvedex.core.Config;
import com.jalvedex.stubs.SocialServer;
import com.jalvedex.support.AppConfig;
import com.jalvedex.web.WebScript;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** The social server stand-in for tests, on a free port, and the settings pointed at it. */
public final class TestServer {
    private static SocialServer server;

    private TestServer() {
    }

    /** Starts the stand-in once and points the app's settings at it. */
    public static SocialServer start() throws Exception {
        if (server == null) {
            server = new SocialServer(0, Config.API_KEY, Config.CIPHER_PASSWORD, Config.CIPHER_SALT, new File("stubs/data"));
        }
        server.requests().clear();
        server.setPaid(false);
        pointAt(server.getPort());
        return server;
    }

    /** Stops the stand-in and starts it again on the same port. */
    public static SocialServer restart(Runnable whileDown) throws Exception {
        int port = server.getPort();
        server.stop();
        whileDown.run();
        server = new SocialServer(port, Config.API_KEY, Config.CIPHER_PASSWORD, Config.CIPHER_SALT, new File("stubs/data"));
        return server;
    }

    public static void pointAt(int port) {
        Config.BASE_URL = "http://127.0.0.1:" + port + "/";
        Config.ANALYTICS_URL = AppConfig.settings.analyticsUrl = Config.BASE_URL + "analytics";
        Config.OFFER_URL = AppConfig.settings.offerUrl = Config.BASE_URL + "offers";
    }

    /** Starts the stand-in and the launcher. */
    public static EntryActivity launch() throws Exception {
        start();
        return Robolectric.buildActivity(EntryActivity.class).setup().get();
    }

    /** The bridge of the launcher's page. */
    public static WebScript bridge(EntryActivity activity) {
        return (WebScript) shadowOf(activity.getBrowserView()).getJavascriptInterface("ppy");
    }

    /** The script last run in the launcher's page, after the main looper has run. */
    public static String lastScript(EntryActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return String.valueOf(shadowOf(activity.getBrowserView()).getLastEvaluatedJavascript());
    }

    /** Draws the window of the view into target/NAME.png. */
    public static void screenshot(View screen, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
