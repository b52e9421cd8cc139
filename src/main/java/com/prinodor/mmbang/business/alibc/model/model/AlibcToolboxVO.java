/*
 * Toolbox block: a list of entries, each with a numeric _id, a name, a picture, a target address
 * and a notice_version string.
 */
package com.prinodor.mmbang.business.alibc.model.model;

import com.prinodor.mmbang.vo.BaseVO;

import java.util.List;

/**
 * 百川 / 工具箱
 */

public class AlibcToolboxVO extends BaseVO {

    public static class AlibcToolboxItemVO extends BaseVO {
        public int _id;
        public String name;
        public String pic;
        public String target_url;
        /**
         * Kept as a string, not a number.
         */
        public String notice_version;
    }

    public List<AlibcToolboxItemVO> items;
}
