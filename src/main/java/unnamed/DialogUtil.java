/*
 * Builds the inherited list dialog through create, shows it unless it is already showing, and
 * returns it so callers get a dialog that is on screen.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/** ListDialogUtil's list dialog, shown at once. */
public class DialogUtil extends ListDialogUtil {

    public static Dialog showListDialog(Context context, String[] choices, String title, View.OnClickListener listener) {
        Dialog dialog = create(context, choices, title, listener);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }
}
