/*
 * Exercises MetricsManager end to end against a LocalServer. That server answers app-config
 * requests with a stat block whose text is its own realtime URL and whose count is 20, and every
 * other request with plain success. Events are stored in DbManager's metrics table and uploaded by
 * flush or by the home-key broadcast: realtime ones go to the stat URL, and normal ones go gzipped
 * to the batch URL given to setServerUrl. MetricsManager is a single instance and rows can outlive
 * a test, so each test clears the table or waits for its own events. waitFor polls a condition and
 * then idles the main looper.
 */
package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.prinodor.mmbang.activity.LocalServer;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.db.DbManager;
import com.prinodor.mmbang.metrics.ReportPolicy;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Metrics as the application starts them: the server's realtime URL arrives with the global config, and
 * after the next start the batch events still go to the batch URL, gzipped; the timer's flush uploads the stored events,
 * and so does the home key.
 */
@RunWith(RobolectricTestRunner.class)
public class MetricsManagerTest {

    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        // The lambda reads server.url only when a request comes, by which time the field is
        // assigned.
        server = new LocalServer(request -> request.contains("app-config")
                ? "{\"success\":true,\"data\":{\"stat\":{\"text\":\"" + server.url + "/realtime\",\"count\":20}}}" : "{\"success\":true}");
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void afterTheRealtimeUrlArrivesAndARestartBatchEventsStillGoToTheBatchUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MetricsManager metrics = MetricsManager.getInstance();
        metrics.setServerUrl(app, server.url + "/batch");
        GlobalConfigManager.getInstance().refresh();
        // init must wait until the stat text from the app-config reply sits in MyApplication's
        // global config, so the realtime URL is known.
        waitFor(() -> MyApplication.getInstance().globalConfig.getStat().text != null);
        metrics.init(app);

        metrics.recordNormal("open_home", new HashMap<String, Object>());
        metrics.recordClick("home_knowledge", new HashMap<String, Object>(), ReportPolicy.REALTIME_STATISTICS);
        metrics.flush(true);
        // rows that earlier tests stored go first, a batch at a time: wait for the batch that holds this one
        waitFor(() -> server.wasAsked("open_home") && server.wasAsked("/realtime"));

        // The log holds requests URL-encoded; decoding lets plain event names be matched.
        List<String> asked = server.asked.stream().map(a -> URLDecoder.decode(a, StandardCharsets.UTF_8)).collect(Collectors.toList());
        // A batch upload is marked gzip, and its data field is a JSON array of event objects.
        assertTrue(asked.toString(), asked.stream().anyMatch(a -> a.startsWith("/batch gzip data=[{") && a.contains("open_home")));
        // Realtime requests are logged as the path followed by a space.
        assertTrue(asked.toString(), asked.stream().anyMatch(a -> a.startsWith("/realtime ") && a.contains("home_knowledge")));
    }

    @Test
    public void theTimersFlushUploadsStoredEventsThoughNoneCameSince() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MetricsManager metrics = MetricsManager.getInstance();
        metrics.setServerUrl(app, server.url + "/batch");
        metrics.init(app);
        // Clearing after init keeps rows from earlier tests from counting toward the ten.
        DbManager.getInstance().getMetricsInfoDao().deleteAll();

        // ten events are stored, fewer than a batch; then the timer flushes with nothing new in memory
        for (int i = 0; i < 10; i++) {
            metrics.recordNormal("bbt_record", new HashMap<String, Object>());
        }
        // All ten rows are in the table before flush, so the upload has to come from stored rows.
        waitFor(() -> DbManager.getInstance().getMetricsInfoDao().count() == 10);
        metrics.flush(true);
        // Only the batch URL is awaited, since no realtime event was recorded.
        waitFor(() -> server.wasAsked("/batch"));
        assertTrue(server.asked.toString(), URLDecoder.decode(server.asked.toString(), StandardCharsets.UTF_8).contains("bbt_record"));
    }

    @Test
    public void theHomeKeyUploadsTheWaitingEventsAndNotesItsTime() throws Exception {
        // the app as it started: its Application set the metrics up and listens for the home key
        Application app = RuntimeEnvironment.getApplication();
        // There is no init call here; the URL is set and the table cleared on the instance already
        // running.
        MetricsManager.getInstance().setServerUrl(app, server.url + "/batch");
        DbManager.getInstance().getMetricsInfoDao().deleteAll();
        MetricsManager.getInstance().recordNormal("open_home", new HashMap<String, Object>());

        // the clock stands, so no timer tick uploads: the home key does, with the app's exit
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        waitFor(() -> server.wasAsked("open_home") && server.wasAsked("app_exit"));
        assertTrue(server.asked.toString(), server.wasAsked("open_home") && server.wasAsked("app_exit"));
        // The home key also stores its time, read back as a positive value.
        assertTrue(AppPreferences.getLastTime(app, "click_home_key_time") > 0);
    }

    /**
     * The looper is idled after the condition holds, so work posted to the main thread by then has
     * run.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        LocalServer.waitFor(Duration.ZERO, done);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
