/*
 * One album entry: a picture, a target address, a title and a description, all plain strings.
 */
package com.prinodor.mmbang.business.alibc.model.model;

import com.prinodor.mmbang.vo.BaseVO;

public class AlibcAlbumItemVO extends BaseVO {
    public String pic;
    public String target_url;
    public String title;
    public String desc;
}
