/*
 * Drives the app under Robolectric's runner: it starts ApiServer on the api.port system property
 * (0 when unset), points the JVM's HTTP proxy at it and builds the package's launcher activity. A
 * polling loop then idles the main looper, prints the current activity's visible texts whenever
 * they change, and builds each activity the app starts next. visibleTexts walks the decor view
 * depth-first to collect those texts. The loop ends once four seconds pass with neither new text
 * nor a newly started activity.
 */
package com.caldanix.stock.host;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apiserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host (not a test): starts the API stand-in, points the JVM's HTTP proxy at
 * it, launches the app from its launcher activity in Robolectric, runs its main looper and prints
 * each screen that comes up with its visible texts, until the app rests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        ApiServer server = ApiServer.start(Integer.getInteger("api.port", 0));
        // Set before the first activity is built, so the app's HTTP requests, which honour these
        // standard properties, go to the server's port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent next = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Activity screen = null;
        String shown = "";
        long restingSince = System.currentTimeMillis();
        // restingSince is reset on every text change and every started activity; e.g. a screen
        // whose texts last changed at 1.0 s and that starts nothing ends the loop at about 5.0 s.
        while (System.currentTimeMillis() - restingSince < 4000) {
            if (next != null) {
                ComponentName component = next.getComponent();
                Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
                // setup() takes the activity through create, start and resume, so its views exist
                // before the first text read.
                screen = Robolectric.buildActivity(type, next).setup().get();
                System.out.println("\n=== " + component.getShortClassName() + " ===");
                shown = "";
                next = null;
            }
            // Advances the main looper's clock by 100 ms so posted and delayed messages run; the
            // real sleep gives background threads, such as network responses, time to post back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            String texts = String.join(" | ", visibleTexts(screen.getWindow().getDecorView(), new ArrayList<String>()));
            if (!texts.equals(shown)) {
                System.out.println(texts);
                shown = texts;
                restingSince = System.currentTimeMillis();
            }
            // An Intent the app started during this pass is built at the top of the next pass,
            // which replaces the screen being read.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null)
                restingSince = System.currentTimeMillis();
        }
        System.out.println("\n(the app rests on " + screen.getClass().getSimpleName() + ")");
        server.stop();
    }

    /**
     * Collects texts in pre-order into the list passed in and returns it; a view that is not
     * VISIBLE hides its whole subtree, and empty texts are skipped.
     */
    public static List<String> visibleTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE)
            return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
        return texts;
    }
}
