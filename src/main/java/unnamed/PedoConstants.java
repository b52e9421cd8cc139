/*
 * Shared tuning values for step handling: the sensor value ceiling, the save threshold, and the
 * sampling period and report latency, both in microseconds.
 */
package unnamed;

/**
 * 计步处理相关常量
 */
public class PedoConstants {
    // 传感器数值上限，大于这个值的数据忽略
    public static long maxSensorValue       = 20000000;
    public static int  stepSaveInterval     = 10 * 24;
    public static int maxRetryCount         = 6;
    public static int sensorRetryDelay      = 1000;
    // 数据达到10步后，存入数据库
    public static int  saveStepThreshold    = 10;

    // 采样周期（微秒）
    public static int samplingPeriod = 1000000;
    // 最大报告延迟（微秒）
    public static int maxReportLatency = 10000000;

}
