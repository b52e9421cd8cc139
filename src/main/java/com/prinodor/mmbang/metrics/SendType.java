package com.prinodor.mmbang.metrics;

/**
 * Chooses between sending a metric at once or holding it back.
 */
public enum SendType {
    IMME, // 立即发送
    LAZY  // 攒存
}
