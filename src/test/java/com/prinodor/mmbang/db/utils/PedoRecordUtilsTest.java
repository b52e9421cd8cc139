/*
 * Checks the PedoRecordUtils lookups against the real PedoRecordDao table. Rows are inserted
 * directly through the DAO, then read back three ways: by date, as the newest by timespan, and as
 * an oldest-first list capped at a count. The table is emptied before each test so that every
 * count and order depends only on that test's own rows.
 */
package com.prinodor.mmbang.db.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.prinodor.mmbang.db.DbManager;
import com.prinodor.mmbang.db.dao.PedoRecordDao;
import com.prinodor.mmbang.db.module.PedoRecord;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Step records as the pedometer and the tool box read them, with real SQLite. */
@RunWith(RobolectricTestRunner.class)
public class PedoRecordUtilsTest {

    private PedoRecordDao dao;

    @Before
    public void records() {
        dao = DbManager.getInstance().getPedoRecordDao();
        dao.deleteAll();
    }

    private void insert(String date, int step, long timespan) {
        // A null first argument lets the DAO assign the key. The 0 in third place is not read by
        // any assert here.
        dao.insert(new PedoRecord(null, date, 0, step, timespan));
    }

    @Test
    public void aDayWithSeveralRecordsAnswersTheLastOneSaved() {
        insert("2026-01-01", 100, 10);
        insert("2026-01-01", 250, 20);
        insert("2026-01-02", 999, 30);

        // Two rows share this date and the later insert (step 250) is expected, so a tie goes to
        // the last one saved. A date with no row gives null.
        assertEquals(250, PedoRecordUtils.getPedoRecordByDate("2026-01-01").getStep());
        assertNull(PedoRecordUtils.getPedoRecordByDate("2026-01-03"));
    }

    @Test
    public void newestIsTheLatestTimespanAndTheListIsOldestFirstUpToCount() {
        // An empty table yields null, not an empty record.
        assertNull(PedoRecordUtils.getNewestPedoRecords());
        insert("2026-01-03", 3, 30);
        // Inserted out of order, so insertion order and timespan order differ. The newest must be
        // timespan 30 (step 3), and the list must run 10 then 20, cut off at the count of 2.
        insert("2026-01-01", 1, 10);
        insert("2026-01-02", 2, 20);

        assertEquals(3, PedoRecordUtils.getNewestPedoRecords().getStep());
        List<PedoRecord> firstTwo = PedoRecordUtils.getPedoRecords(2);
        assertEquals(2, firstTwo.size());
        assertEquals("2026-01-01", firstTwo.get(0).getDate());
        assertEquals("2026-01-02", firstTwo.get(1).getDate());
    }
}
