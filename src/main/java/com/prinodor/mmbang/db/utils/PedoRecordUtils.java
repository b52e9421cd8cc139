/*
 * Reads PedoRecord rows through the DAO from DbManager: one lookup by date, one for the row with
 * the largest Timespan, and one for the rows with the smallest Timespan values, oldest first.
 */
package com.prinodor.mmbang.db.utils;

import com.prinodor.mmbang.db.DbManager;
import com.prinodor.mmbang.db.dao.PedoRecordDao;
import com.prinodor.mmbang.db.module.PedoRecord;

import java.util.List;

import unnamed.LogUtil;

public class PedoRecordUtils {

    public static PedoRecord getPedoRecordByDate(String date) {
        PedoRecord data = null;
        try {
            List<PedoRecord> result = DbManager.getInstance().getPedoRecordDao().queryBuilder()
                    .where(PedoRecordDao.Properties.Date.eq(date)).list();
            // Several rows may share a date, and the last one in the query's unordered result is
            // returned; null comes back when nothing matches or the query throws.
            if (result != null && !result.isEmpty()) {
                data = result.get(result.size() - 1);
            }
        } catch (Exception e) {
            LogUtil.logException("PedoRecordUtils", e);
        }
        return data;
    }

    /**
     * Unlike the date lookup, exceptions propagate here, and an empty table yields null.
     */
    public static PedoRecord getNewestPedoRecords() {
        return DbManager.getInstance().getPedoRecordDao().queryBuilder().orderDesc(PedoRecordDao.Properties.Timespan)
                .limit(1).unique();
    }

    public static List<PedoRecord> getPedoRecords(int count) {
        return DbManager.getInstance().getPedoRecordDao().queryBuilder()
                .orderAsc(PedoRecordDao.Properties.Timespan).limit(count).list();
    }
}
