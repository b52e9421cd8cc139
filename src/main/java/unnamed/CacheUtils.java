/*
 * Stores text values by key through DbManager's AppCacheDao, one row per key with the time of its
 * last write, and reads them back with a one-row query. Every failure is printed and turned into
 * null or a no-op, so callers never see a database exception. The overloads that take a Context
 * ignore it and forward to getString or putString. trimOversizedDb wipes the table on its own
 * thread and writes the login answer back afterwards.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.prinodor.mmbang.db.DbManager;
import com.prinodor.mmbang.db.dao.AppCacheDao;
import com.prinodor.mmbang.db.module.AppCache;
import com.prinodor.mmbang.vo.UserInfoVO;

import java.io.File;
import java.util.List;

/**
 * Keeps text values by key in the APP_CACHE table of the cache database. The login answer is kept
 * under "loginJsonInfo", from which the saved user is read.
 */
public class CacheUtils {

    public static final String LOGIN_INFO_KEY = "loginJsonInfo";

    /**
     * Above this size the cache database is emptied at start.
     */
    private static final long MAX_DB_BYTES = 20L * 1024 * 1024;

    private static AppCacheDao dao() {
        return DbManager.getInstance().getAppCacheDao();
    }

    private static AppCache find(String key) {
        // limit(1) takes the first match, so if duplicate rows for a key ever exist, only one is
        // read or updated.
        List<AppCache> list = dao().queryBuilder().where(AppCacheDao.Properties.Key.eq(key)).limit(1).list();
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /**
     * The value kept under key, or null.
     */
    public static String getString(Context context, String key) {
        return getString(key);
    }

    public static String getString(String key) {
        // Null or empty keys are never read or stored.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            AppCache cache = find(key);
            return cache == null ? null : cache.getValue();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void putString(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        try {
            AppCache cache = find(key);
            if (cache == null) {
                // A new row gets a null id for the DAO to fill in. An existing row keeps its id,
                // so insertOrReplace updates it rather than adding a second row for the key.
                cache = new AppCache(null, key, value, System.currentTimeMillis());
            } else {
                cache.setValue(value);
                cache.setTimestamp(System.currentTimeMillis());
            }
            dao().insertOrReplace(cache);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The user saved with the last login answer, or null.
     */
    public static UserInfoVO loadUserInfo() {
        // A missing or empty value gives null without parsing, and a parse failure also gives
        // null.
        String json = getString(LOGIN_INFO_KEY);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return UserInfoParser.parseUserInfo(json);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static UserInfoVO getUserInfo() {
        return loadUserInfo();
    }

    /**
     * Empties the cache table when the database file has grown too large, on a worker thread.
     * The handler gets message 0 when the trim starts and 1 when it has ended; nothing is sent
     * when no trim is needed. The login answer is kept.
     */
    public static void trimOversizedDb(Context context, final Handler handler) {
        File file = context.getDatabasePath(DbManager.DB_NAME);
        // MAX_DB_BYTES is 20 x 1024 x 1024 = 20,971,520 bytes, and a file of exactly that size is
        // left alone. This check runs on the caller's thread, before any message is sent.
        if (file == null || !file.exists() || file.length() <= MAX_DB_BYTES) {
            return;
        }
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Read before deleteAll, or the login answer would be wiped with the rest.
                    String login = getString(LOGIN_INFO_KEY);
                    dao().deleteAll();
                    if (login != null) {
                        putString(LOGIN_INFO_KEY, login);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (handler != null) {
                        // Sent from finally, so message 1 always follows message 0, even when the
                        // delete throws.
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }, "cache-trim").start();
    }

    public static void putString(Context context, String key, String value) {
        putString(key, value);
    }

    public static void saveString(Context context, String key, String value) {
        putString(key, value);
    }

    public static void save(Context context, String key, String value) {
        putString(key, value);
    }

    public static void put(Context context, String key, String value) {
        putString(key, value);
    }

    public static String resolve(Context context, String key) {
        return getString(key);
    }

    /**
     * Same lookup as getString; the key is used as given.
     */
    public static String getPostId(Context context, String key) {
        return getString(key);
    }

    /**
     * Bytes taken by the files under dir.
     */
    public static long getFolderSize(File dir) {
        // A null or missing path gives 0. A plain file counts its own length, so a file works as
        // the argument too.
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        // listFiles is null for a folder that cannot be read, which then adds nothing. Example: a
        // folder holding a 100-byte file and a subfolder with a 50-byte file gives 150.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += getFolderSize(file);
            }
        }
        return size;
    }
}
