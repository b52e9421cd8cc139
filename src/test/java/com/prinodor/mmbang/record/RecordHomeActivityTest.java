/*
 * Drives the record home of another user the way a launcher would. A plain activity calls
 * RecordHomeActivity.start, the intent it starts is captured and replayed, and a LocalServer
 * answers every request with whatever JSON the current test put in answer. Each test sets answer
 * before open(). open() waits for the first request and for list rows, then the rows are read back
 * through the adapter with headers and footers skipped.
 */
package com.prinodor.mmbang.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.LocalServer;
import com.prinodor.mmbang.business.record.model.model.RecordItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The record home of another user, opened as OtherPeopleFragment does, loads its records from the server. */
@RunWith(RobolectricTestRunner.class)
public class RecordHomeActivityTest {

    /**
     * The server's handler reads this field, not the test's own code; it is volatile so a value a
     * test assigns before open() is seen by whichever thread runs the handler.
     */
    private volatile String answer;
    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh server per test, so each test starts with an empty asked list and get(0) is its
        // own first request.
        server = new LocalServer(request -> answer);
    }

    @After
    public void stopServer() {
        // Runs after every test, pass or fail, so no server outlives the test that made it.
        server.close();
    }

    @Test
    public void recordsFromTheServerAreListed() throws Exception {
        answer = "{\"success\":true,\"data\":{\"is_more\":false,"
                + "\"source\":{\"name\":\"Xiaoyu's tree house\",\"user_name\":\"Xiaoyu\",\"pic\":\"\",\"share_url\":\"\"},"
                + "\"items\":[{\"type\":0,\"info\":{\"id\":\"501\",\"bang_id\":3,\"content\":\"First steps today\","
                + "\"date_format\":\"2026-12-01\",\"images\":[],\"share\":{\"url\":\"\"}},"
                + "\"comments\":{\"quantity\":0,\"posts\":[]},\"flowers\":{\"quantity\":2,\"is_flowered\":false}}]}}";
        RecordHomeActivity activity = open();

        // The whole asked list is the failure message, so a wrong path or query shows every
        // request that was made.
        assertTrue(server.asked.toString(), server.asked.get(0).contains("record/mobile/v1/index"));
        // 99 is the user id that open() passes to start.
        assertTrue(server.asked.toString(), server.asked.get(0).contains("uid=99"));
        List<RecordItem> rows = rows(activity);
        // One record plus a trailing row: with is_more false the list ends with a row of type 2
        // after the last record.
        assertEquals(2, rows.size());
        assertEquals("First steps today", rows.get(0).info.content);
        assertEquals(2, rows.get(1).type); // the end marker: no more pages
        assertEquals("Xiaoyu's tree house", ((TextView) activity.getNaviTitleView()).getText().toString());
    }

    @Test
    public void noRecordsShowsTheEmptyRow() throws Exception {
        answer = "{\"success\":true,\"data\":{\"is_more\":false,\"items\":[]}}";
        RecordHomeActivity activity = open();

        List<RecordItem> rows = rows(activity);
        // No items still yields a single row, of type 1, rather than an empty adapter.
        assertEquals(1, rows.size());
        assertEquals(1, rows.get(0).type);
    }

    @Test
    public void aRecordAfterOneWithoutADateShowsItsDate() throws Exception {
        answer = "{\"success\":true,\"data\":{\"is_more\":false,\"items\":["
                + "{\"type\":0,\"info\":{\"id\":\"501\",\"content\":\"No date\",\"images\":[],\"share\":{\"url\":\"\"}},"
                + "\"comments\":{\"quantity\":0,\"posts\":[]},\"flowers\":{\"quantity\":0,\"is_flowered\":false}},"
                + "{\"type\":0,\"info\":{\"id\":\"502\",\"content\":\"Dated\",\"date_format\":\"2026-12-01\",\"images\":[],\"share\":{\"url\":\"\"}},"
                + "\"comments\":{\"quantity\":0,\"posts\":[]},\"flowers\":{\"quantity\":0,\"is_flowered\":false}}]}}";
        RecordHomeActivity activity = open();

        ListView list = (ListView) activity.findViewById(R.id.lv_records);
        // Position header count + 1 is the second record, the dated one, and getView is called
        // with no recycled view, so the check sees a freshly bound row placed after the undated
        // one.
        TextView date = (TextView) list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list)
                .findViewById(R.id.tv_record_item_date);
        assertEquals("2026-12-01", date.getText().toString());
    }

    private RecordHomeActivity open() throws Exception {
        Activity otherPeople = Robolectric.buildActivity(Activity.class).setup().get();
        RecordHomeActivity.start(otherPeople, 99, "other_ucenter");
        // start's intent is read back from the launcher's shadow and used to build the activity,
        // so the extras start puts in reach it unchanged.
        Intent intent = shadowOf(otherPeople).getNextStartedActivity();
        RecordHomeActivity activity = Robolectric.buildActivity(RecordHomeActivity.class, intent).setup().get();
        // Both conditions are needed: a request alone does not mean its answer has been bound to
        // the list yet.
        LocalServer.waitFor(Duration.ZERO, () -> !server.asked.isEmpty() && !rows(activity).isEmpty());
        // Runs work posted to the main thread, such as the title update checked on the navi title
        // view.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static List<RecordItem> rows(RecordHomeActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.lv_records);
        ListAdapter adapter = list.getAdapter();
        List<RecordItem> rows = new ArrayList<>();
        // Positions run from the header count up to the count minus the footers; e.g. with one
        // header, one footer and a count of 4, positions 1 and 2 are read.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            rows.add((RecordItem) adapter.getItem(i));
        }
        return rows;
    }
}
