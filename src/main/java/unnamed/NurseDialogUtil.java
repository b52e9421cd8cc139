/*
 * Builds a waiting dialog without a title, entirely in code: a white, padded vertical column with
 * the picture, a spinner and the message, in that order.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The waiting dialog with the nurse picture: picture, spinner and message. */
public class NurseDialogUtil {

    public static Dialog createDialog(Context context, int imageResId, String message, boolean cancelable) {
        Dialog dialog = new Dialog(context);
        // The title feature has to be requested before setContentView, which comes later.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = DensityUtil2.dip2px(context, 16);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.WHITE);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(imageResId);
        layout.addView(imageView);
        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setGravity(Gravity.CENTER);
        layout.addView(textView);
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        // Touches outside never dismiss the dialog; cancelable only decides whether the back key
        // can dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
