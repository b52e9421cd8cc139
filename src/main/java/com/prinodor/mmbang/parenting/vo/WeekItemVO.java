/*
 * Two public fields: seq, an int that defaults to 0, and title.
 */
package com.prinodor.mmbang.parenting.vo;

import com.prinodor.mmbang.vo.BaseVO;

/**
 * One week (or month) of a parenting or pregnancy stage: its sequence number and its title.
 */
public class WeekItemVO extends BaseVO {

    public int seq;
    public String title;
}
