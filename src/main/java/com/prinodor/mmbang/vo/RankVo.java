package com.prinodor.mmbang.vo;

import java.util.ArrayList;

/**
 * Target link plus a list of avatar links.
 */
public class RankVo extends BaseVO {
	public String target_url;
	public ArrayList<String> avatars ;
}
