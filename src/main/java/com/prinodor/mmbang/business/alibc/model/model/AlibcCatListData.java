/*
 * Holds the category list; items stays null until filled.
 */
package com.prinodor.mmbang.business.alibc.model.model;

import com.prinodor.mmbang.vo.BaseVO;

import java.util.List;

public class AlibcCatListData extends BaseVO {
    public List<AlibcCategoryItemVO> items;
}
