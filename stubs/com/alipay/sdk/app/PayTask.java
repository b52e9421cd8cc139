// Stand-in for Alipay's PayTask: no payment service here, so every order comes back unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Answers as Alipay does for an order that was not paid: status 4000, payment failed. */
    public String pay(String orderInfo, boolean showLoading) {
        // Returns at once, while the real call waits for the payment.
        return "resultStatus={4000};memo={payment service not available};result={}";
    }
}
