/*
 * Wraps a FeedBackView in a full-screen, focusable popup. The constructor builds both and makes
 * the view's close button dismiss the popup, and show centres the popup over a parent view.
 * setOnSubmitListener routes a submit through a wrapper that closes the popup before passing the
 * choice and message on.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.prinodor.mmbang.antenatal.FeedBackView;

/**
 * Shows the article feedback form over the page; it closes on its close button or after a submit.
 */
public class FeedBackProcessor {

    private final FeedBackView feedBackView;
    private final PopupWindow popupWindow;

    public FeedBackProcessor(Activity activity) {
        feedBackView = new FeedBackView(activity);
        popupWindow = new PopupWindow(feedBackView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A background drawable is set so that the focusable popup can also be dismissed by a
        // touch outside it or by the back key.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
        feedBackView.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    public void setOnSubmitListener(final FeedBackView.FeedBackSubmitListener listener) {
        feedBackView.setOnSubmitListener(new FeedBackView.FeedBackSubmitListener() {
            @Override
            public void onSubmit(int checkedIndex, String message) {
                // The popup is dismissed before the caller's onSubmit runs, and it is dismissed
                // even when listener is null.
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onSubmit(checkedIndex, message);
                }
            }
        });
    }

    public void show(View parent) {
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
