/*
 * Search block carrying one keyword string.
 */
package com.prinodor.mmbang.business.alibc.model.model;

import com.prinodor.mmbang.vo.BaseVO;

/**
 * 百川 / 搜索配置
 */

public class AlibcSearchVO extends BaseVO {
    public String keyword;
}
