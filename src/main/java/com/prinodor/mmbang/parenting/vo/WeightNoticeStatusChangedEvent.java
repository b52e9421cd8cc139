/*
 * Event object carrying whether the weight notice is now on.
 */
package com.prinodor.mmbang.parenting.vo;

import com.prinodor.mmbang.vo.BaseVO;

public class WeightNoticeStatusChangedEvent extends BaseVO {
    public boolean isOpen;
}
