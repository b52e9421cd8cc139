/*
 * Checks RecommendAppUtils.saveRecommendApp and selectApp on the RecommendApp table, where stat_id
 * picks the row. Saving an id again updates that row's status, a null path leaves the stored path
 * alone, and a first save with null leaves the path null.
 */
package com.prinodor.mmbang.db.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.prinodor.mmbang.db.DbManager;
import com.prinodor.mmbang.db.module.RecommendApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Download and install state of recommended apps, one row per stat_id, with real SQLite. */
@RunWith(RobolectricTestRunner.class)
public class RecommendAppUtilsTest {

    @Before
    public void emptyTable() {
        DbManager.getInstance().getRecommendAppDao().deleteAll();
    }

    @Test
    public void savingAgainUpdatesTheOneRowWhereANullPathKeepsTheFileAndANewAppHasNone() {
        // Stat 7 is saved twice, first with status 2 and a path, then with status 3 and null. It
        // must end as one row with status 3 and the first path; together with stat 8 the count is
        // 2.
        RecommendAppUtils.saveRecommendApp(7, 2, "/sdcard/app.apk");
        RecommendAppUtils.saveRecommendApp(7, 3, null);
        RecommendAppUtils.saveRecommendApp(8, 0, null);
        // Read the rows, not the entities greenDAO still holds.
        DbManager.getInstance().getDaoSession().clear();

        RecommendApp app = RecommendAppUtils.selectApp(7);
        assertEquals(3, app.getStatus());
        assertEquals("/sdcard/app.apk", app.getFile_path());
        assertEquals(2, DbManager.getInstance().getRecommendAppDao().count());
        assertNull(RecommendAppUtils.selectApp(8).getFile_path());
        // An id that was never saved gives null.
        assertNull(RecommendAppUtils.selectApp(9));
    }
}
