/*
 * Holds one comment on an outside article: author, floor number, time text, a list of typed
 * content parts, and a quote of another comment.
 */
package com.prinodor.mmbang.business.articledetail.model.model;

import com.prinodor.mmbang.vo.BaseVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ArticleDetailCommentItemVO extends BaseVO {
    public int _id;

    public Map<String, String> avatar;
    /**
     * "user_id": "1",
     * "user_name": "1",
     */
    public long user_id;
    public String user_name;

    public int floor_id;

    /**
     * Starts as an empty list, so code can iterate content on a new instance without a null check.
     */
    public List<Content> content = new ArrayList<Content>();

    public Quote quote;

    public String time_str;

    public static class Quote extends BaseVO {
        public String content;
        /**
         * Ids here are strings, while the outer user_id is a long.
         */
        public String user_id;
        public String user_name;
        public String comment_id;
    }

    public static class Content extends BaseVO {
        public String type;// "type": "text"  "image": "file"
        public String data;
    }
}
