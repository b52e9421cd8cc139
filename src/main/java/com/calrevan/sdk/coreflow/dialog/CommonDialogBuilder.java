/*
 * Builds and shows one-off Android alert dialogs from fixed layouts: each show method creates an
 * AlertDialog on the given Activity, inflates a layout through EkuApplication.mContext, fills in
 * the text views, wires the buttons and then calls a shared show step. Two separate paths exist.
 * The showDialog, showDialogNoTitle, showDialogNoClose and showCancelConfirmDialog variants keep
 * the dialog and view in weak references and pair with dismiss() and show().
 * showDialogUnWeakReference keeps them in plain fields and pairs with dismissUnWeakReference() and
 * showUnWeakReference(). Each call replaces the previous dialog held by its path, so one builder
 * tracks only the most recent dialog per path.
 */
package com.calrevan.sdk.coreflow.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calrevan.sdk.EkuApplication;
import com.calrevan.sdk.R;

import java.lang.ref.WeakReference;

/**
 * 对话框封装
 */
public final class CommonDialogBuilder {

    /**
     * Weak-path handles, replaced by every weak show method and cleared by dismiss(); after
     * clearing, get() returns null, so show() and dismiss() then do nothing to a dialog until a
     * new show method runs.
     */
    private WeakReference<Dialog> dialogWeakReference;
    private WeakReference<View> viewWeakReference;

    /**
     * Strong-path handles, set only by showDialogUnWeakReference; they keep the last dialog and
     * layout reachable until the next such call, even after dismissUnWeakReference().
     */
    private Dialog dialog;
    private View dialogLyt;
    // The newest dialog and view, held until show() so that no collection empties the weak
    // references before they are shown.
    private Dialog pendingDialog;
    private View pendingView;

