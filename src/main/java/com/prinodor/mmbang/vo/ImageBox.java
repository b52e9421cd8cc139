/*
 * Records an image list, the selected index, and the window bounds of the view that an image opens
 * from.
 */
package com.prinodor.mmbang.vo;

import android.view.View;

import com.prinodor.mmbang.o2o.vo.BaseItemPicWall;

import java.util.List;

/**
 * 图片框
 *
 */
public class ImageBox extends BaseVO {

    private static final long serialVersionUID = 1L;

    public List<? extends BaseItemPicWall> imgs; // 所有图片链接

    public int index; // 当前所选图片在所有图片中的索引位置

    // 是否执行渐变动画
    public boolean anim = false;

    // 开始的起始位置和大小
    public int left;
    public int right;
    public int bottom;
    public int top;

    /**
     * For a view at window position (40, 100) measuring 200 by 150, this gives left 40, right 240,
     * top 100, bottom 250; an unmeasured view gives zero width and height.
     */
    public ImageBox(View v) {
        int[] coords = new int[2];
        v.getLocationInWindow(coords);

        left = coords[0];
        right = coords[0] + v.getMeasuredWidth();
        bottom = coords[1] + v.getMeasuredHeight();
        top = coords[1];
    }

    // 获取当前的图片链接
    public BaseItemPicWall getCurImgData() {
        // Throws when imgs is null or when index is outside 0 to size minus 1.
        return imgs.get(index);
    }
}
