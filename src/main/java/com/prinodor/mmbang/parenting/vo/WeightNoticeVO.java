/*
 * Holds edc as a long plus its week and day counts.
 */
package com.prinodor.mmbang.parenting.vo;

import com.prinodor.mmbang.vo.BaseVO;

public class WeightNoticeVO extends BaseVO {
    public long edc;
    public int weekOfEDC;
    public int dayOfEDC;
}
