/*
 * Adds reply text, quoted text, a new-marker and a target link to FlowItemVO's fields.
 */
package com.prinodor.mmbang.vo;

public class ReplyMeItemVO extends FlowItemVO {
	private static final long serialVersionUID = 1L;
	public String content;
	public String quote_content;
	
	public int is_new;//通知中图标，是否显示为new。1时显示
	
	public String target_url;
}
