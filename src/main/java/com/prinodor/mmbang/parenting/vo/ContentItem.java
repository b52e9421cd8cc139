/*
 * Holds a stage title and its week list, an ArrayList of WeekItemVO that starts empty.
 */
package com.prinodor.mmbang.parenting.vo;

import com.prinodor.mmbang.vo.BaseVO;

import java.util.ArrayList;

/**
 * One stage of the parenting contents ("contents"): its title and the weeks it holds.
 */
public class ContentItem extends BaseVO {

    public String title;
    public ArrayList<WeekItemVO> items = new ArrayList<WeekItemVO>();
}
