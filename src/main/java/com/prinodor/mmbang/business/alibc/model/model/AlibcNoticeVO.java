/*
 * Notice block holding a single content string.
 */
package com.prinodor.mmbang.business.alibc.model.model;

import com.prinodor.mmbang.vo.BaseVO;

public class AlibcNoticeVO extends BaseVO {
    public String content;
}
