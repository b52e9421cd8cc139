// Stand-in for the partner shop SDK's AlibcLoginCallback: how a shop sign-in or sign-out ends.
package com.alibaba.baichuan.android.trade.adapter.login;

public interface AlibcLoginCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
