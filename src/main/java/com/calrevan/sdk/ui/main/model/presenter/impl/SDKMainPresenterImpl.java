package com.calrevan.sdk.ui.main.model.presenter.impl;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.EkuApplication;
import com.calrevan.sdk.R;
import com.calrevan.sdk.adapter.MyDiagnosingAdapter;
import com.calrevan.sdk.cache.ChatMessageCache;
import com.calrevan.sdk.coreflow.message.BaseMessage;
import com.calrevan.sdk.entity.DiagnoseInfo;
import com.calrevan.sdk.ui.listener.DataRequestListener;
import com.calrevan.sdk.ui.main.model.presenter.SDKMainPresenter;
import com.calrevan.sdk.ui.main.model.view.SDKMainView;
import com.calrevan.sdk.ui.manager.DiagnoseOrderManager;
import com.calrevan.sdk.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

public class SDKMainPresenterImpl implements SDKMainPresenter {

    SDKMainView sdkMainView;
    boolean isHaveNext;
    /**
     * -1 means a refresh request; any other value is the time of the last order, used to load
     * more.
     */
    long lastMsgTime = -1;
    int unreadMsgCount;// 未读消息数
    int hisOrderCount; // 历史单子数
    DiagnoseInfo history_order;// 历史单子
    List<DiagnoseInfo> listDiagnose;
    MyDiagnosingAdapter myDiagnosingAdapter;

    private DiagnoseOrderManager mManager;

    public SDKMainPresenterImpl(SDKMainView sdkMainView) {
        this.sdkMainView = sdkMainView;
        this.mManager = new DiagnoseOrderManager();
    }

    @Override
    public void getDiagnoseOrderData(long lastMsgTime) {
        this.getDiagnoseOrder(lastMsgTime);
    }
    /**
     * A new listener replaces the previous one on every request, so only the latest callback state
     * is used.
     */
    private void getDiagnoseOrder(final long lastTime){
        mManager.setListener(new DataRequestListener() {
            @Override
            public void dispose() {
                sdkMainView.loadFailure();
            }

            @Override
            public void success(JSONObject data) {
                // The unread total is rebuilt from the cache for each response; on load-more it
                // counts only the new page.
                unreadMsgCount = 0;
                sdkMainView.onCompleteRefresh();

                if (listDiagnose == null) {
                    listDiagnose = new ArrayList<>();
                }
                if (data.containsKey("hisOrderCount")) {
                    hisOrderCount = data.getIntValue("hisOrderCount");
                } else {
                    hisOrderCount = 0;
                }
                JSONArray jsonArray = null;
                if (data.containsKey("orders")) {
                    jsonArray = data.getJSONArray("orders");
                }
                // A missing lastMsgTime resets to -1, so the next load-more call turns into a full
                // refresh.
                if (data.containsKey("lastMsgTime")) {
                    lastMsgTime = data.getLongValue("lastMsgTime");
                } else {
                    lastMsgTime = -1;
                }
                isHaveNext = data.getBooleanValue("hasNext");

                // On refresh the list is cleared and the synthetic history entry, when present, is
                // put back at index 0 above the new orders.
                if (lastTime == -1) {
                    listDiagnose.clear();
                    createHistoryOrder();
                    if (history_order != null) {
                        listDiagnose.add(history_order);
                    }
                    sdkMainView.smoothScrollToPosition(0);
                }
                // Needs an "orders" array; if the key is absent jsonArray stays null and this line
                // throws NullPointerException.
                if (jsonArray.size() == 0 && hisOrderCount == 0) {
                    sdkMainView.loadNodata();
                } else {
                    sdkMainView.hideListviewStatusView();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        // The raw text is kept for the background task because info is filled from
                        // it on another thread.
                        final String content = jsonArray.get(i).toString();
                        final DiagnoseInfo info = new Gson().fromJson(jsonArray.get(i).toString(), DiagnoseInfo.class);
                        if (info != null) {
                            BaseMessage baseMessage = ChatMessageCache.getLastMessage(info.getId());
                            if (baseMessage != null) {
                                info.setLastMessage(baseMessage);
                            }
                            int unReadMsgCount = ChatMessageCache.getUnreadCount(info.getId());
                            info.setUnReadMsgCount(unReadMsgCount);
                            unreadMsgCount = unreadMsgCount + unReadMsgCount;
                            listDiagnose.add(info);
                            // Strips status and id fields from a copy of the order and saves the
                            // remaining JSON as the cached content, off the UI thread.
                            ThreadUtil.execute(new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject json = JSON.parseObject(content);
                                    json.remove("id");
                                    json.remove("uid");
                                    json.remove("did");
                                    json.remove("prediagnosisStatus");
                                    json.remove("doctorResponse");
                                    json.remove("createTime");
                                    json.remove("payStatus");
                                    json.remove("expireTime");
                                    json.remove("processStatus");
                                    json.remove("punishStatus");
                                    json.remove("isFaceToFace");
                                    info.setContent(json.toJSONString());
                                    ChatMessageCache.saveDiagnoseInfo(info);
                                }
                            });

                        } else {
                            // A row that fails to parse shows a toast and is skipped, while the
                            // other rows are still added.
                            Toast.makeText(EkuApplication.mContext, R.string.str_sys_error_data_error, Toast.LENGTH_LONG).show();
                        }
                    }

                    // The first load builds the adapter over the shared list; later loads change
                    // that same list and only report scroll state (1 more pages, 0 none).
                    if (myDiagnosingAdapter == null) {
                        myDiagnosingAdapter = new MyDiagnosingAdapter(listDiagnose);
                        sdkMainView.setAdapter(myDiagnosingAdapter);
                    } else {
                        sdkMainView.onScrollComplete(isHaveNext ? 1 : 0);
                    }
                }
            }

            @Override
            public void finish() {

            }
        });
        mManager.requestOrders(lastTime);
    }

    /**
     * The history entry uses id -2 so it can be told apart from real orders; with no history
     * orders the field is cleared to null.
     */
    final DiagnoseInfo createHistoryOrder() {
        if (hisOrderCount > 0) {
            history_order = new DiagnoseInfo();
            history_order.setId(-2);
            history_order.setHisOrderCount(hisOrderCount);
            return history_order;
        } else {
            history_order = null;
        }
        return null;
    }

    @Override
    public List<DiagnoseInfo> getDiagnoseOrderList() {
        return listDiagnose;
    }

    @Override
    public MyDiagnosingAdapter getDiagnosingAdapter() {
        return myDiagnosingAdapter;
    }

    @Override
    public long getLastMsgTime() {
        return lastMsgTime;
    }

    @Override
    public boolean isHaveNext() {
        return isHaveNext;
    }
}
