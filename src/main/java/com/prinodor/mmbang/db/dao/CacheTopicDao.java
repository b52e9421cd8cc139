/*
 * Maps CacheTopic objects to rows of the CACHE_TOPIC table: an id, a user id, a bang id, a title,
 * draft data, a topic type, a post time and a timestamp. createTable and dropTable manage the
 * table and are also reached from DaoMaster and, reflectively, from MigrationHelper. bindValues,
 * readKey and readEntity convert between fields and SQL parameters or cursor columns. The Property
 * ordinals, the CREATE TABLE order, the bind indexes (ordinal plus one) and the cursor positions
 * (offset plus ordinal) all describe the same column order and must change together.
 */
package com.prinodor.mmbang.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prinodor.mmbang.db.module.CacheTopic;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CACHE_TOPIC".
 */
public class CacheTopicDao extends AbstractDao<CacheTopic, Long> {

    /**
     * Must equal the quoted name used in createTable and dropTable, since DaoConfig, and through
     * it MigrationHelper, take the table name from this constant.
     */
    public static final String TABLENAME = "CACHE_TOPIC";

    /**
     * Properties of entity CacheTopic.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * userId, topicType and timestamp are primitives, so their columns are NOT NULL and they
         * are bound and read without a null check.
         */
        public final static Property UserId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property BangId = new Property(2, String.class, "bangId", false, "BANG_ID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property DraftData = new Property(4, String.class, "draftData", false, "DRAFT_DATA");
        public final static Property TopicType = new Property(5, int.class, "topicType", false, "TOPIC_TYPE");
        public final static Property PostTime = new Property(6, String.class, "postTime", false, "POST_TIME");
        public final static Property Timestamp = new Property(7, long.class, "timestamp", false, "TIMESTAMP");
    }

    public CacheTopicDao(DaoConfig config) {
        super(config);
    }

    public CacheTopicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Passing ifNotExists=false, as DaoMaster.OpenHelper and MigrationHelper do, makes this
        // fail if CACHE_TOPIC already exists.
        db.execSQL("CREATE TABLE " + constraint + "\"CACHE_TOPIC\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"BANG_ID\" TEXT ," + // 2: bangId
                "\"TITLE\" TEXT ," + // 3: title
                "\"DRAFT_DATA\" TEXT ," + // 4: draftData
                "\"TOPIC_TYPE\" INTEGER NOT NULL ," + // 5: topicType
                "\"POST_TIME\" TEXT ," + // 6: postTime
                "\"TIMESTAMP\" INTEGER NOT NULL );"); // 7: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CACHE_TOPIC\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CacheTopic entity) {
        // The statement may still hold the previous entity's values, so bindings are cleared, and
        // each null object field below is left unbound and stored as NULL. For example, an entity
        // with id null and title null leaves parameters 1 and 4 unbound, so SQLite assigns _id
        // from the row id and TITLE is NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // A primitive long, so it is always bound, even when it is 0.
        stmt.bindLong(2, entity.getUserId());

        String bangId = entity.getBangId();
        if (bangId != null) {
            stmt.bindString(3, bangId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String draftData = entity.getDraftData();
        if (draftData != null) {
            stmt.bindString(5, draftData);
        }
        // The int topic type goes through bindLong, widening without loss.
        stmt.bindLong(6, entity.getTopicType());

        String postTime = entity.getPostTime();
        if (postTime != null) {
            stmt.bindString(7, postTime);
        }
        stmt.bindLong(8, entity.getTimestamp());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CacheTopic entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());

        String bangId = entity.getBangId();
        if (bangId != null) {
            stmt.bindString(3, bangId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String draftData = entity.getDraftData();
        if (draftData != null) {
            stmt.bindString(5, draftData);
        }
        stmt.bindLong(6, entity.getTopicType());

        String postTime = entity.getPostTime();
        if (postTime != null) {
            stmt.bindString(7, postTime);
        }
        stmt.bindLong(8, entity.getTimestamp());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at the entity's starting offset, giving null when the row has
        // no id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CacheTopic readEntity(Cursor cursor, int offset) {
        // Column n of this entity is at offset + n, so with offset 3 the title is read from cursor
        // column 6.
        CacheTopic entity = new CacheTopic( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.getLong(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.getInt(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
            cursor.getLong(offset + 7)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CacheTopic entity, int offset) {
        // Overwrites every field of an existing object in place, using the same positions as the
        // constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getLong(offset + 1));
        entity.setBangId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDraftData(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTopicType(cursor.getInt(offset + 5));
        entity.setPostTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTimestamp(cursor.getLong(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(CacheTopic entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so an entity inserted with a null id
        // carries its new key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CacheTopic entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CacheTopic entity) {
        // Expects a non-null entity, unlike getKey; it is true only once an id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
