/*
 * Maps share outcomes to fixed int codes, with UNKNOWN as -1 and SUCCESS as 0.
 */
package com.prinodor.mmbang.test;

public enum MMBShareResult {

    UNKNOWN(-1),
    SUCCESS(0),
    FAIL(1),
    CANCEL(2),
    PARAMS_ERROR(3);

    private MMBShareResult(int value) {
        this.value = value;
    }

    private int value;

    public int getValue() {
        return value;
    }
}
