/*
 * Records a view's window bounds when constructed and pairs them with a list of picture items and
 * a current index.
 */
package com.prinodor.mmbang.o2o.vo;

import android.view.View;

import com.prinodor.mmbang.vo.BaseVO;

import java.util.List;

public class ImageBox extends BaseVO {

	private static final long serialVersionUID = 1L;
	public int left;
	public int right;
	public int bottom;
	public int top;
	public int index;
	public List<? extends BaseItemPicWall> imgs;
	public boolean anim = false;
	
	public ImageBox(View vItemImgbox) {
		// 记录View在窗口中的坐标
		int loc[] = new int[2];
		// Relies on the measured size, so the view must already be measured. At (10, 200) with
		// size 100×80, right is 110 and bottom is 280.
		vItemImgbox.getLocationInWindow(loc);
		left = loc[0];
		right = loc[0] + vItemImgbox.getMeasuredWidth();
		bottom = loc[1] + vItemImgbox.getMeasuredHeight();
		top = loc[1];
	}
	
	/**
	 * 获取当前图片的数据。
	 */
	public BaseItemPicWall getCurImgData() {
		// imgs must be set and index must be in range, or get throws.
		return imgs.get(index);
	}
}
