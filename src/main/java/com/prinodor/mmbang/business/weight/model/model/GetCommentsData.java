/*
 * One page of comments: the CommentItem list, an is_more flag and a more_params map that starts
 * empty.
 */
package com.prinodor.mmbang.business.weight.model.model;

import com.prinodor.mmbang.vo.BaseVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetCommentsData extends BaseVO{
	public Map<String, String> more_params = new HashMap<String, String>();
	public boolean is_more;
	public List<CommentItem> items;
}
