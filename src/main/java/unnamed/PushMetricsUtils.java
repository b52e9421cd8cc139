/*
 * Records push-notification events with the metrics manager under the event name
 * remote_notification, using the REALTIME policy. Both methods build the same tag map of channel
 * name, message id, task id, optional payload, action and current time. reportArrive also adds the
 * current notification status and calls recordNormal, while reportClick calls recordClick. Any
 * exception, such as one from a null channel, is logged and not rethrown.
 */
package unnamed;

import android.content.Context;

import com.prinodor.mmbang.push.PushChannel;
import com.prinodor.mmbang.metrics.ReportPolicy;

import java.util.HashMap;
import java.util.Map;

public class PushMetricsUtils {

    public static void reportArrive(Context context, PushChannel channel, String msgId, String taskId, Object payload) {
        try {
            // Null ids become empty strings, so both keys are always present in the tags.
            msgId = msgId == null ? "" : msgId;
            taskId = taskId == null ? "" : taskId;

            Map<String, Object> tags = new HashMap<String, Object>();
            tags.put("channel", channel.getName()); //推送通道
            tags.put("message_id", msgId); //消息ID
            tags.put("task_id", taskId); //推送任务ID
            tags.put("notification_status", NotificationUtils.getNotificationStatus(context));  //通知状态
            // A null payload leaves the key out rather than storing null.
            if (payload != null) {
                tags.put("payload", payload); // 扩展信息
            }
            tags.put("action","arrive"); //类型
            // Holds milliseconds since the epoch at recording time, not a duration.
            tags.put("timespan", System.currentTimeMillis());
            MetricsManager.getInstance().recordNormal("remote_notification", tags, ReportPolicy.REALTIME);
        } catch (Exception e) {
            LogUtil.logException("PushMetricsUtils", e);
        }
    }

    public static void reportClick(PushChannel channel,String msgId, String taskId, Object payload) {
        try {
            msgId = msgId == null ? "" : msgId;
            taskId = taskId == null ? "" : taskId;

            Map<String, Object> tags = new HashMap<String, Object>();
            tags.put("channel", channel.getName()); //推送通道
            tags.put("message_id", msgId); //消息ID
            tags.put("task_id", taskId); //推送任务ID
            if (payload != null) {
                tags.put("payload", payload); // 扩展信息
            }

            tags.put("action","click"); //类型
            tags.put("timespan", System.currentTimeMillis());
            MetricsManager.getInstance().recordClick("remote_notification", tags, ReportPolicy.REALTIME);
        } catch (Exception e) {
            LogUtil.logException("PushMetricsUtils", e);
        }
    }
}
