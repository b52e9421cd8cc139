/*
 * Builds and shows a ban alert with a default message when none is given, adding an appeal button
 * only for a non-empty appeal URL.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.prinodor.mmbang.common.UrlCtrlUtil;

/** Tells a banned user why they can't post, with a way to the appeal page when there is one. */
public class BanDialog {

    public static AlertDialog showBanDialog(final Context context, String banTips, final String appealUrl) {
        // Nothing is shown for a finishing activity and null is returned, so callers must check
        // the result before using it.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(TextUtils.isEmpty(banTips) ? "你已被禁言，暂时无法发言" : banTips)
                .setPositiveButton("知道了", null);
        if (!TextUtils.isEmpty(appealUrl)) {
            builder.setNegativeButton("申诉", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens the appeal URL through UrlCtrlUtil with the dialog's context.
                    UrlCtrlUtil.startActivity(context, appealUrl);
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
