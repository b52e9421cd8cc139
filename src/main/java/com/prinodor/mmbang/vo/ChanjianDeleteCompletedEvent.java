/*
 * A member-less event object whose type alone signals that a chanjian deletion completed.
 */
package com.prinodor.mmbang.vo;

public class ChanjianDeleteCompletedEvent extends BaseVO {
	public ChanjianDeleteCompletedEvent(){
		
	}
	
}
