/*
 * Adds a tag list, starting empty, and an int join flag to BangVO.
 */
package com.prinodor.mmbang.vo;

import java.util.ArrayList;

public class BangExVO extends BangVO
{
	public ArrayList<BangTagsVO> tags = new ArrayList<BangTagsVO>();
	public int is_join;
}
