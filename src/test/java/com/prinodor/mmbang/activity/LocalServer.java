/*
 * Runs an HTTP server on a free loopback port for one test, records every request and answers it
 * with the test's function. Its constructor points the app's host_url at the server, optionally
 * stores a signed-in session and user, and resets singletons that would otherwise carry state over
 * from an earlier test. Tests open it in try-with-resources, so close cancels the app's queued
 * requests and stops the server even when an assertion fails. The static helpers drive
 * Robolectric's main looper and read what is on screen; tabGroupsStarting swaps the SDK-sandbox
 * feature flags until the value it returns is closed.
 */
package com.prinodor.mmbang.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.android.volley.RequestQueue;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.sdk.location.MMBAmapLocationManager;
import com.prinodor.mmbang.vo.UserInfoVO;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.zip.GZIPInputStream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.ActionManager;
import unnamed.AppConfig2;
import unnamed.AppPreferences;
import unnamed.HomeFragment;
import unnamed.HttpClient2;

/**
 * The app's server on 127.0.0.1 for a test: each request (path and query, then the body; a gzipped body
 * unpacked after "gzip") is kept in {@link #asked}, its method in {@link #methods} (lists that a test may stream while
 * the server's thread adds to them), and answered by the test's function; the app is pointed at it (host_url) and signed in as user 9.
 */
public class LocalServer implements AutoCloseable {

    /**
     * The handler thread adds to these lists while the test reads them, which CopyOnWriteArrayList
     * allows without locking. Index i names the same request in both lists once both adds are
     * done; methods is filled first, so for a moment it can be one entry longer.
     */
    public final List<String> asked = new CopyOnWriteArrayList<String>();
    public final List<String> methods = new CopyOnWriteArrayList<String>();
    /** The server's address, without a trailing slash. */
    public final String url;
    private final HttpServer server;

    public LocalServer(Function<String, String> answer) throws Exception {
        // Signed in by default, as user 9.
        this(true, answer);
    }

    /** With signedIn false the app starts as a guest: no session, no user. */
    public LocalServer(boolean signedIn, Function<String, String> answer) throws Exception {
        // Port 0 lets the system pick a free port, so successive tests never collide; a backlog of
        // 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only the exact header value "gzip" unpacks the body; any other encoding is recorded
            // as raw bytes.
            boolean gzip = "gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"));
            InputStream in = gzip ? new GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody();
            // The recorded string is the URI, a single space (or " gzip "), then the body; for
            // example, a GET of /?do=x with no body becomes "/?do=x ". ISO_8859_1 turns each byte
            // into one char, so any body decodes without error, though UTF-8 text in it shows up
            // as several chars.
            String request = exchange.getRequestURI() + (gzip ? " gzip " : " ")
                    + new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
            methods.add(exchange.getRequestMethod());
            asked.add(request);
            // The answer is sent as UTF-8, so Chinese text in a test's JSON reaches the app
            // intact.
            byte[] body = answer.apply(request).getBytes(StandardCharsets.UTF_8);
            // The status is always 200 and the length is exact. An empty answer gives 0, which
            // HttpServer takes to mean a chunked body that ends when the stream closes.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The URL is built from the port the server actually got, with no trailing slash.
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        Application app = RuntimeEnvironment.getApplication();
        if (signedIn) {
            // The session is stored before any screen is built; the tests read it back through
            // AppPreferences to sign their own requests.
            AppPreferences.saveSessionId(app, "5");
            AppPreferences.saveSessionKey(app, "7");
            UserInfoVO user = new UserInfoVO();
            user.user_id = 9;
            ((MyApplication) app).setUserInfo(user);
        }
        // host_url is written whether or not the user is signed in.
        AppPreferences.putString(app, "host_url", url);
        // AppConfig2 keeps the context of an earlier test's application: start it anew on this one's.
        ReflectionHelpers.setStaticField(AppConfig2.class, "instance", null);
        AppConfig2.getInstance(app).refreshBackupDomains();
        // An earlier test's main screen leaves its egg on show (or its request out) in ActionManager,
        // and the home feed's first load marked done: start both anew.
        ReflectionHelpers.setStaticField(ActionManager.class, "instance", ReflectionHelpers.callConstructor(ActionManager.class));
        // Set on every construction, so each test's main screen starts with this flag set to true.
        HomeFragment.shouldRefreshOnLoad = true;
    }

    /** Points another of the app's server settings at this server too (baby_url: the shop's). */
    public LocalServer alsoAs(String setting) {
        // Writes the same URL under another setting and refreshes the domains again; returning
        // this allows new LocalServer(...).alsoAs("baby_url").
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences.putString(app, setting, url);
        AppConfig2.getInstance(app).refreshBackupDomains();
        return this;
    }

    public boolean wasAsked(String part) {
        // Searches the list's joined toString, so any substring of any recorded request counts.
        return asked.toString().contains(part);
    }

    /**
     * Lets tab groups (ActivityGroup) start their tabs until closed: they start them through ActivityThread, whose
     * SDK-sandbox check Robolectric's package manager can't answer, so the check is off.
     */
    public static AutoCloseable tabGroupsStarting() {
        // The current flags are kept so the returned closer can put them back.
        FeatureFlags kept = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
        // If this closer is not closed, later tests in the same JVM keep the fake flags.
        return () -> ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", kept);
    }

    /** Runs the main looper until done says so, for at most ten seconds. */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // Steps of 20 ms over at most 500 turns: about ten seconds of real time.
        return waitFor(Duration.ofMillis(20), done);
    }

    /** The same, the looper's clock moved on by step each turn (Duration.ZERO: the clock stands). */
    public static boolean waitFor(Duration step, BooleanSupplier done) throws InterruptedException {
        // Each turn moves the looper's clock on by step and then sleeps 20 ms of real time, so the
        // server's and the network library's threads can deliver answers. The final check is
        // returned, so a timeout gives false and does not throw.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /** A finger's tap on the window at x, y (pixels), then the main looper run: the touch goes to what lies on top there. */
    public static void touch(View window, int x, int y) {
        // Both events share one down time; the up comes 50 ms later at the same point, with no
        // meta state.
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs 200 ms of looper time, so that clicks and other work posted by the touch take
        // effect before the caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The texts a user sees under view, each in brackets. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        texts(view, out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // A view that is INVISIBLE or GONE skips its whole subtree, so only text whose every
        // ancestor is visible is collected.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped, and each text gets a leading space, giving for example "
        // [Feeding] [Sleep]". That is why callers can compare a single view's texts to exactly "
        // [展开]".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        // Depth-first, in child order, so the texts come out in the order the views are laid out
        // in the tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Ends what the app still has under way as a test ends, so that none of it reaches the next test: the requests out
     * (HttpClient2's queue, shared by the tests; an answer or error would come to the next test's main looper, to screens
     * of this one) and a locating round whose messages the looper's reset drops (MMBAmapLocationManager's later rounds
     * would join it and never end).
     */
    static void endAppWork() {
        // The field is null when no request has gone through HttpClient2 yet, and then there is
        // nothing to cancel.
        RequestQueue queue = ReflectionHelpers.getStaticField(HttpClient2.class, "sQueue");
        // A filter that matches every request cancels the whole queue.
        if (queue != null) queue.cancelAll(request -> true);
        // Cleared, so the next use builds a new instance instead of joining an unfinished round.
        ReflectionHelpers.setStaticField(MMBAmapLocationManager.class, "instance", null);
    }

    @Override
    public void close() {
        // App work is ended first, then the server stops with no grace period.
        endAppWork();
        server.stop(0);
    }
}
