/*
 * Holds the title, content, source and time text of one outside article.
 */
package com.prinodor.mmbang.business.articledetail.model.model;

import com.prinodor.mmbang.vo.BaseVO;

public class GetOutsideArticleDetailData extends BaseVO {
    public String title;
    public String content;
    public String source;
    public String time_str;
}
