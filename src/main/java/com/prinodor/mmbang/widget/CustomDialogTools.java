/*
 * Builds Android dialogs: bottom-anchored choice sheets, a share sheet, a two-wheel section
 * picker, and centered promo, red-packet result, notification-permission and guide popups. Each
 * static factory inflates a layout and wires click handlers. Handlers reach the dialog either by
 * capturing it or through the R.id.tag_first view tag, which lets one shared listener serve many
 * views. Each factory then sets window gravity, offset and a minimum width. It calls show() only
 * when the context is an Activity that is not finishing, and it returns the dialog whether or not
 * it was shown. The section picker keeps its selection state in static fields, so opening a second
 * picker resets the state of the first.
 */
package com.prinodor.mmbang.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.bang.model.model.BangGuide;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.vo.SectionVO;
import com.prinodor.mmbang.widget.wheelview.ArrayWheelAdapter;
import com.prinodor.mmbang.widget.wheelview.OnWheelChangedListener;
import com.prinodor.mmbang.widget.wheelview.OnWheelScrollListener;
import com.prinodor.mmbang.widget.wheelview.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.DensityUtil2;
import unnamed.ExtraOpItem;
import unnamed.ImageLoader2;
import unnamed.LogUtil;
import unnamed.MetricsManager;
import unnamed.NotificationUtils;
import unnamed.RedPacketDialogs;
import unnamed.SectionWheelAdapter;

