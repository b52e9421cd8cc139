/*
 * Forwards its arguments unchanged to CustomDialogTools.createCustomDialog and returns that
 * dialog; there is no other logic.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.prinodor.mmbang.widget.CustomDialogTools;

/** The list dialog of CustomDialogTools under the name the outing screens use. */
public class ListDialogUtil {

    /** Rows tagged with their index and, under R.id.tag_first, the dialog; listener hears every row. */
    public static Dialog create(Context context, String[] choices, String title, View.OnClickListener listener) {
        return CustomDialogTools.createCustomDialog(context, choices, title, listener);
    }
}
