package com.calrevan.sdk.views;

/**
 * Actions of the chat input bar.
 */
public interface EkuTalkBarListener {
}
