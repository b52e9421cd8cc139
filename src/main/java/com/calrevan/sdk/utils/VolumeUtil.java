package com.calrevan.sdk.utils;

import java.io.Serializable;

/**
 * <p>Description: 获取分贝值</p>
 */
public class VolumeUtil implements Serializable {
    // 累加值保存在对象中，每次调用开始时清零后重新累加
    private double sumVolume = 0.0d;
    /**
     * The array is kept by reference, so later writes to it show up in the next getVolume call.
     */
    private short[] tempBuffer;

    public VolumeUtil(short[] buffer) {
        tempBuffer = buffer;
    }

    public double getVolume() {
        double avgVolume = 0.0d;
        double volume = 0.0d;
        sumVolume = 0.0d;
        for (short value : tempBuffer) {
            // Math.abs on a short yields an int, so -32768 becomes 32768 without overflow.
            sumVolume += Math.abs(value);
        }
        // With an empty buffer this is 0.0/0, so the result is NaN.
        avgVolume = sumVolume / tempBuffer.length;
        // Adding 1 gives silence 0 instead of negative infinity. For example, samples {100, -100,
        // 100, -100} give sum 400, avg 100, ≈20.04; a second call gives the same result.
        volume = Math.log10(1 + avgVolume) * 10;
        return volume;
    }
}
