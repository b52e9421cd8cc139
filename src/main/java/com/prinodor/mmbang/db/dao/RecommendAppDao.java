/*
 * Maps RecommendApp entities to the recommend_app table for greenDAO. createTable and dropTable
 * manage the schema, and the bindValues pair writes an entity into insert or update statements.
 * readKey and the readEntity pair rebuild entities from cursor rows. All of them share one column
 * layout: Properties ordinal n is cursor column offset + n and statement parameter n + 1. After an
 * insert, updateKeyAfterInsert copies the new row id into the entity, so later updates and deletes
 * find it by key.
 */
package com.prinodor.mmbang.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prinodor.mmbang.db.module.RecommendApp;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class RecommendAppDao extends AbstractDao<RecommendApp, Long> {

    public static final String TABLENAME = "recommend_app";

    /**
     * Properties of entity RecommendApp.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 must follow the column order in createTable, because bindValues and
         * readEntity address columns by these positions.
         */
        public final static Property Id = new Property(0, Long.class, "Id", true, "id");
        public final static Property Stat_id = new Property(1, int.class, "stat_id", false, "stat_id");
        public final static Property Status = new Property(2, int.class, "status", false, "status");
        public final static Property File_path = new Property(3, String.class, "file_path", false, "file_path");
    }

    public RecommendAppDao(DaoConfig config) {
        super(config);
    }

    public RecommendAppDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // id is INTEGER PRIMARY KEY, so in SQLite it aliases the rowid and is assigned
        // automatically when inserted as NULL; stat_id and status are NOT NULL, while file_path
        // may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"recommend_app\" (" +
                "\"id\" INTEGER PRIMARY KEY ," + // 0: Id
                "\"stat_id\" INTEGER NOT NULL ," + // 1: Stat_id
                "\"status\" INTEGER NOT NULL ," + // 2: Status
                "\"file_path\" TEXT);"); // 3: File_path
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"recommend_app\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RecommendApp entity) {
        // Clearing first means a null Id or file_path, which is skipped below, goes in as NULL
        // instead of keeping a value bound for an earlier entity when the statement is reused.
        stmt.clearBindings();
 
        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }
        stmt.bindLong(2, entity.getStat_id());
        stmt.bindLong(3, entity.getStatus());
 
        String file_path = entity.getFile_path();
        if (file_path != null) {
            stmt.bindString(4, file_path);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RecommendApp entity) {
        // Binds exactly as the DatabaseStatement overload does; the two must change together.
        stmt.clearBindings();
 
        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }
        stmt.bindLong(2, entity.getStat_id());
        stmt.bindLong(3, entity.getStatus());
 
        String file_path = entity.getFile_path();
        if (file_path != null) {
            stmt.bindString(4, file_path);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * @inheritdoc
     */
    @Override
    public RecommendApp readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor order Id, stat_id, status, file_path; the int columns
        // skip the null check because the table declares them NOT NULL.
        RecommendApp entity = new RecommendApp(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.getInt(offset + 1), // Stat_id
            cursor.getInt(offset + 2), // Status
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // File_path
        );
        return entity;
    }
     
    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, RecommendApp entity, int offset) {
        // Overwrites every field of an existing entity from the row, in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStat_id(cursor.getInt(offset + 1));
        entity.setStatus(cursor.getInt(offset + 2));
        entity.setFile_path(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(RecommendApp entity, long rowId) {
        // Because id aliases the rowid, the insert's rowId is the entity's key; for example, an
        // insert returning 7 makes getId() return 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(RecommendApp entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(RecommendApp entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
