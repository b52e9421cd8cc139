/*
 * An empty class, not derived from BaseVO, with no fields or methods.
 */
package com.prinodor.mmbang.vo;

public class DraftEventVo{
	
}
