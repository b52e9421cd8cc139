/*
 * Product-list payload: items, an is_more flag, a more_params map and an optional content block.
 */
package com.prinodor.mmbang.business.alibc.model.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.prinodor.mmbang.vo.BaseVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlibcProductListData extends BaseVO {
    /**
     * fastjson reads the JSON key content into this field, even though its Java name is extras.
     */
    @JSONField(name = "content")
    public AlibcExtraVO extras;
    public boolean is_more;
    /**
     * Starts as an empty HashMap rather than null.
     */
    public Map<String, String> more_params = new HashMap<>();
    public List<AlibcProductItemVO> items;
}
