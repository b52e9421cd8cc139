/*
 * Plain bean for one conversation summary, with both avatars, counts, a time label and content.
 */
package com.prinodor.mmbang.vo;

import java.util.ArrayList;

public class MyMsgItemVO extends BaseVO {
	private static final long serialVersionUID = 1L;
	public int msg_id;
    public String avatar;
    public String my_avatar;
    public String user_name;
    public int total;
    public int is_new;
    public String time_str;
    public int direction;//1 from me; 0 to me
    public long user_id;
    /**
     * Starts empty, so it is never null unless reassigned.
     */
    public ArrayList<TopicContentItemVO> content_list = new ArrayList<TopicContentItemVO>();
    public String content;
    public int unreads;
}
