/*
 * Adds thin wrappers to DensityUtil2 for the context, device id, version, session token and text
 * sizes, plus helpers that measure a view with no limits and dim a view while it is pressed.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * DensityUtil2's sizes with the app and view helpers its callers use.
 */
public class AppUtil extends DensityUtil2 {

    public static Context getContext(Context context) {
        // Falls back to the given context when it has no application context.
        return context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static String getDeviceId(Context context) {
        return DeviceInfo.getDeviceId(context);
    }

    public static String getVersionName(Context context) {
        return PackageUtils.getVersionName(context);
    }

    /**
     * The signed-in user's session key, or "".
     */
    public static String getUserToken(Context context) {
        return AppPreferences.getSessionKey(context);
    }

    public static String getAccessToken(Context context) {
        return getUserToken(context);
    }

    public static int spToPx(Context context, float sp) {
        return sp2px(context, sp);
    }

    public static float getTextWidth(TextView textView, String text) {
        return measureTextWidth(textView, text);
    }

    public static int measureWidth(View view) {
        // UNSPECIFIED specs let the view take its wanted size with no parent limit. This replaces
        // the view's current measured size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    public static int measureHeight(View view) {
        // Same measure pass as measureWidth, returning the height instead.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * Dims the view while it is pressed.
     */
    public static void setClickEffect(View view) {
        // Replaces any touch listener the view already had.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.6f);
                        break;
                    case MotionEvent.ACTION_UP:
                    // CANCEL restores the alpha too, so a press that turns into a scroll does not
                    // leave the view dim.
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        break;
                    default:
                        break;
                }
                // Returning false passes the event on, so the view's own click handling still
                // runs.
                return false;
            }
        });
    }
}
