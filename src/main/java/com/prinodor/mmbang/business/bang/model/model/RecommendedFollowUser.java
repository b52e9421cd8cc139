/*
 * Describes one suggested user through an id, name, brief text, fan and flower counts kept as
 * strings, follow state, an int is_talent flag, an avatar map and a talent label.
 */
package com.prinodor.mmbang.business.bang.model.model;

import com.prinodor.mmbang.vo.BaseVO;
import com.prinodor.mmbang.vo.TopicItemVO;

import java.util.Map;

public class RecommendedFollowUser extends BaseVO {

	public int user_id;
	public String user_name;
	public String brief;
	public String fans;
	public String flowers;
	public boolean has_followed;
	public int is_talent;
	public Map<String, String> avatars;
	public TopicItemVO.TalentLabel talent_label;
}
