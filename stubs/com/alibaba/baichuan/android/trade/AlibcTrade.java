// Stand-in for the partner shop SDK's AlibcTrade: no shop service here, so every page fails to open.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;

import java.util.Map;

public class AlibcTrade {
    public static final int ERROR_SERVICE_NOT_AVAILABLE = -1;

    /** The callback hears of the failure, as the real SDK reports a page it cannot open. */
    public static int show(Activity activity, AlibcBasePage page, AlibcShowParams showParams,
                           AlibcTaokeParams taokeParams, Map<String, String> exParams,
                           AlibcTradeCallback callback) {
        // The page and display settings are ignored, while the real SDK opens that page with them.
        if (callback != null) {
            callback.onFailure(ERROR_SERVICE_NOT_AVAILABLE, "partner shop service not available");
        }
        return ERROR_SERVICE_NOT_AVAILABLE;
    }
}
