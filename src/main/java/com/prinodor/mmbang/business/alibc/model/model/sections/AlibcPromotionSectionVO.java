/*
 * Holds a combined promotion section whose items are themselves groups, so products sit two lists
 * deep: first the section's items, then each group's own items.
 */
package com.prinodor.mmbang.business.alibc.model.model.sections;

import com.prinodor.mmbang.business.alibc.model.model.AlibcProductItemVO;
import com.prinodor.mmbang.vo.BaseVO;

import java.util.List;

/**
 * 自由组合中 组合专辑
 */
public class AlibcPromotionSectionVO extends BaseVO{
    public String title;
    public String sub_title;
    public List<AlibcPromotionSectionItemVO> items;

    public static class AlibcPromotionSectionItemVO extends BaseVO{
        public List<AlibcProductItemVO> items;
    }

}
