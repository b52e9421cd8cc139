/*
 * Stores plain Java objects in one SQLite database through a single shared instance, mapping each
 * class by reflection to a table named after its simple name. Every operation goes through db(),
 * which creates the class's table on first use in this process and records it in createdTables.
 * values() turns fields into column values, and read() turns a cursor row back into a new object.
 * Insert, update and delete find the row by the object's public int id field, and insert writes
 * the new id back into the object.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps plain objects in the outing database, one table per class (named after the class), one
 * column per public field of a simple type (text, numbers, booleans). The int field "id" is the
 * row id; an object with id 0 is not stored yet.
 */
public class DbHelper {

    private static final String DB_NAME = "o2o_db";
    /**
     * The shared instance is created on the first getInstance call; later calls keep its context
     * and debug flag, whatever they pass.
     */
    private static DbHelper instance;

    private final SQLiteOpenHelper openHelper;
    private final boolean debug;
    private final Set<String> createdTables = new HashSet<String>();

    private DbHelper(Context context, boolean debug) {
        this.debug = debug;
        // This is version 1 with empty onCreate and onUpgrade: no schema exists up front, and
        // tables appear lazily in db(). When a class gains fields, an existing table keeps its old
        // columns, because CREATE TABLE IF NOT EXISTS leaves it untouched.
        this.openHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * With debug true every statement is logged.
     */
    public static synchronized DbHelper getInstance(Context context, boolean debug) {
        if (instance == null) {
            instance = new DbHelper(context, debug);
        }
        return instance;
    }

    private static String table(Class<?> clazz) {
        return clazz.getSimpleName();
    }

    /**
     * getFields includes inherited public fields. Only those that are not static, transient or
     * final and are String, int, long, boolean, double or float become columns; the rest are
     * skipped silently.
     */
    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : clazz.getFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || Modifier.isFinal(modifiers)) {
                continue;
            }
            Class<?> type = field.getType();
            if (type == String.class || type == int.class || type == long.class || type == boolean.class
                    || type == double.class || type == float.class) {
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Synchronized, so two threads cannot both create a table or change the plain HashSet
     * createdTables at once.
     */
    private synchronized SQLiteDatabase db(Class<?> clazz) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        String table = table(clazz);
        if (!createdTables.contains(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(clazz)) {
                // id is already declared by the primary key above, so a field named id is not
                // added again.
                if (field.getName().equals("id")) {
                    continue;
                }
                Class<?> type = field.getType();
                // Booleans, ints and longs share INTEGER, doubles and floats are REAL, and Strings
                // are TEXT.
                String sqlType = type == String.class ? "TEXT" : (type == double.class || type == float.class) ? "REAL" : "INTEGER";
                sql.append(", ").append(field.getName()).append(' ').append(sqlType);
            }
            sql.append(')');
            log(sql.toString());
            db.execSQL(sql.toString());
            createdTables.add(table);
        }
        return db;
    }

    private void log(String sql) {
        if (debug) {
            Log.d("DbHelper", sql);
        }
    }

