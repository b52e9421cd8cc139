/*
 * Each constant keeps one fixed code from 1 to 4, set by its constructor and returned unchanged by
 * getValue for storing or sending.
 */
package com.prinodor.mmbang.login.thirdlogin;

/**
 * The ways to sign in. Each value is the code that is saved as the last login type and sent to and
 * read from the server as a social platform ("platform", "sns_info"); 0 stands for none.
 */
public enum LoginType {
    ACCOUND_PWD(1),
    MOBILE(2),
    QQ(3),
    WECHAT(4);

    private final int value;

    LoginType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
