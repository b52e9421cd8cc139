/*
 * Holds a custom combined section in three nested levels: the section lists
 * AlibcMixedSectionItemVO entries, each entry pairs one main product with a product group, and
 * each group lists its products plus one more entry.
 */
package com.prinodor.mmbang.business.alibc.model.model.sections;

import com.prinodor.mmbang.business.alibc.model.model.AlibcProductItemVO;
import com.prinodor.mmbang.vo.BaseVO;

import java.util.List;

/**
 * 自由组合中 自定义组合专辑
 */
public class AlibcMixedSectionVO extends BaseVO{

    /**
     * 标题
     */
    public String title;

    /**
     * 子标题
     */
    public String sub_title;

    /**
     * 组件
     */
    public List<AlibcMixedSectionItemVO> items;

    public static class AlibcMixedSectionItemVO extends BaseVO{
        /**
         * 主图片
         */
        public AlibcProductItemVO main;

        /**
         * 商品组
         */
        public AlibcMixedSectionProductItemVO product;
    }

    public static class AlibcMixedSectionProductItemVO extends BaseVO{

        /**
         * 商品列表
         */
        public List<AlibcProductItemVO> items;

        /**
         * 更多入口
         */
        public AlibcMixedSectionMoreVO more;
    }

    /**
     * Text and destination URL of a group's more entry; each AlibcMixedSectionProductItemVO holds
     * one of these.
     */
    public static class AlibcMixedSectionMoreVO extends BaseVO{
        public String text;
        public String target_url;
    }
}
