/*
 * Maps PedoRecord objects to the five-column PEDO_RECORD table through greenDAO's AbstractDao
 * callbacks. bindValues writes fields into a prepared statement by parameter 1 to 5. readEntity
 * rebuilds them from the cursor at offset plus 0 to 4, in the same order as the CREATE TABLE
 * statement. Only Id and Date may be NULL; the step counts and Timespan are primitives and are
 * always written. After an insert, updateKeyAfterInsert stores the row id as the entity's Id, and
 * that key is what later updates and lookups use.
 */
package com.prinodor.mmbang.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prinodor.mmbang.db.module.PedoRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PEDO_RECORD".
 */
public class PedoRecordDao extends AbstractDao<PedoRecord, Long> {

    public static final String TABLENAME = "PEDO_RECORD";

    /**
     * Properties of entity PedoRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "Id", true, "_id");
        public final static Property Date = new Property(1, String.class, "Date", false, "DATE");
        /**
         * BaseStep, Step and Timespan are primitives, so their columns are NOT NULL and their
         * values are bound unconditionally.
         */
        public final static Property BaseStep = new Property(2, int.class, "BaseStep", false, "BASE_STEP");
        public final static Property Step = new Property(3, int.class, "Step", false, "STEP");
        public final static Property Timespan = new Property(4, long.class, "Timespan", false, "TIMESPAN");
    }

    public PedoRecordDao(DaoConfig config) {
        super(config);
    }

    public PedoRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ifNotExists true yields "CREATE TABLE IF NOT EXISTS "PEDO_RECORD" (...", which is
        // harmless when the table already exists.
        db.execSQL("CREATE TABLE " + constraint + "\"PEDO_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: Id
                "\"DATE\" TEXT ," + // 1: Date
                "\"BASE_STEP\" INTEGER NOT NULL ," + // 2: BaseStep
                "\"STEP\" INTEGER NOT NULL ," + // 3: Step
                "\"TIMESPAN\" INTEGER NOT NULL );"); // 4: Timespan
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PEDO_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PedoRecord entity) {
        // Clearing first keeps values from the previous entity out of parameters this entity
        // leaves unbound, such as a null Date.
        stmt.clearBindings();

        Long Id = entity.getId();
        // An unbound parameter 1 inserts NULL into the INTEGER PRIMARY KEY column, so SQLite
        // assigns the next row id.
        if (Id != null) {
            stmt.bindLong(1, Id);
        }

        String Date = entity.getDate();
        // A null Date leaves parameter 2 unbound, so the row stores NULL in the nullable DATE
        // column.
        if (Date != null) {
            stmt.bindString(2, Date);
        }
        // bindLong takes a long, so the int step counts are widened; parameters 3 to 5 must follow
        // the column order.
        stmt.bindLong(3, entity.getBaseStep());
        stmt.bindLong(4, entity.getStep());
        stmt.bindLong(5, entity.getTimespan());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PedoRecord entity) {
        // Mirrors the DatabaseStatement binder above for the platform statement type; keep both in
        // step.
        stmt.clearBindings();

        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }

        String Date = entity.getDate();
        if (Date != null) {
            stmt.bindString(2, Date);
        }
        stmt.bindLong(3, entity.getBaseStep());
        stmt.bindLong(4, entity.getStep());
        stmt.bindLong(5, entity.getTimespan());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checking isNull keeps a missing key as null rather than reading it as 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PedoRecord readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order: Id, Date, BaseStep, Step, Timespan.
        PedoRecord entity = new PedoRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.getInt(offset + 2),
            cursor.getInt(offset + 3),
            cursor.getLong(offset + 4)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PedoRecord entity, int offset) {
        // Same column offsets as the constructor path, applied to an entity that already exists.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDate(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBaseStep(cursor.getInt(offset + 2));
        entity.setStep(cursor.getInt(offset + 3));
        entity.setTimespan(cursor.getLong(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(PedoRecord entity, long rowId) {
        // rowId equals the _id value, so the entity now carries the key its row was stored under.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PedoRecord entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PedoRecord entity) {
        // A record with no Id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets AbstractDao update existing PedoRecord rows.
        return true;
    }

}
