/*
 * Holds recommended users to follow, extra parameters in more_params and an int position. The map
 * and the list start empty rather than null.
 */
package com.prinodor.mmbang.business.bang.model.model;

import com.prinodor.mmbang.vo.BaseVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendFollow extends BaseVO {
	public Map<String, String> more_params = new HashMap<String, String>();
	public List<RecommendedFollowUser> items = new ArrayList<RecommendedFollowUser>();
	public int position;
}
