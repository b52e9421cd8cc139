/*
 * Content block attached to product lists, with a string _id, unlike the int _id of product items,
 * plus a picture and a name.
 */
package com.prinodor.mmbang.business.alibc.model.model;

import com.prinodor.mmbang.vo.BaseVO;
import com.prinodor.mmbang.vo.PicItemVo;

/**
 * 百川 / 明星专场内容
 */

public class AlibcExtraVO extends BaseVO {
    public String _id;
    public PicItemVo img;
    public String name;

}
