/*
 * Rebuilds each given DAO's table in its current structure while carrying over the stored rows.
 * For every DAO class, migrate reads the table name and column list from a DaoConfig and renames
 * the old table to a _TEMP copy. It then strips that copy's indexes, recreates the table through
 * the DAO's static createTable, copies the shared columns across and drops the copy. Tables that
 * don't exist yet are only created. The helpers tableExists, dropIndexes and getColumns read
 * sqlite_master or an empty query result, and they always close their cursors.
 */
package com.prinodor.mmbang.db;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Moves tables to a new structure while keeping their rows: each table is renamed aside, made anew
 * through its DAO's createTable, and the columns that both forms have are copied back.
 */
public class MigrationHelper {
    private static final String TAG = "MigrationHelper";

    /** Logs each step when true. */
    public static boolean DEBUG = false;

    /**
     * Handles the DAO classes one after another in the given order; a failure in createTable
     * throws IllegalStateException and stops the loop before any later classes.
     */
    @SafeVarargs
    public static void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, daoClass);
            String tableName = config.tablename;
            String tempTableName = tableName + "_TEMP";
            // A missing table has no rows to keep, so it is only created, with no rename or copy.
            if (!tableExists(db, tableName)) {
                createTable(db, daoClass);
                continue;
            }
            // Clears a _TEMP table left from an earlier run, because the rename below fails when
            // its target name is already taken.
            db.execSQL("DROP TABLE IF EXISTS \"" + tempTableName + "\"");
            db.execSQL("ALTER TABLE \"" + tableName + "\" RENAME TO \"" + tempTableName + "\"");
            // Index names are shared across the whole database and stay with the renamed table, so
            // they are dropped here so that createTable can make indexes with the same names.
            dropIndexes(db, tempTableName);
            // Passing ifNotExists=false works because the old table no longer holds the name.
            createTable(db, daoClass);

            List<String> oldColumns = getColumns(db, tempTableName);
            List<String> columns = new ArrayList<String>();
            // Keeps the new column order and only the columns the old table also has: old _id,
            // KEY, OLD_FLAG against new _id, KEY, VALUE gives "_id","KEY", and OLD_FLAG is left
            // behind.
            for (String column : config.allColumns) {
                if (oldColumns.contains(column)) {
                    columns.add("\"" + column + "\"");
                }
            }
            // With no shared column there is nothing to copy; the new table stays empty and the
            // old rows go with the dropped _TEMP table.
            if (!columns.isEmpty()) {
                String columnList = TextUtils.join(",", columns);
                db.execSQL("INSERT INTO \"" + tableName + "\" (" + columnList + ") SELECT " + columnList
                        + " FROM \"" + tempTableName + "\"");
            }
            db.execSQL("DROP TABLE \"" + tempTableName + "\"");
            if (DEBUG) {
                Log.d(TAG, "migrated " + tableName + ", kept columns " + columns);
            }
        }
    }

    private static void createTable(Database db, Class<? extends AbstractDao<?, ?>> daoClass) {
        try {
            // Calls the DAO's static createTable(Database, boolean) reflectively, hence the null
            // receiver; a DAO without that method, or an SQL error inside it, surfaces as
            // IllegalStateException.
            daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, db, false);
        } catch (Exception e) {
            throw new IllegalStateException("cannot create the table of " + daoClass.getName(), e);
        }
    }

    private static void dropIndexes(Database db, String tableName) {
        // Rows with NULL sql are SQLite's automatic indexes for PRIMARY KEY or UNIQUE constraints,
        // which DROP INDEX cannot remove; they go away with the table itself.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'index' AND tbl_name = ? AND sql IS NOT NULL",
                new String[]{tableName});
        List<String> names = new ArrayList<String>();
        try {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        // The names are gathered and the cursor closed before any DROP INDEX runs, so the schema
        // is not changed while the query is still open.
        for (String name : names) {
            db.execSQL("DROP INDEX \"" + name + "\"");
        }
    }

    private static boolean tableExists(Database db, String tableName) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{tableName});
        try {
            // COUNT(*) always yields one row, so moveToFirst only guards the read; a count of 0
            // means no such table.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static List<String> getColumns(Database db, String tableName) {
        // LIMIT 0 returns no rows but still reports the column names, in table order.
        Cursor cursor = db.rawQuery("SELECT * FROM \"" + tableName + "\" LIMIT 0", null);
        try {
            return new ArrayList<String>(Arrays.asList(cursor.getColumnNames()));
        } finally {
            cursor.close();
        }
    }
}
