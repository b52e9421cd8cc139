// Stand-in for the partner shop SDK's AlibcTradeInitCallback: how the SDK's set-up ends.
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeInitCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
