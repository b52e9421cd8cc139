/*
 * overlay builds each overlay as a white, clickable vertical LinearLayout carrying OVERLAY_TAG.
 * attach then adds it to parent at full size and brings it to the front, and removeRefreshViews
 * later finds and removes overlays by that tag. Each show or add call stacks a new overlay, so
 * switching from loading to error needs a removeRefreshViews call in between. showLoading and
 * showNetworkError only forward to addLoadingView and addRefreshView. The other static methods are
 * independent text, colour and device helpers.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.entity.OptionMenu;

import java.util.ArrayList;

/** Loading, empty and retry overlays, error texts, and small view and text helpers. */
public class ViewStateUtil {

    /** The tag that marks the overlays added here, so removeRefreshViews finds them. */
    private static final String OVERLAY_TAG = "view_state_overlay";

    public static void setBackground(View view, Drawable drawable) {
        if (view == null) {
            return;
        }
        // setBackground exists from API 16; older devices take the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /** A filled rectangle in color with corners of radiusDp. */
    public static Drawable createRoundDrawable(Context context, String color, int radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // radiusDp is converted to pixels for the current screen density.
        drawable.setCornerRadius(DensityUtil2.dip2px(context, radiusDp));
        drawable.setColor(parseColor(color));
        return drawable;
    }

    /** The colour of a label: one of a few tag colours, always the same for the same text. */
    public static String getDefaultColor(String text) {
        String[] colors = {"#ff7e6d", "#ffbc29", "#6fc1e6", "#8fc963"};
        if (TextUtils.isEmpty(text)) {
            return colors[0];
        }
        // hashCode can be negative, so the sign bit is cleared before the modulo to keep the index
        // in 0..3; Math.abs would still fail for Integer.MIN_VALUE. For example, a hash of -1
        // becomes 2147483647, and 2147483647 % 4 is 3, which gives the last colour.
        return colors[(text.hashCode() & 0x7fffffff) % colors.length];
    }

    public static int parseColor(String color) {
        // Color.GRAY is passed to DensityUtil2.parseColor as the default colour.
        return DensityUtil2.parseColor(color, Color.GRAY);
    }

    /** A count as shown under a user: plain below 10000, then in units of 10000 ("1.2万"). */
    public static String formatCount(int count) {
        // Negative counts also stay plain.
        if (count < 10000) {
            return String.valueOf(count);
        }
        // count / 1000 truncates, so the single decimal is cut rather than rounded: 12345 gives 12
        // and "1.2万", 19999 gives 19 and "1.9万", and 20000 gives 20 and "2万" with no ".0".
        int tenths = count / 1000;
        if (tenths % 10 == 0) {
            return (tenths / 10) + "万";
        }
        return (tenths / 10) + "." + (tenths % 10) + "万";
    }

    public static boolean endsWithIgnoreCase(String text, String suffix) {
        // Checking the lengths first keeps the start offset below from going negative.
        if (text == null || suffix == null || text.length() < suffix.length()) {
            return false;
        }
        // The last suffix.length() characters are compared ignoring case, so "photo.JPG" ends with
        // ".jpg".
        return text.regionMatches(true, text.length() - suffix.length(), suffix, 0, suffix.length());
    }

    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Without a PowerManager the screen is reported as off.
        if (powerManager == null) {
            return false;
        }
        // isInteractive replaced the deprecated isScreenOn from API 20 (KITKAT_WATCH).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return powerManager.isInteractive();
        }
        return powerManager.isScreenOn();
    }

    public static String getErrorText(Context context, Exception e) {
        // Only network availability chooses the text: no network gives error_no_network, and any
        // other case gives error_network_fail.
        if (!DensityUtil.isNetworkAvailable(context)) {
            return context.getString(R.string.error_no_network);
        }
        return context.getString(R.string.error_network_fail);
    }

    public static String getErrorTextByCode(Context context, int errorCode) {
        // The result goes through getErrorText with no exception, so it follows the same network
        // check.
        return getErrorText(context, null);
    }

    public static String getListBottomTip(Context context) {
        return "没有更多了";
    }

    public static String getRetryTip(Context context) {
        return context.getString(R.string.o2o_refresh_tip);
    }

    public static String getWebViewTip(Context context) {
        if (!DensityUtil.isNetworkAvailable(context)) {
            return context.getString(R.string.error_no_network);
        }
        return "网页加载失败，点击重试";
    }

    private static LinearLayout overlay(ViewGroup parent) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.WHITE);
        // Because it is clickable, the overlay takes every touch. Views under it cannot be tapped
        // while it is shown, even when no listener is set.
        layout.setClickable(true);
        // This tag is the only thing removeRefreshViews checks.
        layout.setTag(OVERLAY_TAG);
        return layout;
    }

    private static TextView tipView(Context context, String tip) {
        TextView textView = new TextView(context);
        textView.setText(tip);
        textView.setTextColor(Color.DKGRAY);
        textView.setGravity(Gravity.CENTER);
        // Adds 10 dp of padding on every side, converted to pixels for the screen density.
        int padding = DensityUtil2.dip2px(context, 10);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    private static View attach(ViewGroup parent, View view) {
        // MATCH_PARENT covers parent only where parent stacks its children, as a FrameLayout or
        // RelativeLayout does. In a LinearLayout the overlay would follow the other children
        // instead of covering them.
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.bringToFront();
        return view;
    }

    /** A spinner with tip over the whole of parent; a click on it goes to onClickListener. */
    public static View addLoadingView(ViewGroup parent, String tip, View.OnClickListener onClickListener) {
        LinearLayout layout = overlay(parent);
        layout.addView(new ProgressBar(parent.getContext()));
        // Without a tip only the spinner is shown.
        if (!TextUtils.isEmpty(tip)) {
            layout.addView(tipView(parent.getContext(), tip));
        }
        if (onClickListener != null) {
            layout.setOnClickListener(onClickListener);
        }
        return attach(parent, layout);
    }

    public static View showLoading(ViewGroup parent, String tip, View.OnClickListener onClickListener) {
        return addLoadingView(parent, tip, onClickListener);
    }

    /** The tip over the whole of parent; a click on it goes to onClickListener (a retry). */
    public static View addRefreshView(ViewGroup parent, String tip, View.OnClickListener onClickListener) {
        LinearLayout layout = overlay(parent);
        layout.addView(tipView(parent.getContext(), tip));
        layout.setOnClickListener(onClickListener);
        return attach(parent, layout);
    }

    public static View showNetworkError(ViewGroup parent, String tip, View.OnClickListener onClickListener) {
        return addRefreshView(parent, tip, onClickListener);
    }

    /** The empty view: the picture resourceId above tip; a click goes to onClickListener. */
    public static View showEmpty(ViewGroup parent, int resourceId, String tip, View.OnClickListener onClickListener) {
        LinearLayout layout = overlay(parent);
        // A resourceId of 0 or less means no picture, only the tip.
        if (resourceId > 0) {
            android.widget.ImageView imageView = new android.widget.ImageView(parent.getContext());
            imageView.setImageResource(resourceId);
            layout.addView(imageView);
        }
        layout.addView(tipView(parent.getContext(), tip));
        layout.setOnClickListener(onClickListener);
        return attach(parent, layout);
    }

    /** The retry view; with showBack a back button that closes the page stands below the tip. */
    public static View showRefreshView(ViewGroup parent, String tip, boolean showBack,
                                       View.OnClickListener onClickListener) {
        // parent is checked first because its context is read right after.
        if (parent == null) {
            return null;
        }
        final Context context = parent.getContext();
        return showRefreshView(parent, tip, showBack, onClickListener, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context can be closed; with any other context the back button
                // does nothing.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }

    /** The retry view; with showBack a back button that goes to onBackListener stands below the tip. */
    public static View showRefreshView(ViewGroup parent, String tip, boolean showBack,
                                       View.OnClickListener onClickListener, View.OnClickListener onBackListener) {
        if (parent == null) {
            return null;
        }
        // addRefreshView always returns the LinearLayout built by overlay, which is what makes the
        // cast below hold. The button is added after the tip.
        View view = addRefreshView(parent, tip, onClickListener);
        final Context context = parent.getContext();
        if (showBack) {
            Button back = new Button(context);
            back.setText("返回");
            back.setOnClickListener(onBackListener);
            ((LinearLayout) view).addView(back, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    /** Takes every overlay added here out of parent. */
    public static void removeRefreshViews(ViewGroup parent) {
        if (parent == null) {
            return;
        }
        // Going from the last child down keeps the indexes of unvisited children valid after each
        // removal. Every tagged overlay is removed, however many were stacked.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            if (OVERLAY_TAG.equals(parent.getChildAt(i).getTag())) {
                parent.removeViewAt(i);
            }
        }
    }

    /** The menus in a list that drops down from anchor; a row's click goes to its listener. */
    public static PopupWindow showPopupMenu(Activity activity, View anchor, final ArrayList<OptionMenu> menus) {
        ListView listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new OptionMenuAdapter(activity, menus));
        // The popup is 150 dp wide and as tall as its rows; the true makes it focusable, so it
        // takes key events such as back.
        final PopupWindow popupWindow = new PopupWindow(listView, DensityUtil2.dip2px(activity, 150),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // Setting a background drawable, here a transparent one, is what lets outside touches
        // dismiss the popup on older platform versions.
        popupWindow.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes before the menu's listener runs, and the listener gets the
                // clicked row view. A menu without a listener just closes the popup. position is
                // used directly as an index into menus.
                popupWindow.dismiss();
                OptionMenu menu = menus.get(position);
                if (menu.onClickListener != null) {
                    menu.onClickListener.onClick(view);
                }
            }
        });
        popupWindow.showAsDropDown(anchor);
        return popupWindow;
    }
}