    /**
     * Same single-content layout and button wiring as the four-string showDialog with a listener,
     * but stored in the strong fields, so getDialog() can return this dialog later.
     */
    public final void showDialogUnWeakReference(Activity context,
                                                String title, String content, String confirmText,
                                                final ConfirmListener confirmListener) {
        this.dialog = new AlertDialog.Builder(context).create();
        // The layout is inflated with a null parent and attached to the dialog window only inside
        // showUnWeakReference().
        this.dialogLyt = LayoutInflater.from(EkuApplication.mContext).inflate(
                R.layout.common_dialog_layout, null);
        TextView titleTV = (TextView) dialogLyt.findViewById(R.id.title);
        TextView contentTV = (TextView) dialogLyt.findViewById(R.id.content);
        TextView confirmTV = (TextView) dialogLyt.findViewById(R.id.confirm);
        TextView closeTV = (TextView) dialogLyt.findViewById(R.id.close);
        titleTV.setText(title);
        contentTV.setText(content);
        confirmTV.setText(confirmText);
        closeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback lets the listener open another dialog through
                // this builder; the reverse order would dismiss the dialog the listener had just
                // opened.
                dismissUnWeakReference();
                confirmListener.cancel();
            }
        });
        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissUnWeakReference();
                confirmListener.confirm();
            }
        });
        showUnWeakReference();
    }

    /**
     * Title, content and confirm text are set unconditionally on the common layout; the close
     * button reports cancel() and the confirm button reports confirm(), and both dismiss first.
     */
    public final void showDialog(Activity context, String title,
                                 String content, String confirmText, final ConfirmListener confirmListener) {
        // The assignment inside the constructor argument also stores a strong reference in
        // pendingDialog, so the referent cannot be collected before show() reads it.
        this.dialogWeakReference = new WeakReference<Dialog>(pendingDialog = new AlertDialog.Builder(context)
                .create());
        this.viewWeakReference = new WeakReference<View>(pendingView = LayoutInflater.from(EkuApplication.mContext).inflate(
                R.layout.common_dialog_layout, null));
        // get() is safe here because pendingView still holds the view strongly.
        TextView titleTV = (TextView) viewWeakReference.get().findViewById(R.id.title);
        TextView contentTV = (TextView) viewWeakReference.get().findViewById(R.id.content);
        TextView confirmTV = (TextView) viewWeakReference.get().findViewById(R.id.confirm);
        TextView closeTV = (TextView) viewWeakReference.get().findViewById(R.id.close);
        titleTV.setText(title);
        contentTV.setText(content);
        confirmTV.setText(confirmText);
        closeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() clears both weak references, so the order here (dismiss, then
                // callback) keeps a dialog opened by the callback from being cleared.
                dismiss();
                confirmListener.cancel();
            }
        });
        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                confirmListener.confirm();
            }
        });
        show();
    }

    /**
     * 显示带ListView的Dialog
     *
     * @param context
     * @param title
     * @param adapter
     * @param confirmText
     * @param confirmListener
     */
    public final void showDialog(Activity context, String title, BaseAdapter adapter,
                                 String confirmText, final ConfirmListener confirmListener) {
        // List variant: the confirm/cancel layout hosts a ListView that receives the caller's
        // adapter, and the builder keeps no reference to the adapter itself.
        this.dialogWeakReference = new WeakReference<Dialog>(pendingDialog = new AlertDialog.Builder(context)
                .create());
        this.viewWeakReference = new WeakReference<View>(pendingView = LayoutInflater.from(EkuApplication.mContext).inflate(
                R.layout.common_listview_confirm_cancle_dialog_layout, null));
        TextView titleTV = (TextView) viewWeakReference.get().findViewById(R.id.title);
        TextView confirmTV = (TextView) viewWeakReference.get().findViewById(R.id.confirm);
        TextView closeTV = (TextView) viewWeakReference.get().findViewById(R.id.close);
        titleTV.setText(title);
        confirmTV.setText(confirmText);

        // The adapter is attached before show(), so the list is populated when the content view is
        // installed.
        ListView listView = (ListView) viewWeakReference.get().findViewById(R.id.lv_content);
        listView.setAdapter(adapter);
        closeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                confirmListener.cancel();
            }
        });
        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                confirmListener.confirm();
            }
        });
        show();
    }

    /**
     * Two-button variant with caller-supplied close text; a null title or content leaves whatever
     * text the layout defines instead of setting it.
     */
    public final void showDialog(Activity context, String title,
                                 String content, String confirmText, String closeText,
                                 final ConfirmListener confirmListener) {

        this.dialogWeakReference = new WeakReference<Dialog>(pendingDialog = new AlertDialog.Builder(context)
                .create());
        this.viewWeakReference = new WeakReference<View>(pendingView = LayoutInflater.from(EkuApplication.mContext).inflate(
                R.layout.common_dialog_two_btn_layout, null));
        TextView titleTV = (TextView) viewWeakReference.get().findViewById(R.id.title);
        TextView contentTV = (TextView) viewWeakReference.get().findViewById(R.id.content);
        TextView confirmTV = (TextView) viewWeakReference.get().findViewById(R.id.confirm);
        TextView closeTV = (TextView) viewWeakReference.get().findViewById(R.id.close);
        // Null is skipped rather than passed on, so the layout's default title remains visible.
        if (title != null) {
            titleTV.setText(title);
        }
        if (content != null) {
            contentTV.setText(content);
        }
        confirmTV.setText(confirmText);
        closeTV.setText(closeText);
        closeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                confirmListener.cancel();
            }
        });
        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                confirmListener.confirm();
            }
        });
        show();
    }

    /**
     * Message-only variant: the confirm button and its divider are hidden and receive no listener,
     * so the only way out through the layout is the close button, which reports cancel().
     */
    public final void showDialog(Activity context, String title,
                                 String content, final ConfirmListener confirmListener) {
        this.dialogWeakReference = new WeakReference<Dialog>(pendingDialog = new AlertDialog.Builder(context)
                .create());
        this.viewWeakReference = new WeakReference<View>(pendingView = LayoutInflater.from(EkuApplication.mContext).inflate(
                R.layout.common_dialog_layout, null));
        TextView titleTV = (TextView) viewWeakReference.get().findViewById(R.id.title);
        TextView contentTV = (TextView) viewWeakReference.get().findViewById(R.id.content);
        TextView confirmTV = (TextView) viewWeakReference.get().findViewById(R.id.confirm);
        TextView boundaryTV = (TextView) viewWeakReference.get().findViewById(R.id.boundary);
        TextView closeTV = (TextView) viewWeakReference.get().findViewById(R.id.close);
        if (title != null) {
            titleTV.setText(title);

        }
        if (content != null) {
            contentTV.setText(content);

        }
        // INVISIBLE keeps the space of the divider and confirm button in the layout, unlike GONE,
        // which removes it.
        boundaryTV.setVisibility(View.INVISIBLE);
        confirmTV.setVisibility(View.INVISIBLE);
        closeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                confirmListener.cancel();
            }
        });

        show();
    }

    /**
     * Uses the call_phone_dialog layout with title and close removed; the single confirm button
     * always shows the fixed label and only dismisses, with no callback.
     */
    public final void showDialogNoTitle(Activity context, String content) {
        this.dialogWeakReference = new WeakReference<Dialog>(pendingDialog = new AlertDialog.Builder(context)
                .create());
        this.viewWeakReference = new WeakReference<View>(pendingView = LayoutInflater.from(EkuApplication.mContext).inflate(
                R.layout.call_phone_dialog, null));
        TextView titleTV = (TextView) viewWeakReference.get().findViewById(R.id.title);
        TextView contentTV = (TextView) viewWeakReference.get().findViewById(R.id.content);
        TextView confirmTV = (TextView) viewWeakReference.get().findViewById(R.id.confirm);
        TextView boundaryTV = (TextView) viewWeakReference.get().findViewById(R.id.boundary);
        TextView closeTV = (TextView) viewWeakReference.get().findViewById(R.id.close);

        // GONE removes the close button and title from the layout entirely, so the content sits at
        // the top.
        closeTV.setVisibility(View.GONE);
        titleTV.setVisibility(View.GONE);
        if (content != null) {
            contentTV.setText(content);

        }
        // Divider and confirm are forced visible so the view does not rely on the layout defaults
        // for them.
        boundaryTV.setVisibility(View.VISIBLE);
        confirmTV.setVisibility(View.VISIBLE);
        confirmTV.setText("确定");
        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        show();
    }

    /**
     * Listener-free variant: both buttons only dismiss, so the caller learns nothing about which
     * one was pressed.
     */
    public final void showDialog(Activity context, String title,
                                 String content, String confirmText) {
        this.dialogWeakReference = new WeakReference<Dialog>(pendingDialog = new AlertDialog.Builder(context)
                .create());
        this.viewWeakReference = new WeakReference<View>(pendingView = LayoutInflater.from(EkuApplication.mContext).inflate(
                R.layout.common_dialog_layout, null));
        TextView titleTV = (TextView) viewWeakReference.get().findViewById(R.id.title);
        TextView contentTV = (TextView) viewWeakReference.get().findViewById(R.id.content);
        TextView confirmTV = (TextView) viewWeakReference.get().findViewById(R.id.confirm);
        TextView closeTV = (TextView) viewWeakReference.get().findViewById(R.id.close);
        titleTV.setText(title);
        contentTV.setText(content);
        confirmTV.setText(confirmText);
        closeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        show();
    }

    /**
     * Like the listener-free variant but with the close button removed, leaving confirm as the
     * only button, which only dismisses.
     */
    public final void showDialogNoClose(Activity context, String title,
                                        String content, String confirmText) {
        this.dialogWeakReference = new WeakReference<Dialog>(pendingDialog = new AlertDialog.Builder(context)
                .create());
        this.viewWeakReference = new WeakReference<View>(pendingView = LayoutInflater.from(EkuApplication.mContext).inflate(
                R.layout.common_dialog_layout, null));
        TextView titleTV = (TextView) viewWeakReference.get().findViewById(R.id.title);
        TextView contentTV = (TextView) viewWeakReference.get().findViewById(R.id.content);
        TextView confirmTV = (TextView) viewWeakReference.get().findViewById(R.id.confirm);
        TextView closeTV = (TextView) viewWeakReference.get().findViewById(R.id.close);
        closeTV.setVisibility(View.GONE);
        titleTV.setText(title);
        contentTV.setText(content);
        confirmTV.setText(confirmText);
        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        show();
    }

    /**
     * Dismisses the current weak-path dialog if its referent still exists, then clears both
     * references. After this, show() finds a null referent and does nothing until another show
     * method runs. dialogWeakReference is read before its null check, so this relies on a weak
     * show method having run at least once.
     */
    final void dismiss() {
        if (dialogWeakReference.get() != null) {
            dialogWeakReference.get().dismiss();
        }
        if (dialogWeakReference != null) {
            dialogWeakReference.clear();
        }
        if (viewWeakReference != null) {
            viewWeakReference.clear();
        }
    }


    /**
     * Strong-path counterpart: only dismisses. The fields keep their values, so
     * showUnWeakReference() can show the same dialog again.
     */
    final void dismissUnWeakReference() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    /**
     * 提示对话框(确定/取消)
     *
     * @param context         上下文
     * @param content         内容
     * @param confirmListener 回调
     */
    public final void showCancelConfirmDialog(Activity context, String content,
                                              final ConfirmListener confirmListener) {
        this.dialogWeakReference = new WeakReference<Dialog>(pendingDialog = new AlertDialog.Builder(context)
                .create());
        this.viewWeakReference = new WeakReference<View>(pendingView = LayoutInflater.from(EkuApplication.mContext).inflate(
                R.layout.common_confirm_cancel_dialog_layout, null));
        TextView contentTV = (TextView) viewWeakReference.get().findViewById(R.id.content);
        TextView confirmTV = (TextView) viewWeakReference.get().findViewById(R.id.confirm);
        TextView cancelTV = (TextView) viewWeakReference.get().findViewById(R.id.cancel);
        contentTV.setText(content);
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                confirmListener.cancel();
            }
        });
        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                confirmListener.confirm();
            }
        });
        show();
    }

    /**
     * 提示对话框（可设置确定/取消按钮上的文字）
     *
     * @param context
     * @param content
     * @param confirmText
     * @param cancelText
     * @param confirmListener
     */
    public final void showCancelConfirmDialog(Activity context, String content, String confirmText, String cancelText,
                                              final ConfirmListener confirmListener) {
        this.dialogWeakReference = new WeakReference<Dialog>(pendingDialog = new AlertDialog.Builder(context)
                .create());
        this.viewWeakReference = new WeakReference<View>(pendingView = LayoutInflater.from(EkuApplication.mContext).inflate(
                R.layout.common_confirm_cancel_dialog_layout, null));
        TextView contentTV = (TextView) viewWeakReference.get().findViewById(R.id.content);
        TextView confirmTV = (TextView) viewWeakReference.get().findViewById(R.id.confirm);
        TextView cancelTV = (TextView) viewWeakReference.get().findViewById(R.id.cancel);
        contentTV.setText(content);
        // Labels are set without null checks, so passing null sets null as the text.
        cancelTV.setText(cancelText);
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                confirmListener.cancel();
            }
        });
        confirmTV.setText(confirmText);
        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                confirmListener.confirm();
            }
        });
        show();
    }

    /**
     * Callback for the two-button dialogs. Each method is invoked after the dialog has been
     * dismissed and its references cleared, and only for the button pressed.
     */
    public interface ConfirmListener {
        void confirm();

        void cancel();
    }

    /**
     * Shows the most recent weak-path dialog only if it still exists and is not already showing,
     * so a second call on a visible dialog does nothing to it. In either case the pending strong
     * references are dropped afterwards, and from then on the builder holds the dialog and view
     * only weakly.
     */
    public final void show() {
        if (dialogWeakReference.get() != null && !dialogWeakReference.get().isShowing()) {
            dialogWeakReference.get().show();
            // setContentView comes after show() because AlertDialog installs its own content when
            // it is first created during show(); set earlier, the inflated layout would be
            // replaced.
            dialogWeakReference.get().getWindow().setContentView(viewWeakReference.get());
        }
        // Cleared even when nothing was shown, so a failed or repeated show does not keep the
        // objects reachable through these fields.
        pendingDialog = null;
        pendingView = null;
    }


    /**
     * Strong-path show with the same order: show first, then replace the window content with the
     * inflated layout. An already showing dialog is left alone.
     */
    public final void showUnWeakReference() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            dialog.getWindow().setContentView(dialogLyt);
        }
    }

    /**
     * Returns the reference object itself, or null before any weak show method has run; its get()
     * may be null after dismiss() or once the dialog is no longer reachable.
     */
    public final WeakReference<Dialog> getDialogWeakReference() {
        return dialogWeakReference;
    }


    /**
     * Only the strong path sets this field, so it stays null if only the weak show methods are
     * used.
     */
    public final Dialog getDialog() {
        return this.dialog;
    }
}
