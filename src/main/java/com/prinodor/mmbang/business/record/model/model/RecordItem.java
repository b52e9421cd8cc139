/*
 * One record entry in four parts: an int type that starts at 0, the BasicInfo body with its images
 * and share data, a CommentInfo with a count and CommonComment posts, and a FlowerInfo with a
 * count and the is_flowered flag.
 */
package com.prinodor.mmbang.business.record.model.model;

import com.prinodor.mmbang.topicdetail.model.CommonComment;
import com.prinodor.mmbang.vo.BaseVO;

import java.util.List;

public class RecordItem extends BaseVO {
	public int type = 0;
	public BasicInfo info;
	public CommentInfo comments;
	public FlowerInfo flowers;


	public static class BasicInfo extends BaseVO {
		public String id;
		public int bang_id;
		public String content;
		public boolean is_private;
		public String date_format;
		public List<ImageInfo> images;
		public ShareInfo share;
	}

	public static class ShareInfo extends BaseVO {
		public String url;
		public String large_pic;
		public String small_pic;
	}

	public static class ImageInfo extends BaseVO {
		public String url;
		public int width;
		public int height;
		public String src;
		/**
		 * is_gif is held as an int, not a boolean, so reading code has to compare its value rather
		 * than test it as a flag.
		 */
		public int is_gif;
	}

	public static class CommentInfo extends BaseVO {
		public int quantity;
		public List<CommonComment> posts;
	}

	public static class FlowerInfo extends BaseVO {
		public int quantity;
		public boolean is_flowered;
	}

}
