/*
 * Groups a paged message list with two single summary items, flower and reply. MessageItem's
 * ui_type picks how an item is handled through the isReply and isFlow checks.
 */
package com.prinodor.mmbang.vo;

import java.util.ArrayList;
import java.util.HashMap;

public class MyMsgDataVO extends BaseVO {
	public Messages message;
	public MessageItem flower;
	public MessageItem reply;

	public static class MessageItem extends BaseVO{
		/**
		 * These are the allowed values of ui_type.
		 */
		public static final int TYPE_NORMAL=0,TYPE_REPLY=1,TYPE_FLOW=2;
		public String manager_info;
		public int msg_id;
		public int is_new;
		public int unreads;
		public int total;
		public long user_id;
		public String user_name;
		public HashMap<String,String> avatar;
		public int direction;
		public int number;
		public String content;
		public String time;
		public boolean not_show_amount;
		/**
		 * Items default to the normal kind, so isReply and isFlow return false unless ui_type is
		 * set.
		 */
		public int ui_type=TYPE_NORMAL;
		/**
		 * Defaults to 1, so canReply is true unless the data sets another value.
		 */
		public int can_reply=1;
		public boolean show_delete_bt = true; // 是否现实删除按钮

		public boolean canReply() {
			return can_reply == 1;
		}


		/**
		 * A null item counts as not a reply, and the same holds for isFlow.
		 */
		public static boolean isReply(MessageItem message) {
			if(message != null) {
				return TYPE_REPLY == message.ui_type;
			}
			return false;
		}

		public static boolean isFlow(MessageItem message) {
			if(message != null) {
				return TYPE_FLOW == message.ui_type;
			}
			return false;
		}

	}
	
	public static class Messages extends BaseDataVO {
		public ArrayList<MessageItem> items;
	}
	
}
