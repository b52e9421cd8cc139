/*
 * Maps MetricsInfo objects to rows of a four-column SQLite table through greenDAO's AbstractDao,
 * which calls these overrides whenever it inserts, updates or loads. Writes go through bindValues,
 * which fills a prepared statement by 1-based parameter index. Reads go through readEntity and
 * readKey, which take columns at the cursor offset plus 0 to 3. The key is the _id row id: it
 * stays null until an insert, and then updateKeyAfterInsert copies the new row id into the entity.
 * Column order in Properties, createTable, the binders and the readers must stay the same
 * everywhere.
 */
package com.prinodor.mmbang.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prinodor.mmbang.db.module.MetricsInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "METRICS_INFO".
 */
public class MetricsInfoDao extends AbstractDao<MetricsInfo, Long> {

    public static final String TABLENAME = "METRICS_INFO";

    /**
     * Properties of entity MetricsInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag tie this property to the "_id" column, which is read
         * at cursor offset + 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * action is a primitive int, so its column is NOT NULL and it is always bound, never
         * skipped.
         */
        public final static Property Action = new Property(1, int.class, "action", false, "ACTION");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Data = new Property(3, String.class, "data", false, "DATA");
    }

    public MetricsInfoDao(DaoConfig config) {
        super(config);
    }

    public MetricsInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the SQL starts "CREATE TABLE IF NOT EXISTS "METRICS_INFO"", so a
        // second call on an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"METRICS_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ACTION\" INTEGER NOT NULL ," + // 1: action
                "\"TYPE\" TEXT ," + // 2: type
                "\"DATA\" TEXT );"); // 3: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"METRICS_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MetricsInfo entity) {
        // Statements are reused across entities; without clearing, a null type after a non-null
        // one would keep the earlier row's value in parameter 3.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, which SQLite treats as NULL, so the INTEGER
        // PRIMARY KEY column gets a fresh row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAction());

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(4, data);
        }
    }

    /**
     * Same binding as the DatabaseStatement version, for the platform SQLiteStatement; the two
     * must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MetricsInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAction());

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(4, data);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, which is past zero when a
        // query places other columns first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MetricsInfo readEntity(Cursor cursor, int offset) {
        // isNull is checked first because getLong would turn a NULL id into 0; action is read
        // directly since its column is NOT NULL.
        MetricsInfo entity = new MetricsInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.getInt(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MetricsInfo entity, int offset) {
        // Refills an existing entity in place, using the same offsets as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAction(cursor.getInt(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setData(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(MetricsInfo entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, the SQLite row id is the key itself, so storing
        // it lets later updates and deletes find this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MetricsInfo entity) {
        // A null entity gives a null key here, while hasKey reads entity.getId() and needs a
        // non-null argument.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MetricsInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run updates for this entity.
        return true;
    }

}
