package com.norsazo.cooper;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Starts the app the way a user does: the launcher activity from the manifest, through its data
 * updates, into whatever it opens next.
 */
public final class AppStart {
    private AppStart() {
    }

    /** The launcher activity that the last launch built. */
    public static Activity splash;

    /** Launches the manifest's launcher activity and returns the activity it starts when done. */
    public static Activity launch() {
        // A device's system announces the network state with a sticky broadcast to every receiver.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("no launcher activity in the manifest", launcher);
        splash = Robolectric.buildActivity(activityClass(launcher), launcher).setup().get();
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return start(next[0]);
    }

    /** Selects the home screen's tab for a key of R.array.globalTabOrder, as a tap on it does. */
    public static void selectTab(Activity home, String tabKey) {
        List<String> keys = Arrays.asList(home.getResources().getStringArray(R.array.globalTabOrder));
        home.getActionBar().setSelectedNavigationItem(keys.indexOf(tabKey));
        idle();
    }

    /** The hits the analytics stand-in holds, i.e. sent by the app and not yet dispatched. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> analyticsHits() {
        try {
            Field hits = GoogleAnalytics.class.getDeclaredField("localHits");
            hits.setAccessible(true);
            return new ArrayList<>((List<Map<String, String>>) hits.get(
                    GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication())));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Builds, creates, resumes and shows the activity an intent names. */
    public static Activity start(Intent intent) {
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(activityClass(intent), intent).setup();
        idle();
        return controller.get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Hands the result a finished activity set back to the activity that started it for a result,
     * as the system does.
     */
    public static void returnResult(Activity finished, Activity starter) {
        assertTrue(finished + " has not finished", finished.isFinishing());
        shadowOf(starter).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idle();
    }

    /** Runs the main looper while background work goes on, until the condition holds (20 s). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper for that long in real time, so background work can answer; a crash that
     * the work hands to the thread's handler (as RxJava's schedulers do) fails the caller.
     */
    public static void runFor(long millis) throws InterruptedException {
        final Throwable[] crash = new Throwable[1];
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = main.getUncaughtExceptionHandler();
        main.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                crash[0] = e;
            }
        });
        try {
            long end = System.currentTimeMillis() + millis;
            while (System.currentTimeMillis() < end && crash[0] == null) {
                idle();
                Thread.sleep(20);
            }
        } finally {
            main.setUncaughtExceptionHandler(handler);
        }
        if (crash[0] != null) {
            throw new AssertionError(crash[0]);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets time pass on the app's clock, running what falls due on the main looper; delayed work
     * on other loopers (e.g. Picasso's dispatcher) waits for this clock too.
     */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Every visible text on the screen, in layout order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Every visible text in a view (a dialog's window, a list row), in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    /** The first visible text view under view whose text starts with text, or null. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG under target/, after the frames it has pending. */
    public static File screenshot(Activity activity, String name) throws IOException {
        idleFor(100);
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Plays a WebView's part for one page, which Robolectric does not load: tells the client the
     * code installed that the page starts, loads it with the WebView's cookies (a form makes it a
     * POST; each redirect starts a new page), tells the client it finished and returns its HTML.
     */
    public static String loadPage(WebView webView, String url, String form) throws IOException {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        while (true) {
            client.onPageStarted(webView, url, null);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(false);
            String cookies = CookieManager.getInstance().getCookie(url);
            if (cookies != null) {
                connection.setRequestProperty("Cookie", cookies);
            }
            if (form != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                    for (String cookie : header.getValue()) {
                        CookieManager.getInstance().setCookie(url, cookie);
                    }
                }
            }
            if (connection.getResponseCode() / 100 != 3) {
                try (InputStream in = connection.getInputStream()) {
                    String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    client.onPageFinished(webView, url);
                    idle();
                    return html;
                }
            }
            url = new URL(new URL(url), connection.getHeaderField("Location")).toString();
            form = null;
            idle();
        }
    }
}
