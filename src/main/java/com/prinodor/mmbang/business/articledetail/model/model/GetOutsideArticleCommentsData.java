/*
 * Holds a list of outside-article comments with a total count, an is_more flag and a more_params
 * map that starts empty rather than null.
 */
package com.prinodor.mmbang.business.articledetail.model.model;

import com.prinodor.mmbang.vo.BaseVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetOutsideArticleCommentsData extends BaseVO {
    public List<ArticleDetailCommentItemVO> items;
    public boolean is_more;
    public int total;
    public Map<String, String> more_params = new HashMap<>();
}