/**
 * Stateless apart from the static fields used by createCustomYuerDateDialog, which every picker
 * instance shares.
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public class CustomDialogTools {

    /**
     * Entries of the section group currently shown in the second wheel of the picker. The OK
     * handler indexes into it with the second wheel's position, so it is rebuilt whenever that
     * wheel gets a new adapter.
     */
    private static ArrayList<SectionVO> sub_list;
    /**
     * True between scroll start and scroll end of the first picker wheel. While it is set, change
     * events are ignored and the second wheel is rebuilt once the scroll finishes.
     */
    private static boolean scrolling = false;
    /**
     * Entry index to preselect in the second wheel, or -1 when there is none. It is consumed once:
     * the first rebuild of the second wheel applies it and resets it to -1, and later rebuilds
     * center the wheel.
     */
    private static int cur_sub_index = 0;
    /**
     * Group index of the preselected entry, found by matching the selected title. It stays 0 when
     * nothing matches.
     */
    private static int cur_index = 0;
    private static boolean init = true;

    /**
     * Bottom sheet built from CustomDialogItem entries. Each item's own layout (item.viewId) must
     * contain an R.id.popup_text TextView, which gets item.textId and a
     * CustomDialogItemClickListener holding the item and the dialog. A title row is added only for
     * a positive resource id, so 0 means no title.
     */
    public static Dialog createCustomDialog(Context context, List<CustomDialogItem> items, int title_text_res_id, int customDialogStyle) {
        LinearLayout xlayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_dialog_layout, null);
        final Dialog customDialog = new Dialog(context, customDialogStyle);
        if (title_text_res_id > 0) {
            LinearLayout ly = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_dialog_title, null);
            TextView tv = (TextView) ly.findViewById(R.id.popup_text);
            tv.setText(title_text_res_id);
            xlayout.addView(ly);
        }
        for (CustomDialogItem item : items) {
            LinearLayout ly = (LinearLayout) LayoutInflater.from(context).inflate(item.viewId, null);
            TextView tv = (TextView) ly.findViewById(R.id.popup_text);
            tv.setText(item.textId);
            tv.setOnClickListener(new CustomDialogItemClickListener(item, customDialog));
            xlayout.addView(ly);
        }
        // The same attribute object returned here is edited and then handed back through
        // onWindowAttributesChanged, so the dialog applies the bottom gravity and the x/y offsets.
        WindowManager.LayoutParams localLayoutParams = customDialog.getWindow().getAttributes();
        localLayoutParams.x = 0;
        localLayoutParams.y = -1000;
        localLayoutParams.gravity = Gravity.BOTTOM;
        // A minimum width far beyond any screen makes the content ask for all the width the dialog
        // window allows.
        xlayout.setMinimumWidth(10000);
        customDialog.onWindowAttributesChanged(localLayoutParams);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.setContentView(xlayout);
        // A non-Activity context, or an Activity that is finishing, gets the built dialog back
        // unshown, and the caller decides whether to show it.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                customDialog.show();
            }
        }
        return customDialog;
    }

    /**
     * Bottom sheet of plain string choices sharing one click listener. Each choice's TextView
     * carries its position in the default tag and the dialog in R.id.tag_first. A null choices
     * array or a null element throws, from the for-each or from contains().
     */
    public static Dialog createCustomDialog(Context context, String[] choices, String title, android.view.View.OnClickListener listener) {
        LinearLayout xlayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_dialog_layout, null);
        final Dialog customDialog = new Dialog(context, R.style.CustomDialog_Old);
        if (title != null && title.length() > 0) {
            LinearLayout ly = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_dialog_title, null);
            TextView tv = (TextView) ly.findViewById(R.id.popup_text);
            tv.setText(title);
            xlayout.addView(ly);
        }
        int index = 0;
        // Positions count every choice, including the cancel row, and never the title. For
        // example, choices {"A", "B", "取消"} get tags 0, 1 and 2, and only the last row gets the
        // cancel layout.
        for (String str : choices) {
            LinearLayout ly;
            // A choice containing both characters 取 and 消 anywhere gets the cancel row layout;
            // every other choice gets the normal row layout.
            if (str.contains("取") && str.contains("消")) {
                ly = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_dialog_cancel, null);
            } else {
                ly = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_dialog_normal, null);
            }

            TextView tv = (TextView) ly.findViewById(R.id.popup_text);
            tv.setText(str);
            // The tag is an autoboxed Integer, so the listener should read it as Integer rather
            // than String.
            tv.setTag(index++);
            tv.setTag(R.id.tag_first, customDialog);
            tv.setOnClickListener(listener);
            xlayout.addView(ly);
        }


        WindowManager.LayoutParams localLayoutParams = customDialog.getWindow().getAttributes();
        localLayoutParams.x = 0;
        localLayoutParams.y = -1000;
        localLayoutParams.gravity = Gravity.BOTTOM;
        xlayout.setMinimumWidth(10000);
        customDialog.onWindowAttributesChanged(localLayoutParams);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.setContentView(xlayout);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                customDialog.show();
            }
        }
        return customDialog;
    }

    /**
     * Share-type sheet whose buttons come from the layout itself. Views tagged with the strings
     * "0" to "4" get the dialog in R.id.tag_first and the shared listener. Their string tag stays
     * in place, so the listener can tell which one was tapped.
     */
    public static Dialog createCustomShareTypeDialog(Context context, String title, android.view.View.OnClickListener listener) {
        LinearLayout xlayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_grid_dialog_layout, null);
        final Dialog customDialog = new Dialog(context, R.style.CustomDialog_Old);
        if (title != null && title.length() > 0) {
            LinearLayout ly = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_dialog_title, null);
            TextView tv = (TextView) ly.findViewById(R.id.popup_text);
            tv.setText(title);
            // addView appends, so this title row lands after the tagged buttons already in the
            // inflated layout.
            xlayout.addView(ly);
        }

        for (int i = 0; i < 5; i++) {
            View cusView = xlayout.findViewWithTag(i + "");
            // A tag missing from the layout is skipped, so a layout with fewer than five buttons
            // still works.
            if (cusView != null) {
                cusView.setTag(R.id.tag_first, customDialog);
                cusView.setOnClickListener(listener);
            }
        }

        WindowManager.LayoutParams localLayoutParams = customDialog.getWindow().getAttributes();
        localLayoutParams.x = 0;
        localLayoutParams.y = -1000;
        localLayoutParams.gravity = Gravity.BOTTOM;
        xlayout.setMinimumWidth(10000);
        customDialog.onWindowAttributesChanged(localLayoutParams);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.setContentView(xlayout);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                customDialog.show();
            }
        }
        return customDialog;
    }

    /**
     * Share sheet with up to eight primary targets from the layout, plus an optional row of extra
     * operations. Primary views keep their string tags "1" to "8"; extra buttons are tagged with
     * their order value. Every one gets the dialog in R.id.tag_first and the same listener. The
     * cancel text only dismisses.
     */
    public static Dialog createShareSDKDialog(Context context, List<ExtraOpItem> extraOpItems, android.view.View.OnClickListener listener) {
        LinearLayout xlayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_sharesdk_dialog_layout, null);

        TextView cancelTv = (TextView) xlayout.findViewById(R.id.share_cancel);

        final Dialog customDialog = new Dialog(context, R.style.CustomDialog_ShareSDK);

        cancelTv.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                customDialog.dismiss();
            }
        });

        for (int i = 1; i <= 8; i++) {
            View cusView = xlayout.findViewWithTag(i + "");
            if (cusView != null) {
                cusView.setTag(R.id.tag_first, customDialog);
                cusView.setOnClickListener(listener);
            }
        }
        final LinearLayout secondaryItemContainer = (LinearLayout) xlayout.findViewById(R.id.secondary_item_container);
        // The container is cleared first, so only the passed extra items are shown. A null or
        // empty list hides the row entirely.
        secondaryItemContainer.removeAllViews();
        if (extraOpItems != null && extraOpItems.size() > 0) {
            secondaryItemContainer.setVisibility(View.VISIBLE);
            for (ExtraOpItem extraOpItem : extraOpItems) {
                Button itemContainer = (Button) LayoutInflater.from(context).inflate(R.layout.custom_sharesdk_dialog_item_layout, null);
                itemContainer.setText(extraOpItem.label);
                // The icon is placed as the top compound drawable, so it sits above the label.
                itemContainer.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(extraOpItem.iconResId), null, null);
                itemContainer.setTag(extraOpItem.order);
                itemContainer.setTag(R.id.tag_first, customDialog);
                itemContainer.setOnClickListener(listener);
                secondaryItemContainer.addView(itemContainer);
                // Layout params are read after addView, because adding the view to the
                // LinearLayout is what gives it LinearLayout.LayoutParams. The margins are changed
                // in place before the dialog is first laid out.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemContainer.getLayoutParams();
                layoutParams.leftMargin = DensityUtil2.dpToPx(12);
                layoutParams.rightMargin = DensityUtil2.dpToPx(12);
            }
        } else {
            secondaryItemContainer.setVisibility(View.GONE);
        }

        WindowManager.LayoutParams localLayoutParams = customDialog.getWindow().getAttributes();
        localLayoutParams.x = 0;
        // Unlike the other bottom sheets, this one has no vertical offset and is centered
        // horizontally. Its minimum width is the screen width less 30dp, leaving a margin on each
        // side.
        localLayoutParams.y = 0;
        localLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        xlayout.setMinimumWidth(MyApplication.getInstance().screenWidth - DensityUtil2.dpToPx(30));
        customDialog.onWindowAttributesChanged(localLayoutParams);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.setContentView(xlayout);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                customDialog.show();
            }
        }
        customDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });
        return customDialog;
    }

    /**
     * Two-wheel picker: the first wheel lists the groups of choices through SectionWheelAdapter,
     * and the second lists the section titles of the chosen group. OK tags the clicked view with
     * the chosen SectionVO and forwards it to the listener without dismissing. Cancel only
     * dismisses. Selection state lives in the static fields, which are reset here before any
     * listener can run.
     */
    public static Dialog createCustomYuerDateDialog(Context context, String title, LinkedHashMap<String, ArrayList<SectionVO>> choices, String selected, android.view.View.OnClickListener listener) {
        LinearLayout xlayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_yuerdate_dialog_layout, null);
        final Dialog customDialog = new Dialog(context, R.style.CustomDialog_Old);

        if (title != null && title.length() > 0) {
            LinearLayout ly = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_dialog_title, null);
            TextView tv = (TextView) ly.findViewById(R.id.popup_text);
            tv.setText(title);
            // Appended after the wheels and buttons already in the layout.
            xlayout.addView(ly);
        }
        ImageView btnOk = (ImageView) xlayout.findViewById(R.id.ok);
        ImageView btnCancel = (ImageView) xlayout.findViewById(R.id.cancel);

        btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                customDialog.dismiss();
            }
        });

        WheelView catWheel = (WheelView) xlayout.findViewById(R.id.cat);
        catWheel.setVisibleItems(3);
        final SectionWheelAdapter adapter_cat = new SectionWheelAdapter(context, choices);
        catWheel.setViewAdapter(adapter_cat);

        boolean bOk = false;
        int size = choices.size();
        // Resetting the static fields here matters, because an earlier picker may have left a
        // pending index or a stale group behind.
        cur_sub_index = -1;
        cur_index = 0;
        init = true;

        // Locate the group and entry whose title matches the current selection
        for (int i = 0; i < size && !bOk; i++) {
            // Groups are walked in the adapter's order. The first entry whose section_title equals
            // selected wins, and the outer loop stops as soon as bOk is set. A null or unmatched
            // selected leaves group 0 with no preselected entry. A null section_title throws.
            ArrayList<SectionVO> arr = choices.get(adapter_cat.getGroupName(i));
            for (int j = 0; j < arr.size(); j++) {
                SectionVO svo = arr.get(j);
                if (svo.section_title.equals(selected)) {
                    cur_sub_index = j;
                    cur_index = i;
                    bOk = true;
                    break;
                }
            }
        }

        final WheelView subCatWheel = (WheelView) xlayout.findViewById(R.id.sub_cat);
        subCatWheel.setVisibleItems(5);

        btnOk.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                int sub_idx = subCatWheel.getCurrentItem();
                // The second wheel may not have been filled yet, or its position may be outside
                // the current group, in which case the click is ignored.
                if (sub_list == null || sub_idx < 0 || sub_idx >= sub_list.size()) {
                    return;
                }
                // The chosen SectionVO travels to the caller as the OK view's tag, because the
                // listener only receives the view.
                v.setTag(sub_list.get(sub_idx));
                listener.onClick(v);
            }
        });

        OnWheelChangedListener l = new OnWheelChangedListener() {
            public void onChanged(final WheelView wheel, int oldValue, int newValue) {
                // Changes during a drag are skipped; onScrollingFinished rebuilds once the wheel
                // settles.
                if (!scrolling) {
                    ArrayList<SectionVO> list = sub_list = adapter_cat.getSectionsAt(newValue);
                    String[] val = new String[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        val[i] = list.get(i).section_title;
                    }
                    final ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(context, val);
                    adapter.setTextSize(18);
                    subCatWheel.setViewAdapter(adapter);
                    // The pending preselection is applied once and cleared. Otherwise the wheel
                    // starts in the middle: 5 titles give index 2, 4 titles give 2, and an empty
                    // group gives 0.
                    if (cur_sub_index >= 0) {
                        subCatWheel.setCurrentItem(cur_sub_index);
                        cur_sub_index = -1;
                    } else {
                        subCatWheel.setCurrentItem(val.length / 2);
                    }
                }
            }
        };

        catWheel.addChangingListener(l);
        catWheel.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }

            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;

                // Reads the wheel's final position rather than an event value, because every
                // change fired during the scroll was ignored.
                ArrayList<SectionVO> list = sub_list = adapter_cat.getSectionsAt(catWheel.getCurrentItem());

                String[] val = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    val[i] = list.get(i).section_title;
                }

                final ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(context, val);
                adapter.setTextSize(18);
                subCatWheel.setViewAdapter(adapter);
                if (cur_sub_index >= 0) {
                    subCatWheel.setCurrentItem(cur_sub_index);
                    cur_sub_index = -1;
                } else {
                    subCatWheel.setCurrentItem(val.length / 2);
                }
            }
        });

        // Both listeners are registered before this call, so moving to a non-zero group fires
        // onChanged. That fills the second wheel and consumes cur_sub_index. For example, a match
        // at group 1, entry 1 moves the first wheel to 1, builds the titles of group 1, selects
        // entry 1 and resets cur_sub_index to -1.
        catWheel.setCurrentItem(cur_index);
        // Setting item 0 fires no change event, so fill the sub wheel directly
        if (cur_index == 0) {
            l.onChanged(catWheel, 0, 0);
        }

        WindowManager.LayoutParams localLayoutParams = customDialog.getWindow().getAttributes();
        localLayoutParams.x = 0;
        localLayoutParams.y = -1000;
        localLayoutParams.gravity = Gravity.BOTTOM;
        xlayout.setMinimumWidth(10000);
        customDialog.onWindowAttributesChanged(localLayoutParams);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.setContentView(xlayout);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                customDialog.show();
            }
        }
        return customDialog;
    }

    /**
     * Shows a caller-built view as a bottom sheet. The view's minimum width is changed as a side
     * effect. It must not already have a parent, since setContentView attaches it to the dialog.
     */
    public static Dialog showMenuDialog(Context context, android.view.View view) {
        final Dialog customDialog = new Dialog(context, R.style.CustomDialog_Old);
        WindowManager.LayoutParams localLayoutParams = customDialog.getWindow().getAttributes();
        localLayoutParams.x = 0;
        localLayoutParams.y = -1000;
        localLayoutParams.gravity = Gravity.BOTTOM;
        view.setMinimumWidth(10000);
        customDialog.onWindowAttributesChanged(localLayoutParams);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.setContentView(view);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                customDialog.show();
            }
        }
        return customDialog;
    }

    /**
     * Centered cover-image popup that cannot be cancelled by the back key or an outside touch.
     * Tapping the cover reports onClick and leaves the dialog open. The close view reports
     * onCancelClick and then dismisses. dismiss() does not trigger the cancel listener, so a close
     * tap reports onCancelClick only once.
     */
    public static Dialog createAppCommonDialog(Context context, String cover, final OnAppCommonDialogEventListener listener) {
        final LinearLayout xlayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_app_common, null);
        View btnClose = xlayout.findViewById(R.id.view_cancel);
        ImageView ivCover = (ImageView) xlayout.findViewById(R.id.iv_cover);
        ImageLoader2.loadWithPlaceholder(context, cover, ivCover, R.drawable.ic_default_normal);
        final Dialog customDialog = new Dialog(context, R.style.CustomDialog_AppCommonDialog);
        ivCover.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        btnClose.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                LogUtil.logError("createAppCommonDialog", "close");
                if (listener != null) {
                    listener.onCancelClick();
                }
                customDialog.dismiss();
            }
        });
        WindowManager.LayoutParams localLayoutParams = customDialog.getWindow().getAttributes();
        localLayoutParams.x = 0;
        localLayoutParams.y = 0;
        localLayoutParams.gravity = Gravity.CENTER;
        xlayout.setMinimumWidth(DensityUtil2.dpToPx(265));
        customDialog.onWindowAttributesChanged(localLayoutParams);
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.setCancelable(false);
        // Because the dialog is not cancelable, this runs only if code calls cancel() on the
        // returned dialog.
        customDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LogUtil.logError("createAppCommonDialog", "onCancel -> close");
                if (listener != null) {
                    listener.onCancelClick();
                }
            }
        });
        customDialog.setContentView(xlayout);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                customDialog.show();

                // Exposure is reported only when the dialog is actually shown, not when it is
                // built for a non-Activity or finishing context.
                if (listener != null) {
                    listener.onExposure();
                }
            }
        }
        return customDialog;
    }

    /**
     * Centered red-packet error popup that cannot be cancelled by the user. Try-again hands the
     * dialog to the listener and leaves it open, so the listener decides whether to dismiss. Close
     * dismisses first and then reports onCancel.
     */
    public static Dialog createRedPacketErrorDialog(Context context, String errorMsg, final RedPacketDialogs.RedPacketErrorListener listener) {
        final Dialog customDialog = new Dialog(context, R.style.CustomDialog_RedPacketDialog);
        final LinearLayout xlayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_redpacket_error, null);
        View btnClose = xlayout.findViewById(R.id.view_cancel);
        TextView tvMessage = (TextView) xlayout.findViewById(R.id.tv_message);
        tvMessage.setText(errorMsg);
        xlayout.findViewById(R.id.tv_try_again).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (listener != null) {
                    listener.onTryAgain(customDialog);
                }
            }
        });
        btnClose.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                LogUtil.logError("createRedPacketErrorDialog", "close");
                customDialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        WindowManager.LayoutParams localLayoutParams = customDialog.getWindow().getAttributes();
        localLayoutParams.x = 0;
        localLayoutParams.y = 0;
        localLayoutParams.gravity = Gravity.CENTER;
        xlayout.setMinimumWidth(DensityUtil2.dpToPx(240));
        customDialog.onWindowAttributesChanged(localLayoutParams);
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.setCancelable(false);
        customDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LogUtil.logError("createRedPacketFailedDialog", "onCancel -> close");
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        customDialog.setContentView(xlayout);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                customDialog.show();
            }
        }
        return customDialog;
    }

    /**
     * Centered red-packet failure popup. An empty leftText keeps the left button's text from the
     * layout. The right button is grey, disabled and has no handler when canTryAgain is false;
     * otherwise it is pink and passes the dialog to onRightClick. Neither button dismisses, and
     * only the close view or a programmatic cancel reports onCancel.
     */
    public static Dialog createRedPacketFailedDialog(Context context, String leftText, String errorMsg, boolean canTryAgain, final RedPacketDialogs.RedPacketResultListener listener) {
        final Dialog customDialog = new Dialog(context, R.style.CustomDialog_RedPacketDialog);
        final LinearLayout xlayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_redpacket_failed, null);
        View btnClose = xlayout.findViewById(R.id.view_cancel);
        TextView tvMessage = (TextView) xlayout.findViewById(R.id.tv_message);
        tvMessage.setText(errorMsg);

        TextView tvLeft = (TextView) xlayout.findViewById(R.id.tv_left);
        if (!TextUtils.isEmpty(leftText)) {
            tvLeft.setText(leftText);
        }
        tvLeft.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (listener != null) {
                    listener.onLeftClick(customDialog);
                }
            }
        });
        View rightView = xlayout.findViewById(R.id.tv_right);
        // When canTryAgain is false, no click listener is set and the view is disabled, so the
        // right button cannot reach the listener.
        if (!canTryAgain) {
            rightView.setEnabled(false);
            rightView.setBackgroundResource(R.drawable.btn_gray_bg_shape);
        } else {
            rightView.setEnabled(true);
            rightView.setBackgroundResource(R.drawable.btn_pink_bg_shape);
            rightView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    if (listener != null) {
                        listener.onRightClick(customDialog);
                    }
                }
            });
        }

        btnClose.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                LogUtil.logError("createRedPacketFailedDialog", "close");
                customDialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        WindowManager.LayoutParams localLayoutParams = customDialog.getWindow().getAttributes();
        localLayoutParams.x = 0;
        localLayoutParams.y = 0;
        localLayoutParams.gravity = Gravity.CENTER;
        xlayout.setMinimumWidth(DensityUtil2.dpToPx(260));
        customDialog.onWindowAttributesChanged(localLayoutParams);
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.setCancelable(false);
        customDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LogUtil.logError("createRedPacketFailedDialog", "onCancel -> close");
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        customDialog.setContentView(xlayout);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                customDialog.show();
            }
        }
        return customDialog;
    }

    /**
     * Centered red-packet success popup with a thumbnail, a message and a description. An empty
     * buttonText keeps the layout's left label. Both buttons pass the dialog to the listener
     * without dismissing. Close dismisses, then reports onCancel.
     */
    public static Dialog createRedPacketSucceedDialog(Context context, String buttonText, String message, String desc, String cover, final RedPacketDialogs.RedPacketResultListener listener) {
        final Dialog customDialog = new Dialog(context, R.style.CustomDialog_RedPacketDialog);
        final LinearLayout xlayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_redpacket_succeed, null);

        ImageView ivIcon = (ImageView) xlayout.findViewById(R.id.iv_icon);
        ImageLoader2.loadThumbnail(context, cover, ivIcon, R.drawable.ic_default_small);

        TextView tvMessage = (TextView) xlayout.findViewById(R.id.tv_message);
        tvMessage.setText(message);
        TextView tvDesc = (TextView) xlayout.findViewById(R.id.tv_desc);
        tvDesc.setText(desc);

        TextView tvLeft = (TextView) xlayout.findViewById(R.id.tv_left);
        if (!TextUtils.isEmpty(buttonText)) {
            tvLeft.setText(buttonText);
        }
        tvLeft.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (listener != null) {
                    listener.onLeftClick(customDialog);
                }
            }
        });

        View rightView = xlayout.findViewById(R.id.tv_right);
        rightView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (listener != null) {
                    listener.onRightClick(customDialog);
                }
            }
        });

        View btnClose = xlayout.findViewById(R.id.view_cancel);
        btnClose.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                LogUtil.logError("createRedPacketSucceedDialog", "close");
                customDialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        WindowManager.LayoutParams localLayoutParams = customDialog.getWindow().getAttributes();
        localLayoutParams.x = 0;
        localLayoutParams.y = 0;
        localLayoutParams.gravity = Gravity.CENTER;
        xlayout.setMinimumWidth(DensityUtil2.dpToPx(310));
        customDialog.onWindowAttributesChanged(localLayoutParams);
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.setCancelable(false);
        customDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LogUtil.logError("createRedPacketSucceedDialog", "onCancel -> close");
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        customDialog.setContentView(xlayout);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                customDialog.show();
            }
        }
        return customDialog;
    }

    /**
     * Centered prompt to turn on push notifications, with no user cancel path: only its two
     * buttons close it. Both record an "openPushNotificationAlertClick" metric with the current
     * time and the choice. Go also calls onGoClick and then opens the system notification
     * settings.
     */
    public static Dialog createNotificationDialog(final Context context, final OnNotificationDialogClickListener listener) {
        final Dialog customDialog = new Dialog(context, R.style.CustomDialog_Old);
        LinearLayout xlayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_push_notification, null);
        TextView  refuseView = (TextView)xlayout.findViewById(R.id.refuse_go);
        refuseView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                Map<String, Object> tags = new HashMap<String, Object>();
                tags.put("timespan", System.currentTimeMillis());
                tags.put("selected", "cancel");
                MetricsManager.getInstance().recordClick("openPushNotificationAlertClick", tags);
                customDialog.dismiss();
            }
        });
        TextView  settingView = (TextView)xlayout.findViewById(R.id.goto_setting);
        settingView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                Map<String, Object> tags = new HashMap<String, Object>();
                tags.put("timespan", System.currentTimeMillis());
                tags.put("selected", "goToOpen");
                MetricsManager.getInstance().recordClick("openPushNotificationAlertClick", tags);
                customDialog.dismiss();
                // The listener runs after dismiss and before the settings screen is opened.
                if (listener != null) {
                    listener.onGoClick();
                }
                NotificationUtils.openNotificationSettings(context);
            }
        });

        WindowManager.LayoutParams localLayoutParams = customDialog.getWindow().getAttributes();
        localLayoutParams.x = 0;
        localLayoutParams.y = 0;
        localLayoutParams.gravity = Gravity.CENTER;
        xlayout.setMinimumWidth(DensityUtil2.dpToPx(280));
        customDialog.onWindowAttributesChanged(localLayoutParams);
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.setCancelable(false);
        customDialog.setContentView(xlayout);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                customDialog.show();
            }
        }
        return customDialog;
    }
