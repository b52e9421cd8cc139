/*
 * Holds a single album section: title, subtitle, product entries, an is_more flag and a string map
 * more_params.
 */
package com.prinodor.mmbang.business.alibc.model.model.sections;

import com.alibaba.fastjson.annotation.JSONField;
import com.prinodor.mmbang.business.alibc.model.model.AlibcProductItemVO;
import com.prinodor.mmbang.vo.BaseVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自由组合中 单专辑
 *
 */
public class AlibcSingleSectionVO extends BaseVO{
    @JSONField(name = "title")
    public String title;

    @JSONField(name = "sub_title")
    public String sub_title;

    public boolean is_more;
    /**
     * Starts as an empty map, so a newly built instance has a non-null more_params until something
     * assigns another value.
     */
    public Map<String, String> more_params = new HashMap<>();

    @JSONField(name = "items")
    public List<AlibcProductItemVO> items;
}
