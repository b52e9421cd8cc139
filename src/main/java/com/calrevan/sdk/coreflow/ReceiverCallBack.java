/*
 * Callback that business classes implement to receive a notification value.
 */
package com.calrevan.sdk.coreflow;

/**
 * 业务类接收分离通知的回调
 */
public interface ReceiverCallBack<T> {
    void callback(T value);
}
