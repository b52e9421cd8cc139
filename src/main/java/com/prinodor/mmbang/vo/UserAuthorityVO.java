package com.prinodor.mmbang.vo;

/**
 * 类似权限信息的类 读写接口
 *
 */
public class UserAuthorityVO extends BaseVO
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * All fields are int flags from the server, mostly 0 or 1; manage and list use wider ranges
	 * noted per field.
	 */
	public int can_join; //0没加入，1加入，展现了没有退出的情况
	public int can_checkin;  //是否能显示打卡相关的东西 1,0
	public int is_joined;//0没打卡，1打卡，展现了没有卡片
	public int list;//1展现列表页 ，2 楼层
	public int read;// 是否可读
	public int new_topic; //是否可发起新贴，用来做百科按钮控制
	public int manage; //0 无管理权限，1 版主，2 主编
	public int new_post; //0代表不能，1代表能，这个表示是否可回复
	/**
	 * May disagree with manage, so check the one the feature needs.
	 */
	public int lead; // 是否是管理员 和manage 可能有出入 1是 0否
}
