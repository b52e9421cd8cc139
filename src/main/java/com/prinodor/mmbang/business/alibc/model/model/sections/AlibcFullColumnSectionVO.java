/*
 * Holds a single full-width picture entry: the image, the URL it points to, and an AdWatch
 * tracking object.
 */
package com.prinodor.mmbang.business.alibc.model.model.sections;

import com.prinodor.mmbang.business.AdWatch;
import com.prinodor.mmbang.vo.BaseVO;
import com.prinodor.mmbang.vo.PicItemVo;

/**
 * 自由组合 topic
 */
public class AlibcFullColumnSectionVO extends BaseVO{
    public String target_url;
    public PicItemVo img;
    public AdWatch tracking;
}
