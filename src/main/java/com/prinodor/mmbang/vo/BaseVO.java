/*
 * Root of the value classes: makes each subclass Serializable and marks serialVersionUID with
 * Ignore.
 */
package com.prinodor.mmbang.vo;

import com.prinodor.mmbang.http.Ignore;

import java.io.Serializable;

public class BaseVO implements Serializable
{
	@Ignore
	private static final long serialVersionUID = 1L;
}
