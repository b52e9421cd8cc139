/*
 * Upload status event for one record, keyed by event_id.
 */
package com.prinodor.mmbang.vo;

public class RecordEvent extends BaseVO {
	public int post_status; //0上传中,1上传完成，2上传错误
	public int event_id; //记录ID
}
