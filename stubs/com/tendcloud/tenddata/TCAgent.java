// Stand-in for TalkingData's TCAgent: no analytics service here, events are dropped.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class TCAgent {
    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, String label, Map map) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
