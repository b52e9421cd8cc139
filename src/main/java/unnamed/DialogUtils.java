/*
 * Builds and shows the app's dialogs: two AlertDialog confirm prompts, a message prompt, and five
 * option sheets anchored to the bottom of the screen and inflated from layouts. Each sheet follows
 * the same sequence. It inflates a LinearLayout, creates a Dialog with the
 * CustomDialog_UploadReport style, wires the option rows and a cancel row, sets bottom placement
 * on the window attributes, then sets the content view. Choices reach the caller in one of two
 * ways: a View.OnClickListener that reads the clicked view's tag, or a DialogItemListener that
 * receives a numeric code. The delete sheet is returned without being shown. The other four sheets
 * show themselves only when the context is an Activity that is not finishing.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.vo.TopicItemVO;

import java.util.List;

/**
 * Stateless helpers. Every method is static and nothing is kept between calls.
 */
public class DialogUtils {

    /**
     * 显示确认对话框
     * 
     * @param context
     * @param title
     * @param msg
     * @param positiveButtonText
     * @param negativeButtonText
     * @param positiveButtonClickListener
     * @param negativeButtonClickListener
     */
    /** Asks msg with OK and cancel; OK goes to positiveButtonClickListener. */
    public static void showConfirmDialog(Context context, String msg,
            DialogInterface.OnClickListener positiveButtonClickListener) {
        // Builds and shows the dialog in one chain. The cancel button has a null listener, so
        // tapping it only closes the dialog through AlertDialog's default button dismissal.
        new AlertDialog.Builder(context).setMessage(msg)
                .setPositiveButton("确定", positiveButtonClickListener)
                .setNegativeButton("取消", null).create().show();
    }

    /**
     * Variant with a caller-supplied title, button texts and both listeners. The title and message
     * are plain TextViews built in code, so their padding, centering and text size come from the
     * lines below and not from the dialog theme.
     */
    public static void showConfirmDialog(Context context, String title, String msg, String positiveButtonText,
            String negativeButtonText, DialogInterface.OnClickListener positiveButtonClickListener,
            DialogInterface.OnClickListener negativeButtonClickListener) {

        // Custom title: centered, size 19, with 30 px of padding above and below.
        TextView titleTv = new TextView(context);
        titleTv.setText(title);
        titleTv.setPadding(10, 30, 10, 30);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setTextSize(19);

        // Message view: centered, size 18, with 50 px above the text and no padding below it.
        TextView msgTv = new TextView(context);
        msgTv.setText(msg);
        msgTv.setPadding(10, 50, 10, 0);
        msgTv.setGravity(Gravity.CENTER);
        msgTv.setTextSize(18);

        new AlertDialog.Builder(context).setCustomTitle(titleTv).setView(msgTv)
                .setPositiveButton(positiveButtonText, positiveButtonClickListener)
                .setNegativeButton(negativeButtonText, negativeButtonClickListener).create().show();
    }

