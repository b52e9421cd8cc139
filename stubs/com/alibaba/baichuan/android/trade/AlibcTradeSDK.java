// Stand-in for the partner shop SDK's AlibcTradeSDK: nothing is set up here, so nothing to free.
package com.alibaba.baichuan.android.trade;

public class AlibcTradeSDK {
    public static void destory() {
    }
}
