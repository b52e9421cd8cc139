/*
 * Holds a circle's id, type string and integer status, with no behavior of its own.
 */
package com.prinodor.mmbang.vo;

public class CircleVO extends BaseVO{
	private static final long serialVersionUID = 1L;
	public int status;
	public String circle_id;
	public String type;
	
}
