/*
 * A member-less event object whose type alone signals that the main report view should close.
 */
package com.prinodor.mmbang.vo;

public class CloseReportMainEvent extends BaseVO{
	public CloseReportMainEvent(){
		
	}
	
}
