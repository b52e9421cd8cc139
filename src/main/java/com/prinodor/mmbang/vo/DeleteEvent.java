/*
 * Event carrying a single flag that tells listeners whether a delete took effect.
 */
package com.prinodor.mmbang.vo;

public class DeleteEvent extends BaseVO {

	public boolean isDeleted;
	
}
