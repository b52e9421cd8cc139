/*
 * Checked exception that carries a message and, optionally, the underlying cause.
 */
package com.calrevan.sdk.exception;

public class EkuException extends Exception{
	private static final long serialVersionUID = 1L;

	public EkuException(String msg){
		 super(msg);
	}
	
	public EkuException(String msg,Throwable cause){
		 super(msg,cause);
	}
}
