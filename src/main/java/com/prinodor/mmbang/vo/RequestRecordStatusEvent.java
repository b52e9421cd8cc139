/*
 * Event keyed by a record id, with two status constants.
 */
package com.prinodor.mmbang.vo;

public class RequestRecordStatusEvent extends BaseVO {
	public static final int REQUEST_STATUS = 0;
	public static final int VERIFYCODE_SUCCESS = 1;
	 
	public int event_id; //记录ID
}
