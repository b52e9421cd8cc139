/*
 * Holds the signed order fields as fastjson parses them and copies them one to one into a PayReq.
 */
package com.prinodor.mmbang.vo;

import com.alibaba.fastjson.annotation.JSONField;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * The WeChat payment order that the server signs ("weixin_param"), handed to the WeChat app as a
 * PayReq.
 */
public class WXPayReq extends BaseVO {
    private static final long serialVersionUID = 1L;

    public String appid;
    public String partnerid;
    public String prepayid;
    /**
     * The JSON key is "package", a Java keyword, so this annotation maps it onto a field with
     * another name.
     */
    @JSONField(name = "package")
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;

    /**
     * Builds a new PayReq on each call. Nothing is checked, so missing fields are copied as null.
     */
    public PayReq convertToPayReq() {
        PayReq request = new PayReq();
        request.appId = appid;
        request.partnerId = partnerid;
        request.prepayId = prepayid;
        request.packageValue = packageValue;
        request.nonceStr = noncestr;
        request.timeStamp = timestamp;
        request.sign = sign;
        return request;
    }
}
