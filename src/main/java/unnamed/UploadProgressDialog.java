/*
 * The caller sets a cancel listener, shows the dialog and calls updateProgress as the upload
 * advances. The dialog never ends the upload itself; it reports the tap or, without a listener,
 * only closes.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The upload's progress (0-100) with a cancel button that asks the listener to cancel.
 */
public class UploadProgressDialog extends Dialog {

    public interface OnCancelUploadListener {
        void onCancelUpload();
    }

    private final ProgressBar progressBar;
    private final TextView progressText;
    /**
     * When null, the cancel tap only closes the dialog.
     */
    private OnCancelUploadListener onCancelUploadListener;

    public UploadProgressDialog(Context context) {
        super(context);
        // A window feature has to be requested before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = DensityUtil2.dip2px(context, 20);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.WHITE);
        progressText = new TextView(context);
        progressText.setTextColor(Color.DKGRAY);
        progressText.setGravity(Gravity.CENTER);
        // The horizontal style is what makes setProgress fill a bar rather than spin.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A maximum of 100 lets the progress value stand directly for the percent shown in the
        // text.
        progressBar.setMax(100);
        TextView cancel = new TextView(context);
        cancel.setText("取消上传");
        cancel.setTextColor(Color.rgb(0xff, 0x66, 0x88));
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(0, padding / 2, 0, 0);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancelUploadListener != null) {
                    // The dialog stays open here; closing it is left to the listener.
                    onCancelUploadListener.onCancelUpload();
                } else {
                    dismiss();
                }
            }
        });
        layout.addView(progressText);
        layout.addView(progressBar);
        layout.addView(cancel);
        setContentView(layout);
        // Starts the text at "正在上传 0%" before any progress arrives.
        updateProgress(0);
    }

    public void setOnCancelUploadListener(OnCancelUploadListener listener) {
        this.onCancelUploadListener = listener;
    }

    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
        // The number is shown as given; for example, 42 reads "正在上传 42%".
        progressText.setText("正在上传 " + progress + "%");
    }
}
