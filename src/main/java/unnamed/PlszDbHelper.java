/*
 * Keeps one helper per process for a SQLite file at plszDir/<login user id>/mmbang_plsz.db, which
 * holds the single Plsz table. getInstance builds the helper lazily under lock. The constructor
 * makes the folder, opens or creates the file, creates the table in a new file, and then closes
 * the handle again. Later reads and writes go through the overridden getReadableDatabase and
 * getWritableDatabase. Those open the file path directly and store the handle in the shared static
 * field, which close() and releaseInstance() both close.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.prinodor.mmbang.base.BaseConst;
import com.prinodor.mmbang.base.MyApplication;

import java.io.File;

public class PlszDbHelper extends SQLiteOpenHelper {

    /**
     * Guards only the first construction inside getInstance.
     */
    public static Object lock = new Object();

    private static SQLiteDatabase database;

    private static PlszDbHelper sInstance;

    /**
     * Field initializers run before the constructor body, so the path is fixed to the user logged
     * in when the helper was built; switching users needs releaseInstance and then getInstance.
     */
    private String dbDirPath = BaseConst.plszDir + File.separator + MyApplication.getInstance().getLoginUserId();

    public static PlszDbHelper getInstance(Context context) {

        if (sInstance == null) {
            synchronized (lock) {
                if (sInstance == null) {
                    sInstance = new PlszDbHelper(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public static void releaseInstance(Context context) {
        if (database != null) {
            database.close();
            database = null;
        }
        // With sInstance cleared, the next getInstance builds a new helper and recomputes
        // dbDirPath for the current user.
        sInstance = null;
    }

    public PlszDbHelper(Context context) {
        // The name and version go to the base class, but the file actually opened is the one under
        // dbDirPath.
        super(context, "mmbang_plsz.db", null, 1);
        try {
            File dir = new File(dbDirPath);
            if (dir.exists() == false) {
                // If the folder cannot be made, opening the file below fails and is caught as a
                // SQLiteException.
                dir.mkdirs();
            }
            String filePath = dbDirPath + File.separator + "mmbang_plsz.db";
            File file = new File(filePath);
            if (file.exists()) {
                database = SQLiteDatabase.openDatabase(filePath, null, SQLiteDatabase.OPEN_READWRITE);
            } else {
                // 初始化数据库
                database = SQLiteDatabase.openDatabase(filePath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
                // Only a newly created file gets the table here; an existing file is opened
                // read-write and left as it is.
                createTable();
            }

        } catch (SQLiteException e) {
            // 数据库不可用，不再进行其他读写操作
            return;
        } finally {
            // Runs after success and after the caught failure alike, so any handle opened here is
            // closed before the constructor returns.
            if (null != database) {
                database.close();
            }
        }

    }

    private String buildCreateSql() {

        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append("Plsz").append(" (");
        sql.append("id TEXT PRIMARY KEY , ");
        sql.append("date TEXT, ");
        sql.append("img TEXT,");
        sql.append("result TEXT,");
        sql.append("src TEXT,");
        sql.append("value TEXT,");
        sql.append("invimg TEXT");
        sql.append(");");

        return sql.toString();
    }

    private String buildColumnList() {

        StringBuilder colStr = new StringBuilder();
        colStr.append(" (");
        colStr.append("id,");
        colStr.append("date,");
        colStr.append("img,");
        colStr.append("result,");
        colStr.append("src,");
        colStr.append("value,");
        colStr.append("invimg");
        colStr.append(") ");

        return colStr.toString();
    }

    private void createTable() {
        database.execSQL(buildCreateSql());
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Uses the database passed in, not the static field.
        database.execSQL(buildCreateSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The rename, recreate, copy and drop share one transaction; if any step throws,
        // endTransaction rolls all of them back.
        db.beginTransaction();
        try {
            String tempTableName = "Plsz" + "_temp";
            db.execSQL("ALTER TABLE Plsz RENAME TO " + tempTableName);

            onCreate(db);

            // The same column list names both the insert targets and the selected columns, so it
            // must match the columns in buildCreateSql and in the old table.
            db.execSQL("INSERT INTO " + "Plsz" + buildColumnList() + " SELECT " + buildColumnList() + " FROM " + tempTableName);

            db.execSQL("DROP TABLE IF EXISTS " + tempTableName);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public synchronized void close() {
        if (database != null) {
            database.close();
            database = null;
        }
        super.close();
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        // Opens the file directly without calling the base method, so onCreate and onUpgrade never
        // run from here; each call replaces the shared static handle.
        database = SQLiteDatabase.openDatabase(dbDirPath + File.separator + "mmbang_plsz.db", null, SQLiteDatabase.OPEN_READONLY);
        return database;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Without CREATE_IF_NECESSARY, a missing file makes openDatabase throw instead of creating
        // it.
        database = SQLiteDatabase.openDatabase(dbDirPath + File.separator + "mmbang_plsz.db", null, SQLiteDatabase.OPEN_READWRITE);
        return database;
    }
}
