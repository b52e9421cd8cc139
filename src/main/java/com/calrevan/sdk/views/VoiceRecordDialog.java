/*
 * Holds a single centred TextView whose text and background switch between the two states. The
 * constructor starts it in the recording state, and the Tip methods are aliases of the State ones.
 */
package com.calrevan.sdk.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shown while the user holds the talk button: a hint to slide up to cancel, which changes to a
 * warning once the finger is over the cancel area.
 */
public class VoiceRecordDialog extends Dialog {
    /**
     * Tells the user to slide a finger up to cancel sending.
     */
    private static final String RECORDING_TEXT = "手指上滑，取消发送";
    /**
     * Tells the user to release the finger to cancel sending.
     */
    private static final String CANCEL_TEXT = "松开手指，取消发送";

    private final TextView hintText;

    public VoiceRecordDialog(Context context, int theme) {
        super(context, theme);
        hintText = new TextView(context);
        hintText.setGravity(Gravity.CENTER);
        hintText.setTextColor(Color.WHITE);
        hintText.setBackgroundColor(0xcc333333);
        // 24 dp in pixels, so a density of 2.0 gives 48 px on each side.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        hintText.setPadding(padding, padding, padding, padding);
        setContentView(hintText);
        showRecordingState();
    }

    public void showRecordingState() {
        hintText.setText(RECORDING_TEXT);
        hintText.setBackgroundColor(0xcc333333);
    }

    public void showCancelState() {
        hintText.setText(CANCEL_TEXT);
        hintText.setBackgroundColor(0xccc0392b);
    }

    public void showRecordingTip() {
        showRecordingState();
    }

    public void showCancelTip() {
        showCancelState();
    }
}
