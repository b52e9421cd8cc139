/*
 * Holds the comment_id returned after posting an outside-article comment.
 */
package com.prinodor.mmbang.business.articledetail.model.model;

import com.prinodor.mmbang.vo.BaseVO;

public class PostOutsideArticleCommentData extends BaseVO {
    public int comment_id;
}
