package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.metrics.ReportPolicy;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Metrics as the application starts them: the server's realtime URL arrives with the global config, and
 * after the next start the batch events still go to the batch URL, gzipped.
 */
@RunWith(RobolectricTestRunner.class)
public class MetricsManagerTest {

    private final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            boolean gzip = "gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"));
            try (InputStream in = gzip ? new GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody()) {
                asked.add(exchange.getRequestURI().getPath() + (gzip ? " gzip " : " ")
                        + URLDecoder.decode(new String(in.readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
            }
            String answer = exchange.getRequestURI().getPath().contains("app-config")
                    ? "{\"success\":true,\"data\":{\"stat\":{\"text\":\"" + base + "/realtime\",\"count\":20}}}" : "{\"success\":true}";
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences.putString(app, "host_url", base);
        ReflectionHelpers.setStaticField(AppConfig2.class, "instance", null);
        AppConfig2.getInstance(app).refreshBackupDomains();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void afterTheRealtimeUrlArrivesAndARestartBatchEventsStillGoToTheBatchUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MetricsManager metrics = MetricsManager.getInstance();
        metrics.setServerUrl(app, base + "/batch");
        GlobalConfigManager.getInstance().refresh();
        waitFor(() -> MyApplication.getInstance().globalConfig.getStat().text != null);
        metrics.init(app);

        metrics.recordNormal("open_home", new HashMap<String, Object>());
        metrics.recordClick("home_knowledge", new HashMap<String, Object>(), ReportPolicy.REALTIME_STATISTICS);
        metrics.flush(true);
        waitFor(() -> asked.toString().contains("/batch") && asked.toString().contains("/realtime"));

        assertTrue(asked.toString(), asked.stream().anyMatch(a -> a.startsWith("/batch gzip data=[{") && a.contains("open_home")));
        assertTrue(asked.toString(), asked.stream().anyMatch(a -> a.startsWith("/realtime ") && a.contains("home_knowledge")));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
