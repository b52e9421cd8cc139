/*
 * Reads a payment request from JSON: the target url plus a nested set of parameters. All
 * parameters are kept as strings exactly as received, including price and quantity.
 */
package unnamed;

import org.json.JSONObject;

/**
 * 支付请求参数
 */
public class PaymentRequest {
    public String url;
    public PaymentParams params;

    public PaymentRequest (JSONObject jsobj) {
        this.url = jsobj.optString("url");
        // The input must contain a params object, since PaymentParams reads from its argument
        // without a null check.
        this.params = new PaymentParams(jsobj.optJSONObject("params"));
    }

    /**
     * An inner, non-static class, so each instance belongs to an enclosing PaymentRequest.
     */
    public class PaymentParams {
        /**
         * 商品描述
         */
        public String body;
        /**
         * 业务类型
         */
        public String service;
        public String quantity;
        /**
         * 商品名称
         *          宝宝生日快乐！
         */
        public String subject;
        public String notifyUrl;
        public String signType;
        public String sign;
        public String outTradeNo;
        public String paymentChannel;
        public String inputCharset;
        /**
         * 支付金额
         *          100.001
         */
        public String price;
        public String sellerId;
        public String partner;
        public String paymentType;

        /**
         * Missing keys become empty strings. paymentChannel is read from the itBPay key, and
         * inputCharset from _input_charset.
         */
        public PaymentParams(JSONObject jsobj) {
            this.body = jsobj.optString("body");
            this.subject = jsobj.optString("subject");
            this.signType = jsobj.optString("sign_type");
            this.sign = jsobj.optString("sign");
            this.notifyUrl = jsobj.optString("notify_url");
            this.outTradeNo = jsobj.optString("out_trade_no");
            this.paymentChannel = jsobj.optString("itBPay");
            this.sign = jsobj.optString("sign");
            this.inputCharset = jsobj.optString("_input_charset");
            this.price = jsobj.optString("price");
            this.service = jsobj.optString("service");
            this.quantity = jsobj.optString("quantity");
            this.sellerId = jsobj.optString("seller_id");
            this.partner = jsobj.optString("partner");
            this.paymentType = jsobj.optString("payment_type");
        }
    }
}