    private static ContentValues values(Object object) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(object.getClass())) {
                // id is left out so that insert can either let SQLite assign it or add it
                // explicitly.
                if (field.getName().equals("id")) {
                    continue;
                }
                Object value = field.get(object);
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Boolean) {
                    // Booleans are stored as 1 or 0, matching read, which turns a non-zero int
                    // back into true.
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else if (value instanceof Number) {
                    if (value instanceof Double || value instanceof Float) {
                        values.put(field.getName(), ((Number) value).doubleValue());
                    } else {
                        values.put(field.getName(), ((Number) value).longValue());
                    }
                } else {
                    values.put(field.getName(), String.valueOf(value));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static int idOf(Object object) {
        try {
            // Any failure, such as no public id field or one that is not an int, counts as 0, the
            // value that means not stored.
            return object.getClass().getField("id").getInt(object);
        } catch (Exception e) {
            return 0;
        }
    }

    private static void setId(Object object, int id) {
        try {
            object.getClass().getField("id").setInt(object, id);
        } catch (Exception e) {
            // a class without an int id keeps none
        }
    }

    private static <T> T read(Cursor cursor, Class<T> clazz) throws Exception {
        // Needs a public no-argument constructor. Any failure here goes up to queryOrdered, which
        // logs it and returns the rows read so far.
        T object = clazz.newInstance();
        for (Field field : columns(clazz)) {
            int index = cursor.getColumnIndex(field.getName());
            // A missing or NULL column leaves the field at whatever the constructor set.
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            Class<?> type = field.getType();
            if (type == String.class) {
                field.set(object, cursor.getString(index));
            } else if (type == int.class) {
                field.setInt(object, cursor.getInt(index));
            } else if (type == long.class) {
                field.setLong(object, cursor.getLong(index));
            } else if (type == boolean.class) {
                field.setBoolean(object, cursor.getInt(index) != 0);
            } else if (type == double.class) {
                field.setDouble(object, cursor.getDouble(index));
            } else if (type == float.class) {
                field.setFloat(object, cursor.getFloat(index));
            }
        }
        return object;
    }

    /**
     * Stores a new object, sets its id and returns it. An object already stored (its id set) is
     * written again under its id: the guide editor inserts the draft that ScenicStrategy.save stored.
     */
    public int insert(Object object) {
        ContentValues values = values(object);
        if (idOf(object) != 0) {
            // With a known id, CONFLICT_REPLACE deletes the old row and writes this one in its
            // place, so insert also overwrites.
            values.put("id", idOf(object));
        }
        long id = db(object.getClass()).insertWithOnConflict(table(object.getClass()), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        log("insert " + table(object.getClass()) + " -> " + id);
        // insertWithOnConflict returns -1 on failure, and that value is what the id field and the
        // return value receive.
        setId(object, (int) id);
        return (int) id;
    }

    /**
     * The id of the newest row of the object's table.
     */
    public int lastId(Object object) {
        // An aggregate always yields one row, and over an empty table that row holds NULL.
        Cursor cursor = db(object.getClass()).rawQuery("SELECT max(id) FROM " + table(object.getClass()), null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public void update(Object object) {
        // Rewrites every mapped column of the row whose id matches. An object with id 0 matches no
        // row, so nothing changes.
        db(object.getClass()).update(table(object.getClass()), values(object), "id=?",
                new String[]{String.valueOf(idOf(object))});
    }

    public void delete(Object object) {
        deleteById(object.getClass(), idOf(object));
    }

    public void deleteById(Class<?> clazz, int id) {
        db(clazz).delete(table(clazz), "id=?", new String[]{String.valueOf(id)});
    }

    /**
     * The object stored under id, or null.
     */
    public <T> T find(int id, Class<T> clazz) {
        // find reuses the general query, so it has the same mapping and error handling. The first
        // row is taken, since id is the primary key.
        List<T> list = queryOrdered(clazz, "id=" + id, null);
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> T findById(int id, Class<T> clazz) {
        return find(id, clazz);
    }

    /**
     * The objects matching an SQL condition ("" or null for all).
     */
    public <T> List<T> query(Class<T> clazz, String where) {
        return queryOrdered(clazz, where, null);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
        return query(clazz, where);
    }

    /**
     * The objects matching where, sorted by the orderBy column(s) (null for stored order).
     */
    public <T> List<T> queryOrdered(Class<T> clazz, String where, String orderBy) {
        List<T> list = new ArrayList<T>();
        // where and orderBy go into the SQL as written and must use the column names, which are
        // the field names. Empty strings are passed as null, meaning no filter or no order.
        Cursor cursor = db(clazz).query(table(clazz), null, TextUtils.isEmpty(where) ? null : where, null, null, null,
                TextUtils.isEmpty(orderBy) ? null : orderBy);
        try {
            while (cursor.moveToNext()) {
                list.add(read(cursor, clazz));
            }
        } catch (Exception e) {
            LogUtil.logException("DbHelper", e);
        } finally {
            cursor.close();
        }
        return list;
    }
}
