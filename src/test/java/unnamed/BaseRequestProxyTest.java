/*
 * Runs BaseRequestProxy's GET and POST against an in-process JDK HttpServer on a free loopback
 * port, recording each request's path, method and decoded form fields. Setup resets the AppConfig2
 * singleton, saves the server as host_url and refreshes the backup domains, so getHostUrl points
 * at it. send issues a request to user/menu with a main-looper Handler that stores the reply's
 * what and Bundle, then idles the looper until one arrives. The tests then check the common
 * parameters, the MD5 signature and the session fields, and what reaches the handler for a
 * success, a non-JSON body, HTTP 500 and the code 406 reply.
 */
package unnamed;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.prinodor.mmbang.login.ActivityBindPhone;
import com.prinodor.mmbang.vo.BaseResult;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The guest GET of the splash screen, sent to the host saved in the settings, answered by a local server. */
@RunWith(RobolectricTestRunner.class)
public class BaseRequestProxyTest {

    private HttpServer server;
    /**
     * path and method are written on the server's thread and read by the test thread, hence
     * volatile.
     */
    private volatile String path;
    private volatile String method;
    /**
     * A TreeMap keeps keys sorted, which assertSigned relies on; writes are locked because they
     * come from the server thread.
     */
    private final Map<String, String> query = new TreeMap<>();
    /**
     * Tests may set status and reply before sending, and the server reads them when it answers.
     */
    private volatile int status = 200;
    private volatile String reply = "{\"success\":true,\"data\":{}}";
    /**
     * Stays null until the handler runs, which is what ends the wait loop in send.
     */
    private volatile Integer what;
    private Bundle data;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServerAndSaveItAsTheHost() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One handler at the root answers every path alike.
        server.createContext("/", exchange -> {
            path = exchange.getRequestURI().getPath();
            method = exchange.getRequestMethod();
            // GET fields come from the raw query and POST fields from the body, and both are
            // parsed the same way, so the assertions need not care which method was used.
            String form = "GET".equals(method) ? exchange.getRequestURI().getRawQuery()
                    : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (query) {
                for (String pair : form.split("&")) {
                    String[] kv = pair.split("=", 2);
                    // The split limit of 2 keeps any '=' inside a value, and both halves are
                    // URL-decoded before storing.
                    query.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            // The length is the byte count of the UTF-8 body, not its character count.
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The reset must come before getInstance, so the singleton is built with this test's
        // application.
        forgetAppConfig();
        AppConfig2.getInstance(app);
        AppPreferences.putString(app, "host_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // The refresh follows the saved host_url; the tests rely on getHostUrl returning the local
        // server after it.
        AppConfig2.getInstance(app).refreshBackupDomains();
    }

    @After
    public void stop() throws Exception {
        server.stop(0);
        // The reset is repeated so the next test does not inherit this application's instance.
        forgetAppConfig();
    }

    /** AppConfig2 keeps the first application it was given; each test's application is a new one. */
    private static void forgetAppConfig() throws Exception {
        Field instance = AppConfig2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so the target object passed to set is null.
        instance.set(null, null);
    }

    private void requestUserMenu() throws InterruptedException {
        send(false);
    }

    private void send(boolean post) throws InterruptedException {
        // The handler runs on the main looper, so a reply is handled only when the loop below
        // idles it.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The Bundle is copied because the Message is recycled after handling.
                data = new Bundle(msg.getData());
                what = msg.what;
            }
        };
        Bundle params = new Bundle();
        params.putString("user_id", "5");
        // The URL already holds page=mobile, and the server is expected to see page among the form
        // fields beside user_id.
        String url = AppConfig2.getInstance(app).getHostUrl() + "/user/menu?page=mobile";
        if (post) {
            // 7 is the request code; it comes back in the reply Bundle as requestUrl.
            new BaseRequestProxy(app).requestPost(url, 7, params, new BaseResult(), handler);
        } else {
            new BaseRequestProxy(app).requestGet(url, 7, params, new BaseResult(), handler);
        }
        // Robolectric's clock stands still, so the 5 s bound is counted in 20 ms naps.
        for (int i = 0; i < 250 && what == null; i++) {
            // idle runs the messages posted to the main looper, delivering the reply from the
            // request thread.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void guestRequestCarriesItsParamsTheCommonOnesAndAValidSignature() throws Exception {
        requestUserMenu();

        // Only the path is compared; the query is checked field by field.
        assertEquals("/user/menu", path);
        Map<String, String> sent = new TreeMap<>(query);
        assertEquals("5", sent.get("user_id"));
        // Guest requests carry app_client_id 2 and uid 0, and no sid since no session is saved.
        assertEquals("2", sent.get("app_client_id"));
        assertEquals("0", sent.get("uid"));
        assertEquals("mobile", sent.get("page"));
        assertFalse(sent.containsKey("sid"));
        assertSigned(sent);
        // what 0 marks success; the raw body is passed on unchanged as json_result, and 7 is
        // echoed as requestUrl.
        assertEquals(Integer.valueOf(0), what);
        assertEquals(reply, data.getString("json_result"));
        assertEquals(7, data.getInt("requestUrl"));
    }

    /**
     * Recomputes the signature: all fields but sign, plus private_key, sorted by key, joined as
     * key=value with &, then MD5. For example app_client_id, page, uid and user_id give
     * app_client_id=2&page=mobile&private_key=(key)&uid=0&user_id=5.
     */
    private static void assertSigned(Map<String, String> params) {
        Map<String, String> signed = new TreeMap<>(params);
        // remove both returns the sent sign and keeps it out of the hashed text.
        String sign = signed.remove("sign");
        signed.put("private_key", "YOUR_DEFAULT_PRIVATE_KEY");
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            pairs.add(e.getKey() + "=" + e.getValue());
        }
        assertEquals(Md5Util.md5(String.join("&", pairs)), sign);
    }

    @Test
    public void aPostCarriesTheSameSignedParamsInItsBody() throws Exception {
        send(true);

        assertEquals("POST", method);
        assertEquals("/user/menu", path);
        // A POST must carry the same fields and signature in its body as a GET does in its query.
        assertEquals("5", query.get("user_id"));
        assertSigned(query);
        assertEquals(Integer.valueOf(0), what);
    }

    @Test
    public void anUnboundPhoneReplyOpensTheBindScreenAndStillReachesTheScreen() throws Exception {
        // A failed reply with code 406 is what triggers the bind screen.
        reply = "{\"success\":false,\"code\":406}";

        requestUserMenu();

        // The bind screen is started from the application context, so it is read from the
        // application's shadow.
        assertEquals(ActivityBindPhone.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The screen's handler still gets what 0 and the raw reply, despite the redirect.
        assertEquals(Integer.valueOf(0), what);
        assertEquals(reply, data.getString("json_result"));
    }

    @Test
    public void aSavedSessionTravelsAsSidAndSkey() throws Exception {
        // A session saved before the request is sent as sid and skey.
        AppPreferences.saveSessionId(app, "S1");
        AppPreferences.saveSessionKey(app, "K1");

        requestUserMenu();

        assertEquals("S1", query.get("sid"));
        assertEquals("K1", query.get("skey"));
    }

    @Test
    public void aReplyThatIsNotJsonGivesTheErrorMessage() throws Exception {
        reply = "<html>busy</html>";

        requestUserMenu();

        // A body that is not JSON gives what 1 with no json_result, though requestUrl still
        // carries 7.
        assertEquals(Integer.valueOf(1), what);
        assertNull(data.getString("json_result"));
        assertEquals(7, data.getInt("requestUrl"));
    }

    @Test
    public void aServerErrorGivesTheErrorMessage() throws Exception {
        status = 500;

        requestUserMenu();

        assertEquals(Integer.valueOf(1), what);
        // On HTTP 500, json_url is only checked to be present.
        assertNotNull(data.getString("json_url"));
    }
}
