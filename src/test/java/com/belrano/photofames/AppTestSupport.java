/*
 * Shared helpers for the Robolectric tests: startServer resets FileProvider's static map and
 * starts the content server, prefs gives the app's package-named preferences, and setOnline sets
 * the shadowed network state. Replies arrive on other threads and are posted to the main looper,
 * so waitFor idles that looper until a condition holds.
 */
package com.belrano.photofames;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.renlenex.mahadevphotoeditor.mahakalstatus.api.ContentServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the content stand-in, the network switch, the app's preferences, and
 * waiting for replies that arrive on other threads.
 */
public class AppTestSupport {

    /**
     * Also forgets the folders FileProvider keeps in a static map: each test has its own files folder.
     */
    public static String startServer() {
        try {
            // Reflection on a static field declared by FileProvider, read with get(null) because
            // it belongs to the class; any failure here or in starting the server is rethrown
            // unchecked.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            return ContentServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static SplashActivity openHome() {
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs main-looper tasks posted up to 200 ms ahead, so work the splash screen posts with a
        // short delay has run before a test uses it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return home;
    }

    public static AlertDialog latestAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return (AlertDialog) dialog;
    }

    public static String alertTitle(AlertDialog dialog) {
        // Reads the title view of AppCompat's alert layout; this throws if the dialog has no such
        // view.
        return String.valueOf(((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText());
    }

    /** Whether the action bar shows the menu item. */
    public static boolean inActionBar(Activity activity, int id) {
        // Idling first lets a menu rebuild posted to the main looper finish before the toolbar is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(androidx.appcompat.R.id.action_bar).findViewById(id) != null;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        return context().getSharedPreferences(context().getPackageName(), Context.MODE_PRIVATE);
    }

    public static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline is shown as a null active network; online is a connected Wi-Fi network.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            // The condition is tested before the clock, so one that already holds returns at once;
            // the limit is wall-clock time.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives background threads time to post their results before the
                // next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
