/*
 * Reports as 1 or 0 whether NotificationManagerCompat says the app's notifications are enabled.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/** Whether the app may show notifications: 1 when it may, 0 when the user turned them off. */
public class NetworkStatusHelper {

    public static int getStatus(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 0;
    }
}
