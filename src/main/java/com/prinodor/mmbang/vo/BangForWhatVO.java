/*
 * Wraps one integer list, baby_birthday, which starts empty rather than null.
 */
package com.prinodor.mmbang.vo;

import java.util.ArrayList;

public class BangForWhatVO extends BaseVO
{

	private static final long serialVersionUID = 1L;
	public ArrayList<Integer> baby_birthday = new ArrayList<Integer>();
}
