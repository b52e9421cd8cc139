/*
 * Makes Back, pressed while this dialog is showing, cancel the dialog and also finish the activity
 * it was built with, so one press leaves the whole screen.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

public class BackFinishDialog extends Dialog {

    private Context activity = null;

    public BackFinishDialog(Context context, int theme) {
        super(context, theme);
        activity = context;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The context passed in must be an Activity for these casts; the finishing check skips a
        // second finish call.
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowing() && !((Activity) activity).isFinishing()) {
            cancel();
            ((Activity) activity).finish();
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }
}
