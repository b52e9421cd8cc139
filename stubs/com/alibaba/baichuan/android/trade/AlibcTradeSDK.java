// Stand-in for the partner shop SDK's AlibcTradeSDK: its set-up needs nothing here and succeeds (the shop's
// pages still fail to open, see AlibcTrade); nothing to free.
package com.alibaba.baichuan.android.trade;

import android.app.Application;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {
    public static void asyncInit(Application application, AlibcTradeInitCallback callback) {
        callback.onSuccess();
    }

    public static void destory() {
    }
}
