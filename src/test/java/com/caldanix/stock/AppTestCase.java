/*
 * Base class for Robolectric tests that run the app against a local ApiServer. The server is
 * started once per class, and the app's HTTP is routed to it through the http.proxyHost and
 * http.proxyPort system properties. Before each test, cached singletons and the pending-sync flag
 * are cleared. Helpers open activities, run the main looper until background work is done, read
 * the visible texts, and cut or restore the connection by repointing the proxy port.
 */
package com.caldanix.stock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import apiserver.ApiServer;

import com.caldanix.stock.database.DatabaseManager;
import com.caldanix.stock.host.StartApp;
import com.caldanix.stock.model.theme.ThemeManager;
import com.caldanix.stock.setting.AppSettings;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against the API stand-in on 127.0.0.1, which the JVM's proxy
 * settings point the app's HTTP at. Each test starts from a fresh install: the app's singletons
 * that outlive an application are dropped.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static ApiServer server;

    @BeforeClass
    public static void startServer() {
        // The port is read back from the server rather than fixed.
        server = ApiServer.start(0);
        // Java's http.proxyHost applies to plain http connections, so only http requests from the
        // app reach this server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freshInstall() throws Exception {
        // Nulling these static fields drops the instances kept from an earlier test's application.
        reset(DatabaseManager.class, "instance");
        reset(AppSettings.class, "instance");
        reset(ThemeManager.class, "themeManager");
        HomeActivity.syncPending = false;
        // System properties outlive each test, so this undoes a serverDown or goOffline left by
        // the previous test.
        reconnect();
    }

    /**
     * field.set with a null target works only for a static field, and a wrong name throws
     * NoSuchFieldException.
     */
    private static void reset(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(app(), type));
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible; settle then lets the work
        // those steps queued finish.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper and lets background requests finish, until the app is idle. */
    protected static void settle() {
        // Fifteen rounds of idle plus a 20 ms sleep give background threads about 300 ms to post
        // their results. The final idle runs whatever they posted last.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) {
        // The deadline is wall-clock time. The condition is checked before each round, so one that
        // is already true returns without idling.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end)
                    fail("condition not met in time");
                shadowOf(Looper.getMainLooper()).idle();
                sleep(20);
            }
        } catch (Exception e) {
            // The AssertionError from fail is not an Exception, so it passes through unwrapped;
            // exceptions thrown by the condition become AssertionErrors here.
            throw new AssertionError(e);
        }
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** What the screen shows: its visible texts joined. */
    protected static String screen(Activity activity) {
        return String.join(" | ", StartApp.visibleTexts(activity.getWindow().getDecorView(), new ArrayList<String>()));
    }

    /** No connection, and the app's HTTP fails. */
    protected static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes connectivity checks report no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        serverDown();
    }

    /** The API can't be reached: the app's HTTP goes to a closed port. */
    protected static void serverDown() {
        System.setProperty("http.proxyPort", "1");
    }

    /** The app's HTTP reaches the API stand-in again. */
    protected static void reconnect() {
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of dropping it.
            Thread.currentThread().interrupt();
        }
    }
}