//    新手恭喜弹窗
    public static Dialog showHelloBangDialog(Context context, String nick, String bang_name, final android.view.View.OnClickListener okClick, final android.view.View.OnClickListener cancelListener) {
        // Centered-style greeting popup at the bottom. Its title and body come from string
        // resources formatted with nick and bang_name. The greeting button and the close view each
        // dismiss first and then call their listener with the clicked view.
        LinearLayout xlayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_dialog_show_hello_bang, null);
        final Dialog customDialog = new Dialog(context, R.style.CustomDialog_Transparent);

        TextView titleText = (TextView) xlayout.findViewById(R.id.title);
        titleText.setText(String.format(context.getString(R.string.hello_bang_nick), nick));

        TextView contentText = (TextView) xlayout.findViewById(R.id.content);
        contentText.setText(String.format(context.getString(R.string.hello_bang_content), bang_name));

        TextView textView = (TextView) xlayout.findViewById(R.id.tv_hello);
        textView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (customDialog != null) {
                    customDialog.dismiss();
                }

                if (okClick != null) {
                    okClick.onClick(v);
                }
            }
        });

        View closeView = xlayout.findViewById(R.id.close);
        closeView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (customDialog != null) {
                    customDialog.dismiss();
                }
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });

        // Back or an outside touch cancels the dialog, and the cancel listener then calls
        // cancelListener with a null view, so that listener must handle null. Close-button
        // dismissals do not pass through here, because dismiss() does not fire onCancel.
        customDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (customDialog != null) {
                    customDialog.dismiss();
                }
                if (cancelListener != null) {
                    cancelListener.onClick(null);
                }
            }
        });

        WindowManager.LayoutParams localLayoutParams = customDialog.getWindow().getAttributes();
        localLayoutParams.x = 0;
        localLayoutParams.y = -1000;
        localLayoutParams.gravity = Gravity.BOTTOM;
        // Width comes from DensityUtil2.getDialogWidth rather than the oversized value the bottom
        // sheets use.
        xlayout.setMinimumWidth(DensityUtil2.getDialogWidth(context));
        customDialog.onWindowAttributesChanged(localLayoutParams);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.setContentView(xlayout);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing() && !customDialog.isShowing()) {
                customDialog.show();
            }
        }

        return customDialog;
    }

