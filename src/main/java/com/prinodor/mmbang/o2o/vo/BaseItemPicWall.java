/*
 * Plain public fields. Getters cover the picture, thumbnail, size and source, while _id, title and
 * desc are read only as fields.
 */
package com.prinodor.mmbang.o2o.vo;

import com.prinodor.mmbang.vo.BaseVO;

/**
 * One picture of a picture wall or image box: "_id" is the image id, pic the full picture, thumb
 * its thumbnail, w and h its size, source the picture's origin link.
 */
public class BaseItemPicWall extends BaseVO {

	public int _id;
	public String pic;
	public String thumb;
	public int w;
	public int h;
	public String title;
	public String desc;
	public String source;

	public String getPic() {
		return pic;
	}

	public String getThumb() {
		return thumb;
	}

	public int getW() {
		return w;
	}

	public int getH() {
		return h;
	}

	public String getSource() {
		return source;
	}
}
