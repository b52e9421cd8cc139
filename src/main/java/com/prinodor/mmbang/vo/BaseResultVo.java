/*
 * Result shape carrying a success flag and a message string.
 */
package com.prinodor.mmbang.vo;

public class BaseResultVo extends BaseVO{

	
	public boolean success;  
    public String message; 
}
