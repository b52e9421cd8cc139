/*
 * Public fields only: name, detail and an ordered step list that starts empty. Each Step keeps a
 * type string and a description.
 */
package com.prinodor.mmbang.o2o.vo;

import com.prinodor.mmbang.vo.BaseVO;

import java.util.ArrayList;
import java.util.List;

/**
 * One saved outing route: its name, detail and steps; a step's type is "walk", "metro" or "bus".
 */
public class Route_data extends BaseVO {

	public String name;
	public String detail;
	public List<Step> steps = new ArrayList<Step>();

	public static class Step extends BaseVO {
		public String type;
		public String description;
	}
}
