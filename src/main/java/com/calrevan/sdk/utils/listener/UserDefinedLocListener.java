/*
 * Callback contract for the stages of a user location request: a start notice, then success with a
 * type code and a JSON object, or failure with a type code and a message.
 */
package com.calrevan.sdk.utils.listener;

import com.alibaba.fastjson.JSONObject;

public interface UserDefinedLocListener {
    /**
     * 开始获取用户定位
     */
    public void userDefinedLocStart();

    /**
     * 获取用户定位成功
     */
    public void userDefinedLocSuccess(int type, JSONObject obj);

    /**
     * 获取用户定位失败
     */
    public void userDefinedLocFailed(int type, String message);
}
