/*
 * Holds an int edit_mode and the editor guide's help link, which defaults to an empty string.
 */
package com.prinodor.mmbang.business.other.model.model;

import com.prinodor.mmbang.vo.BaseVO;

public class TopicConfig extends BaseVO {

    public int edit_mode;
    /**
     * 编辑器引导页链接
     */
    public String help_link = "";
}
