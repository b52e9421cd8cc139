/*
 * Holds one album section: a heading and the album entries shown under it, each entry an
 * AlibcAlbumItemVO.
 */
package com.prinodor.mmbang.business.alibc.model.model.sections;

import com.prinodor.mmbang.business.alibc.model.model.AlibcAlbumItemVO;
import com.prinodor.mmbang.vo.BaseVO;

import java.util.List;

/**
 * 自由组合 专辑
 */
public class AlibcAlbumSectionVO extends BaseVO{
    public String title;
    public List<AlibcAlbumItemVO> items;
}
