/*
 * Converts between dp, sp and pixels, reads screen and status bar sizes, measures views and text,
 * parses colours, and builds bordered drawables and simple dialogs. Every dp overload ends in
 * toPixel. Every size reads display metrics through metrics(), which falls back to the system
 * metrics when no context is given. The dialog helpers show each dialog before returning it.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/** Sizes, screen metrics, colours and the plain dialogs that the screens share. */
public class DensityUtil2 {

    private static DisplayMetrics metrics(Context context) {
        if (context == null) {
            // Resources.getSystem() gives whole-screen metrics without a context, ignoring
            // app-specific configuration; the context-free overloads rely on this.
            return Resources.getSystem().getDisplayMetrics();
        }
        return context.getResources().getDisplayMetrics();
    }

    private static int toPixel(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive sizes to the nearest pixel. At density
        // 2.625, 10dp is 26.25 + 0.5, giving 26, and 3dp is 7.875 + 0.5, giving 8.
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        // The many dp-to-pixel overloads below are aliases of one conversion and give identical
        // results.
        return toPixel(context, dp);
    }

    public static int dip2px(float dp) {
        return toPixel(null, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return toPixel(context, dp);
    }

    public static int dipToPx(float dp) {
        return toPixel(null, dp);
    }

    public static int dp2px(Context context, float dp) {
        return toPixel(context, dp);
    }

    public static int dp2px(float dp) {
        return toPixel(null, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return toPixel(context, dp);
    }

    public static int dpToPx(float dp) {
        return toPixel(null, dp);
    }

    public static int dp(Context context, float dp) {
        return toPixel(context, dp);
    }

    public static int dp(float dp) {
        return toPixel(null, dp);
    }

    public static int dpToPxWithContext(Context context, float dp) {
        return toPixel(context, dp);
    }

    public static int toPx(Context context, float dp) {
        return toPixel(context, dp);
    }

    public static int toPx(float dp) {
        return toPixel(null, dp);
    }

    public static int toPixels(Context context, float dp) {
        return toPixel(context, dp);
    }

    public static int pxToDip(Context context, float px) {
        // The inverse of toPixel, with the same rounding: 27px at density 2.625 is about 10.29 +
        // 0.5, giving 10dp.
        return (int) (px / metrics(context).density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        // scaledDensity includes the user's font scale, so the same sp gives more pixels when
        // larger text is chosen.
        return (int) (sp * metrics(context).scaledDensity + 0.5f);
    }

    public static float spToPx(float sp, Context context) {
        // Unlike sp2px, this returns the unrounded float from the platform's sp conversion.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context));
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** A size class of the screen's width: "s", "m" or "l". */
    public static String getScreenSize(Context context) {
        // The shorter side is used so the class is the same in portrait and landscape. 480×800
        // gives "s", 720×1280 gives "m" and 1080×1920 gives "l".
        int width = Math.min(getScreenWidth(context), getScreenHeight(context));
        if (width <= 480) {
            return "s";
        }
        if (width < 1080) {
            return "m";
        }
        return "l";
    }

    public static String getScreenInfo(Context context) {
        return getScreenSize(context);
    }

    public static String getDeviceInfo(Context context) {
        return getScreenSize(context);
    }

    public static int getStatusBarHeight() {
        return statusBarHeight(Resources.getSystem());
    }

    public static int getStatusBarHeight(Activity activity) {
        return statusBarHeight(activity.getResources());
    }

    private static int statusBarHeight(Resources resources) {
        // Reads the platform's own status bar dimension by name; without it, 25dp at the current
        // density is used.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return resources.getDimensionPixelSize(id);
        }
        return (int) (25 * resources.getDisplayMetrics().density + 0.5f);
    }

    /** A dialog's width: the screen's width less 40dp on each side. */
    public static int getDialogWidth(Context context) {
        // The 80dp is the two 40dp margins; a screen 1080px wide at density 3 gives 1080 - 240 =
        // 840px.
        return getScreenWidth(context) - toPixel(context, 80);
    }

    public static int getViewHeight(View view) {
        measure(view);
        return view.getMeasuredHeight();
    }

    public static int getViewWidth(View view) {
        measure(view);
        return view.getMeasuredWidth();
    }

    private static void measure(View view) {
        // An unspecified spec lets the view take the size it wants with no limit. The result is
        // its natural size, not its laid-out size.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }

    public static float measureTextWidth(TextView textView, String text) {
        if (textView == null || text == null) {
            return 0;
        }
        return textView.getPaint().measureText(text);
    }

    /** Underlines the text view's text, as a link is shown. */
    public static void adjustTextView(TextView textView) {
        if (textView != null) {
            // OR-ing the flag keeps the paint's existing flags and adds the underline.
            textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            textView.getPaint().setAntiAlias(true);
        }
    }

    public static int parseColor(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        try {
            // A missing "#" is added, so "ff0000" and "#ff0000" parse alike; text that
            // Color.parseColor rejects gives defaultColor.
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    public static int parseColor(String color, String defaultColor) {
        // defaultColor must be a valid colour string. It is parsed before color is looked at, and
        // an invalid one throws.
        return parseColor(color, Color.parseColor(defaultColor));
    }

    public static int pickColor(String color, String defaultColor) {
        return parseColor(color, defaultColor);
    }

    /** A rectangle with a border of strokeWidth px, corners of radius px, in strokeColor over fillColor. */
    public static Drawable createBorderDrawable(int strokeWidth, int radius, int strokeColor, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // radius and strokeWidth are in pixels, so convert dp values with dip2px first.
        drawable.setCornerRadius(radius);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setColor(fillColor);
        return drawable;
    }

    /** A dialog holding view, shown (the parenting list's first-baby dialog shows by it alone). */
    public static Dialog createDialog(Context context, View view) {
        Dialog dialog = new Dialog(context);
        // This must come before setContentView, because the platform refuses window features once
        // content is set.
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        // The dialog is shown here, so showDialog's cancel settings below apply to a dialog
        // already on screen.
        dialog.show();
        return dialog;
    }

    public static Dialog showDialog(Context context, View view) {
        return showDialog(context, view, true);
    }

    public static Dialog showDialog(Context context, View view, boolean cancelable) {
        Dialog dialog = createDialog(context, view);
        // This overrides the touch-outside setting from createDialog; with cancelable false,
        // neither back nor an outside touch dismisses the dialog.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    public static Dialog showDialog(Context context, String message, String okText, String cancelText,
                                    final View.OnClickListener okListener, final View.OnClickListener cancelListener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a null listener the button only closes the dialog.
                        if (okListener != null) {
                            // The wrapped listeners receive null as their view, so they must not
                            // use that argument.
                            okListener.onClick(null);
                        }
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (cancelListener != null) {
                            cancelListener.onClick(null);
                        }
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    public static Dialog showIconDialog(Context context, int iconId, String message, String buttonText,
                                        final View.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setIcon(iconId)
                .setMessage(message)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onClick(null);
                        }
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }
}
