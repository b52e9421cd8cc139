/*
 * Builds its screen in code: an edit box filled from the "content" extra and a send button. The
 * edited text goes with the other extras to the static shareEngine, which then drives the progress
 * dialog through onShareStart and onShareEnd.
 */
package com.prinodor.mmbang.sdk.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import unnamed.ShareEngine;

/**
 * Lets the user edit the text of a Weibo share before it is sent through the engine that opened
 * this screen.
 */
public class ShareInputActivity extends Activity {

    /** The engine that started this screen; it clears the field when the share ends. */
    public static ShareEngine shareEngine;

    private EditText contentEdit;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        contentEdit = new EditText(this);
        contentEdit.setMinLines(4);
        contentEdit.setText(getIntent().getStringExtra("content"));
        Button sendButton = new Button(this);
        sendButton.setText("分享");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        root.addView(contentEdit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(sendButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void send() {
        // With no engine set there is nothing to send through, so the screen just closes.
        if (shareEngine == null) {
            finish();
            return;
        }
        // Only the text comes from the edit box; platform, link and image are passed on from the
        // starting Intent as given.
        shareEngine.shareFromInputActivity(this, getIntent().getStringExtra("plantformtype"),
                contentEdit.getText().toString(), getIntent().getStringExtra("share_url"),
                getIntent().getStringExtra("img_url"), getIntent().getStringExtra("img_path"));
    }

    /** Called by the engine when the share starts. */
    public void onShareStart() {
        if (progressDialog == null) {
            // Made once and reused for later shares; it is not cancelable, so it stays up until
            // onShareEnd dismisses it.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在分享...");
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    /** Called by the engine when the share has ended, whatever its outcome. */
    public void onShareEnd() {
        // Does nothing when no share has started or the dialog is already gone.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
