/*
 * Adds no behaviour of its own; the theme constructor is where a caller passes the dialog style.
 */
package com.calrevan.sdk.views;

import android.content.Context;

/**
 * The SDK's waiting dialog: the platform's spinner dialog, with the SDK's dialog style.
 */
public class ProgressDialog extends android.app.ProgressDialog {

    public ProgressDialog(Context context) {
        super(context);
    }

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
    }
}
