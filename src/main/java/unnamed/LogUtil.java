/*
 * Wraps android.util.Log so output appears only when the app config reports debug: debugEnabled is
 * read once from AppConfig2 when the class loads, and each tag is prefixed with app_template_.
 * log, debug and d forward to logDebug, and info to logInfo.
 */
package unnamed;

import android.util.Log;

import com.prinodor.mmbang.base.MyApplication;

public class LogUtil {
	public static boolean debugEnabled = AppConfig2.getInstance(MyApplication.getInstance())
			.isDebug();

	public static void logError(String TAG, String Msg) {
		if (debugEnabled && Msg != null) {
			Log.e("app_template" + "_" + TAG, Msg);
		}
	}

	public static void logException(String TAG, Throwable e) {
		if (debugEnabled && e != null) {
			Log.e("app_template" + "_" + TAG, e.getMessage(), e);
		}
	}

	/**
	 * Logs only when a throwable is given; Msg may be null.
	 */
	public static void logErrorWithThrowable(String TAG, String Msg, Throwable tr) {
		if (debugEnabled && tr != null) {
			Log.e("app_template" + "_" + TAG, Msg, tr);
		}
	}

	public static void logInfo(String TAG, String Msg) {
		if (debugEnabled && Msg != null) {
			Log.i("app_template" + "_" + TAG, Msg);
		}
	}

	public static void logDebug(String TAG, String msg) {
		if (debugEnabled && msg != null) {
			Log.d("app_template" + "_" + TAG, msg);
		}
	}

	public static void log(String TAG, String msg) {
		logDebug(TAG, msg);
	}

	public static void debug(String TAG, String msg) {
		logDebug(TAG, msg);
	}

	public static void d(String TAG, String msg) {
		logDebug(TAG, msg);
	}

	public static void info(String TAG, String msg) {
		logInfo(TAG, msg);
	}
}
