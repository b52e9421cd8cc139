/*
 * Tag of a product item, holding two string lists, lt and lb.
 */
package com.prinodor.mmbang.business.alibc.model.model;

import com.prinodor.mmbang.vo.BaseVO;

import java.util.List;

/**
 * 百川 / 商品类型
 */

public class AlibcProductTagVO extends BaseVO {
    public List<String> lt;
    public List<String> lb;
}
