/*
 * Metrics event kinds, each carrying a fixed integer code from getValue.
 */
package com.prinodor.mmbang.metrics;

public enum MetricsAction {
    NORMAL(1),   // 普通事件
    CLICK(2),    // 点击
    EXPOSURE(3);


    private MetricsAction(int value ) {
        this.value = value;
    }

    /**
     * The constructor always overwrites this -1 default.
     */
    private int value = -1;

    public int getValue() {
        return value;
    }
}
