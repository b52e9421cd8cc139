/*
 * Ties the five DAOs to one database at schema version 5. The static createAllTables and
 * dropAllTables call each DAO's own createTable or dropTable. The constructor registers every DAO
 * class so that its config lands in daoConfigMap, and newSession hands that map to a DaoSession.
 * OpenHelper passes the same version to the open helper and builds all tables when a database is
 * first created.
 */
package com.prinodor.mmbang.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 5): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the base master and to OpenHelper; raising it makes the platform's open
     * helper run the upgrade callback on existing databases instead of onCreate.
     */
    public static final int SCHEMA_VERSION = 5;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AppCacheDao.createTable(db, ifNotExists);
        CacheTopicDao.createTable(db, ifNotExists);
        MetricsInfoDao.createTable(db, ifNotExists);
        PedoRecordDao.createTable(db, ifNotExists);
        RecommendAppDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        AppCacheDao.dropTable(db, ifExists);
        CacheTopicDao.dropTable(db, ifExists);
        MetricsInfoDao.dropTable(db, ifExists);
        PedoRecordDao.dropTable(db, ifExists);
        RecommendAppDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform database in greenDAO's StandardDatabase so both constructors share
        // one path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds that DAO's DaoConfig; a DAO left out here would be missing from
        // daoConfigMap, and DaoSession's constructor would then fail on it.
        registerDaoClass(AppCacheDao.class);
        registerDaoClass(CacheTopicDao.class);
        registerDaoClass(MetricsInfoDao.class);
        registerDaoClass(PedoRecordDao.class);
        registerDaoClass(RecommendAppDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities per key within the new session, so loading the same
        // row twice yields the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Runs only for a new database file, so ifNotExists=false is fine because no table
            // exists yet.
            createAllTables(db, false);
        }
    }
}
