/*
 * Sends each analytics event to both MobclickAgent and TCAgent with the same event id and optional
 * value. Null or empty ids are dropped. Every exception from either agent is swallowed, so
 * tracking never fails its caller.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.prinodor.mmbang.base.MyApplication;

import java.util.Map;

/**
 * 数据分析工具类
 */
public class StatisticsUtil {
	
	/**
	 * 统计不带参数的事件使用：如果找不到使用对象，请使用这个
	 */

    public static void onEvent(String eventId) {
        try {
            if (!TextUtils.isEmpty(eventId)) {
                // Uses the application instance as the Context, since no Context is passed in.
                MobclickAgent.onEvent(MyApplication.getInstance(), eventId);
                TCAgent.onEvent(MyApplication.getInstance(), eventId);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Same as trackEvent; track is a further alias of it.
     */
    public static void onEvent(Context context, String eventId) {
        trackEvent(context, eventId);
    }

    public static void trackEvent(Context context, String eventId) {
        try {
            if (!TextUtils.isEmpty(eventId)) {
                MobclickAgent.onEvent(context, eventId);
                TCAgent.onEvent(context, eventId);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 统计带参数的事件使用-带有一个value
     * @param eventId 事件ID
     * @param eventValue value
     */
	public static void trackEventValue(String eventId, String eventValue) {
		try {
			if (!TextUtils.isEmpty(eventId)) {
				MobclickAgent.onEvent(MyApplication.getInstance(), eventId, eventValue);
				TCAgent.onEvent(MyApplication.getInstance(), eventId, eventValue);
			}
		} catch (Exception e) {

		}
	}

    /**
     * 统计带参数的事件使用-带有多个value
     * @param eventId 事件ID
     * @param eventValue value
     */
    public static void trackEventParams(String eventId, String eventValue, Map extra) {
        try {
            if (!TextUtils.isEmpty(eventId)) {
                MobclickAgent.onEvent(MyApplication.getInstance(), eventId, eventValue);
                // Only TCAgent receives the extra map; MobclickAgent gets just the event id and
                // value.
                TCAgent.onEvent(MyApplication.getInstance(), eventId, eventValue, extra);
            }
        } catch (Exception e) {

        }
    }
	
	/**
	 * 统计带参数的事件使用-带有一个value
	 * @param context
	 * @param eventId 事件ID
	 * @param eventValue value
	 */
	public static void trackEventValueWithContext(Context context, String eventId, String eventValue) {
		try {
			if (!TextUtils.isEmpty(eventId)) {
				MobclickAgent.onEvent(context, eventId, eventValue);
				TCAgent.onEvent(context, eventId, eventValue);
			}
		} catch (Exception e) {

		}
	}

    /**
     * Forwards an activity's resume to both agents; onPause is the matching call for pause.
     */
    public static void onResume(Activity activity) {
        try {
            MobclickAgent.onResume(activity);
            TCAgent.onResume(activity);
        } catch (Exception e) {

        }
    }

    public static void onPause(Activity activity) {
        try {
            MobclickAgent.onPause(activity);
            TCAgent.onPause(activity);
        } catch (Exception e) {

        }
    }
	
	//统计宝妈护理
	public static void trackNurseType(Context context, String nurse_type) {
        // Records two events: one carrying the nurse type as its value, and a plain event that
        // fires on every call whatever the type.
        StatisticsUtil.trackEventValueWithContext(context, "Tracking_BABY_NURSE_TYPE", nurse_type);
        StatisticsUtil.trackEvent(context, "Tracking_BABY_NURSE_SUM");
    }

    public static void track(Context context, String eventId) {
        trackEvent(context, eventId);
    }
}
