/*
 * One category, made of a numeric _id and a display name.
 */
package com.prinodor.mmbang.business.alibc.model.model;

import com.prinodor.mmbang.vo.BaseVO;

/**
 * 百川 / 获取所有分类
 */

public class AlibcCategoryItemVO extends BaseVO {
    public int _id;
    public String name;
}