//    热门帮报提示弹窗
    public static Dialog createBangSceneDialog(final Context context, final BangGuide guide) {
        // Guide popup that keeps the style's window placement, because no window attributes are
        // set. The content is set and the dialog shown before its views are wired; the listeners
        // still take effect because they attach to the same view instances. Exposure is tracked
        // only when it is actually shown. A null guide throws at guide.text.
        final Dialog customDialog = new Dialog(context, R.style.CustomDialog_Old);
        LinearLayout xlayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_bang_hot, null);
        customDialog.setContentView(xlayout);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing() && !customDialog.isShowing()) {
                LogMetricsUtils.trackBangSceneGuideExposure();
                customDialog.show();
            }
        }
        TextView titile = (TextView) xlayout.findViewById(R.id.title);
        TextView desc = (TextView) xlayout.findViewById(R.id.desc);
        desc.setText(guide.text);
        TextView cancel = (TextView) xlayout.findViewById(R.id.cancel);
        TextView lookup = (TextView) xlayout.findViewById(R.id.lookup);
        cancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                customDialog.dismiss();
                LogMetricsUtils.trackBangSceneGuideClick("cancel");
            }
        });
        lookup.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Look-up dismisses, records the click, then opens guide.target_url through
                // UrlCtrlUtil with the same context.
                customDialog.dismiss();
                LogMetricsUtils.trackBangSceneGuideClick("lookup");
                UrlCtrlUtil.startActivity(context, guide.target_url);
            }
        });
        // Set after show(); outside touches no longer close it, but the back key still cancels,
        // because cancelable is left at its default.
        customDialog.setCanceledOnTouchOutside(false);
        return customDialog;
    }

    /**
     * Callbacks of createAppCommonDialog. onExposure fires after a successful show().
     * onCancelClick fires from the close view or a programmatic cancel. onClick fires from the
     * cover image and does not dismiss.
     */
    public interface OnAppCommonDialogEventListener {
        void onExposure();

        void onCancelClick();

        void onClick();
    }

    /**
     * Callback of createNotificationDialog. It fires after the dialog is dismissed and before the
     * notification settings are opened.
     */
    public interface OnNotificationDialogClickListener {
        void onGoClick();
    }
}
