/*
 * Holds the app's one greenDAO session and hands out its DAOs. The first getInstance call loads
 * LazyHolder, which builds the instance. Building it opens the "cache_db" database through
 * DatabaseOpenHelper, and the helper's create or upgrade steps run then. Every DAO getter
 * delegates to the same DaoSession.
 */
package com.prinodor.mmbang.db;

import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.db.dao.AppCacheDao;
import com.prinodor.mmbang.db.dao.CacheTopicDao;
import com.prinodor.mmbang.db.dao.DaoMaster;
import com.prinodor.mmbang.db.dao.DaoSession;
import com.prinodor.mmbang.db.dao.MetricsInfoDao;
import com.prinodor.mmbang.db.dao.PedoRecordDao;
import com.prinodor.mmbang.db.dao.RecommendAppDao;

import org.greenrobot.greendao.database.Database;

public class DbManager {
    /**
     * File name of the database; changing it makes the helper open a different, empty file.
     */
    public static final String DB_NAME = "cache_db";
    private DaoSession daoSession;

    private DbManager() {
        // Takes the application instance as its context, so the helper's context is never an
        // activity.
        DatabaseOpenHelper helper = new DatabaseOpenHelper(MyApplication.getInstance(), DB_NAME);
        // Opening the writable database runs any pending create or upgrade steps on whichever
        // thread first calls getInstance.
        Database db = helper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();
    }

    /**
     * The JVM initializes LazyHolder once, on first use, so concurrent first calls still build
     * only one DbManager.
     */
    public static DbManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public RecommendAppDao getRecommendAppDao() {
        return daoSession.getRecommendAppDao();
    }

    public AppCacheDao getAppCacheDao() {
        return daoSession.getAppCacheDao();
    }

    public MetricsInfoDao getMetricsInfoDao() {
        return daoSession.getMetricsInfoDao();
    }

    public PedoRecordDao getPedoRecordDao() {
        return daoSession.getPedoRecordDao();
    }

    public CacheTopicDao getCacheTopicDao() {
        return daoSession.getCacheTopicDao();
    }

    //SingleTon Holder
    static class LazyHolder {
        private static final com.prinodor.mmbang.db.DbManager INSTANCE = new com.prinodor.mmbang.db.DbManager();

        private LazyHolder() {}
    }
}
