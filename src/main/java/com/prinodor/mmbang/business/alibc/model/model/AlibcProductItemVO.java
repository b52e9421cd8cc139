/*
 * One product, with price, cost and volume kept as strings rather than numbers, its picture given
 * both as a string and as a PicItemVo, plus a tag and AdWatch tracking.
 */
package com.prinodor.mmbang.business.alibc.model.model;

import com.prinodor.mmbang.business.AdWatch;
import com.prinodor.mmbang.vo.BaseVO;
import com.prinodor.mmbang.vo.PicItemVo;

/**
 * 百川 / 商品类型
 */

public class AlibcProductItemVO extends BaseVO {
    public int _id;
    public String price;
    public String cost;
    public String name;
    public String brief;
    public String pic;
    public PicItemVo img;
    public String target_url;
    public AlibcProductTagVO tag;
    /**
     * Typed as Object, so it can hold any kind of value.
     */
    public Object __log_extra__;
    public String volume;

    public AdWatch tracking;
}
