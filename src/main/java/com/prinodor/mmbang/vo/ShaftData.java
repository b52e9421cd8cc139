package com.prinodor.mmbang.vo;

import java.util.List;

/**
 * Timeline lists split into unborn and born stages, the born part further into 0_1 and 1_x, each
 * with its own size. todayIndex marks today's position, and nothing here checks it against the
 * lists.
 */
public class ShaftData extends BaseVO {
	public List<Shaft> list_unborn;
	public List<Shaft> list_born;
	/** The list that the timeline shows: list_unborn before the birth, list_born after it; size is its length. */
	public List<Shaft> list;
	public int size_unborn;
	public int size_born;
	public int size_born_data;
	public int type;
	public int size;
	public int todayIndex;
	
	public List<Shaft> list0_1;
	public List<Shaft> list1_x;
	
	public int size0_1;
	public int size1_x;
}
