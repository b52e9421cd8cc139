/*
 * Opens trade SDK pages (product detail, order list and cart) from an Activity and records
 * tracking events around them. Each public opener checks MyApplication.isTradeSdkReady and that
 * the context is an Activity, returning early if either fails. It then builds show parameters and
 * a page and calls AlibcTrade.show, logging any exception that call throws. The detail page takes
 * its display mode from the global Baichuan config through getOpenType, while orders and cart
 * always open as H5. SDK callbacks either record cart and pay successes for the product or only
 * log the outcome.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.ResultType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.other.model.model.BaichuanConfig;
import com.prinodor.mmbang.utils.LogMetricsUtils;

/**
 * 阿里百川SDK的Util
 */

public final class AlibcTradeUtils {
    /**
     * The detail-view event is tracked before the readiness and context checks, so it is recorded
     * even when the page never opens. A non-empty pid adds taoke params; a null or empty pid
     * passes null for them.
     */
    public static void openProductDetail(final Context context, final String num_iid, final String pid) {
        AlibcEventTracker.trackProductDetails(num_iid, pid);
        if (!MyApplication.isTradeSdkReady) {
            return;
        }
        // AlibcTrade.show needs an Activity, so an application or service context is rejected with
        // a log line instead of a cast failure.
        if (!(context instanceof Activity)) {
            LogUtil.logError("AlibcSDKUtils", "open product detail page failed~~ context is not activity~~~");
            return;
        }
        OpenType loadType = getOpenType();

        AlibcShowParams showParams = new AlibcShowParams(loadType, false);
        AlibcBasePage page = new AlibcDetailPage(num_iid);

        // 如果设置了淘客代码
        AlibcTaokeParams taokeParam = null;
        if (!TextUtils.isEmpty(pid)) {
            taokeParam = new AlibcTaokeParams(pid, "", "");
        }

        // Exceptions thrown by show are logged rather than propagated to the caller.
        try {
            // The anonymous callback captures num_iid and pid so that a later success can be
            // attributed to this product.
            AlibcTrade.show((Activity) context, page, showParams, taokeParam, null, new AlibcTradeCallback() {
                @Override
                public void onTradeSuccess(TradeResult tradeResult) {
                    // Only cart and pay results are tracked; any other result type is just logged.
                    if (tradeResult.resultType.equals(ResultType.TYPECART)) {
                        AlibcEventTracker.trackAddCartSuccess(num_iid, pid);
                    } else if (tradeResult.resultType.equals(ResultType.TYPEPAY)) {
                        // 打点淘宝支付宝成功
                        AlibcEventTracker.trackPaySuccess(num_iid, pid);
                    }
                    LogUtil.logError("AlibcSDKUtils", "AlibcTrade.onTradeSuccess");
                }

                @Override
                public void onFailure(int code, String msg) {
                    LogUtil.logError("AlibcSDKUtils", "AlibcTrade.onFailure");
                }
            });
        } catch (Exception e) {
            LogUtil.logException("AlibcSDKUtils", e);
        }
    }

    @NonNull
    private static OpenType getOpenType() {
        OpenType loadType = OpenType.Auto;

        if (MyApplication.getInstance().globalConfig != null) {
            BaichuanConfig config = MyApplication.getInstance().globalConfig.getBaichuan();
            if (config != null) {
                int openType = config.product_open_mode;
                switch (openType) {
                    case 1:
                        loadType = OpenType.Auto;
                        break;
                    case 2:
                        loadType = OpenType.Native;
                        break;
                    case 3:
                        loadType = OpenType.H5;
                        break;
                }
            }
        }
        return loadType;
    }

    /**
     * Opens the order list in H5 mode regardless of config, without taoke params and with the
     * shared DefaultTradeCallback.
     */
    public static void openMyOrders(final Context context) {
        if (!MyApplication.isTradeSdkReady) {
            return;
        }
        if (!(context instanceof Activity)) {
            LogUtil.logError("AlibcSDKUtils", "open my order list page failed~~ context is not activity~~~");
            return;
        }
        AlibcShowParams showParams = new AlibcShowParams(OpenType.H5, false);
        AlibcBasePage page = new AlibcMyOrdersPage(0, true);
        // 进入订单列表页
        try {
            AlibcTrade.show((Activity) context, page, showParams, null, null, new DefaultTradeCallback());
        } catch (Exception e) {
            LogUtil.logException("AlibcSDKUtils", e);
        }
    }

    /**
     * The my_cart metric is reported before the readiness check, so it also counts attempts that
     * return early.
     */
    public static void openMyCart(final Context context) {
        LogMetricsUtils.reportMetric("my_cart");
        if (!MyApplication.isTradeSdkReady) {
            return;
        }
        if (!(context instanceof Activity)) {
            LogUtil.logError("AlibcSDKUtils", "open my order list page failed~~ context is not activity~~~");
            return;
        }
        AlibcShowParams showParams = new AlibcShowParams(OpenType.H5, false);
        AlibcBasePage page = new AlibcMyCartsPage();
        try {
            AlibcTrade.show((Activity) context, page, showParams, null, null, new DefaultTradeCallback());
        } catch (Exception e) {
            LogUtil.logException("AlibcSDKUtils", e);
        }
    }

    /**
     * Callback for the order and cart pages: it records no tracking events and only logs success
     * or failure.
     */
    static class DefaultTradeCallback implements AlibcTradeCallback {
        @Override
        public void onTradeSuccess(TradeResult result) {
            if (result.resultType.equals(ResultType.TYPECART)) {
                // 加入购物车
            } else if (result.resultType.equals(ResultType.TYPEPAY)) {
                // 支付
            }
            LogUtil.logError("AlibcSDKUtils", "AlibcTrade.onTradeSuccess");
        }

        @Override
        public void onFailure(int code, String msg) {
            LogUtil.logError("AlibcSDKUtils", "AlibcTrade.onFailure");
        }
    }
}
