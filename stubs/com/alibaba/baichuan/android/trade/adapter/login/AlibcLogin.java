// Stand-in for the partner shop SDK's AlibcLogin: no shop sign-in here, so there is no session to end.
package com.alibaba.baichuan.android.trade.adapter.login;

import android.app.Activity;

public class AlibcLogin {
    private static final AlibcLogin INSTANCE = new AlibcLogin();

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public void logout(Activity activity, AlibcLoginCallback callback) {
        // Always reports code -1, while the real logout ends the shop session.
        if (callback != null) {
            callback.onFailure(-1, "partner shop sign-in not available");
        }
    }
}
