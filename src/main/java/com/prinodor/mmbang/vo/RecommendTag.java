/*
 * Tag with a numeric id and a title.
 */
package com.prinodor.mmbang.vo;

	public class RecommendTag  extends BaseVO {
		
		private static final long serialVersionUID = 1L;
		public int id;
		public String title;
	}
