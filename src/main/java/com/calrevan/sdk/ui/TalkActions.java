/*
 * Gathers chat-screen steps. reloadAfter builds the listener that every order operation here ends
 * with, showing the server message and reloading the order. confirmClose asks before closing, and
 * openPage starts the web page. order and update turn a reply into the activity's current order
 * and redraw its state.
 */
package com.calrevan.sdk.ui;

import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.coreflow.dialog.CommonDialogBuilder;
import com.calrevan.sdk.coreflow.order.OrderOperation;
import com.calrevan.sdk.entity.DiagnoseInfo;
import com.calrevan.sdk.utils.GsonUtil;

/**
 * Steps that the chat screen's buttons share: order operations that end in reloading the order,
 * opening a page, reading an order out of a reply.
 */
final class TalkActions {

    private TalkActions() {
    }

    /** Answer of an order operation: the server's message is shown and the order reloaded. */
    static OrderOperation.OrderListener reloadAfter(final TalkActivity activity) {
        // Both outcomes reload the order, so the screen matches the server whether the operation
        // was confirmed or closed.
        return new OrderOperation.OrderListener() {
            @Override
            public void confirm(JSONObject params) {
                // A null params or an empty message shows no toast.
                String msg = params == null ? null : params.getString("_msg");
                if (msg != null && msg.length() > 0) {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
                activity.reloadDiagnose();
            }

            @Override
            public void close() {
                activity.reloadDiagnose();
            }
        };
    }

    /** Asks before closing the order. */
    static void confirmClose(final TalkActivity activity) {
        new CommonDialogBuilder().showCancelConfirmDialog(activity, "确定关闭订单？", new CommonDialogBuilder.ConfirmListener() {
            @Override
            public void confirm() {
                activity.orderOperation.closeOrder(activity.diagnoseInfo.getId(), reloadAfter(activity));
            }

            @Override
            public void cancel() {
            }
        });
    }

    /**
     * Opens WebViewActivity with the page's url and title passed as the extras "url" and "title".
     */
    static void openPage(TalkActivity activity, String url, String title) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    /** The order of a reply ("order"), or null. */
    static DiagnoseInfo order(JSONObject result) {
        // A null result, a non-zero code or a missing "order" all give null. Otherwise the
        // fastjson object is written out and read back by Gson as a DiagnoseInfo.
        if (result == null || result.getIntValue("code") != 0 || result.getJSONObject("order") == null) {
            return null;
        }
        return GsonUtil.getInstance().fromJson(result.getJSONObject("order").toJSONString(), DiagnoseInfo.class);
    }

    /** Takes the order as the server now has it and shows its state. */
    static void update(TalkActivity activity, DiagnoseInfo info) {
        // A reply about another order is dropped: with order 12 shown, an answer about 15 changes
        // nothing. A null info or no current order is dropped too.
        if (info != null && activity.diagnoseInfo != null && info.getId() == activity.diagnoseInfo.getId()) {
            activity.diagnoseInfo = info;
            activity.refreshStatus();
        }
    }
}
