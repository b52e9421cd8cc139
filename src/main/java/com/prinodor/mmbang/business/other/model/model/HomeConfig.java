/*
 * Holds one home-page flag, enable_topic_edit, which defaults to true.
 */
package com.prinodor.mmbang.business.other.model.model;

import com.prinodor.mmbang.vo.BaseVO;

/**
 * 首页配置
 */
public class HomeConfig extends BaseVO {
    public boolean enable_topic_edit = true;
}
