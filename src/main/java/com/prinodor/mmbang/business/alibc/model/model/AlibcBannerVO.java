/*
 * Banner block of the home configuration, holding a list of items that each pair a picture and a
 * target address with an AdWatch tracking holder.
 */
package com.prinodor.mmbang.business.alibc.model.model;

import com.prinodor.mmbang.business.AdWatch;
import com.prinodor.mmbang.vo.BaseVO;

import java.util.List;

/**
 * 百川 / 获取首页配置
 */

public class AlibcBannerVO extends BaseVO {

    public static class AlibcBannerItemVO extends BaseVO {
        public String pic;
        public String target_url;

        /**
         * Null until filled, even though AdWatch's own lists start empty.
         */
        public AdWatch tracking;
    }

    public List<AlibcBannerItemVO> items;
}
