package com.prinodor.mmbang.metrics;

/**
 * <p/>
 * Description: 上报机制
 */
public enum ReportPolicy {
    /**
     * REALTIME sends at once; AT_LAUNCH waits for the next launch; REALTIME_STATISTICS sends at
     * once to the statistics server.
     */
    REALTIME,   // 实时上报
    AT_LAUNCH,  // 下次启动时上报
    REALTIME_STATISTICS   // 实时上报到统计服务
}
