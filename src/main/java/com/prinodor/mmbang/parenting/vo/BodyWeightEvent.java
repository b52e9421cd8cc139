/*
 * Carries one update payload: an action code (the two constants are 0 and 1) with weight, height,
 * week and day values.
 */
package com.prinodor.mmbang.parenting.vo;

import com.prinodor.mmbang.vo.BaseVO;
import com.prinodor.mmbang.vo.BodyWeightVo;

public class BodyWeightEvent extends BaseVO {

    public static final int ACTION_UPDATE_PRE_PREGNANT_WEIGHT = 0;
    public static final int ACTION_UPDATE_WEEK = 1;

    public int action;
    public float weight;
    public int height;
    public int pregnantWeek;
    public BodyWeightVo.DayInfo updatedDay;

}
