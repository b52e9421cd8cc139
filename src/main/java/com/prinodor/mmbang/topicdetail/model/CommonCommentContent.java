/*
 * Plain data holder for one piece of comment content, holding a type, a data string, image and
 * link URLs, widths and heights for full and thumbnail images, and int fields autoplay and
 * cachable. The imp and click string lists start empty.
 */
package com.prinodor.mmbang.topicdetail.model;

import com.prinodor.mmbang.vo.BaseVO;

import java.util.ArrayList;
import java.util.List;

public class CommonCommentContent extends BaseVO {

    public int width;
    public int height;
    public int thumbWidth;
    public int thumbHeight;
    public int autoplay;
    public int cachable;

    public String type;
    public String data;
    public String url;
    public String origin;
    public String linkUrl;
    public String linkTitle;
    public String thumbUrl;
    public String bigImgUrl;
    public List<String> imp = new ArrayList<String>();
    public List<String> click = new ArrayList<String>();
}
