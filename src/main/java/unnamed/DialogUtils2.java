/*
 * Two static helpers that build and show a view at once. showConfirmDialog builds and shows an
 * AlertDialog in one chain and returns nothing. The guide helpers configure a NewbieGuideView,
 * wrap the caller's click listener, show the guide and return it, so the caller can still hold or
 * remove it.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.prinodor.mmbang.widget.NewbieGuideView;

/** A one-button notice dialog, and the newbie guide laid over a screen. */
public class DialogUtils2 {

    /**
     * Builds an AlertDialog with only a positive button; listener gets that button's click. The
     * dialog is not returned, so a caller cannot dismiss it through this method.
     */
    public static void showConfirmDialog(Context context, String msg, String title, String buttonText,
                                         DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(buttonText, listener).create().show();
    }

    /**
     * Same as the full overload, with uiType fixed to NewbieGuideView.UI_NORMAL.
     */
    public static NewbieGuideView showNewbieGuide(Context context, View targetView, int backgroundColor,
                                                  int imageResId, int marginLeft, int marginTop,
                                                  View.OnClickListener onClickListener) {
        return showNewbieGuide(context, targetView, backgroundColor, imageResId, marginLeft, marginTop,
                NewbieGuideView.UI_NORMAL, onClickListener);
    }

    /**
     * Lays the guide image (with uiType UI_FOLLOW, under a snapshot of targetView) over the
     * activity's window; a tap anywhere takes it away and then goes to onClickListener.
     */
    public static NewbieGuideView showNewbieGuide(Context context, View targetView, int backgroundColor,
                                                  int imageResId, int marginLeft, int marginTop, int uiType,
                                                  final View.OnClickListener onClickListener) {
        final NewbieGuideView guideView = new NewbieGuideView(context);
        guideView.setTargetView(targetView);
        guideView.setBackground_color(backgroundColor);
        guideView.setImage_resId(imageResId);
        guideView.setMargin_left(marginLeft);
        guideView.setMargin_top(marginTop);
        guideView.setUIType(uiType);
        // The wrapper takes the guide off the screen first, so the caller's listener already runs
        // with the guide gone.
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A guide with no parent gives null here, which fails instanceof, so the removal
                // is skipped rather than failing; a second tap after removal does the same.
                if (guideView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) guideView.getParent()).removeView(guideView);
                }
                // A null listener is allowed: the tap then only removes the guide.
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
        guideView.show(null);
        return guideView;
    }
}
