/*
 * Starts a JDK HttpServer on a free local port, with one GBK-encoded text reply and one 500 reply.
 * Each test sends a StringResponseRequest through a fresh queue and waits until either listener
 * has fired. The listeners store into the AtomicReference fields, which the assertions then read.
 * startServer must run before send, and stop shuts down both the queue and the server after every
 * test.
 */
package unnamed;

import android.app.Application;
import android.os.Looper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Requests built by the app go through the queue of {@link RequestQueueFactory} to a local server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StringResponseRequestTest {

    private HttpServer server;
    private RequestQueue queue;
    /**
     * Atomic references are used because the listeners may run on another thread than the test.
     * JUnit makes a new instance per test, so each test starts with all three empty.
     */
    private final AtomicReference<String> userAgent = new AtomicReference<>();
    private final AtomicReference<String> body = new AtomicReference<>();
    private final AtomicReference<VolleyError> error = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which send reads back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gbk", exchange -> {
            // Runs on the server's thread and records the User-Agent that the queue's network
            // stack actually sent.
            userAgent.set(exchange.getRequestHeaders().getFirst("User-Agent"));
            // These GBK bytes give back the same text only if the request decodes with the charset
            // named in Content-Type, not with a fixed one.
            byte[] reply = "妈妈帮".getBytes("GBK");
            exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=GBK");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.createContext("/fail", exchange -> {
            // The declared length 2 matches the two bytes of {}, so the reply is well formed and
            // only the 500 status should send it to the error listener.
            exchange.sendResponseHeaders(500, 2);
            exchange.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        server.start();
        // A new queue for every test. It is stopped in stop, so no dispatcher threads carry over
        // between tests.
        queue = RequestQueueFactory.newRequestQueue(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        // The queue stops first, while the server can still answer a request in flight, and then
        // the server shuts down with no delay.
        queue.stop();
        server.stop(0);
    }

    private void send(String path) throws InterruptedException {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        queue.add(new StringResponseRequest(url, body::set, error::set));
        // Robolectric's clock stands still, so the 5 s bound is counted in 20 ms naps.
        for (int i = 0; i < 250 && body.get() == null && error.get() == null; i++) {
            // Volley hands results to the main looper, and idling it here lets them reach the
            // listeners. The loop ends once either reference is set, or after 250 rounds with
            // neither, in which case the assertions fail.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void bodyIsDecodedWithTheReplysCharsetAndTheAppsUserAgentIsSent() throws Exception {
        send("/gbk");

        assertNull(error.get());
        assertEquals("妈妈帮", body.get());
        // Compares only up to and including the first '/'. The agent must begin with the package
        // name and a slash, and what follows is not checked. If the agent has no '/', indexOf
        // gives -1, the substring is empty and the check fails.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + "/",
                userAgent.get().substring(0, userAgent.get().indexOf('/') + 1));
    }

    @Test
    public void serverErrorGoesToTheErrorListener() throws Exception {
        send("/fail");

        assertNull(body.get());
        assertNotNull(error.get());
        // networkResponse carries the server's 500, so the request reached the server instead of
        // failing to connect.
        assertEquals(500, error.get().networkResponse.statusCode);
    }
}
