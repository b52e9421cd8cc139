/*
 * A greenDAO open helper for the app's database that adds tables step by step when the schema
 * version goes up. onUpgrade runs the parent's upgrade, logs both versions, and then creates each
 * table introduced after oldVersion. The checks add up, so an upgrade from version 1 creates all
 * three tables, while one from version 3 creates only CacheTopic. An upgrade from exactly version
 * 4 migrates the CacheTopic table instead.
 */
package com.prinodor.mmbang.db;

import android.content.Context;

import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.db.dao.CacheTopicDao;
import com.prinodor.mmbang.db.dao.DaoMaster;
import com.prinodor.mmbang.db.dao.MetricsInfoDao;
import com.prinodor.mmbang.db.dao.PedoRecordDao;

import unnamed.AppConfig2;
import unnamed.LogUtil;
import org.greenrobot.greendao.database.Database;

public class DatabaseOpenHelper extends DaoMaster.OpenHelper {
    private static final String TAG = "DatabaseOpenHelper";

    public DatabaseOpenHelper(final Context context, final String name) {
        super(context, name);
    }

    @Override
    public void onCreate(final Database db) {
        super.onCreate(db);
    }

    @Override
    public void onUpgrade(final Database db, final int oldVersion, final int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        LogUtil.logError("DatabaseOpenHelper", "Database Upgrade : oldVersion = " + oldVersion + " ; newVersion = " + newVersion);
        if (oldVersion < 2) {
            // The true argument is greenDAO's ifNotExists flag, so running this against a table
            // that already exists does no harm.
            MetricsInfoDao.createTable(db, true);
        }

        //当版本2升3时添加PedoRecordDao表
        if (oldVersion < 3) {
            PedoRecordDao.createTable(db, true);
        }

        if (oldVersion < 4) {
            CacheTopicDao.createTable(db, true);
        }
        // 从版本4升级时迁移CacheTopic表结构
        if(oldVersion == 4) {
            MigrationHelper.DEBUG = AppConfig2.getInstance(MyApplication.getInstance()).isDebug();
            MigrationHelper.migrate(db, CacheTopicDao.class);
        }
    }
}
