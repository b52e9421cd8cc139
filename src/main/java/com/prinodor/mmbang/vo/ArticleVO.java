/*
 * One page of articles: the item list, paging values (is_more, last_params, more_params) and tips.
 * Each ArticleItem nests a CatVO category.
 */
package com.prinodor.mmbang.vo;

import java.util.List;

public class ArticleVO extends BaseVO {
  
  public boolean is_more;
  public List<ArticleItem> items;
  public String last_params;
  public String more_params;
  public String tips;
  
  public static class ArticleItem extends BaseVO{
    public String cover;
    public int comments;
    public String description;
    public int likes;
    public String update_time_str;
    public String seq;
    public boolean is_show;
    public String target_url;
    public String title;
    public int _id;
    public CatVO cat;
    
    /**
     * CatVO is a non-static inner class, so each instance needs an enclosing ArticleItem, and it
     * does not extend BaseVO.
     */
    public class CatVO{
      public String color;
      public int _id;
      public String target_url;
      public String title;
    }
  }
}
