/*
 * Identifies the push service behind a metric, each with a short code.
 */
package com.prinodor.mmbang.push;

public enum  PushChannel {
    GETUI("gt"),XIAOMI("xm");

    private String name;

    public String getName() {
        return name;
    }

    PushChannel(String name) {
        this.name = name;
    }
}