    /**
     * 显示警告对话框
     * 
     * @param context
     * @param message
     * @param positiveButtonClickListener
     */
    public static void showMessageDialog(Context context, String message,
            DialogInterface.OnClickListener positiveButtonClickListener) {
        // Uses the same button labels as the three-argument showConfirmDialog. Here the cancel
        // listener dismisses the dialog explicitly.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", positiveButtonClickListener)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Maps a TopicItemVO operation to the string resource for its row label, or to -1 when no
     * label is defined here. The caller checks for -1 and then leaves the row's text from the item
     * layout in place.
     */
    private static int getOperationTextResId(int operation) {
        int ret = -1;

        switch (operation) {
        case TopicItemVO.Operations.TOP:
            ret = R.string.top;
            break;
        case TopicItemVO.Operations.CANCEL_TOP:
            ret = R.string.cancel_top;
            break;
        case TopicItemVO.Operations.REPORT:
            ret = R.string.report;
            break;
        case TopicItemVO.Operations.DELETE:
            ret = R.string.delete;
            break;
        case TopicItemVO.Operations.BAN:
            ret = R.string.ban_to_post;
            break;
        case TopicItemVO.Operations.DAREN_TOP:
            ret = R.string.daren_top;
            break;
        case TopicItemVO.Operations.CANCEL_DAREN_TOP:
            ret = R.string.cancel_daren_top;
            break;
        case TopicItemVO.Operations.ESSENCE:
            ret = R.string.set_essence;
            break;
        case TopicItemVO.Operations.CANCEL_ESSENCE:
            ret = R.string.cancel_essence;
            break;
        case TopicItemVO.Operations.REPLY:
            ret = R.string.op_reply;
            break;
        case TopicItemVO.Operations.COPY:
            ret = R.string.op_copy;
            break;
        default:
            break;
        }

        return ret;
    }

    /**
     * 显示帖子的更多操作
     *
     * @param context
     *            Activity context
     * @param operations
     *            操作列表
     * @param onDialogItemClickListener
     *            操作结果监听器
     * @return 显示的对话框
     */
    public static Dialog showTopicMoreDialog(Context context, final List<Integer> operations,
            final DialogItemListener onDialogItemClickListener) {
        // Each row is inserted at index idx. Rows therefore appear in list order, ahead of the
        // children the inflated layout already holds.
        LinearLayout dialogView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_dialog_reply_more_title, null);
        final Dialog customDialog = new Dialog(context, R.style.CustomDialog_UploadReport);

        int idx = 0;
        // Example: operations [DELETE, COPY] inflates two rows at indices 0 and 1. The COPY row is
        // last, so its separator is hidden. Tapping the DELETE row calls onItemClick(v, 16).
        for (final int operation : operations) {
            View view = LayoutInflater.from(context).inflate(R.layout.custom_dialog_topic_more_item, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_title);

            // An operation without a label keeps whatever text the item layout defines.
            int id = getOperationTextResId(operation);
            if (id != -1) {
                tv.setText(id);
            }

            // The listener captures the final loop variable, so each row reports its own
            // operation. The value is translated by getOperationCode and boxed into the Object
            // extra.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDialogItemClickListener != null) {
                        onDialogItemClickListener.onItemClick(v, getOperationCode(operation));
                    }
                }
            });

            // Only the last row loses its separator. With an empty list no rows are added and only
            // the layout's existing content appears.
            if (idx == operations.size() - 1) {
                view.findViewById(R.id.seperator).setVisibility(View.GONE);
            }

            dialogView.addView(view, idx);
            idx++;
        }

        TextView textView = (TextView) dialogView.findViewById(R.id.cancel);
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (customDialog != null) {
                    customDialog.dismiss();
                }
            }
        });

        // Placement is set on the window's attribute object: bottom gravity, x 0, y -1000. The
        // same object is then passed to onWindowAttributesChanged.
        WindowManager.LayoutParams layoutParams = customDialog.getWindow().getAttributes();
        layoutParams.x = 0;
        layoutParams.y = -1000;
        layoutParams.gravity = Gravity.BOTTOM;
        // The minimum width here is the screen width from DensityUtil2, while the other sheets use
        // a fixed 10000.
        dialogView.setMinimumWidth(DensityUtil2.getScreenWidth(context));

        customDialog.onWindowAttributesChanged(layoutParams);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.setContentView(dialogView);

        // Nothing is shown for a finishing Activity. Callers passing any other kind of Context get
        // the dialog back unshown and must show it themselves.
        if (context instanceof Activity) {
            Activity activity = ((Activity) context);
            if (!activity.isFinishing()) {
                if (!customDialog.isShowing()) {
                    customDialog.show();
                }
            }
        }
        return customDialog;
    }

    // 把操作转换为回调给监听器的操作码
    private static int getOperationCode(int operation) {
        // Codes passed to DialogItemListener: DELETE 16, REPORT 17, BAN 18, ESSENCE 19,
        // CANCEL_ESSENCE 20, COPY 21, REPLY 22. TOP, CANCEL_TOP, DAREN_TOP, CANCEL_DAREN_TOP and
        // any other value give -1.
        return TopicItemVO.Operations.DELETE == operation ? 16 :
                TopicItemVO.Operations.REPORT == operation ? 17 :
                TopicItemVO.Operations.BAN == operation ? 18 :
                TopicItemVO.Operations.ESSENCE == operation ? 19 :
                TopicItemVO.Operations.CANCEL_ESSENCE == operation ? 20 :
                TopicItemVO.Operations.COPY == operation ? 21 :
                TopicItemVO.Operations.REPLY == operation ? 22 :
                        -1;
    }

    /**
     * 弹起举报对话框
     * 
     * @param context
     *            Activity context
     * @param title
     *            要显示的标题
     * @param onClickListener
     *            点击Item的回调
     * @return 显示的对话框
     */
    public static Dialog showReportDialog(Context context, String title, View.OnClickListener onClickListener) {
        // Report sheet: a title from the caller and four fixed option rows whose text comes from
        // the layout.
        LinearLayout dialogView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_dialog_report_title,
                null);
        final Dialog customDialog = new Dialog(context, R.style.CustomDialog_UploadReport);

        TextView report_title = (TextView) dialogView.findViewById(R.id.report_title);
        report_title.setText(title);

        TextView report_text1 = (TextView) dialogView.findViewById(R.id.report_text1);
        TextView report_text2 = (TextView) dialogView.findViewById(R.id.report_text2);
        TextView report_text3 = (TextView) dialogView.findViewById(R.id.report_text3);
        TextView report_text4 = (TextView) dialogView.findViewById(R.id.report_text4);

        // Each option's tag is set to its displayed text. The shared onClickListener can read
        // v.getTag() to learn which reason was picked.
        report_text1.setTag(report_text1.getText());
        report_text2.setTag(report_text2.getText());
        report_text3.setTag(report_text3.getText());
        report_text4.setTag(report_text4.getText());

        // One listener serves all four rows. Picking a row does not close the sheet; only cancel,
        // an outside touch, back, or the caller's own dismiss does.
        report_text1.setOnClickListener(onClickListener);
        report_text2.setOnClickListener(onClickListener);
        report_text3.setOnClickListener(onClickListener);
        report_text4.setOnClickListener(onClickListener);

        View cancel = dialogView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });

        // Same bottom placement as showTopicMoreDialog, but with a fixed 10000 px minimum width
        // instead of the screen width.
        WindowManager.LayoutParams layoutParams = customDialog.getWindow().getAttributes();
        layoutParams.x = 0;
        layoutParams.y = -1000;
        layoutParams.gravity = Gravity.BOTTOM;
        dialogView.setMinimumWidth(10000);

        customDialog.onWindowAttributesChanged(layoutParams);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.setContentView(dialogView);

        // Same show rule as showTopicMoreDialog.
        if (context instanceof Activity) {
            Activity activity = ((Activity) context);
            if (!activity.isFinishing()) {
                if (!customDialog.isShowing()) {
                    customDialog.show();
                }
            }
        }

        return customDialog;
    }

    /**
     * 弹起禁止发言对话框
     * 
     * @param context
     *            Activity context
     * @param title
     *            要显示的标题
     * @param onClickListener
     *            点击Item的回调
     * @return 显示的对话框
     */
    public static Dialog showBanDialog(Context context, String title, View.OnClickListener onClickListener) {
        // Ban sheet offering two durations under a caller-supplied title.
        LinearLayout dialogView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_dialog_ban_title,
                null);
        final Dialog customDialog = new Dialog(context, R.style.CustomDialog_UploadReport);
        TextView banTitle = (TextView) dialogView.findViewById(R.id.ban_title);

        banTitle.setText(title);

        TextView ban3days = (TextView) dialogView.findViewById(R.id.ban_3days);
        TextView ban7days = (TextView) dialogView.findViewById(R.id.ban_7days);

        // The tags carry the duration in days as the strings "3" and "7", for the listener to read
        // with v.getTag().
        ban3days.setTag("3");
        ban7days.setTag("7");

        ban3days.setOnClickListener(onClickListener);
        ban7days.setOnClickListener(onClickListener);

        // Cancel only dismisses the sheet. Closing it after a duration is picked is left to the
        // caller.
        View cancel = dialogView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });

        WindowManager.LayoutParams layoutParams = customDialog.getWindow().getAttributes();
        layoutParams.x = 0;
        layoutParams.y = -1000;
        layoutParams.gravity = Gravity.BOTTOM;
        dialogView.setMinimumWidth(10000);

        customDialog.onWindowAttributesChanged(layoutParams);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.setContentView(dialogView);

        if (context instanceof Activity) {
            Activity activity = ((Activity) context);
            if (!activity.isFinishing()) {
                if (!customDialog.isShowing()) {
                    customDialog.show();
                }
            }
        }

        return customDialog;
    }

    /**
     * 弹起删除理由选择对话框
     * 
     * @param context
     *            Activity context
     * @param onClickListener
     *            点击Item的回调
     * @return 显示的对话框
     */
    public static Dialog showDeleteReasonDialog(Context context, View.OnClickListener onClickListener) {
        // Delete-reason sheet with five fixed reasons and no title parameter.
        LinearLayout dialogView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_dialog_delete_reason_title,
                null);
        final Dialog customDialog = new Dialog(context, R.style.CustomDialog_UploadReport);

        TextView advertisement = (TextView) dialogView.findViewById(R.id.advertisement);
        TextView sexy = (TextView) dialogView.findViewById(R.id.sexy);
        TextView sensitive = (TextView) dialogView.findViewById(R.id.sensitive);
        TextView cheat = (TextView) dialogView.findViewById(R.id.cheat);
        TextView other = (TextView) dialogView.findViewById(R.id.other);

        // Unlike the report sheet, the tags come from string resources rather than from each row's
        // displayed text. The listener reads the chosen reason from v.getTag().
        advertisement.setTag(context.getString(R.string.advertisement));
        sexy.setTag(context.getString(R.string.sexy));
        sensitive.setTag(context.getString(R.string.sensitive));
        cheat.setTag(context.getString(R.string.cheat));
        other.setTag(context.getString(R.string.other));

        advertisement.setOnClickListener(onClickListener);
        sexy.setOnClickListener(onClickListener);
        sensitive.setOnClickListener(onClickListener);
        cheat.setOnClickListener(onClickListener);
        other.setOnClickListener(onClickListener);

        View cancel = dialogView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });

        WindowManager.LayoutParams layoutParams = customDialog.getWindow().getAttributes();
        layoutParams.x = 0;
        layoutParams.y = -1000;
        layoutParams.gravity = Gravity.BOTTOM;
        dialogView.setMinimumWidth(10000);

        customDialog.onWindowAttributesChanged(layoutParams);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.setContentView(dialogView);

        if (context instanceof Activity) {
            Activity activity = ((Activity) context);
            if (!activity.isFinishing()) {
                if (!customDialog.isShowing()) {
                    customDialog.show();
                }
            }
        }

        return customDialog;
    }

    /**
     * 创建删除对话框
     * 
     * @param context
     *            Activity context
     * @param onDialogItemClickListener
     *            选项点击事件监听器
     * @return 创建的对话框
     */
    public static Dialog showDeleteDialog(Context context, final DialogItemListener onDialogItemClickListener) {
        // Delete sheet with a single delete row. Unlike the other sheets it is returned without
        // being shown, so the caller must call show() on it.
        LinearLayout dialogView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_delete_dialog,
                null);
        final Dialog moreDialog = new Dialog(context, R.style.CustomDialog_UploadReport);

        TextView delete = (TextView) dialogView.findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogItemClickListener != null) {
                    // Reports the fixed code 1 rather than a getOperationCode value. The sheet
                    // stays open until the listener or the cancel row dismisses it.
                    onDialogItemClickListener.onItemClick(v, 1);
                }
            }
        });

        TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (moreDialog != null) {
                    moreDialog.dismiss();
                }
            }
        });

        // The placement values match the other sheets and are written only to the window's
        // attribute object.
        WindowManager.LayoutParams layoutParams = moreDialog.getWindow().getAttributes();
        layoutParams.x = 0;
        layoutParams.y = -1000;
        layoutParams.gravity = Gravity.BOTTOM;
        dialogView.setMinimumWidth(10000);
        moreDialog.setContentView(dialogView);
        return moreDialog;
    }
    
    /**
     * Callback for sheets that report a choice as a code. showTopicMoreDialog passes
     * getOperationCode results and showDeleteDialog passes 1; both arrive boxed as Integer.
     */
    public interface DialogItemListener {
        void onItemClick(View view, Object extra);
    }

}
