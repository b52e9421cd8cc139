/*
 * Groups the home page's section blocks, with one field for each kind: full column, single, red
 * packet, mixed, banner, album and promotion. Each field holds a type from the sections package. A
 * field stays null when its block is not filled, so every field needs a null check before use.
 */
package com.prinodor.mmbang.business.alibc.model.model;

import com.prinodor.mmbang.business.alibc.model.model.sections.AlibcAlbumSectionVO;
import com.prinodor.mmbang.business.alibc.model.model.sections.AlibcBannerSectionVO;
import com.prinodor.mmbang.business.alibc.model.model.sections.AlibcCouponSectionVO;
import com.prinodor.mmbang.business.alibc.model.model.sections.AlibcFullColumnSectionVO;
import com.prinodor.mmbang.business.alibc.model.model.sections.AlibcMixedSectionVO;
import com.prinodor.mmbang.business.alibc.model.model.sections.AlibcPromotionSectionVO;
import com.prinodor.mmbang.business.alibc.model.model.sections.AlibcSingleSectionVO;
import com.prinodor.mmbang.vo.BaseVO;

/**
 * 百川 / 区块配置
 */

public class AlibcSectionVO extends BaseVO {
    public AlibcFullColumnSectionVO full_column;
    public AlibcSingleSectionVO single;
    /**
     * The red_packet block is typed as a coupon section, just as AlibcCouponItemVO is the item
     * type of the red-packet list.
     */
    public AlibcCouponSectionVO red_packet;
    public AlibcMixedSectionVO mixed;
    /**
     * Separate from AlibcHomeData.banner, which is the top-level AlibcBannerVO.
     */
    public AlibcBannerSectionVO banner;
    public AlibcAlbumSectionVO album;
    public AlibcPromotionSectionVO promotion;
}
