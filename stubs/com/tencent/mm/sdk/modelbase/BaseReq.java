// Stand-in for the WeChat SDK's BaseReq: a request sent to the WeChat app.
package com.tencent.mm.sdk.modelbase;

/**
 * There is no checkArgs, toBundle or fromBundle here, unlike WeChat's BaseReq.
 */
public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();
}
