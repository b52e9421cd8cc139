/*
 * Home page configuration with one field per block; any block that is not filled stays null, so
 * each one needs a check before use.
 */
package com.prinodor.mmbang.business.alibc.model.model;

import com.prinodor.mmbang.vo.BaseVO;

/**
 * 百川 / 获取首页配置
 */

public class AlibcHomeData extends BaseVO {
    public AlibcBannerVO banner;
    public AlibcToolboxVO toolbox;
    public AlibcSearchVO search;
    public AlibcSecKillVO seckill;
    public AlibcNoticeVO notice;

    public AlibcSectionVO section;
}
