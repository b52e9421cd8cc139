/*
 * A member-less event object whose type alone signals that a chanjian payment completed.
 */
package com.prinodor.mmbang.vo;

public class ChanjianPayCompletedEvent extends BaseVO {
	public ChanjianPayCompletedEvent(){
		
	}
	
}
