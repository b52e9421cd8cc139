// Stand-in for the QQ SDK's IUiListener: the callback that a QQ sign-in ends with.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
