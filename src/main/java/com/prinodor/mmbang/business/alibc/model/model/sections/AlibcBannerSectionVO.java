/*
 * Holds a banner section with a title, a subtitle and the list of AlibcProductItemVO entries it
 * shows.
 */
package com.prinodor.mmbang.business.alibc.model.model.sections;

import com.prinodor.mmbang.business.alibc.model.model.AlibcProductItemVO;
import com.prinodor.mmbang.vo.BaseVO;

import java.util.List;

/**
 * 淘宝banner
 */
public class AlibcBannerSectionVO extends BaseVO{
    public String title;
    public String sub_title;
    public List<AlibcProductItemVO> items;
}
