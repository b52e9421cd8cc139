/*
 * Static helpers that send exposure and click metrics for the floating activity icon and for the
 * red-packet rain dialogs through MetricsManager. Each call builds a fresh tag map with page taken
 * from sources, location taken from location_index, and the current time in milliseconds as
 * timespan. It adds any event-specific tags and records the map under an event name read from
 * string resources. No state is kept between calls.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.vo.ActionConfigVO;

import java.util.HashMap;
import java.util.Map;

public final class ActionTracker {

    //主页面精灵图片曝光点
    public static void trackActionIconExposure(Context context, ActionConfigVO config, int sources, int location_index) {
        Map<String, Object> tags = new HashMap<String, Object>();
        tags.put("type", config.type);
        if ("1".equals(config.type) && config.redrain_source != null) {
            tags.put("action_id", config.redrain_source.id);
        }
        tags.put("page", sources);
        tags.put("location", location_index);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordExposure(context.getString(R.string.mt_global_action_icon), tags);
    }

    //主页面精灵图片点击点
    public static void trackActionIconClick(Context context, ActionConfigVO config, int sources, int location_index) {
        Map<String, Object> tags = new HashMap<String, Object>();
        tags.put("type", config.type);
        if ("1".equals(config.type) && config.redrain_source != null) {
            tags.put("action_id", config.redrain_source.id);
        }
        tags.put("page", sources);
        tags.put("location", location_index);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_global_action_icon), tags);

    }

    /**
     * Generic form that takes the event name directly; target_url is added only when non-empty,
     * and isExposure chooses between recordExposure and recordClick.
     */
    public static void trackMetricsEvent(String metricsName, boolean isExposure, int sources, int location_index, String target_url) {
        Map<String, Object> tags = new HashMap<String, Object>();
        tags.put("page", sources);
        tags.put("location", location_index);
        if(!TextUtils.isEmpty(target_url)){
            tags.put("target_url",target_url);
        }
        tags.put("timespan", System.currentTimeMillis());
        if(isExposure){
            MetricsManager.getInstance().recordExposure(metricsName, tags);
        }else{
            MetricsManager.getInstance().recordClick(metricsName, tags);
        }

    }

    /**
     * 扭蛋弹窗关闭点击点
     * @param context
     * @param sources
     * @param location_index
     */
    public static void trackEggDialogClose(Context context, int sources, int location_index) {
        // Click on the egg dialog's close control, with no type or action_id tag.
        Map<String, Object> tags = new HashMap<String, Object>();
        tags.put("page", sources);
        tags.put("location", location_index);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_egg_dialog_close), tags);
    }

    /**
     * 红包雨弹窗曝光
     * @param context
     * @param sources
     * @param location_index
     */
    public static void trackRedPacketRainDialogShow(Context context, int action_id, int sources, int location_index) {
        // Shares the event name with the dialog-click helper below; exposure versus click is what
        // tells them apart.
        Map<String, Object> tags = new HashMap<String, Object>();
        tags.put("action_id", action_id);
        tags.put("page", sources);
        tags.put("location", location_index);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordExposure(context.getString(R.string.mt_redpacket_rain_dialog), tags);
    }

    /**
     * 红包雨弹窗点击点
     * @param context
     * @param sources
     * @param location_index
     */
    public static void trackRedPacketRainDialogClick(Context context,int action_id, int sources, int location_index) {
        Map<String, Object> tags = new HashMap<String, Object>();
        tags.put("action_id", action_id);
        tags.put("page", sources);
        tags.put("location", location_index);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_redpacket_rain_dialog), tags);
    }

    /**
     * 红包雨弹窗关闭点
     * @param context
     * @param sources
     * @param location_index
     */
    public static void trackRedPacketRainDialogClose(Context context,int action_id, int sources, int location_index) {
        // Close uses its own event name rather than the dialog name with a button tag.
        Map<String, Object> tags = new HashMap<String, Object>();
        tags.put("action_id", action_id);
        tags.put("page", sources);
        tags.put("location", location_index);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_redpacket_rain_dialog_close), tags);
    }

    /**
     * 红包雨结果弹窗
     * @param context
     * @param sources
     * @param location_index
     */
    public static void trackRedPacketRainResultShow(Context context,int action_id, String result, int sources, int location_index) {
        // Adds the caller's result string to the tags; ActionView passes "3" on the out-of-chances
        // path.
        Map<String, Object> tags = new HashMap<String, Object>();
        tags.put("action_id", action_id);
        tags.put("page", sources);
        tags.put("location", location_index);
        tags.put("result", result);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordExposure(context.getString(R.string.mt_redpacket_rain_result), tags);
    }

    /**
     * 红包雨结果弹窗点击点
     * @param context
     * @param sources
     * @param location_index
     */
    public static void trackRedPacketRainResultClick(Context context,int action_id, String result, String button, int sources, int location_index) {
        // Adds which button was pressed; for example ActionView sends result "3" with button
        // "my_package" on confirm and "close" on close.
        Map<String, Object> tags = new HashMap<String, Object>();
        tags.put("action_id", action_id);
        tags.put("page", sources);
        tags.put("location", location_index);
        tags.put("result", result);
        tags.put("button", button);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_redpacket_rain_result), tags);
    }

}
