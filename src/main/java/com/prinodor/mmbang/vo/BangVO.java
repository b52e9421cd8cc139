package com.prinodor.mmbang.vo;

public class BangVO extends BaseVO 
{
	private static final long serialVersionUID = 1L;
	//圈子id
	public int _id;
	//用户关系
	public int user_relation;
	public String title;
	//圈子描述
	public String desc;
	//类型
	public String type;
	//圈子图标
	public AvatarVO icons;
	//圈子标签
	public String tag;
	//圈子活跃用户
	public int online;
	//圈子人数
	public int members;
	//圈子主题数
	public int topics;
	//圈子签到
	public int checkin_count;
	//今日发帖数量
	public int today_topics;
	//宝宝生日
	public String baby_birthday;
	
	public String baby_hobby;
	
	public String city;
	//用户权限
	public UserAuthorityVO user_authority;
	//设置
	public BangSettingVO setting;
}
