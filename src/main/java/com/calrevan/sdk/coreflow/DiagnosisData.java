package com.calrevan.sdk.coreflow;

/**
 * 接诊过程当中需要的数据
 *
 */
public class DiagnosisData {
}
