/*
 * Maps AppCache objects to rows of the APP_CACHE table for greenDAO: an id, a key, a value and a
 * timestamp. The static createTable and dropTable build and remove the table, and MigrationHelper
 * calls createTable by reflection. The instance methods translate between entity fields and
 * statement parameters or cursor columns. Each Property ordinal is the column position, bind
 * indexes are that ordinal plus one, and cursor reads add the ordinal to the given offset. The
 * Properties list, the CREATE TABLE column order and every bind and read must therefore change
 * together.
 */
package com.prinodor.mmbang.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prinodor.mmbang.db.module.AppCache;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "APP_CACHE".
 */
public class AppCacheDao extends AbstractDao<AppCache, Long> {

    /**
     * Must match the quoted name in createTable and dropTable; greenDAO's DaoConfig reads this
     * constant, and MigrationHelper takes its table name from there.
     */
    public static final String TABLENAME = "APP_CACHE";

    /**
     * Properties of entity AppCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property Value = new Property(2, String.class, "value", false, "VALUE");
        public final static Property Timestamp = new Property(3, long.class, "timestamp", false, "TIMESTAMP");
    }

    public AppCacheDao(DaoConfig config) {
        super(config);
    }

    public AppCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The _id column is INTEGER PRIMARY KEY, so SQLite fills it from the row id when no id is
        // bound; TIMESTAMP is NOT NULL to match the primitive long field.
        db.execSQL("CREATE TABLE " + constraint + "\"APP_CACHE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"KEY\" TEXT ," + // 1: key
                "\"VALUE\" TEXT ," + // 2: value
                "\"TIMESTAMP\" INTEGER NOT NULL );"); // 3: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_CACHE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppCache entity) {
        // Statements are reused between entities, so all parameters are cleared first; a null
        // field is then simply left unbound and stored as NULL instead of a stale value from the
        // previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
        // The timestamp is a primitive long and is always bound, with no null check.
        stmt.bindLong(4, entity.getTimestamp());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppCache entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
        stmt.bindLong(4, entity.getTimestamp());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, which need not be 0 when the
        // query returns other columns first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AppCache readEntity(Cursor cursor, int offset) {
        AppCache entity = new AppCache( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.getLong(offset + 3)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AppCache entity, int offset) {
        // Fills an existing entity in place instead of building a new one, using the same column
        // positions as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTimestamp(cursor.getLong(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(AppCache entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity; an insert with id null that gets
        // row 7 leaves getId() at 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AppCache entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AppCache entity) {
        // Expects a non-null entity, unlike getKey; a null id means the entity has no key yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
