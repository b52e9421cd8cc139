/*
 * Paging fields shared by subclasses: an is_more flag and a string map, more_params.
 */
package com.prinodor.mmbang.vo;

import java.util.HashMap;

public class BaseDataVO extends BaseVO {
  
  public boolean is_more;
  public HashMap<String,String> more_params;
}
