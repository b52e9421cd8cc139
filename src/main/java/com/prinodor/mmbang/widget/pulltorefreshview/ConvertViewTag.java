/*
 * Public holder that is attached to a row view as its tag and read or written directly.
 */
package com.prinodor.mmbang.widget.pulltorefreshview;

/**
 * Tag of a recycled list row: the data the row last showed.
 */
public class ConvertViewTag {
	public Object data;
}
